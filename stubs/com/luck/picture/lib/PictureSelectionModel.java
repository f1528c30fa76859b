/*
 * Stand-in for PictureSelector's selection model (the chain after openCamera/openGallery). Here it keeps
 * the options; forResult sends MediaStore.ACTION_IMAGE_CAPTURE (the camera returns its picture as the
 * "data" Bitmap) or ACTION_GET_CONTENT (a content Uri) with startActivityForResult. read() copies the
 * picked image as it is (saves the camera's picture in the chosen format) under the app's Pictures dir,
 * centre-crops it to the aspect ratio when crop is on, and writes a JPEG at the compress quality when
 * compress is on and the file is larger than the minimum size. Options that only shape the library's
 * own screens are accepted and do nothing.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Each option call changes this one instance and returns it. forResult keeps the instance in last,
 * so read() later works from the platform intent with the options of the most recent request. The
 * library instead reads a result list that its own screens put in the returned intent.
 */
public class PictureSelectionModel {

    static PictureSelectionModel last;

    private final Activity activity;
    private final Fragment fragment;
    private final boolean camera;
    private final int mimeType;
    private boolean compress;
    private boolean enableCrop;
    private int aspectX;
    private int aspectY;
    private int quality = 90;
    private int minimumCompressSize;
    private String format = ".jpg";

    PictureSelectionModel(Activity activity, Fragment fragment, boolean camera, int mimeType) {
        this.activity = activity;
        this.fragment = fragment;
        this.camera = camera;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    /**
     * Ignored: read() always returns a list with exactly one image, while the library can return
     * up to this many.
     */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int sizeKb) {
        this.minimumCompressSize = sizeKb;
        return this;
    }

    public PictureSelectionModel imageFormat(String format) {
        this.format = format;
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel loadImageEngine(Object imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail Bitmap in
            // the "data" extra. The library has the camera write a full-size file instead.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        }
        last = this;
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    List<LocalMedia> read(Intent data) {
        Context context = activity.getApplicationContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String name = "IMG_" + System.currentTimeMillis();
        try {
            Bitmap bitmap;
            File original = new File(dir, name + format);
            if (data.getData() != null) {
                try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                    Files.copy(in, original.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                bitmap = BitmapFactory.decodeFile(original.getPath());
            } else {
                bitmap = data.getParcelableExtra("data");
                write(bitmap, original, 100);
            }
            String cutPath = null;
            if (enableCrop) {
                if (aspectX > 0 && aspectY > 0) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    int cw = Math.min(w, h * aspectX / aspectY);
                    int ch = cw * aspectY / aspectX;
                    // Unlike the library's interactive crop screen, the crop takes no user input.
                    bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
                }
                cutPath = write(bitmap, new File(dir, name + "_crop" + format), 100).getPath();
            }
            boolean compressed = compress && original.length() > minimumCompressSize * 1024L;
            String compressPath = null;
            if (compressed) {
                compressPath = write(bitmap, new File(dir, name + "_compress.jpg"), quality).getPath();
            }
            List<LocalMedia> result = new ArrayList<>();
            result.add(new LocalMedia(original.getPath(), cutPath, compressPath, compressed));
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static File write(Bitmap bitmap, File file, int quality) throws IOException {
        Bitmap.CompressFormat type = file.getName().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(type, quality, out);
        }
        return file;
    }
}
