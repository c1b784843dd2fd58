// Stand-in for SQLCipher's SQLException (its native library does not load on the JVM host).
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    public SQLException() {
    }

    public SQLException(String message) {
        super(message);
    }
}
