/*
 * Shows the after-exercise readings of one ExerciseIndicatorInfo in five labeled rows. The
 * constructor stores the record, and setupView looks up the five row views in the inflated page
 * and then fills them through bindInfo if a record is present. bindInfo reads only the
 * after-prefixed fields and writes into the view fields, so it can run only once setupView has
 * assigned them. bindData and release do nothing, so the record given to the constructor is the
 * page's only data source.
 */
package app.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.ItemHolder;
import app.util.DateUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ExerciseIndicatorInfo;
import com.weldezo.anchor.common.ColumnInfoEditView;

public class AfterExerciseIndicatorPage extends ItemHolder {
    public ExerciseIndicatorInfo info;

    public ColumnInfoEditView heartRateView;
    public ColumnInfoEditView giView;
    public ColumnInfoEditView spoView;
    public ColumnInfoEditView highPressureView;
    public ColumnInfoEditView lowPressureView;

    public AfterExerciseIndicatorPage(Context context, ExerciseIndicatorInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    public Object getItem() {
        return info;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isValid(Object data) {
        return true;
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void setupView(final View rootView) {
        heartRateView = rootView.findViewById(R.id.view_detail_heartrate);
        giView = rootView.findViewById(R.id.view_detail_gi);
        spoView = rootView.findViewById(R.id.view_detail_spo);
        highPressureView = rootView.findViewById(R.id.view_detail_highpressure);
        lowPressureView = rootView.findViewById(R.id.view_detail_lowpressure);
        if(info != null) {
            bindInfo(info);
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.page_exercise_afterindicator,null);
    }

    /**
     * Each row gets an empty string when its reading is null, and otherwise the value followed by
     * its unit label from string resources. Heart rate and both pressures are concatenated as they
     * are, while gi and spo first pass through DateUtils.formatNumber. For example, an
     * afterHeartRate of 72 shows as 72 followed by the label_heartrate text.
     */
    public final void bindInfo(ExerciseIndicatorInfo info) {
        heartRateView.setRightName(info.afterHeartRate == null ? "" :  info.afterHeartRate + context.getString(R.string.label_heartrate));
        giView.setRightName(info.afterGi == null ? "" : DateUtils.formatNumber(info.afterGi) + context.getString(R.string.label_gi));
        spoView.setRightName(info.afterSpo == null ? "" : DateUtils.formatNumber(info.afterSpo) + context.getString(R.string.label_spo));
        highPressureView.setRightName(info.afterHighBloodPressure == null ? "" :  info.afterHighBloodPressure + context.getString(R.string.label_pressure));
        lowPressureView.setRightName(info.afterLowBloodPressure == null ? "" :  info.afterLowBloodPressure + context.getString(R.string.label_pressure));
    }
}
