/*
 * Shows and edits the pre-exercise vital signs of one schedule record: heart rate, blood glucose,
 * blood oxygen and the two blood pressure values. setupView binds the fields, sets input limits
 * and shows stored values, and release then either wires listeners or locks the fields. Each edit
 * parses the text into the shared schedule and, in prescription mode, writes the whole held
 * prescription to the cache. isValid requires all five values and copies them into the result
 * object that matches the mode.
 */
package app.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.ItemHolder;
import app.util.CacheManager;
import app.util.DateUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.InPrescriptionInfo;
import com.weldezo.anchor.bean.PrescriptionDetailTwoInfo;
import com.weldezo.anchor.bean.ScheduleVoInfo;
import com.weldezo.anchor.common.ColumnInfoDoubleEditView;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.weldezo.anchor.ui.heath.PlayDetailsActivity;
import com.weldezo.anchor.ui.heath.PlayNewActivity;

/**
 * 运动前体征信息
 *
 */
public class BeforeVitalsForm extends ItemHolder  {

    //预约日程信息
    public ScheduleVoInfo schedule;

    //填充按钮，从页面获取心率
    public TextView fillButton;
    //心率
    public ColumnInfoIntEditView heartRateView;
    //血糖
    public ColumnInfoDoubleEditView bloodSugarView;
    //血氧
    public ColumnInfoDoubleEditView bloodOxygenView;
    //血压-高值
    public ColumnInfoIntEditView highBloodPressureView;
    //血压-低值
    public ColumnInfoIntEditView lowBloodPressureView;

    //是否开具处方模式
    public boolean isPrescriptionMode;
    /**
     * Set only by the first constructor. saveToPrescriptionCache writes this object to the cache
     * in prescription mode.
     */
    public InPrescriptionInfo prescription;
    public boolean editable = true;

    /**
     * The schedule is taken from the prescription by reference, so edits update
     * prescription.mSchedule directly. editable keeps its default of true.
     */
    public BeforeVitalsForm(Context context, boolean isPrescriptionMode, InPrescriptionInfo prescription) {
        super(context);
        this.prescription = prescription;
        this.schedule = prescription.mSchedule;
        this.isPrescriptionMode = isPrescriptionMode;
    }

    /**
     * prescription stays null with this constructor; the schedule is still shared by reference
     * with the caller.
     */
    public BeforeVitalsForm(Context context, boolean isPrescriptionMode, boolean editable, ScheduleVoInfo schedule) {
        super(context);
        this.schedule = schedule;
        this.isPrescriptionMode = isPrescriptionMode;
        this.editable = editable;
    }

