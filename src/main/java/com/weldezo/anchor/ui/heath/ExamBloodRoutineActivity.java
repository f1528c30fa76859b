/*
 * Shows a form of blood-routine values for one registration date. It loads any record saved for
 * that date, lets the user attach photos, and saves the form back. initData2 reads the date from
 * the intent, wires uploader and presenter to their callback fields, and starts the first load.
 * Load results go to fetchCallback, which rewrites every field and the image grid. A picked photo
 * passes from onActivityResult to uploader; uploadCallback adds the returned resource id and asks
 * presenter for values that fillForm merges in. Submit builds a new ExamBloodRoutineInfo from the
 * fields, and saveCallback closes the screen on success.
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ToolbarActivity;
import app.widget.DatePicker;
import app.dialog.LoadingDialog;
import app.health.adapter.PhotoListAdapter;
import app.health.exam.BaseResponseView;
import app.health.exam.BloodRoutineView;
import app.health.exam.BloodRoutineResultView;
import app.health.exam.ExamPresenter;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.UploadView;
import app.common.CodeWrapper;
import app.keyboard.KeyboardUtils;
import app.util.DecimalInputWatcher;
import app.util.PictureHelper;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import app.annotation.PageConfig;

import com.hjq.toast.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodRoutineInfo;
import com.weldezo.anchor.bean.UploadResponse;
import com.weldezo.anchor.common.FullyGridLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation supplies this screen's layout, toolbar back icon and title string as resource
 * ids.
 */
