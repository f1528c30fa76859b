/*
 * Wraps the PictureSelector library for the app's picture flows: it clears the app's own Pictures
 * folder on external storage and opens the camera or gallery from an Activity or a Fragment. Every
 * launcher uses single selection, compression, PNG output, a 160x160 Glide override and
 * GlideEngine for loading. The picked media come back as an activity result to the host. The
 * camera launchers use PictureConfig.CHOOSE_REQUEST as the request code, and the gallery launchers
 * take one from the caller. Each Fragment variant differs from its Activity twin only by turning
 * preview off.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureMediaScannerConnection;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.thread.PictureThreadUtils;

import java.io.File;
import java.util.List;

import app.R;

public class PictureHelper {

    /**
     * 删除应用图片目录下的文件，并通知媒体库刷新；无存储权限时申请权限
     */
    public static void clearPictureCache(final Activity activity) {
        // Only the application context is captured by the posted Runnables, so they hold no
        // reference to the Activity.
        final Context context = activity.getApplicationContext();
        // Without write permission nothing is deleted. The permission is requested with
        // APPLY_STORAGE_PERMISSIONS_CODE, and the caller has to call again once it is granted.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // getExternalFilesDir returns null when shared storage is unavailable, and listFiles
            // returns null if the folder cannot be read; either case ends the method quietly.
            File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (directory != null) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (final File file : files) {
                        // Only plain files are removed, and subfolders stay. A file goes to the
                        // scanner only after its delete succeeds.
                        if (file.isFile() && file.delete()) {
                            // 通知媒体库更新文件删除
                            PictureThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new PictureMediaScannerConnection(context, file.getAbsolutePath());
                                }
                            });
                        }
                    }
                }
            }

        } else {
            PermissionChecker.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PictureConfig.APPLY_STORAGE_PERMISSIONS_CODE);
        }
    }


    public static void openCameraPicker(Activity activity, int maxSelectNum, int cameraMode, List<LocalMedia> selectList) {
        // Opens the camera for cameraMode with cropping at a 1:1 aspect ratio; selectList marks
        // media already chosen. Crop quality 80, minimumCompressSize 100 and sizeMultiplier 0.5
        // are passed straight to the library.
        PictureSelector.create(activity)
                .openCamera(cameraMode)
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .selectionMedia(selectList)
                .compress(true)
                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .withAspectRatio(1, 1)
                .glideOverride(160, 160)
                .cropCompressQuality(80)
                .minimumCompressSize(100)
                .imageFormat(".png")
                .hideBottomControls(true)
                .sizeMultiplier(0.5f)
                .loadImageEngine(GlideEngine.getInstance())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    public static void openCameraPickerFragment(Fragment fragment, int maxSelectNum, int cameraMode, List<LocalMedia> selectList) {
        // Same settings as openCameraPicker but without preview, and the result is delivered to
        // the fragment.
        PictureSelector.create(fragment)
                .openCamera(cameraMode)
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .selectionMedia(selectList)
                .compress(true)
                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .withAspectRatio(1, 1)
                .glideOverride(160, 160)
                .cropCompressQuality(80)
                .minimumCompressSize(100)
                .imageFormat(".png")
                .hideBottomControls(true)
                .sizeMultiplier(0.5f)
                .loadImageEngine(GlideEngine.getInstance())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }



    /**
     * Gallery in a 4-column grid. aspectX:aspectY is the crop aspect ratio and matters only when
     * enableCrop is true. The result comes back with the caller's requestCode.
     */
    public static void openGalleryPicker(Activity activity, List<LocalMedia> selectList,int type, boolean camera, boolean enableCrop , int aspectX, int aspectY,int requestCode) {
        // type is passed to openGallery to choose which kinds of media are listed, and camera adds
        // a camera entry to the grid.
        PictureSelector.create(activity)
                .openGallery(type)
                .theme(R.style.picture_default_style)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(camera)
                .selectionMedia(selectList)
                .compress(true)
                .enableCrop(enableCrop)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .withAspectRatio(aspectX, aspectY)
                .glideOverride(160, 160)
                .cropCompressQuality(80)
                .minimumCompressSize(100)
                .imageFormat(".png")
                .hideBottomControls(true)
                .sizeMultiplier(0.5f)
                .loadImageEngine(GlideEngine.getInstance())
                .forResult(requestCode);
    }

    public static void openGalleryPickerFragment(Fragment fragment, List<LocalMedia> selectList,int type, boolean camera, boolean enableCrop , int aspectX, int aspectY,int requestCode) {
        // Same as openGalleryPicker except that preview is off and the result goes to the
        // fragment.
        PictureSelector.create(fragment)
                .openGallery(type)
                .theme(R.style.picture_default_style)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .isCamera(camera)
                .selectionMedia(selectList)
                .compress(true)
                .enableCrop(enableCrop)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .withAspectRatio(aspectX, aspectY)
                .glideOverride(160, 160)
                .cropCompressQuality(80)
                .minimumCompressSize(100)
                .imageFormat(".png")
                .hideBottomControls(true)
                .sizeMultiplier(0.5f)
                .loadImageEngine(GlideEngine.getInstance())
                .forResult(requestCode);
    }


}
