/*
 * Shows and edits the post-exercise vital signs of one schedule record: heart rate, blood glucose,
 * blood oxygen, the two blood pressure values and a Borg answer picked from a dialog. After the
 * view is inflated, setupView looks up the fields and fills them from the schedule. release then
 * either wires input listeners or locks the fields, so setupView has to run first. Each edit
 * parses the field text straight into the shared schedule object and, in prescription mode, pushes
 * that schedule into the cached prescription. isValid later checks that all six values are set and
 * copies them into the caller's result object.
 */
package app.health.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.ItemHolder;
import app.dialog.ChoiceDialog;
import app.util.CacheManager;
import app.util.DateUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.bean.InPrescriptionInfo;
import com.weldezo.anchor.bean.PrescriptionDetailTwoInfo;
import com.weldezo.anchor.bean.ScheduleVoInfo;
import com.weldezo.anchor.common.ColumnInfoChooseTextView;
import com.weldezo.anchor.common.ColumnInfoDoubleEditView;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.weldezo.anchor.ui.heath.PlayDetailsActivity;
import com.weldezo.anchor.ui.heath.PlayNewActivity;
import com.tencent.liteav.demo.beauty.R;

import java.util.List;
import java.util.Map;

/**
 * 运动后体征信息
 *
 */
public class AfterVitalsForm extends ItemHolder implements View.OnClickListener {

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

    //布格指数
    public ColumnInfoChooseTextView borgView;
    /**
     * Borg labels keyed by the decimal string of the stored answer. showSchedule looks them up
     * with "" + borgAnswer, and onConfirm parses the chosen key back with Integer.parseInt, so an
     * answer of 13 is found under "13". borgKeys is handed to the dialog together with this map.
     */
    public Map<String, String> borgOptions;
    public List<String> borgKeys;

    //是否开具处方模式
    public boolean isPrescriptionMode;
    /**
     * When false, release makes the five value fields non-focusable and sets up neither the fill
     * button nor the Borg click listener.
     */
    public boolean editable = true;

    /**
     * The schedule is kept by reference, so every edit lands in the caller's own object.
     */
    public AfterVitalsForm(Context context, boolean isPrescriptionMode, boolean editable, ScheduleVoInfo schedule, Map<String, String> borgOptions, List<String> borgKeys) {
        super(context);
        this.isPrescriptionMode = isPrescriptionMode;
        this.editable = editable;
        this.schedule = schedule;
        this.borgOptions = borgOptions;
        this.borgKeys = borgKeys;
    }

    /**
     * The schedule is the prescription's own mSchedule object, so edits change the prescription
     * directly. editable keeps its default of true here. A null prescription throws at once.
     */
    public AfterVitalsForm(Context context, boolean isPrescriptionMode, InPrescriptionInfo prescription, Map<String, String> borgOptions, List<String> borgKeys) {
        super(context);
        this.isPrescriptionMode = isPrescriptionMode;
        this.schedule = prescription.mSchedule;
        this.borgOptions = borgOptions;
        this.borgKeys = borgKeys;
    }

