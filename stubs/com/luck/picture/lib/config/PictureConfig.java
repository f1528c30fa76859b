/*
 * Stand-in for PictureSelector's PictureConfig. Here: the request codes and the single-selection mode
 * that callers pass and switch on.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int SINGLE = 1;
    public static final int CHOOSE_REQUEST = 188;
    public static final int REQUEST_CAMERA = 909;
    public static final int APPLY_STORAGE_PERMISSIONS_CODE = 1;
}
