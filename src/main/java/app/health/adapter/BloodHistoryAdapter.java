/*
 * Binds blood-pressure history rows into a list item layout that other history lists also use,
 * with load-more paging. Only mode 5 fills the blood-pressure block; any other mode hides that
 * block and leaves the rest of the item untouched.
 */
package app.health.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.module.LoadMoreModule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BloodHistoricBean;
import com.weldezo.anchor.bean.HistoryListRowsBloodShowBean;

public class BloodHistoryAdapter extends BaseQuickAdapter<HistoryListRowsBloodShowBean, BaseViewHolder> implements LoadMoreModule {

    public int mode = 0;

    public BloodHistoryAdapter(int mode) {
        super(R.layout.health_item_history_list);
        this.mode = mode;
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryListRowsBloodShowBean row) {
        BloodHistoricBean bean = row.historicBean;
        // In mode 5 every reading view is set on each bind, with empty text when a pressure is
        // null, so a recycled view never shows a reading from an earlier row.
        if(mode == 5){
            //显示月
            helper.setGone(R.id.tv_item_history_month, !row.showMonth);
            helper.setText(R.id.tv_item_history_month, "" + bean.getRegisterTime());
            helper.setGone(R.id.ll_item_history_content_blood, false);
            helper.setText(R.id.tv_history_list_time_blood, "" + bean.getCreateTime());
            // Drops a leading zero from the month digits at indexes 5–6 of a yyyy-MM... value:
            // "07" gives "7 月" and "11" gives "11 月". This replaces the raw text set a few lines
            // above.
            if (!TextUtils.isEmpty(bean.getRegisterTime())) {
                helper.setText(R.id.tv_item_history_month, (bean.getRegisterTime().substring(5, 6).equals("1") ? bean.getRegisterTime().substring(5, 7) : bean.getRegisterTime().substring(6, 7)) + " 月");
            }
            if(bean.getHighBloodPressure() != null){
                helper.setText(R.id.tv_history_list_contraction, "收缩压（高压） " + bean.getHighBloodPressure() + " mmHg");
            }else{
                helper.setText(R.id.tv_history_list_contraction, "");
            }
            if(bean.getLowBloodPressure() != null){
                helper.setText(R.id.tv_history_list_diastolic, "舒张压（低压） " + bean.getLowBloodPressure() + " mmHg");
            }else{
                helper.setText(R.id.tv_history_list_diastolic, "");
            }
        }else{
            helper.setGone(R.id.ll_item_history_content_blood, true);
        }
    }
}
