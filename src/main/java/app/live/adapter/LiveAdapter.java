/*
 * BaseQuickAdapter that inflates adapter_live for each row and fills it from a LiveInfo: the name
 * and teacher with fixed label prefixes, and a state label chosen from a numeric code.
 */
package app.live.adapter;

import android.util.Log;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.LiveInfo;

public class LiveAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<LiveInfo, BaseViewHolder> {
    private static final String TAG = "DevLog";

    public LiveAdapter() {
        super(R.layout.adapter_live);
    }

    /**
     * A recycled holder may still show text from an earlier item, so an unknown state shows an
     * empty status.
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, LiveInfo liveInfo) {
        baseViewHolder.setText(R.id.tv_live_name, String.format("直播主题: %s", liveInfo.getLiveName()));
        baseViewHolder.setText(R.id.tv_teacher, String.format("直播老师: %s", liveInfo.getTeacher()));
        // Logs the item's name at error level on every bind, including rebinds while scrolling.
        Log.e(TAG, "liveInfo.getLiveName() = " + liveInfo.getLiveName());
        String state = "";
        // Codes 1, 2 and 3 each pick one of three labels; for example, code 2 gives the second
        // label, while 0 or 4 leave only the bare prefix.
        switch (liveInfo.getState()) {
            case 1:
                state = "未开始";
                break;
            case 2:
                state = "直播中";
                break;
            case 3:
                state = "已结束";
                break;
            default:
                // Unknown states show an empty status
                break;
        }
        baseViewHolder.setText(R.id.tv_live_state, String.format("直播状态: %s", state));
    }
}
