package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Singleton around Glide. Each display method only logs when its Activity or Context cannot be
 * used, and then loads nothing.
 */
public class ImageLoader {

    public String tag = "ImageLoader";

    public ImageLoader() {
    }

    /**
     * Holder is loaded only when getInstance first runs, and class initialization creates INSTANCE
     * exactly once, even across threads.
     */
    public static class Holder {
        public static final ImageLoader INSTANCE = new ImageLoader();

        public static ImageLoader getInstance() {
            return INSTANCE;
        }
    }

    public static ImageLoader getInstance() {
        return Holder.getInstance();
    }

    /**
     * 显示图片
     *
     * @param activity  指定当前 Activity
     * @param url       图片URL
     * @param iv        图片显示载体
     * @param errorPlId 错误占位图
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void displayInActivity(Activity activity, String url, ImageView iv, int errorPlId) {
        displayInActivityWithOption(activity, url, iv, errorPlId, false);
    }

    /**
     * 显示图片
     *
     * @param activity  指定当前 Activity
     * @param url       图片URL
     * @param iv        图片显示载体
     * @param errorPlId 错误占位图
     * @param asGif     是否作为Gif显示
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void displayInActivityWithOption(Activity activity, String url, ImageView iv, int errorPlId, boolean asGif) {
        // Glide.with rejects a destroyed Activity, so loads after onDestroy are skipped.
        // isDestroyed needs API 17, hence the TargetApi marker. activity must not be null.
        if (!activity.isDestroyed()) {
            RequestBuilder<Drawable> builder = Glide.with(activity).load(url);
            // asGif picks which builder variant is used; both then get the same error placeholder.
            RequestBuilder<Drawable> loader = asGif ? builder.i() : builder.c();
            loader.error(errorPlId).into(iv);
        } else {
            Log.i(tag, "Picture loading failed,activity is Destroyed");
        }
    }


    /**
     * 显示图片
     *
     * @param context   指定当前 Context
     * @param url       图片URL
     * @param iv        图片显示载体
     * @param errorPlId 错误占位图
     */
    public void displayInContext(Context context, String url, ImageView iv, int errorPlId) {
        // A null context only logs, and iv keeps whatever it showed before.
        if (context != null) {
            Glide.with(context).load(url).c().error(errorPlId).into(iv);
        } else {
            Log.i(tag, "Picture loading failed,context is null");
        }
    }


    /**
     * 显示图片
     *
     * @param context   指定当前 Context
     * @param url       图片URL
     * @param iv        图片显示载体
     * @param errorPlId 错误占位图
     * @param asGif     是否作为Gif显示
     */
    public void displayInContextWithOption(Context context, String url, ImageView iv, int errorPlId, boolean asGif) {
        if (context != null) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            RequestBuilder<Drawable> loader = asGif ? builder.i() : builder.c();
            loader.error(errorPlId).into(iv);
        } else {
            Log.i(tag, "Picture loading failed,context is null");
        }
    }


    /**
     * 显示图片
     *
     * @param context   指定当前 Context
     * @param url       图片URL
     * @param iv        图片显示载体
     * @param errorPlId 错误占位图
     * @param radius    圆角
     */
    public void displayInContextTransformed(Context context, String url, ImageView iv, int errorPlId, int radius) {
        if (context != null) {
            // radius goes straight into the transformation, with no range check here.
            Glide.with(context)
                    .load(url)
                    .c()
                    .error(errorPlId)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                    .into(iv);
        } else {
            Log.i(tag, "Picture loading failed,context is null");
        }
    }
}
