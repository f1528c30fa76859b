package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its downloads (the update APK).
 */
public class StoragePathUtils {

    /**
     * The app's own download directory, ending with a separator so a file name can be appended.
     */
    public static String getStoragePath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
    }
}
