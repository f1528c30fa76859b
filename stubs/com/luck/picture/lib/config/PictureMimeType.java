/*
 * Stand-in for PictureSelector's PictureMimeType. Here ofImage() is the media type that makes the
 * gallery ask for "image/*".
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
