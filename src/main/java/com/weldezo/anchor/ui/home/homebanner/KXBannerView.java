/*
 * Shows a list of image URLs in a paging banner, loading each page's picture with ImageLoader and
 * using a zoom transition. initBanner configures the BannerView passed in, not this instance, so
 * it can be called on any banner once its URL list is known.
 */
package com.weldezo.anchor.ui.home.homebanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.util.ImageLoader;
import banner.BannerView;
import banner.transformer.BannerTransformer;
import com.weldezo.anchor.R;

import java.util.ArrayList;
import java.util.List;

public class KXBannerView extends BannerView {

    /**
     * Instantiates a new banner view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public KXBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void initBanner(final Context context, final List<String> urls,BannerView banner) {
        List<String> centerTitles = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Adds one empty label per URL, so setData gets a label list with exactly as many entries
        // as there are images.
        for (int i = 0; i < urls.size(); i++) {
            labels.add("");
        }
        banner.setData(urls, labels);
        // onBind loads the image at the bound position into the page view, which must be an
        // ImageView, and falls back to the load-error image.
        banner.setmAdapter(new BannerView.BannerAdapter() {
            @Override
            public void onBind(BannerView bannerView, View view, int position) {
                ImageLoader.getInstance().displayInContextTransformed(context, urls.get(position),
                        (ImageView) view, R.mipmap.image_load_error, 25);
            }
        });
        banner.setPageTransformer(BannerTransformer.Zoom);
        banner.setPageChangeDuration(500);

    }
}