    @Override
    public Object getItem() {
        // Returns the live schedule, not a copy, so it reflects every edit made so far.
        return this.schedule;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.item_after_vitals_form, null);
    }

    /**
     * Uses the view fields assigned in setupView, so it must run after it. In editable mode it
     * shows the fill button, sets hints and attaches change listeners.
     */
    @Override
    public void release() {
        if (editable) {
            fillButton.setVisibility(View.VISIBLE);
            fillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host must be PlayNewActivity in prescription mode and
                    // PlayDetailsActivity otherwise, or this cast throws ClassCastException. The
                    // average is shown as text, so 72 becomes "72".
                    int heartRate = isPrescriptionMode ? ((PlayNewActivity) context).getHeartRateAverage() : ((PlayDetailsActivity) context).getHeartRateAverage();
                    heartRateView.setRightName("" + heartRate);
                }
            });
            heartRateView.setRightNameHint("输入心率");
            bloodSugarView.setRightNameHint("输入血糖");
            bloodOxygenView.setRightNameHint("输入血氧");
            highBloodPressureView.setRightNameHint("输入血压-高值");
            lowBloodPressureView.setRightNameHint("输入血压-低值");
            borgView.setRightNameHint("请选择");
            borgView.setOnClickListener(this);
            // The integer views take setListener and the two decimal views take
            // setValueChangeListener. Each callback re-reads its own field into the schedule.
            heartRateView.setListener(() -> updateAfterHeartRate());
            bloodSugarView.setValueChangeListener(() -> updateAfterBloodSugar());
            bloodOxygenView.setValueChangeListener(() -> updateAfterBloodOxygen());
            highBloodPressureView.setListener(() -> updateAfterHighBloodPressure());
            lowBloodPressureView.setListener(() -> updateAfterLowBloodPressure());
        } else {
            heartRateView.setTitlerightfocusable(false);
            bloodSugarView.setTitlerightfocusable(false);
            bloodOxygenView.setTitlerightfocusable(false);
            highBloodPressureView.setTitlerightfocusable(false);
            lowBloodPressureView.setTitlerightfocusable(false);
        }
    }

    /**
     * Checks the six values in a fixed order and stops at the first null with a toast, so only one
     * message appears at a time. Both blood pressure values share the generic fill-all message.
     * Nothing is copied into out unless all six checks pass.
     */
    @Override
    public boolean isValid(Object out) {
        Integer afterHeartRate = this.schedule.afterHeartRate;
        if (afterHeartRate == null) {
            ToastUtil.showToast(context, R.string.toast_fill_heart_rate);
            return false;
        }
        Double afterBloodGlucose = this.schedule.afterExerciseGi;
        if (afterBloodGlucose == null) {
            ToastUtil.showToast(context, R.string.toast_fill_glucose);
            return false;
        }
        Double bloodOygen = this.schedule.afterExerciseSpo;
        if (bloodOygen == null) {
            ToastUtil.showToast(context, R.string.toast_fill_spo2);
            return false;
        }
        Integer highBloodPressure = this.schedule.afterHighBloodPressure;
        if (highBloodPressure == null) {
            ToastUtil.showToast(context, R.string.toast_fill_all);
            return false;
        }
        Integer lowBloodPressure = this.schedule.afterLowBloodPressure;
        if (lowBloodPressure == null) {
            ToastUtil.showToast(context, R.string.toast_fill_all);
            return false;
        }
        Integer borg = this.schedule.borgAnswer;
        if (borg == null) {
            ToastUtil.showToast(context, R.string.toast_choose_borg);
            return false;
        }
        // Copies only when out matches the mode: an InPrescriptionInfo in prescription mode, which
        // also receives prescriptionNo, or a PrescriptionDetailTwoInfo otherwise. Any other out
        // type is left untouched, and the method still returns true.
        if (isPrescriptionMode) {
            if (out instanceof InPrescriptionInfo) {
                InPrescriptionInfo inPrescriptionInfo = (InPrescriptionInfo) out;
                inPrescriptionInfo.mSchedule.prescriptionNo = this.schedule.prescriptionNo;
                inPrescriptionInfo.mSchedule.afterHeartRate = afterHeartRate;
                inPrescriptionInfo.mSchedule.afterExerciseGi = afterBloodGlucose;
                inPrescriptionInfo.mSchedule.afterExerciseSpo = bloodOygen;
                inPrescriptionInfo.mSchedule.afterHighBloodPressure = highBloodPressure;
                inPrescriptionInfo.mSchedule.afterLowBloodPressure = lowBloodPressure;
                inPrescriptionInfo.mSchedule.borgAnswer = borg;
            }
        } else {
            if (out instanceof PrescriptionDetailTwoInfo) {
                PrescriptionDetailTwoInfo detailTwoInfo = (PrescriptionDetailTwoInfo) out;
                detailTwoInfo.afterHeartRate = afterHeartRate;
                detailTwoInfo.afterExerciseGi = afterBloodGlucose;
                detailTwoInfo.afterExerciseSpo = bloodOygen;
                detailTwoInfo.afterHighBloodPressure = highBloodPressure;
                detailTwoInfo.afterLowBloodPressure = lowBloodPressure;
                detailTwoInfo.borgAnswer = borg;
            }
        }
        return true;
    }

    /**
     * Empty, because values reach the result object only through isValid.
     */
    @Override
    public void bindData(Object saveObject) {

    }

    /**
     * Binds the views and sets each field's input limits before filling them from the schedule. A
     * null schedule leaves every field blank.
     */
    @Override
    public void setupView(View rootView) {
        fillButton = rootView.findViewById(R.id.vitals_fill_button);
        heartRateView = rootView.findViewById(R.id.after_heart_rate);
        bloodSugarView = rootView.findViewById(R.id.after_blood_sugar);
        bloodOxygenView = rootView.findViewById(R.id.after_blood_oxygen);
        highBloodPressureView = rootView.findViewById(R.id.after_high_pressure);
        lowBloodPressureView = rootView.findViewById(R.id.after_low_pressure);
        borgView = rootView.findViewById(R.id.after_borg);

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
     * Opens the Borg choice dialog with the options, their keys and the label currently shown.
     */
    @Override
    public void onClick(View v) {
        // The dialog opens only when DateUtils.isClickAllowed() returns true; every other click is
        // dropped.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.after_borg) {
            ChoiceDialog.Builder dbuilder = new ChoiceDialog.Builder(context);
            dbuilder.setItems(borgOptions, borgKeys, borgView.getRightName());
            dbuilder.setPositiveButton(R.string.button_name_ok, new ChoiceDialog.OnConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialog, int position, String key, String value) {
                    // If the dialog returns an empty key or value, nothing changes. Otherwise the
                    // label is shown, the key is parsed into the stored answer and the cache is
                    // refreshed. The dialog is dismissed in both cases.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        borgView.setRightName(value);
                        schedule.borgAnswer = Integer.parseInt(key);
                        saveToPrescriptionCache();
                    }
                    dialog.dismiss();
                }
            });
            dbuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dbuilder.create().show();
        }
    }

    /**
     * Null values show as empty text so the hints from release stay visible. Decimals go through
     * DateUtils.formatNumber, while whole numbers are concatenated as they are, so 120 becomes
     * "120".
     */
    public final void showSchedule(ScheduleVoInfo schedule) {
        heartRateView.setRightName(schedule.afterHeartRate == null ? "" : "" + schedule.afterHeartRate);
        bloodSugarView.setRightName(schedule.afterExerciseGi == null ? "" : DateUtils.formatNumber(schedule.afterExerciseGi));
        bloodOxygenView.setRightName(schedule.afterExerciseSpo == null ? "" : DateUtils.formatNumber(schedule.afterExerciseSpo));
        highBloodPressureView.setRightName(schedule.afterHighBloodPressure == null ? "" : "" + schedule.afterHighBloodPressure);
        lowBloodPressureView.setRightName(schedule.afterLowBloodPressure == null ? "" : "" + schedule.afterLowBloodPressure);
        // With no stored answer the Borg label is left alone, so the "请选择" hint stays visible.
        if (schedule.borgAnswer != null) {
            borgView.setRightName(borgOptions.get("" + schedule.borgAnswer));
        }
    }

    /**
     * Empty text stores null, which isValid later rejects. Other text goes through
     * Integer.parseInt, which throws NumberFormatException on anything that is not a whole number.
     */
    private void updateAfterHeartRate() {
        this.schedule.afterHeartRate = !TextUtils.isEmpty(heartRateView.getRightName()) ? Integer.parseInt(heartRateView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    /**
     * Works like the heart rate update but parses with Double.parseDouble, so "5.6" stores 5.6 and
     * empty text stores null.
     */
    private void updateAfterBloodSugar() {
        this.schedule.afterExerciseGi = !TextUtils.isEmpty(bloodSugarView.getRightName()) ? Double.parseDouble(bloodSugarView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    /**
     * Empty text clears the value to null; any other text is parsed as a double.
     */
    private void updateAfterBloodOxygen() {
        this.schedule.afterExerciseSpo = !TextUtils.isEmpty(bloodOxygenView.getRightName()) ? Double.parseDouble(bloodOxygenView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    /**
     * Same empty-to-null rule as the other fields; for example "130" stores 130.
     */
    private void updateAfterHighBloodPressure() {
        this.schedule.afterHighBloodPressure = !TextUtils.isEmpty(highBloodPressureView.getRightName()) ? Integer.parseInt(highBloodPressureView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    private void updateAfterLowBloodPressure() {
        this.schedule.afterLowBloodPressure = !TextUtils.isEmpty(lowBloodPressureView.getRightName()) ? Integer.parseInt(lowBloodPressureView.getRightName()) : null;
        saveToPrescriptionCache();
    }

    /**
     * Acts only in prescription mode, and only when the cache already holds an InPrescriptionInfo
     * under the key. In that case its schedule is replaced by this form's schedule and the entry
     * is written back. If nothing usable is cached, nothing is written.
     */
    public final void saveToPrescriptionCache() {
        if (isPrescriptionMode) {
            Object object = CacheManager.getInstance(context).get("prescription_cache_key");
            if (object instanceof InPrescriptionInfo) {
                InPrescriptionInfo inPrescriptionInfo = (InPrescriptionInfo) object;
                inPrescriptionInfo.mSchedule = schedule;
                CacheManager.getInstance(context).put("prescription_cache_key", inPrescriptionInfo);
            }
        }
    }

}
