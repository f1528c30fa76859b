package app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache of Serializable values, one file per key in the app's files dir, so a value stays
 * there across restarts until it is put again.
 */
public class CacheManager {

    public static final String TAG = "CacheManager";

    public final File dir;

    public CacheManager(File dir) {
        this.dir = dir;
    }

    public static CacheManager getInstance(Context context) {
        File dir = new File(context.getFilesDir(), "cache_manager");
        dir.mkdirs();
        return new CacheManager(dir);
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Log.e(TAG, "put " + key, e);
        }
    }

    /**
     * The value last put under key, or null when there is none.
     */
    public Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "get " + key, e);
            return null;
        }
    }
}