    @Override
    public Object getItem() {
        // Returns the live schedule object, not a copy.
        return this.schedule;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.item_before_vitals_form, null);
    }

    /**
     * Depends on setupView having assigned the view fields. When the form is not editable, the
     * fields are only made non-focusable and no listeners are attached.
     */
    @Override
    public void release() {
        if (editable) {
            fillButton.setVisibility(View.VISIBLE);
            fillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to the host activity for the current mode, so the form
                    // must live in PlayNewActivity in prescription mode or in PlayDetailsActivity
                    // otherwise.
                    int heartRate = isPrescriptionMode ? ((PlayNewActivity) context).getHeartRateAverage() : ((PlayDetailsActivity) context).getHeartRateAverage();
                    heartRateView.setRightName("" + heartRate);
                }
            });
            heartRateView.setRightNameHint("输入心率");
            bloodSugarView.setRightNameHint("输入血糖");
            bloodOxygenView.setRightNameHint("输入血氧");
            highBloodPressureView.setRightNameHint("输入血压-高值");
            lowBloodPressureView.setRightNameHint("输入血压-低值");
            // Each listener re-reads its field into the matching pre-exercise schedule value and
            // then saves to the cache.
            heartRateView.setListener(() -> updateBeforeHeartRate());
            bloodSugarView.setValueChangeListener(() -> updateBeforeBloodSugar());
            bloodOxygenView.setValueChangeListener(() -> updateBeforeBloodOxygen());
            highBloodPressureView.setListener(() -> updateBeforeHighBloodPressure());
            lowBloodPressureView.setListener(() -> updateBeforeLowBloodPressure());
        } else {
            heartRateView.setTitlerightfocusable(false);
            bloodSugarView.setTitlerightfocusable(false);
            bloodOxygenView.setTitlerightfocusable(false);
            highBloodPressureView.setTitlerightfocusable(false);
            lowBloodPressureView.setTitlerightfocusable(false);
        }
    }

    /**
     * Checks the five fields in order, shows a toast at the first null and returns false. Both
     * blood pressure values share the fill-all message. No Borg answer or prescription number is
     * involved here.
     */
    @Override
    public boolean isValid(Object out) {
        Integer beforeHeartRate = schedule.beforeHeartRate;
        if (beforeHeartRate == null) {
            ToastUtil.showToast(context, R.string.toast_fill_heart_rate);
            return false;
        }
        Double beforeBloodGlucose = schedule.beforeExerciseGi;
        if (beforeBloodGlucose == null) {
            ToastUtil.showToast(context, R.string.toast_fill_glucose);
            return false;
        }
        Double bloodOxygen = schedule.beforeExerciseSpo;
        if (bloodOxygen == null) {
            ToastUtil.showToast(context, R.string.toast_fill_spo2);
            return false;
        }
        Integer beforeHighBloodPressure = schedule.beforeHighBloodPressure;
        if (beforeHighBloodPressure == null) {
            ToastUtil.showToast(context, R.string.toast_fill_all);
            return false;
        }
        Integer beforeLowBloodPressure = schedule.beforeLowBloodPressure;
        if (beforeLowBloodPressure == null) {
            ToastUtil.showToast(context, R.string.toast_fill_all);
            return false;
        }
        // Copies only into an out whose type matches the mode. Any other type is skipped, but true
        // is still returned.
        if (isPrescriptionMode) {
            if (out instanceof InPrescriptionInfo) {
                InPrescriptionInfo inPrescriptionInfo = (InPrescriptionInfo) out;
                inPrescriptionInfo.mSchedule.beforeHeartRate = beforeHeartRate;
                inPrescriptionInfo.mSchedule.beforeExerciseGi = beforeBloodGlucose;
                inPrescriptionInfo.mSchedule.beforeExerciseSpo = bloodOxygen;
                inPrescriptionInfo.mSchedule.beforeHighBloodPressure = beforeHighBloodPressure;
                inPrescriptionInfo.mSchedule.beforeLowBloodPressure = beforeLowBloodPressure;
            }
        } else {
            if (out instanceof PrescriptionDetailTwoInfo) {
                PrescriptionDetailTwoInfo detailTwoInfo = (PrescriptionDetailTwoInfo) out;
                detailTwoInfo.beforeHeartRate = beforeHeartRate;
                detailTwoInfo.beforeExerciseGi = beforeBloodGlucose;
                detailTwoInfo.beforeExerciseSpo = bloodOxygen;
                detailTwoInfo.beforeHighBloodPressure = beforeHighBloodPressure;
                detailTwoInfo.beforeLowBloodPressure = beforeLowBloodPressure;
            }
        }
        return true;
    }

    /**
     * Empty, because values leave this form only through isValid.
     */
    @Override
    public void bindData(Object saveObject) {

    }

    /**
     * Input limits are set before showSchedule fills the fields. A null schedule leaves them
     * blank.
     */
    @Override
    public void setupView(View rootView) {
        fillButton = rootView.findViewById(R.id.vitals_fill_button);
        heartRateView = rootView.findViewById(R.id.before_heart_rate);
        bloodSugarView = rootView.findViewById(R.id.before_blood_sugar);
        bloodOxygenView = rootView.findViewById(R.id.before_blood_oxygen);
        highBloodPressureView = rootView.findViewById(R.id.before_high_pressure);
        lowBloodPressureView = rootView.findViewById(R.id.before_low_pressure);

        heartRateView.setRightDigits(3);
        bloodSugarView.setDigitLimits(2, 2);
        bloodOxygenView.setDigitLimits(3, 1);
        highBloodPressureView.setRightDigits(3);
        lowBloodPressureView.setRightDigits(3);

        if (this.schedule != null) {
            showSchedule(this.schedule);
        }
    }

    /**
     * Null values show as empty text so the hints stay visible. Decimals go through
     * DateUtils.formatNumber, and integers are concatenated as they are.
     */
    public final void showSchedule(ScheduleVoInfo schedule) {
        heartRateView.setRightName(schedule.beforeHeartRate == null ? "" : "" + schedule.beforeHeartRate);
        bloodSugarView.setRightName(schedule.beforeExerciseGi == null ? "" : DateUtils.formatNumber(schedule.beforeExerciseGi));
        bloodOxygenView.setRightName(schedule.beforeExerciseSpo == null ? "" : DateUtils.formatNumber(schedule.beforeExerciseSpo));
        highBloodPressureView.setRightName(schedule.beforeHighBloodPressure == null ? "" : "" + schedule.beforeHighBloodPressure);
        lowBloodPressureView.setRightName(schedule.beforeLowBloodPressure == null ? "" : "" + schedule.beforeLowBloodPressure);
    }

    /**
     * Empty text stores null, which isValid rejects. Otherwise Integer.parseInt is used, so "80"
     * stores 80.
     */
    private void updateBeforeHeartRate() {
        this.schedule.beforeHeartRate = !TextUtils.isEmpty(heartRateView.getRightName()) ? Integer.parseInt(heartRateView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    /**
     * Decimal fields are parsed with Double.parseDouble, and empty text clears the value to null.
     */
    private void updateBeforeBloodSugar() {
        this.schedule.beforeExerciseGi = !TextUtils.isEmpty(bloodSugarView.getRightName()) ? Double.parseDouble(bloodSugarView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    private void updateBeforeBloodOxygen() {
        this.schedule.beforeExerciseSpo = !TextUtils.isEmpty(bloodOxygenView.getRightName()) ? Double.parseDouble(bloodOxygenView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    /**
     * Same empty-to-null rule, with whole-number parsing.
     */
    private void updateBeforeHighBloodPressure() {
        this.schedule.beforeHighBloodPressure = !TextUtils.isEmpty(highBloodPressureView.getRightName()) ? Integer.parseInt(highBloodPressureView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    private void updateBeforeLowBloodPressure() {
        this.schedule.beforeLowBloodPressure = !TextUtils.isEmpty(lowBloodPressureView.getRightName()) ? Integer.parseInt(lowBloodPressureView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    /**
     * Does not read the cache first. Whenever the form is in prescription mode, it overwrites the
     * entry under the key with the held prescription after attaching the current schedule.
     */
    public final void saveToPrescriptionCache() {
        if (isPrescriptionMode) {
            prescription.mSchedule = schedule;
            CacheManager.getInstance(context).put("prescription_cache_key", prescription);
        }
    }
}
