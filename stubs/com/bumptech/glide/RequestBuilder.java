/*
 * Stand-in for Glide's RequestBuilder. Here into(view) decodes the image with BitmapFactory: a plain path
 * from the file, a content://, android.resource:// or file:// Uri through the ContentResolver on the
 * calling thread, an http(s) URL through OkHttp on a background thread with the result set on the main
 * thread (only if the view has not been given another load since). c() is centre crop, i() shows the
 * image uncropped, error(id) is the drawable shown when the load fails, apply(..) adds the rounded
 * corners. c() and i() keep the app's short names: their real names are not certain.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder<TranscodeType> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The model last loaded into each view; touched on the main thread only. */
    private static final Map<ImageView, String> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final String model;
    private boolean centerCrop;
    private int errorId;
    private RoundedCorners transformation;

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<TranscodeType> c() {
        centerCrop = true;
        return this;
    }

    public RequestBuilder<TranscodeType> i() {
        centerCrop = false;
        return this;
    }

    public RequestBuilder<TranscodeType> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        transformation = options.transformation;
        return this;
    }

    public void into(ImageView view) {
        CURRENT.put(view, model);
        if (model != null && (model.startsWith("http://") || model.startsWith("https://"))) {
            Thread thread = new Thread(() -> {
                Bitmap bitmap = null;
                try (Response response = CLIENT.newCall(new Request.Builder().url(model).build()).execute()) {
                    if (response.isSuccessful()) {
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                } catch (IOException e) {
                    bitmap = null;
                }
                Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (model.equals(CURRENT.get(view))) {
                        show(view, result);
                    }
                });
            }, "glide-load");
            thread.setDaemon(true);
            thread.start();
        } else {
            show(view, decodeLocal());
        }
    }

    private Bitmap decodeLocal() {
        if (model == null) {
            return null;
        }
        Uri uri = Uri.parse(model);
        if (uri.getScheme() == null) {
            return BitmapFactory.decodeFile(model);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (bitmap == null) {
            view.setImageResource(errorId);
            return;
        }
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (transformation != null && view.getWidth() > 0 && view.getHeight() > 0) {
                // Crop first so that the rounded corners are the ones the view shows.
                float scale = Math.max(view.getWidth() / (float) bitmap.getWidth(),
                        view.getHeight() / (float) bitmap.getHeight());
                int w = Math.max(1, Math.min(bitmap.getWidth(), Math.round(view.getWidth() / scale)));
                int h = Math.max(1, Math.min(bitmap.getHeight(), Math.round(view.getHeight() / scale)));
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            }
        }
        if (transformation != null) {
            bitmap = transformation.transform(bitmap);
        }
        view.setImageBitmap(bitmap);
    }
}
