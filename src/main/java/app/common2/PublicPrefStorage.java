/*
 * Keeps small values in one private SharedPreferences file. Booleans are stored directly; other
 * objects are Java-serialized and stored as single-line Base64 text, which is decoded again on
 * read.
 */
package app.common2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SerializableStorage in SharedPreferences: an object is stored as the Base64 text of its
 * Java serialization.
 */
public class PublicPrefStorage implements SerializableStorage {

    public static final String PREFS_NAME = "public_prefs";
    public static final String TAG = "PublicPrefStorage";

    public final SharedPreferences prefs;

    public PublicPrefStorage(Context context) {
        // The application context keeps this object from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void putObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes ObjectOutputStream's buffer; reading the bytes before this would
            // give an incomplete stream.
            out.close();
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // On failure, such as a field that can't be serialized, the old value under the key
            // stays.
            Log.e(TAG, "putObject " + key, e);
        }
    }

    @Override
    public Object getObject(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            // A value that can't be decoded or deserialized comes back as null, the same as a
            // missing key.
            Log.e(TAG, "getObject " + key, e);
            return null;
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
