/*
 * Converts between bytes and standard Base64 text, and derives a DESede master key from a
 * passphrase. The string methods wrap their input in in-memory streams and pass them to the stream
 * methods. Those stream methods work in 3-byte groups when encoding and 4-character groups when
 * decoding, and both index the shared alphabet constant. Key loading runs PBKDF2 with the salt and
 * iteration count from CryptoConstants, then hands the bytes to CommonCrypto.toDesKey for parity
 * fixing.
 */
package com.mitevo.MobileCrypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Base64. 
 */
public class Base64Codec {

    /**
     * A character's position in this string is the 6-bit value it stands for, so encoding uses
     * charAt and decoding uses indexOf on the same table.
     */
    private static final String base64Chars =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public Base64Codec() {
        CryptoConstants.salt.getBytes();
    }

    /**
     * Returns null for null input, and also when the stream encoding throws, because the
     * IOException is only printed.
     */
    public static String encodeBase64ToString(byte[] clearBytes)
    {
        String value = null;

        if (clearBytes != null)
        {
            try
            {
                ByteArrayInputStream rawInput = new ByteArrayInputStream(clearBytes);
                ByteArrayOutputStream b64Output = new ByteArrayOutputStream();
                encodeBase64Stream(rawInput, b64Output);
                b64Output.flush();
                b64Output.close();
                rawInput.close();
                value = new String(b64Output.toByteArray());
            }
            catch(IOException ioEx)
            {
                ioEx.printStackTrace();
            }
        }

        return value;
    }

    public static void encodeBase64Stream(InputStream rawInput, OutputStream b64Output) throws IOException {

        byte[] buf = new byte[3];
        int charsRead;
        int padCount = 0;
        // With a ByteArrayInputStream, a read returns fewer than 3 bytes only for the final group;
        // the unused slots are zeroed so bytes left from the previous group do not enter n.
        while ((charsRead = rawInput.read(buf)) > 0) {
            if (charsRead == 1) {
                buf[1] = (byte) 0;
                buf[2] = (byte) 0;
                padCount = 2;
            } else if (charsRead == 2) {
                buf[2] = (byte) 0;
                padCount = 1;
            }
            // Packs the group into a 24-bit number: for "Man" (0x4D, 0x61, 0x6E) n is 0x4D616E,
            // whose four 6-bit slices 19, 22, 5 and 46 give "TWFu".
            int n = (((buf[0] & 0xFF) << 16) +
                    ((buf[1] & 0xFF) << 8) +
                    ((buf[2] & 0xFF)));
            byte[] output = new byte[4];

            output[0] = (byte) base64Chars.charAt((n >> 18) & 0x3F);
            output[1] = (byte) base64Chars.charAt((n >> 12) & 0x3F);
            // One input byte yields two real characters and two '=' (0x4D gives "TQ=="); two bytes
            // yield three characters and one '='.
            if (padCount == 2) {
                output[2] = (byte) '=';
            } else {
                output[2] = (byte) base64Chars.charAt((n >> 6) & 0x3F);
            }
            if (padCount == 2 || padCount == 1) {
                output[3] = (byte) '=';
            } else {
                output[3] = (byte) base64Chars.charAt(n & 0x3F);
            }
            b64Output.write(output);
            b64Output.flush();
        }
    }

    /**
     * Stretches the passphrase with PBKDF2-HMAC-SHA1 to 192 bits, the 24 bytes a three-key DESede
     * key needs; any failure, including a null phrase, is printed and yields null.
     */
    protected static SecretKey loadMasterKey(final String keyPhrase) {

        try {

            char[] keyChar = keyPhrase.toCharArray();
            byte[] sysSaltKey = CryptoConstants.salt.getBytes();
            int iterKey = CryptoConstants.iterations;

            PBEKeySpec spec = new PBEKeySpec(keyChar, sysSaltKey, iterKey, 192);
            SecretKey newKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec);
            SecretKey skey = CommonCrypto.toDesKey(newKey.getEncoded());
            return skey;

        } catch (Exception ex) {
            System.out.println("loadMasterKey :: " + ex);
        }

        return null;
    }

    /**
     * Returns null for null input, an empty array for an empty string, and null for a malformed
     * block, because the IOException from decodeBase64Stream is caught here.
     */
    public static byte[] decodeBase64(final String b64) {

        byte[] clearText = null;
        if (b64 != null) {
            if (b64.length() == 0) {
                clearText = new byte[0];
            } else {
                try {
                    byte[] buf = b64.getBytes("UTF-8");
                    ByteArrayInputStream rawInput = new ByteArrayInputStream(buf);
                    ByteArrayOutputStream b64Output = new ByteArrayOutputStream();

                    decodeBase64Stream(rawInput, b64Output);
                    b64Output.flush();
                    b64Output.close();
                    rawInput.close();
                    clearText = b64Output.toByteArray();
                } catch (UnsupportedEncodingException unsupportedEnc) {
                    unsupportedEnc.printStackTrace();
                } catch (IOException decodeEx) {
                    decodeEx.printStackTrace();
                }
            }
        }

        return clearText;
    }

    public static void decodeBase64Stream(InputStream rawInput, OutputStream b64Output) throws IOException {

        byte[] buf = new byte[4];
        int charsRead;
        // Each pass consumes exactly four characters; a trailing group of 1 to 3 characters aborts
        // the whole decode with an IOException.
        while ((charsRead = rawInput.read(buf)) > 0) {
            if (charsRead != 4) {
                throw new IOException(
                        "The input was not a valid Base64 encoding; block read was less than 4 bytes.");
            }
            char c1 = (char) buf[0];
            char c2 = (char) buf[1];
            char c3 = (char) buf[2];
            char c4 = (char) buf[3];
            byte o1 = (byte) base64Chars.indexOf(c1);
            byte o2 = (byte) base64Chars.indexOf(c2);
            // A '=' in either of the last two positions counts as zero bits, so the sum below
            // still sees a full 24-bit group.
            byte o3 = (c3 == '=') ? 0 : (byte) base64Chars.indexOf(c3);
            byte o4 = (c4 == '=') ? 0 : (byte) base64Chars.indexOf(c4);
            int n = (((o1 & 0x3F) << 18) +
                    ((o2 & 0x3F) << 12) +
                    ((o3 & 0x3F) << 6) +
                    ((o4 & 0x3F)));

            // Now we extract only what we need to.
            b64Output.write((byte) (n >> 16) & 0xFF);
            // The first byte is always written; the second is written only when the third slot has
            // no padding, and the third only when the fourth slot has none. So "TQ==" decodes to
            // the single byte 0x4D.
            if (c3 != '=') // One character is valid, read it depending on padding.
            {
                b64Output.write((byte) (n >> 8) & 0xFF);
            }
            if (c4 != '=') // One character is valid, read it depending on padding.
            {
                b64Output.write((byte) n & 0xFF);
            }
        }
    }




}
