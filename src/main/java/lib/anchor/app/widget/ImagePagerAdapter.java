/*
 * Creates each page on demand as a new ImageView that fills the pager, starts its load and hands
 * the view back as the page's key; destroyItem removes that same view.
 */
package lib.anchor.app.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.net.interceptor.ApiClient;
import app.util.ImageLoader;

import com.weldezo.anchor.R;

import java.util.List;

/**
 * One full-screen page per uploaded file: the screens pass the server's resource ids, and each page
 * loads the file from the server's download route.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * Kept by reference; getCount reads its size each time, so the pager must be notified after
     * the list changes.
     */
    private final List<String> imagePaths;

    public ImagePagerAdapter(Activity activity, List<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The leading slash makes the path absolute, so any path in the base URL is replaced: a
        // base ending in /api/ still gives /common/download/<id> on the same host.
        String url = ApiClient.getInstance(activity).retrofit.baseUrl().resolve("/common/download/" + imagePaths.get(position)).toString();
        ImageLoader.getInstance().displayInActivity(activity, url, imageView, R.drawable.icon_loading_image);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
