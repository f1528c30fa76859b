/*
 * Stand-in for the banner library's page transformers. Here Zoom, the one the app sets, brings the new
 * page in by growing it from 85% to full size over the page change duration.
 */
package banner.transformer;

import android.view.View;

public enum BannerTransformer {
    Zoom;

    public void enter(View page, int duration) {
        page.setScaleX(0.85f);
        page.setScaleY(0.85f);
        page.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
    }
}
