/*
 * Stand-in for the banner library's BannerView (the app's KXBannerView extends it). Here it is a
 * FrameLayout with one ImageView page per item of setData, each handed to the adapter's onBind; it
 * shows one page at a time with its label below, and while auto play runs it moves to the next page
 * every 3 s, bringing the page in through the set transformer over the page change duration.
 */
package banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import banner.transformer.BannerTransformer;

public class BannerView extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final List<ImageView> pages = new ArrayList<>();
    private final TextView labelView;
    private List<String> labels = new ArrayList<>();
    private BannerAdapter adapter;
    private BannerTransformer transformer;
    private int pageChangeDuration = 300;
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!pages.isEmpty()) {
                showPage((current + 1) % pages.size());
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelView = new TextView(context);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** One page per url, with its label. */
    public void setData(List<String> urls, List<String> labels) {
        for (ImageView page : pages) {
            removeView(page);
        }
        pages.clear();
        this.labels = labels;
        for (int i = 0; i < urls.size(); i++) {
            ImageView page = new ImageView(getContext());
            page.setVisibility(View.GONE);
            pages.add(page);
            addView(page, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        bindPages();
        current = 0;
        if (!pages.isEmpty()) {
            showPage(0);
        }
    }

    public void setmAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        bindPages();
    }

    public void setPageTransformer(BannerTransformer transformer) {
        this.transformer = transformer;
    }

    public void setPageChangeDuration(int duration) {
        pageChangeDuration = duration;
    }

    public void startAutoPlay() {
        removeCallbacks(next);
        postDelayed(next, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    private void bindPages() {
        if (adapter != null) {
            for (int i = 0; i < pages.size(); i++) {
                adapter.onBind(this, pages.get(i), i);
            }
        }
    }

    private void showPage(int index) {
        pages.get(current).setVisibility(View.GONE);
        current = index;
        ImageView page = pages.get(index);
        page.setVisibility(View.VISIBLE);
        labelView.setText(labels.get(index));
        if (transformer != null) {
            transformer.enter(page, pageChangeDuration);
        }
    }

    /** Fills a page's view for its position. */
    public interface BannerAdapter {
        void onBind(BannerView bannerView, View view, int position);
    }
}
