package app.util;

import android.util.Base64;

/**
 * Base64 without line breaks, for the RSA public key and the encrypted password.
 */
public class Base64Util {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