@PageConfig(
        contentViewId = R.layout.activity_exam_blood_routine,
        toolbarIndicator = R.mipmap.toolbar_indicator_back,
        toolbarTitle = R.string.title_exam_blood_routine
)
public class ExamBloodRoutineActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Set once in initData2 from the "exam_register_time" extra and copied into registerTimeView's
     * tag. Submit reads the tag, not this field, and onDateSelected never writes here.
     */
    public String registerTime;

    /**
     * Left empty; the first load is started from initData2 instead, after the presenter exists.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void hideKeyboard(View v) {
        // Delegates to KeyboardUtils with this activity, as do showKeyboard and toggleSoftInput
        // further down.
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void initListener() {
        // All three clickable views route into the one onClick below, which picks the action by
        // view id.
        registerTimeView.setOnClickListener(this);

        scrollToBottomView.setOnClickListener(this);

        // save button
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {

        // 修改状态栏颜色
        StatusBarUtils.setLightMode(this, true);

        // Every view lookup here fills a public field that stays null until this method runs, so
        // code that touches these fields depends on initView having run first.
        scrollView = findViewById(R.id.id_blood_routine_scroll_view);
        registerTimeView = findViewById(R.id.id_exam_br_time_value);
        scrollToBottomView = findViewById(R.id.id_exam_br_scroll_bottom);

        // hgbInput, pltInput and mchcInput take whole numbers (their layout's input type) and get
        // no decimal input type and no DecimalInputWatcher below, unlike the other 21 fields. They
        // are shown by plain string concatenation and saved as integers.
        wbcInput = findViewById(R.id.id_exam_br_wbc_value);
        rbcInput = findViewById(R.id.id_exam_br_rbc_value);
        hgbInput = findViewById(R.id.id_exam_br_hgb_value);
        pltInput = findViewById(R.id.id_exam_br_plt_value);
        neutRateInput = findViewById(R.id.id_exam_br_neut_rate_value);
        lymphRateInput = findViewById(R.id.id_exam_br_lymph_rate_value);
        monoRateInput = findViewById(R.id.id_exam_br_mono_rate_value);
        neutInput = findViewById(R.id.id_exam_br_neut_value);
        lymphInput = findViewById(R.id.id_exam_br_lymph_value);
        monoInput = findViewById(R.id.id_exam_br_mono_value);
        eoInput = findViewById(R.id.id_exam_br_eo_value);
        basoInput = findViewById(R.id.id_exam_br_baso_value);
        basoRateInput = findViewById(R.id.id_exam_br_baso_rate_value);
        eoRateInput = findViewById(R.id.id_exam_br_eo_rate_value);
        mcvInput = findViewById(R.id.id_exam_br_mcv_value);
        hctInput = findViewById(R.id.id_exam_br_hct_value);
        mchInput = findViewById(R.id.id_exam_br_mch_value);
        mchcInput = findViewById(R.id.id_exam_br_mchc_value);
        rdwCvInput = findViewById(R.id.id_exam_br_rdw_cv_value);
        rdwSdInput = findViewById(R.id.id_exam_br_rdw_sd_value);
        mpvInput = findViewById(R.id.id_exam_br_mpv_value);
        pctInput = findViewById(R.id.id_exam_br_pct_value);
        pdwInput = findViewById(R.id.id_exam_br_pdw_value);
        pLcrInput = findViewById(R.id.id_exam_br_plcr_value);
        submitButton = findViewById(R.id.id_exam_br_submit);

        // set editor inputType
        wbcInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The 21 decimal fields get the same number keyboard with the decimal flag; the three
        // whole-number fields are left out of this list and of the watcher list below.
        rbcInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        neutRateInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lymphRateInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        monoRateInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        neutInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lymphInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        monoInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        eoInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        basoInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        basoRateInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        eoRateInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mcvInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        hctInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mchInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rdwCvInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rdwSdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mpvInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        pctInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        pdwInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        pLcrInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //EditText限制小数点位数输入
        wbcInput.addTextChangedListener(new DecimalInputWatcher(wbcInput , 3, 2));
        // Each field gets its own DecimalInputWatcher instance with the same two limits, so
        // changing a limit for one field means editing only its line.
        rbcInput.addTextChangedListener(new DecimalInputWatcher(rbcInput , 3, 2));
        neutRateInput.addTextChangedListener(new DecimalInputWatcher(neutRateInput , 3, 2));
        lymphRateInput.addTextChangedListener(new DecimalInputWatcher(lymphRateInput , 3, 2));
        monoRateInput.addTextChangedListener(new DecimalInputWatcher(monoRateInput , 3, 2));
        neutInput.addTextChangedListener(new DecimalInputWatcher(neutInput , 3, 2));
        lymphInput.addTextChangedListener(new DecimalInputWatcher(lymphInput , 3, 2));
        monoInput.addTextChangedListener(new DecimalInputWatcher(monoInput , 3, 2));
        eoInput.addTextChangedListener(new DecimalInputWatcher(eoInput , 3, 2));
        basoInput.addTextChangedListener(new DecimalInputWatcher(basoInput , 3, 2));
        basoRateInput.addTextChangedListener(new DecimalInputWatcher(basoRateInput , 3, 2));
        eoRateInput.addTextChangedListener(new DecimalInputWatcher(eoRateInput , 3, 2));
        mcvInput.addTextChangedListener(new DecimalInputWatcher(mcvInput , 3, 2));
        hctInput.addTextChangedListener(new DecimalInputWatcher(hctInput , 3, 2));
        mchInput.addTextChangedListener(new DecimalInputWatcher(mchInput , 3, 2));
        rdwCvInput.addTextChangedListener(new DecimalInputWatcher(rdwCvInput , 3, 2));
        rdwSdInput.addTextChangedListener(new DecimalInputWatcher(rdwSdInput , 3, 2));
        mpvInput.addTextChangedListener(new DecimalInputWatcher(mpvInput , 3, 2));
        pctInput.addTextChangedListener(new DecimalInputWatcher(pctInput , 3, 2));
        pdwInput.addTextChangedListener(new DecimalInputWatcher(pdwInput , 3, 2));
        pLcrInput.addTextChangedListener(new DecimalInputWatcher(pLcrInput , 3, 2));

        // Image grid of three columns with 10dp spacing; the adapter behind it shows
        // attachmentList plus the tile that onImageClick treats as "add".
        RecyclerView recyclerView = findViewById(R.id.exam_image_list);
        GridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 10), false));
        // Forces a square grid as wide as the screen minus 18dp on each side. If the screen is
        // 1080 px wide and dip2px(18) gives 54, width and height both become 1080 - 108 = 972 px.
        setViewSize(recyclerView, ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 18) * 2, ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 18) * 2);
        imageAdapter = new PhotoListAdapter(this);
        recyclerView.setAdapter(imageAdapter);
        // Clicks are forwarded with the adapter position, which onImageClick compares with
        // attachmentList.size().
        imageAdapter.setOnItemClickListener((v, position) -> onImageClick(v, position));

        // The dialog is built only if none exists yet. Its cancel listener finishes the activity,
        // so backing out of a load also leaves the screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setOnCancelListener(dialog -> onLoadingCancel(dialog));
    }

    /**
     * Public view fields, all assigned in initView and used by the callbacks and onClick.
     */
    public ScrollView scrollView;
    public TextView registerTimeView;
    public TextView scrollToBottomView;

    public EditText wbcInput;
    public EditText rbcInput;
    public EditText hgbInput;
    public EditText pltInput;
    public EditText neutRateInput;
    public EditText lymphRateInput;
    public EditText monoRateInput;
    public EditText neutInput;
    public EditText lymphInput;
    public EditText monoInput;
    public EditText eoInput;
    public EditText basoInput;
    public EditText basoRateInput;
    public EditText eoRateInput;
    public EditText mcvInput;
    public EditText hctInput;
    public EditText mchInput;
    public EditText mchcInput;
    public EditText rdwCvInput;
    public EditText rdwSdInput;
    public EditText mpvInput;
    public EditText pctInput;
    public EditText pdwInput;
    public EditText pLcrInput;

    public QMUIRoundButton submitButton;

    /**
     * Computed from the runtime class, so a subclass would log under its own simple name.
     */
    public String logTag = getClass().getSimpleName();
    /**
     * The most recent successful load for the shown date, never null after one. Submit copies only
     * its id; the field values are read back from the inputs instead.
     */
    public ExamBloodRoutineInfo examInfo;

    /**
     * Shown during record loads from initData2 and onDateSelected, and dismissed by fetchCallback.
     */
    public LoadingDialog loadingDialog = null;
    /**
     * Shared by photo uploads and saves. Each use dismisses the previous instance and builds a new
     * one, and uploadCallback and saveCallback dismiss it.
     */
    public LoadingDialog uploadDialog = null;

    /**
     * Image ids shown in the grid and sent on submit. fetchCallback may swap in the server's list
     * object, after which uploadCallback appends to that same object.
     */
    public List<String> attachmentList = new ArrayList<>();

    /**
     * Created in initData2 and used for the initial and date-change loads, the post-upload lookup
     * and saving; released in onDestroy.
     */
    public ExamPresenter presenter;
    public PhotoListAdapter imageAdapter;

    /**
     * Created in initData2, sends picked photos via uploadFile, and reports back through
     * uploadCallback; its requests are cancelled in onDestroy.
     */
    public AnchorPresenter uploader;
    /**
     * Receives results of presenter.loadBloodRoutineDetail, both from initData2 and from
     * onDateSelected.
     */
    public final BloodRoutineResultView fetchCallback = new BloodRoutineResultView() {
        @Override
        public void showError(String msg) {
            // On error the form is left as it was; only the dialog is closed and the message is
            // shown.
            Log.e(logTag, "result = "+msg);
            // loadingDialog is created in initView, which must have run before any load result
            // arrives. Nothing here checks it for null.
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExamBloodRoutineActivity.this, msg);
        }

        @Override
        public void showBloodRoutineResult(BaseResponse<ExamBloodRoutineInfo> response) {
            // Dismissal runs before the success check, so the loading dialog closes on both
            // success and failure responses.
            Log.e(logTag, "result = response.msg="+response.getMsg());
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {
                // A date without a record loads as an empty one, so no earlier id, images or
                // values remain.
                examInfo = response.getData() != null ? response.getData() : new ExamBloodRoutineInfo();
                // A non-empty server list replaces the reference, while an empty or missing one
                // clears the current list in place, so the grid never keeps images from an earlier
                // date.
                if (examInfo.attachmentList!=null && examInfo.attachmentList.size()>0) {
                    attachmentList = examInfo.attachmentList;
                } else {
                    attachmentList.clear();
                }
                // The grid is refreshed before the fields so images and values reflect the same
                // record.
                imageAdapter.setImageUrls(attachmentList);
                // Unlike fillForm, every field is written here, with null becoming an empty
                // string. For example, a record with wbc set and rbc null fills wbcInput and
                // blanks rbcInput.
                wbcInput.setText( examInfo.wbc == null ?"": DateUtils.formatNumber(examInfo.wbc));
                rbcInput.setText( examInfo.rbc == null ? "" :DateUtils.formatNumber(examInfo.rbc));
                // hgb, plt and mchc are shown by plain concatenation instead of
                // DateUtils.formatNumber, matching the integer parsing used for them on submit.
                hgbInput.setText(examInfo.hgb == null ? "" : ""+examInfo.hgb);
                pltInput.setText(examInfo.plt == null ? "" : ""+examInfo.plt);
                neutRateInput.setText(examInfo.neutRate == null ? "" : DateUtils.formatNumber(examInfo.neutRate));
                lymphRateInput.setText(examInfo.lymphRate == null ? "" : DateUtils.formatNumber(examInfo.lymphRate));
                monoRateInput.setText(examInfo.monoRate == null ? "" : DateUtils.formatNumber(examInfo.monoRate));
                neutInput.setText(examInfo.neut == null ? "" : DateUtils.formatNumber(examInfo.neut));
                lymphInput.setText(examInfo.lymph == null ? "" : DateUtils.formatNumber(examInfo.lymph));
                monoInput.setText(examInfo.mono == null ? "" : DateUtils.formatNumber(examInfo.mono));
                eoInput.setText(examInfo.eo == null ? "" : DateUtils.formatNumber(examInfo.eo));
                basoInput.setText(examInfo.baso == null ? "" : DateUtils.formatNumber(examInfo.baso));
                basoRateInput.setText(examInfo.basoRate == null ? "" : DateUtils.formatNumber(examInfo.basoRate));
                eoRateInput.setText(examInfo.eoRate == null ? "" : DateUtils.formatNumber(examInfo.eoRate));
                mcvInput.setText(examInfo.mcv == null ? "" : DateUtils.formatNumber(examInfo.mcv));
                hctInput.setText(examInfo.hct == null ? "" : DateUtils.formatNumber(examInfo.hct));
                mchInput.setText(examInfo.mch == null ? "" : DateUtils.formatNumber(examInfo.mch));
                mchcInput.setText(examInfo.mchc == null ? "" : ""+examInfo.mchc);
                rdwCvInput.setText(examInfo.rdwCv == null ? "" : DateUtils.formatNumber(examInfo.rdwCv));
                rdwSdInput.setText(examInfo.rdwSd == null ? "" : DateUtils.formatNumber(examInfo.rdwSd));
                mpvInput.setText(examInfo.mpv == null ? "" : DateUtils.formatNumber(examInfo.mpv));
                pctInput.setText(examInfo.pct == null ? "" : DateUtils.formatNumber(examInfo.pct));
                pdwInput.setText(examInfo.pdw == null ? "" : DateUtils.formatNumber(examInfo.pdw));
                pLcrInput.setText(examInfo.pLcr == null ? "" : DateUtils.formatNumber(examInfo.pLcr));
            } else {
                // The form keeps its current contents when the response is not a success.
                ToastUtil.showToastText(ExamBloodRoutineActivity.this, "获取失败");
            }
        }
    };

    /**
     * Handles results of the pickers opened from showPhotoPicker; cancelled picks end here without
     * upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
            // Camera and gallery results take the same path.
            case PictureConfig.REQUEST_CAMERA:
                // 图片选择结果回调
                List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                // Only the first selected item is used. Its compressed path is preferred when the
                // picker reports it as compressed, otherwise the original path is uploaded.
                String srcImageUrl1 = localMediaList.get(0).getPath();
                String imageUrl1 = srcImageUrl1;
                if (localMediaList.get(0).isCompressed()) {
                    imageUrl1 = localMediaList.get(0).getCompressPath();
                }
                // The upload is started before the dialog is shown; uploadCallback dismisses
                // whatever uploadDialog refers to when the result arrives.
                uploader.uploadFile(imageUrl1);

                // uploadDialog is shared with saving and rebuilt for each use, so its message
                // matches the current action.
                if (uploadDialog != null){
                    uploadDialog.dismiss();
                }
                uploadDialog = new LoadingDialog(this, R.string.loading_upload);
                uploadDialog.show();
                break;
        }
    }

    /**
     * Positions below attachmentList.size() are existing images and any other position is the add
     * tile. With two images, positions 0 and 1 open the pager at that index and position 2 opens
     * the photo sheet.
     */
    private void onImageClick(View v, int position) {
        if (position < attachmentList.size()) {
            // The pager gets its own ArrayList copy, since putStringArrayListExtra needs an
            // ArrayList and attachmentList is typed as List.
            ArrayList<String> urls = new ArrayList<>();
            for (String url : attachmentList) {
                urls.add(url);
            }
            Intent intent = new Intent(this, ExamImagePagerActivity.class);
            intent.putStringArrayListExtra("exam_imglist", urls);
            intent.putExtra("position", position);

            startActivity(intent);
        } else {
            // Centered sheet with a cancel button and dragging turned off.
            showPhotoPicker(true, true, false);
        }
    }

    /**
     * Cancelling a load is treated as leaving the screen.
     */
    private void onLoadingCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    /**
     * A newly picked date reloads the record; the result reaches fetchCallback, which replaces all
     * fields and images. registerTime itself is not updated here.
     */
    private void onDateSelected(String time) {
        Log.e(logTag, "datePicker.addTextChangeListener time = " + time);
        presenter.loadBloodRoutineDetail(time);
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handling continues only when isClickAllowed() returns true; otherwise the tap is dropped.
        if (!DateUtils.isClickAllowed()) {//防止快速多次点击
            return;
        }
        // Ids not listed below fall through the switch without effect.
        switch (v.getId()) {
            case R.id.id_exam_br_time_value:
                //加入日期选择器
                DatePicker picker1 = new DatePicker();
                // The static show call is what gets registerTimeView; picker1 is a separate
                // instance, and only its listener calls onDateSelected.
                DatePicker.show(this, registerTimeView);
                //添加回调事件
                picker1.setOnDateSelectedListener((time) -> {
                    onDateSelected(time);
                });
                break;
            case R.id.id_exam_br_scroll_bottom:
                // Posted to the view's queue so the scroll happens after pending layout, when the
                // full content height is known.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            case R.id.id_exam_br_submit:
                // A new object is filled on each submit; a loaded record contributes only its id,
                // and with no load yet the id keeps its default.
                ExamBloodRoutineInfo examBloodRoutineInfo = new ExamBloodRoutineInfo();
                if (examInfo != null) {examBloodRoutineInfo.id = examInfo.id; }
                // The date comes from the view's tag, which initData2 sets to the raw intent
                // value, while the view text holds the formatted date.
                examBloodRoutineInfo.registerTime = registerTimeView.getTag().toString();
                // The live list reference is sent, not a copy.
                examBloodRoutineInfo.attachmentList = attachmentList;
                // An empty field becomes null and anything else is parsed, so "" gives null and
                // "4.5" gives 4.5.
                examBloodRoutineInfo.wbc = TextUtils.isEmpty(wbcInput.getText().toString()) ? null : Double.parseDouble(wbcInput.getText().toString());
                examBloodRoutineInfo.rbc = TextUtils.isEmpty(rbcInput.getText().toString()) ? null :Double.parseDouble(rbcInput.getText().toString());
                // hgb, plt and mchc are parsed with Integer.parseInt, unlike the decimal fields
                // around them.
                examBloodRoutineInfo.hgb = TextUtils.isEmpty(hgbInput.getText().toString()) ? null : Integer.parseInt(hgbInput.getText().toString());
                examBloodRoutineInfo.plt = TextUtils.isEmpty(pltInput.getText().toString()) ? null :Integer.parseInt(pltInput.getText().toString());
                examBloodRoutineInfo.neutRate = TextUtils.isEmpty(neutRateInput.getText().toString()) ? null : Double.parseDouble(neutRateInput.getText().toString());
                examBloodRoutineInfo.lymphRate = TextUtils.isEmpty(lymphRateInput.getText().toString()) ? null : Double.parseDouble(lymphRateInput.getText().toString());
                examBloodRoutineInfo.monoRate = TextUtils.isEmpty(monoRateInput.getText().toString()) ? null : Double.parseDouble(monoRateInput.getText().toString());
                examBloodRoutineInfo.neut = TextUtils.isEmpty(neutInput.getText().toString()) ? null : Double.parseDouble(neutInput.getText().toString());
                examBloodRoutineInfo.lymph = TextUtils.isEmpty(lymphInput.getText().toString()) ? null : Double.parseDouble(lymphInput.getText().toString());
                examBloodRoutineInfo.mono = TextUtils.isEmpty(monoInput.getText().toString()) ? null : Double.parseDouble(monoInput.getText().toString());
                examBloodRoutineInfo.eo = TextUtils.isEmpty(eoInput.getText().toString()) ? null : Double.parseDouble(eoInput.getText().toString());
                examBloodRoutineInfo.baso = TextUtils.isEmpty(basoInput.getText().toString()) ? null : Double.parseDouble(basoInput.getText().toString());
                examBloodRoutineInfo.basoRate = TextUtils.isEmpty(basoRateInput.getText().toString()) ? null : Double.parseDouble(basoRateInput.getText().toString());
                examBloodRoutineInfo.eoRate = TextUtils.isEmpty(eoRateInput.getText().toString()) ? null : Double.parseDouble(eoRateInput.getText().toString());
                examBloodRoutineInfo.mcv = TextUtils.isEmpty(mcvInput.getText().toString()) ? null : Double.parseDouble(mcvInput.getText().toString());
                examBloodRoutineInfo.hct = TextUtils.isEmpty(hctInput.getText().toString()) ? null : Double.parseDouble(hctInput.getText().toString());
                examBloodRoutineInfo.mch = TextUtils.isEmpty(mchInput.getText().toString()) ? null : Double.parseDouble(mchInput.getText().toString());
                examBloodRoutineInfo.mchc = TextUtils.isEmpty(mchcInput.getText().toString()) ? null : Integer.parseInt(mchcInput.getText().toString());
                examBloodRoutineInfo.rdwCv = TextUtils.isEmpty(rdwCvInput.getText().toString()) ? null : Double.parseDouble(rdwCvInput.getText().toString());
                examBloodRoutineInfo.rdwSd = TextUtils.isEmpty(rdwSdInput.getText().toString()) ? null : Double.parseDouble(rdwSdInput.getText().toString());
                examBloodRoutineInfo.mpv = TextUtils.isEmpty(mpvInput.getText().toString()) ? null : Double.parseDouble(mpvInput.getText().toString());
                examBloodRoutineInfo.pct = TextUtils.isEmpty(pctInput.getText().toString()) ? null : Double.parseDouble(pctInput.getText().toString());
                examBloodRoutineInfo.pdw = TextUtils.isEmpty(pdwInput.getText().toString()) ? null : Double.parseDouble(pdwInput.getText().toString());
                examBloodRoutineInfo.pLcr = TextUtils.isEmpty(pLcrInput.getText().toString()) ? null : Double.parseDouble(pLcrInput.getText().toString());

                // The save request goes out and saveCallback is then attached as the receiver for
                // its result.
                presenter.saveBloodRoutine(examBloodRoutineInfo);
                presenter.setSaveView(saveCallback);
                // This is the same dialog used for uploads, rebuilt with the saving message.
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                // Rebuilt with the waiting message so the shared dialog does not keep the upload
                // text.
                uploadDialog = new LoadingDialog(this, R.string.loading_wait);
                uploadDialog.show();
                break;
        }
    }

    /**
     * Runs after initView and relies on registerTimeView and loadingDialog already existing. Both
     * callbacks are attached before the first load so its result has a receiver.
     */
    @Override
    public void initData2(Bundle extras) {

        // The raw value is kept both in registerTime and in the tag; only the view text is
        // formatted.
        registerTime = getIntent().getStringExtra("exam_register_time");
        registerTimeView.setText(DateUtils.formatDate(registerTime));
        registerTimeView.setTag(this.registerTime);
        // The uploader gets its callback before initialize so upload results have a receiver.
        uploader = new AnchorPresenter(this);
        uploader.setUploadView(uploadCallback);
        uploader.initialize();

        // Only the load callback is set here; the save and detail callbacks are attached later, in
        // onClick and uploadCallback.
        presenter = new ExamPresenter(this);
        presenter.setRoutineView(fetchCallback);

        presenter.init();
        // The first load uses the intent's date, and loadingDialog, created in initView, is shown
        // while it runs.
        presenter.loadBloodRoutineDetail(registerTime);
        loadingDialog.show();
    }

    /**
     * Merges a record into the form: only non-null values overwrite a field, so values the user
     * typed stay where the record has none. A record with only wbc set changes wbcInput alone.
     * Decimals go through DateUtils.formatNumber, and hgb, plt and mchc are concatenated.
     */
    public final void fillForm(ExamBloodRoutineInfo examInfo) {
        if (examInfo.wbc != null) setTextIfPresent(DateUtils.formatNumber(examInfo.wbc), wbcInput);
        if (examInfo.hgb != null) setTextIfPresent("" + examInfo.hgb, hgbInput);
        if (examInfo.rbc != null) setTextIfPresent(DateUtils.formatNumber(examInfo.rbc), rbcInput);
        if (examInfo.plt != null) setTextIfPresent("" + examInfo.plt, pltInput);
        if (examInfo.neutRate != null) setTextIfPresent(DateUtils.formatNumber(examInfo.neutRate), neutRateInput);
        if (examInfo.lymphRate != null) setTextIfPresent(DateUtils.formatNumber(examInfo.lymphRate), lymphRateInput);
        if (examInfo.monoRate != null) setTextIfPresent(DateUtils.formatNumber(examInfo.monoRate), monoRateInput);
        if (examInfo.neut != null) setTextIfPresent(DateUtils.formatNumber(examInfo.neut), neutInput);
        if (examInfo.lymph != null) setTextIfPresent(DateUtils.formatNumber(examInfo.lymph), lymphInput);
        if (examInfo.mono != null) setTextIfPresent(DateUtils.formatNumber(examInfo.mono), monoInput);
        if (examInfo.eo != null) setTextIfPresent(DateUtils.formatNumber(examInfo.eo), eoInput);
        if (examInfo.baso != null) setTextIfPresent(DateUtils.formatNumber(examInfo.baso), basoInput);
        if (examInfo.basoRate != null) setTextIfPresent(DateUtils.formatNumber(examInfo.basoRate), basoRateInput);
        if (examInfo.eoRate != null) setTextIfPresent(DateUtils.formatNumber(examInfo.eoRate), eoRateInput);
        if (examInfo.mcv != null) setTextIfPresent(DateUtils.formatNumber(examInfo.mcv), mcvInput);
        if (examInfo.hct != null) setTextIfPresent(DateUtils.formatNumber(examInfo.hct), hctInput);
        if (examInfo.mch != null) setTextIfPresent(DateUtils.formatNumber(examInfo.mch), mchInput);
        if (examInfo.mchc != null) setTextIfPresent("" + examInfo.mchc, mchcInput);
        if (examInfo.rdwCv != null) setTextIfPresent(DateUtils.formatNumber(examInfo.rdwCv), rdwCvInput);
        if (examInfo.rdwSd != null) setTextIfPresent(DateUtils.formatNumber(examInfo.rdwSd), rdwSdInput);
        if (examInfo.mpv != null) setTextIfPresent(DateUtils.formatNumber(examInfo.mpv), mpvInput);
        if (examInfo.pct != null) setTextIfPresent(DateUtils.formatNumber(examInfo.pct), pctInput);
        if (examInfo.pdw != null) setTextIfPresent(DateUtils.formatNumber(examInfo.pdw), pdwInput);
        if (examInfo.pLcr != null) setTextIfPresent(DateUtils.formatNumber(examInfo.pLcr), pLcrInput);
    }

    /**
     * An empty value leaves the field untouched. Otherwise every "null" substring is removed
     * before setting, so "12null" becomes "12" and "null" clears the field.
     */
    public final void setTextIfPresent(String value, EditText input) {
        if (!TextUtils.isEmpty(value)) {
            input.setText(("" + value).replace("null", ""));
        }
    }


    /**
     * Receives the result of presenter.saveBloodRoutine after onClick attaches it.
     */
    public final BaseResponseView saveCallback = new BaseResponseView() {
        @Override
        public void showError(String msg) {
            // The shared upload and save dialog is dismissed on error as well.
            if (uploadDialog != null) {
                uploadDialog.dismiss();
            }
            Toast.makeText(activity, "保存失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void saveResult(BaseResponse response) {
            if (uploadDialog != null) {
                uploadDialog.dismiss();
            }
            // On success a CodeWrapper(4) is posted on the default EventBus before the activity
            // finishes, so subscribers hear of the save. On failure the screen stays open with the
            // form intact.
            if (response != null && response.isSuccess()) {
                Toast.makeText(activity, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new CodeWrapper(4));
                finish();
            } else {
                Toast.makeText(activity, "保存失败:"+response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Receives uploader results for photos sent from onActivityResult.
     */
    public final UploadView uploadCallback = new UploadView() {
        @Override
        public void onUploaded(BaseResponse<UploadResponse> response) {
            Log.e(logTag, "result = response.msg="+response.getMsg());
            if (uploadDialog != null) {
                uploadDialog.dismiss();
            }
            // Success needs a non-null data object. Its resource id is appended to attachmentList
            // and the grid is refreshed, then presenter is asked for values under that id, with
            // results going to examInfoCallback.
            if (response != null && response.isSuccess() && response.getData()!=null) {
                String attachedStr = response.getData().getResourceId();
                Log.e(logTag, "result = " + "attachedStr="+attachedStr);
                attachmentList.add(attachedStr);
                imageAdapter.setImageUrls(attachmentList);
                presenter.loadBloodRoutine(attachedStr);
                presenter.setRoutineDetailView(examInfoCallback);
            } else {
                ToastUtils.show(response.getMsg());
            }
            // The picker's cached files are cleared after success and failure alike, as in
            // onUploadError.
            PictureHelper.clearPictureCache(ExamBloodRoutineActivity.this);
        }

        @Override
        public void onUploadError(String msg) {
            if (uploadDialog != null) {
                uploadDialog.dismiss();
            }
            PictureHelper.clearPictureCache(ExamBloodRoutineActivity.this);

            ToastUtils.show(msg);
        }
    };

    /**
     * Receives the values presenter returns for a newly uploaded image and merges them through
     * fillForm, so fields the image yields no value for keep their text.
     */
    public final BloodRoutineView examInfoCallback = new BloodRoutineView() {
        @Override
        public void showError(String msg) {
            // Errors only show a message; the form and image list are not touched.
            ToastUtils.show(msg);
        }

        @Override
        public void showBloodRoutine(BaseResponse<ExamBloodRoutineInfo> response) {
            Log.e(logTag, "result = response.msg="+response.getMsg());
            if (response != null && response.isSuccess() && response.getData()!=null) {
                fillForm(response.getData());
            } else {
                ToastUtils.show(response.getMsg());
            }
        }
    };

    /**
     * Builds a bottom list sheet whose two entries open the camera or gallery picker; either
     * picker's result comes back through onActivityResult.
     */
    public final void showPhotoPicker(boolean gravityCenter, boolean addCancelBtn, boolean allowDrag) {
        final QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter);
        builder.setSkinManager(QMUISkinManager.defaultInstance(this));
        builder.setAddCancelBtn(addCancelBtn);
        builder.setAllowDrag(allowDrag);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet sheet, View v, int position, String text) {
                sheet.dismiss();
                // Positions follow the order of the addItem(...) calls below: 0 is the first item
                // added, 1 the second. Reordering those calls swaps camera and gallery.
                switch (position) {
                    case 0:
                        // Camera capture of images; the gallery branch passes
                        // PictureConfig.CHOOSE_REQUEST, one of the two request codes
                        // onActivityResult accepts.
                        PictureHelper.openCameraPicker(ExamBloodRoutineActivity.this, 1, PictureMimeType.ofImage(), null);
                        break;
                    case 1:
                        PictureHelper.openGalleryPicker(ExamBloodRoutineActivity.this, null, PictureMimeType.ofImage(), false, true, 0, 0, PictureConfig.CHOOSE_REQUEST);
                        break;
                }
            }
        });

        builder.addItem("相机");
        builder.addItem("相册");
        builder.build().show();
    }

    /**
     * Both objects are created in initData2, hence the null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is released and the uploader's pending requests are cancelled after
            // super.onDestroy.
            presenter.release();
        }
        if (uploader != null) {
            uploader.cancelRequests();
        }
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }

    /**
     * Writes into the view's existing LayoutParams, so the view must already have them, as views
     * inflated inside a parent do; the sizes are in pixels.
     */
    public static void setViewSize(View v, int width, int height) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        v.setLayoutParams(layoutParams);
    }
}
