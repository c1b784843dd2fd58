/*
 * Opens the ORMLite SQLite database and hands out DAOs for its five entity tables. One shared
 * instance comes from getInstance. onCreate creates each table in TABLES if it is missing.
 * onUpgrade drops the same tables and then calls onCreate, so the schema is rebuilt empty. Each
 * DAO getter is a typed wrapper over getDao for one entity class.
 */
package com.selvatra.cdb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selvatra.cdb.database.dao.DeviceDao;
import com.selvatra.cdb.database.dao.NotificationDao;
import com.selvatra.cdb.database.dao.ProfileDao;
import com.selvatra.cdb.database.dao.ProfileNoIBDao;
import com.selvatra.cdb.database.dao.WalletCreditCardDao;
import com.selvatra.cdb.model.ProfileNoIB;
import com.selvatra.cdb.model.WalletCreditCard;
import com.selvatra.cdb.upass.model.Device;
import com.selvatra.cdb.upass.model.Notifications;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's ORMLite database. A version change drops and recreates every table.
 */
public class SQLiteCipherHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "upass.db";
    /**
     * onUpgrade runs only when this value is raised above the version stored on the device.
     * Raising it erases all saved rows.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * This one array drives both create and drop. A new entity must be added here, or it is
     * neither created nor cleared on upgrade.
     */
    private static final Class<?>[] TABLES = {Profile.class, ProfileNoIB.class, Device.class, Notifications.class, WalletCreditCard.class};

    private static SQLiteCipherHelper instance;

    public static synchronized SQLiteCipherHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared helper does not hold on to an
            // activity.
            instance = new SQLiteCipherHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteCipherHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // If one create throws, the loop stops and later tables are skipped. The error is
                // only logged.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            LogUtils.logE("SQLiteCipherHelper.onCreate() unable to create tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag makes a drop of a missing table not fail. Any other SQLException
                // ends the loop, but onCreate still runs below.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            LogUtils.logE("SQLiteCipherHelper.onUpgrade() unable to drop tables", e);
        }
        onCreate(database, connectionSource);
    }

    public DeviceDao getDeviceDao() throws SQLException {
        // getDao's generic return is inferred as the declared DAO type, so the entity's configured
        // DAO class must match it.
        return getDao(Device.class);
    }

    public ProfileDao getProfileDao() throws SQLException {
        return getDao(Profile.class);
    }

    public ProfileNoIBDao getProfileNoIBDao() throws SQLException {
        return getDao(ProfileNoIB.class);
    }

    public NotificationDao getNotificationDao() throws SQLException {
        return getDao(Notifications.class);
    }

    public WalletCreditCardDao getWalletCreditCardDao() throws SQLException {
        return getDao(WalletCreditCard.class);
    }
}
