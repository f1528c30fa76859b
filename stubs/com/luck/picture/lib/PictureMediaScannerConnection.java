/*
 * Stand-in for PictureSelector's media scanner helper. Here the constructor asks Android's
 * MediaScannerConnection to scan the path, so the media store learns that the file was added or deleted.
 */
package com.luck.picture.lib;

import android.content.Context;
import android.media.MediaScannerConnection;

public class PictureMediaScannerConnection {

    public PictureMediaScannerConnection(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
