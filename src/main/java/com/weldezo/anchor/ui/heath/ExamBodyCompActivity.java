/*
 * Provides a screen for viewing, filling in and saving one body-composition exam record for a
 * chosen date. initData2 reads the date from the intent and asks the presenter for that date's
 * report, and reportListener overwrites the whole form with the reply. The toolbar action lets the
 * user take or pick a photo, which is uploaded; the returned resource id becomes the attachment
 * and is sent back to the presenter, whose reply fills only the non-null fields. Edits to height,
 * weight, body fat, waist and hip recompute BMI, fat percentage and WHR. Save builds a new report
 * from the form text plus the loaded report's id, and a successful save posts an event and closes
 * the page.
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.util.DateUtils;
import app.util.PictureHelper;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.keyboard.KeyboardUtils;
import app.health.exam.BaseResponseView;
import app.health.exam.BodyCompReportView;
import app.health.exam.BodyCompView;
import app.health.exam.ExamPresenter;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.UploadView;
import app.widget.DatePicker;
import app.dialog.LoadingDialog;
import com.hjq.toast.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import org.greenrobot.eventbus.EventBus;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.BodyCompositionReport;
import com.weldezo.anchor.bean.UploadResponse;
import com.weldezo.anchor.common.ColumnInfoDoubleEditView;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * PageConfig supplies the layout, title and toolbar icons; the toolbar icon's press reaches
 * onAction, and taps on the date, the attachment link and the save button reach onClick.
 */
