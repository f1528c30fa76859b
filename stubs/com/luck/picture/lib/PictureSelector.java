/*
 * Stand-in for PictureSelector's entry point. Here create(..) starts a selection model for an Activity or a
 * Fragment, openCamera/openGallery choose Android's own capture or get-content intent, and
 * obtainMultipleResult turns the intent that came back to onActivityResult into the picked image.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public final class PictureSelector {

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, fragment, true, mimeType);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, fragment, false, mimeType);
    }

    /** Reads the returned intent with the options of the last request sent by forResult. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return PictureSelectionModel.last.read(data);
    }
}
