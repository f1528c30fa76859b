package app.ui.wheel;

import com.weldezo.anchor.common.wheel.WheelView;

/**
 * Wheel scrolled listener interface.<br>
 * Wheel调谐滑动监听
 */
public interface WheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.<br>
     * 滑动控件滑动开始
     * @param wheel the wheel view whose state has changed.<br> wheel参数，表示当前滑动控件
     */
    void onScrollStart(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.<br>
     * 滑动控件滑动结束
     * @param wheel the wheel view whose state has changed.<br> wheel参数，表示当前滑动控件
     */
    void onScrollEnd(WheelView wheel);
}
