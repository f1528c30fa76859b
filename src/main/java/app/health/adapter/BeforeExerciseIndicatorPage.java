/*
 * Shows the before-exercise readings of one ExerciseIndicatorInfo in five labeled rows, using the
 * beforeindicator layout. The constructor keeps the record. setupView resolves the five row views
 * and then calls bindInfo when the record is non-null, which is the order bindInfo needs since it
 * writes into those fields. With bindData and release empty, the constructor's record is all the
 * page ever shows.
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

public class BeforeExerciseIndicatorPage extends ItemHolder {
    public ExerciseIndicatorInfo info;

    public ColumnInfoEditView heartRateView;
    public ColumnInfoEditView giView;
    public ColumnInfoEditView spoView;
    public ColumnInfoEditView highPressureView;
    public ColumnInfoEditView lowPressureView;

    public BeforeExerciseIndicatorPage(Context context, ExerciseIndicatorInfo info) {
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
        return inflater.inflate(R.layout.page_exercise_beforeindicator,null);
    }

    /**
     * Only before-prefixed fields are read. A null reading clears its row to an empty string.
     * Heart rate and the two pressures are appended raw, and gi and spo go through
     * DateUtils.formatNumber, each followed by its unit string resource. For example, a
     * beforeHighBloodPressure of 120 shows as 120 followed by the label_pressure text.
     */
    public final void bindInfo(ExerciseIndicatorInfo info) {
        heartRateView.setRightName(info.beforeHeartRate == null ? "" :  info.beforeHeartRate + context.getString(R.string.label_heartrate));
        giView.setRightName(info.beforeGi == null ? "" : DateUtils.formatNumber(info.beforeGi) + context.getString(R.string.label_gi));
        spoView.setRightName(info.beforeSpo == null ? "" : DateUtils.formatNumber(info.beforeSpo) + context.getString(R.string.label_spo));
        highPressureView.setRightName(info.beforeHighBloodPressure == null ? "" :  info.beforeHighBloodPressure + context.getString(R.string.label_pressure));
        lowPressureView.setRightName(info.beforeLowBloodPressure == null ? "" :  info.beforeLowBloodPressure + context.getString(R.string.label_pressure));
    }
}