@PageConfig(contentViewId = R.layout.activity_exam_body_comp, toolbarTitle = R.string.title_exam_body_comp,
        toolbarDo = R.mipmap.toolbar_upload_image, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class ExamBodyCompActivity extends ToolbarActivity implements ToolbarActivity.ActionListener, View.OnClickListener {
    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name.
     */
    private String logTag = getClass().getSimpleName();
    private TextView timeView;
    private TextView attachedView;
    private ColumnInfoDoubleEditView heightView;
    private EditText addressEdit;
    private ColumnInfoIntEditView basalMetabolismView;
    private ColumnInfoDoubleEditView bodyFatView;
    private ColumnInfoDoubleEditView bodyProteinView;
    private ColumnInfoDoubleEditView skeletalMuscleView;
    private ColumnInfoDoubleEditView bodyWaterView;
    /**
     * Raw date string from the "exam_register_time" extra; it is used for the first detail request
     * and as the tag on timeView.
     */
    private String registerTime;
    private ColumnInfoDoubleEditView weightView;
    private ColumnInfoIntEditView hipView;
    private ColumnInfoDoubleEditView inorganicSaltView;
    private EditText visceralFatEdit;
    private ColumnInfoIntEditView waistView;
    private ColumnInfoDoubleEditView fatPercentageView;
    private ColumnInfoDoubleEditView bmiView;
    private ColumnInfoDoubleEditView whrView;
    private QMUIRoundButton saveButton;

    /**
     * Shown while a date's report is loading; cancelling it closes the activity through
     * onLoadingCancelled.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Shared by image upload and save; each action dismisses the old one and creates a new one,
     * and each result callback dismisses it.
     */
    private LoadingDialog saveDialog = null;
    /**
     * Resource id of the attachment, or empty when there is none; set from a loaded report or an
     * upload reply, and sent as the attached value on save.
     */
    private String attachedPath = "";

    /**
     * Created in initData2 and released in onDestroy; its detail, image-report and save replies go
     * to the three listener fields below.
     */
    private ExamPresenter presenter;
    /**
     * Uploads the picked image; its replies go to uploadListener, and pending requests are
     * cancelled in onDestroy.
     */
    private AnchorPresenter uploader;
    /**
     * Two decimals with at least one integer digit, for example 0.5 becomes "0.50" and 22.857
     * becomes "22.86".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    /**
     * Last successfully loaded report, or null until the first detail load succeeds; save copies
     * only its id.
     */
    private BodyCompositionReport report;

    /**
     * Receives the result of the upload started in onActivityResult and, on success, starts the
     * second request that reads values for the uploaded image.
     */
    private final UploadView uploadListener = new UploadView() {
        @Override
        public void onUploaded(BaseResponse<UploadResponse> response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            // Success needs both a success flag and a non-null data object; otherwise the reply's
            // message is shown and the attachment stays as it was.
            if (response != null && response.isSuccess() && response.getData() != null) {// 文件上传成功
                attachedPath = response.getData().getResourceId();
                attachedView.setVisibility(View.VISIBLE);

                // The attachment link becomes visible above, so the user can open the newly
                // uploaded image at once.
                Log.e(logTag, "result = attachedStr=" + attachedPath);
                // Passes the new resource id to the presenter; the values it returns are merged
                // into the form by loadListener.
                presenter.loadBodyComposition(attachedPath);
                presenter.setBodyCompView(loadListener);
            } else {
                ToastUtils.show(response.getMsg());
            }
            // The picker's cache is cleared on this path and on the error path alike, so it is
            // cleared after every upload result.
            PictureHelper.clearPictureCache(ExamBodyCompActivity.this);
        }

        @Override
        public void onUploadError(String result) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            ToastUtils.show(result);
            PictureHelper.clearPictureCache(ExamBodyCompActivity.this);
        }
    };


    /**
     * Receives the result of presenter.saveBodyComposition started by the save button.
     */
    private final BaseResponseView saveListener = new BaseResponseView() {
        @Override
        public void showError(String result) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            // Transport errors show a fixed failure toast and keep the page open with the form
            // intact, so the user can retry.
            Toast.makeText(activity, "保存失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void saveResult(BaseResponse response) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            // Only a success flag closes the page; a reply without it shows the server message and
            // leaves the form for another try.
            if (response != null && response.isSuccess()) {
                Toast.makeText(activity, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
                // Posts a CodeWrapper carrying 4 on the default EventBus before finishing, so
                // subscribers elsewhere learn that a save went through.
                EventBus.getDefault().post(new CodeWrapper(4));
                finish();
            } else {
                Toast.makeText(activity, "保存失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Receives the reply to loadBodyCompositionDetail, requested in initData2 and after each date
     * pick, and replaces every field of the form.
     */
    private final BodyCompReportView reportListener = new BodyCompReportView() {
        @Override
        public void showError(String result) {
            Log.e(logTag, "result = " + result);
            // The dialog is dismissed only when showing, so a reply arriving after a cancel does
            // not dismiss it again.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExamBodyCompActivity.this, result);
        }

        @Override
        public void showBodyCompReport(BaseResponse<BodyCompositionReport> response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // On failure the form and the kept report are left unchanged.
            if (response == null || !response.isSuccess()) {
                ToastUtil.showToastText(ExamBodyCompActivity.this, "获取失败");
            } else {
                // Kept so that saving reuses this report's id. A date without a report loads as an
                // empty one, so no earlier id, attachment or values remain.
                report = response.getData() != null ? response.getData() : new BodyCompositionReport();
                // 附件
                if (TextUtils.isEmpty(report.attached)) {
                    // With no attachment the link is hidden and the path cleared, so a following
                    // save sends an empty attached value instead of the previous date's one.
                    attachedView.setVisibility(View.GONE);
                    attachedPath = "";
                } else {
                    attachedView.setVisibility(View.VISIBLE);
                    attachedPath = report.attached;
                }
                // Each field below is set unconditionally, with null written as empty text, so
                // nothing from the previously shown date survives a reload.
                addressEdit.setText(TextUtils.isEmpty(report.address) ? "" : ("" + report.address));

                // 身高
                heightView.setRightName(report.height == null ? "" : (DateUtils.formatNumber(report.height)));
                // 体重
                weightView.setRightName(report.weight == null ? "" : DateUtils.formatNumber(report.weight));
                // 基础代谢率
                basalMetabolismView.setRightName(report.basalMetabolism == null ? "" : DateUtils.formatNumber(report.basalMetabolism));
                // 身体脂肪
                bodyFatView.setRightName(report.bodyFat == null ? "" : DateUtils.formatNumber(report.bodyFat));
                // 身体蛋白
                bodyProteinView.setRightName(report.bodyProtein == null ? "" : DateUtils.formatNumber(report.bodyProtein));
                // 骨骼肌
                skeletalMuscleView.setRightName(report.bodySkeletalMuscle == null ? "" : DateUtils.formatNumber(report.bodySkeletalMuscle));
                // 身体水分
                bodyWaterView.setRightName(report.bodyWater == null ? "" : DateUtils.formatNumber(report.bodyWater));
                // 臀围
                hipView.setRightName(report.hip == null ? "" : ("" + report.hip));
                // 无机盐
                inorganicSaltView.setRightName(report.inorganicSalt == null ? "" : DateUtils.formatNumber(report.inorganicSalt));
                // 内脏脂肪等级
                visceralFatEdit.setText(report.visceralFatLevel == null ? "" : ("" + report.visceralFatLevel));
                // 腰围
                waistView.setRightName(report.waist == null ? "" : ("" + report.waist));
                // 脂肪百分比
                fatPercentageView.setRightName(report.fatPercentage == null ? "" : DateUtils.formatNumber(report.fatPercentage));
                // BMI值
                bmiView.setRightName(report.bmi == null ? "" : DateUtils.formatNumber(report.bmi));
                // WHR
                whrView.setRightName(report.whr == null ? "" : DateUtils.formatNumber(report.whr));
            }
        }
    };

    // 根据上传的图片返回的报告填充表单
    private final BodyCompView loadListener = new BodyCompView() {
        // Errors here only toast; the form keeps whatever it holds.
        @Override
        public void showError(String result) {
            ToastUtils.show(result);
        }

        // Unlike the detail reply, this goes through showReport, which skips null fields, so
        // values the user has typed stay where the image report has none.
        @Override
        public void showBody(BaseResponse<BodyCompositionReport> response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (response == null) {
                return;
            }
            if (response.isSuccess() && response.getData() != null) {
                showReport(response.getData());
            } else {
                ToastUtils.show(response.getMsg());
            }
        }
    };

    /**
     * Left empty; loading starts from initData2 instead.
     */
    @Override
    public void loadData() {

    }

    /**
     * Cancelling the loading dialog closes the page rather than leaving a form that has not been
     * filled yet.
     */
    private void onLoadingCancelled(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    /**
     * Requests the report for the picked date and shows the loading dialog until reportListener
     * dismisses it.
     */
    private void onRegisterTimePicked(String date) {// 按日期查看
        presenter.loadBodyCompositionDetail(date);
        loadingDialog.show();
    }

    /**
     * 标题栏按钮点击时，弹出选择图片的方式
     */
    @Override
    public void onAction() {
        // The sheet is centred, has a cancel button and cannot be dragged.
        showImagePicker(true, true, false);
    }

    /**
     * 根据身高和体重计算bmi
     */
    private double calculateBmi(double height, double weight) {
        // The factor 10000 turns centimetres into square metres; for example, height 170 and
        // weight 65 give 65 / 170 / 170 * 10000 = 22.49, shown as "22.49".
        double bmi = (weight / height / height) * 10000;
        // The rounded text, not the returned double, is what btn_save later parses back into the
        // submitted BMI. Callers here ignore the return value.
        // A zero height gives no usable BMI, so the field is left blank.
        bmiView.setRightName(Double.isInfinite(bmi) || Double.isNaN(bmi) ? "" : "" + decimalFormat.format(bmi));
        return bmi;
    }


    /**
     * 根据脂肪和体重计算脂肪百分比
     */
    private double calculateFatPercentage(double bodyFat, double weight) {
        // For example, body fat 13 and weight 65 give 13 / 65 * 100 = 20.0, shown as "20.00".
        double fatPercentage = bodyFat / weight * 100;
        // A zero weight gives no usable percentage, so the field is left blank.
        fatPercentageView.setRightName(Double.isInfinite(fatPercentage) || Double.isNaN(fatPercentage) ? ""
                : "" + decimalFormat.format(fatPercentage));
        // Both callers ignore this value; only the text written above reaches the save.
        return fatPercentage;
    }

    private double calculateWhr(double waist, double hip) {
        // For example, waist 80 and hip 95 give 80 / 95 = 0.8421, shown as "0.84".
        double whr = waist / hip;
        // A zero hip gives no usable ratio, so the field is left blank.
        whrView.setRightName(Double.isInfinite(whr) || Double.isNaN(whr) ? "" : "" + decimalFormat.format(whr));
        // The single caller ignores this value; the save reads the rounded text in whrView.
        return whr;
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    /**
     * Wires the toolbar, click and value listeners so that the derived fields follow their inputs:
     * height feeds BMI, weight feeds BMI and fat percentage, body fat feeds fat percentage, and
     * waist and hip feed WHR.
     */
    @Override
    public void initListener() {
        setActionListener(this);
        timeView.setOnClickListener(this);
        attachedView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        heightView.setValueChangeListener(() -> {
            updateBmi();
        });
        // Weight feeds two ratios, so its change updates both in one call.
        weightView.setValueChangeListener(() -> {
            updateBmiAndFatPercentage();
        });
        bodyFatView.setValueChangeListener(() -> {
            updateFatPercentage();
        });
        // The integer views take their listener through setListener rather than
        // setValueChangeListener.
        waistView.setListener(() -> {
            updateWhr();
        });
        hipView.setListener(() -> {
            updateWhrOnInput();
        });
    }

    /**
     * Blanks BMI when either input is empty; otherwise both texts must parse as numbers, since
     * Double.parseDouble throws on other text.
     */
    private void updateBmi() {
        if (TextUtils.isEmpty(heightView.getRightName()) || TextUtils.isEmpty(weightView.getRightName())) {
            bmiView.setRightName("");
        } else {
            calculateBmi(Double.parseDouble(heightView.getRightName()), Double.parseDouble(weightView.getRightName()));
        }
    }

    /**
     * The two halves are independent; for example, with no height but with body fat and weight
     * set, BMI is blanked and fat percentage is still computed.
     */
    private void updateBmiAndFatPercentage() {
        if (TextUtils.isEmpty(heightView.getRightName()) || TextUtils.isEmpty(weightView.getRightName())) {
            bmiView.setRightName("");
        } else {
            calculateBmi(Double.parseDouble(heightView.getRightName()), Double.parseDouble(weightView.getRightName()));
        }
        if (TextUtils.isEmpty(bodyFatView.getRightName()) || TextUtils.isEmpty(weightView.getRightName())) {
            fatPercentageView.setRightName("");
        } else {
            calculateFatPercentage(Double.parseDouble(bodyFatView.getRightName()), Double.parseDouble(weightView.getRightName()));
        }
    }

    /**
     * Blanks fat percentage when body fat or weight is empty, else recomputes it from both texts.
     */
    private void updateFatPercentage() {
        if (TextUtils.isEmpty(bodyFatView.getRightName()) || TextUtils.isEmpty(weightView.getRightName())) {
            fatPercentageView.setRightName("");
        } else {
            calculateFatPercentage(Double.parseDouble(bodyFatView.getRightName()), Double.parseDouble(weightView.getRightName()));
        }
    }

    /**
     * Called when the waist changes; blanks WHR unless both waist and hip hold text.
     */
    private void updateWhr() {
        if (TextUtils.isEmpty(waistView.getRightName()) || TextUtils.isEmpty(hipView.getRightName())) {
            whrView.setRightName("");
        } else {
            calculateWhr(Double.parseDouble(waistView.getRightName()), Double.parseDouble(hipView.getRightName()));
        }
    }

    /**
     * Called when the hip changes; performs the same check and recomputation as updateWhr.
     */
    private void updateWhrOnInput() {
        if (TextUtils.isEmpty(waistView.getRightName()) || TextUtils.isEmpty(hipView.getRightName())) {
            whrView.setRightName("");
        } else {
            calculateWhr(Double.parseDouble(waistView.getRightName()), Double.parseDouble(hipView.getRightName()));
        }
    }

    /**
     * Binds the views, applies input limits and prepares the loading dialog; initData2 depends on
     * the views and dialog made here.
     */
    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        timeView = findViewById(R.id.tv_date);
        attachedView = findViewById(R.id.tv_result_image);
        heightView = findViewById(R.id.cidev_height);
        addressEdit = findViewById(R.id.edt_address);
        basalMetabolismView = findViewById(R.id.ciiev_basalmetabolism);
        bodyFatView = findViewById(R.id.cidev_bodyfat);
        bodyProteinView = findViewById(R.id.cidev_bodyprotein);
        skeletalMuscleView = findViewById(R.id.cidev_skeletalmuscle);
        bodyWaterView = findViewById(R.id.cidev_bodywater);
        weightView = findViewById(R.id.cidev_weight);
        hipView = findViewById(R.id.ciiev_hip);
        inorganicSaltView = findViewById(R.id.cidev_inorganicsalt);
        visceralFatEdit = findViewById(R.id.edt_visceralfatlevel);
        waistView = findViewById(R.id.ciiev_waist);
        fatPercentageView = findViewById(R.id.cidev_fatpercentage);
        bmiView = findViewById(R.id.cidev_bmi);
        whrView = findViewById(R.id.cidev_whr);
        saveButton = findViewById(R.id.btn_save);

        // Each double-valued field, derived ones included, gets the limits (3, 2); the integer
        // views for basal metabolism, hip and waist are not given these limits.
        heightView.setDigitLimits(3, 2);
        weightView.setDigitLimits(3, 2);
        bodyFatView.setDigitLimits(3, 2);
        bodyProteinView.setDigitLimits(3, 2);
        bodyWaterView.setDigitLimits(3, 2);
        inorganicSaltView.setDigitLimits(3, 2);
        skeletalMuscleView.setDigitLimits(3, 2);
        fatPercentageView.setDigitLimits(3, 2);
        bmiView.setDigitLimits(3, 2);
        whrView.setDigitLimits(3, 2);

        // The dialog is created only once, so running this method again keeps the existing
        // instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        loadingDialog.setOnCancelListener(dialog -> onLoadingCancelled(dialog));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the gallery or camera request code starts an upload; every other
        // result is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:// 选择或拍摄的图片
                    case PictureConfig.REQUEST_CAMERA:
                        // Only the first chosen item is used, and its compressed copy replaces the
                        // original path when the item reports compression.
                        List<LocalMedia> picturePaths = PictureSelector.obtainMultipleResult(data);
                        String picturePath = picturePaths.get(0).getPath();
                        if (picturePaths.get(0).isCompressed()) {
                            picturePath = picturePaths.get(0).getCompressPath();
                        }
                        // The upload starts before its dialog is shown; uploadListener dismisses
                        // the dialog on either outcome.
                        uploader.uploadFile(picturePath);
                        // 开启对话框
                        // One dialog serves both upload and save. It is rebuilt for each, so
                        // its message matches the current action.
                        if (saveDialog != null) {
                            saveDialog.dismiss();
                        }
                        saveDialog = new LoadingDialog(this, R.string.loading_upload);
                        saveDialog.show();
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    /**
     * Handles the date, attachment and save taps; other ids fall through without action.
     */
    @Override
    public void onClick(View v) {
        // Handling continues only when isClickAllowed returns true; every click case below passes
        // this gate.
        if (!DateUtils.isClickAllowed()) {// 防止快速点击
            return;
        }

        switch (v.getId()) {
            case R.id.tv_date:// 修改日期
                // The registered date listener sends the chosen date to onRegisterTimePicked,
                // which reloads the form for that date.
                DatePicker picker = new DatePicker();
                DatePicker.show(this, timeView);
                picker.setOnDateSelectedListener(date -> onRegisterTimePicked(date));
                break;
            case R.id.tv_result_image:// 查看附件
                // The pager gets a single-item list under "exam_imglist" holding the attachment's
                // resource id, not a local file path.
                String imagePath = attachedPath;
                ArrayList<String> picturePath = new ArrayList<>();
                picturePath.add(imagePath);
                Intent imgIntent = new Intent(this, ExamImagePagerActivity.class);
                imgIntent.putStringArrayListExtra("exam_imglist", picturePath);
                startActivity(imgIntent);
                break;
            case R.id.btn_save:
                // A fresh object is filled from the form, so any field absent from the form is
                // left at its default.
                BodyCompositionReport submission = new BodyCompositionReport();
                if (report != null) {
                    submission.id = report.id;
                }

                // 时间
                submission.registerTime = timeView.getTag().toString();
                // 附件
                submission.attached = TextUtils.isEmpty(attachedPath) ? "" : attachedPath;

                // 地址
                submission.address = TextUtils.isEmpty(addressEdit.getText().toString()) ? "" : addressEdit.getText().toString();

                // 身高
                submission.height = TextUtils.isEmpty(heightView.getRightName()) ? null : Double.parseDouble(heightView.getRightName());
                // 体重
                submission.weight = TextUtils.isEmpty(weightView.getRightName()) ? null : Double.parseDouble(weightView.getRightName());
                // 基础代谢率
                submission.basalMetabolism = TextUtils.isEmpty(basalMetabolismView.getRightName()) ? null
                        : Double.parseDouble(basalMetabolismView.getRightName());
                // 身体脂肪
                submission.bodyFat = TextUtils.isEmpty(bodyFatView.getRightName()) ? null : Double.parseDouble(bodyFatView.getRightName());
                // 身体蛋白
                submission.bodyProtein = TextUtils.isEmpty(bodyProteinView.getRightName()) ? null : Double.parseDouble(bodyProteinView.getRightName());
                // 骨骼肌
                submission.bodySkeletalMuscle = TextUtils.isEmpty(skeletalMuscleView.getRightName()) ? null : Double.parseDouble(skeletalMuscleView.getRightName());
                // 身体水分
                submission.bodyWater = TextUtils.isEmpty(bodyWaterView.getRightName()) ? null : Double.parseDouble(bodyWaterView.getRightName());
                // 臀围
                submission.hip = TextUtils.isEmpty(hipView.getRightName()) ? null : Integer.parseInt(hipView.getRightName());
                // 无机盐
                submission.inorganicSalt = TextUtils.isEmpty(inorganicSaltView.getRightName()) ? null : Double.parseDouble(inorganicSaltView.getRightName());
                // 内脏脂肪等级
                submission.visceralFatLevel = TextUtils.isEmpty(visceralFatEdit.getText().toString()) ? null : Integer.parseInt(visceralFatEdit.getText().toString());
                // 腰围
                submission.waist = TextUtils.isEmpty(waistView.getRightName()) ? null : Integer.parseInt(waistView.getRightName());
                // 脂肪百分比
                submission.fatPercentage = TextUtils.isEmpty(fatPercentageView.getRightName()) ? null : Double.parseDouble(fatPercentageView.getRightName());
                // BMI值
                submission.bmi = TextUtils.isEmpty(bmiView.getRightName()) ? null : Double.parseDouble(bmiView.getRightName());
                // WHR
                submission.whr = TextUtils.isEmpty(whrView.getRightName()) ? null : Double.parseDouble(whrView.getRightName());

                // Empty texts are sent as null, not zero; hip, waist and visceral fat level are
                // parsed as integers, so they must hold whole numbers, while basal metabolism is
                // parsed as a double; the time is the tag set in initData2.
                presenter.saveBodyComposition(submission);
                // Registers saveListener as the target of the save reply.
                presenter.setSaveView(saveListener);
                // 开启对话框
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                // Rebuilt with the waiting message so it does not show the upload text left over
                // from an earlier image upload.
                saveDialog = new LoadingDialog(this, R.string.loading_wait);
                saveDialog.show();
                break;
            default:
        }
    }

    /**
     * Null checks cover a destroy that happens before initData2 has created the presenter and
     * uploader.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        if(uploader != null){
            uploader.cancelRequests();
        }
    }

    /**
     * Relies on initView having run first, since timeView and loadingDialog are used here.
     */
    @Override
    public void initData2(Bundle extras) {
        // The same string feeds the displayed date, the tag read by save and the first detail
        // request.
        registerTime = getIntent().getStringExtra("exam_register_time");

        // 时间初始化
        timeView.setText(DateUtils.formatChineseDate(registerTime));
        // The tag holds the raw string while the text shows the formatted date; save reads the
        // tag, not the text.
        timeView.setTag(registerTime);

        // 初始化文件上传器
        uploader = new AnchorPresenter(this);
        uploader.setUploadView(uploadListener);
        // The listener is set before initialize, so any upload reply can reach uploadListener.
        uploader.initialize();

        // 数据处理器
        presenter = new ExamPresenter(this);
        presenter.setBodyCompDetailView(reportListener);
        // The listener is set and init runs before the first request is made below.
        presenter.init();

        // 数据查询
        presenter.loadBodyCompositionDetail(registerTime);
        // Shown after the request is made; reportListener dismisses it, and cancelling it finishes
        // the page.
        loadingDialog.show();
    }

    /**
     * Overwrites only fields that are non-null in the given report; null fields keep their current
     * text, and address, attachment and the kept report are untouched.
     */
    private void showReport(BodyCompositionReport report) {
        if (report.height != null) heightView.setRightName(DateUtils.formatNumber(report.height));
        if (report.weight != null) weightView.setRightName(DateUtils.formatNumber(report.weight));
        if (report.basalMetabolism != null)
            basalMetabolismView.setRightName(DateUtils.formatNumber(report.basalMetabolism));
        if (report.bodyFat != null)
            bodyFatView.setRightName(DateUtils.formatNumber(report.bodyFat));
        if (report.bodyProtein != null)
            bodyProteinView.setRightName(DateUtils.formatNumber(report.bodyProtein));
        if (report.bodySkeletalMuscle != null)
            skeletalMuscleView.setRightName(DateUtils.formatNumber(report.bodySkeletalMuscle));
        if (report.bodyWater != null)
            bodyWaterView.setRightName(DateUtils.formatNumber(report.bodyWater));
        if (report.hip != null)
            hipView.setRightName(("" + report.hip));
        if (report.inorganicSalt != null)
            inorganicSaltView.setRightName(DateUtils.formatNumber(report.inorganicSalt));
        if (report.visceralFatLevel != null)
            visceralFatEdit.setText(("" + report.visceralFatLevel));
        if (report.waist != null)
            waistView.setRightName(("" + report.waist));
        if (report.fatPercentage != null)
            fatPercentageView.setRightName(DateUtils.formatNumber(report.fatPercentage));
        if (report.bmi != null)
            bmiView.setRightName(DateUtils.formatNumber(report.bmi));
        if (report.whr != null)
            whrView.setRightName(DateUtils.formatNumber(report.whr));
    }

    /**
     * Builds a bottom sheet whose item order matches the switch: index 0 is the camera, index 1
     * the gallery.
     */
    private void showImagePicker(boolean gravityCenter, boolean addCancelBtn, boolean allowDrag) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter);
        builder.setSkinManager(QMUISkinManager.defaultInstance(this));
        builder.setAddCancelBtn(addCancelBtn);
        builder.setAllowDrag(allowDrag);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet sheet, View contentView, int itemIndex, String itemString) {
                // The sheet is dismissed before a picker opens, so it does not remain behind it.
                sheet.dismiss();
                switch (itemIndex) {
                    case 0:// 相机
                        PictureHelper.openCameraPicker(ExamBodyCompActivity.this, 1, PictureMimeType.ofImage(), null);
                        break;
                    case 1:// 相册
                        // The gallery picker passes CHOOSE_REQUEST, one of the two request codes
                        // onActivityResult handles.
                        PictureHelper.openGalleryPicker(ExamBodyCompActivity.this, null, PictureMimeType.ofImage(), false, true, 4, 3, PictureConfig.CHOOSE_REQUEST);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.addItem("相机");
        builder.addItem("相册");
        builder.build().show();
    }

    /**
     * Delegates to KeyboardUtils with this activity and the given view.
     */
    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    /**
     * Delegates the toggle to KeyboardUtils with this activity and the given view.
     */
    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }
}
