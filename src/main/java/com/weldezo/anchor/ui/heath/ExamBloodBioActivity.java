/*
 * Lets the user view and edit one blood biochemistry exam record, chosen by exam date, with 26
 * decimal inputs and a grid of attached photos. initData2 reads the date from the intent, sets up
 * an upload presenter and an exam presenter, and requests the record; loadListener then fills
 * every input and the photo grid. A photo picked from camera or gallery comes back in
 * onActivityResult and is uploaded; uploadListener appends its resource id to attachmentIds and
 * asks for values tied to it, which detailListener writes into the form. Save collects all inputs
 * into an ExamBloodBioInfo, and saveListener closes the screen after a successful reply.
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

import com.hjq.toast.ToastUtils;
import app.base.ToolbarActivity;
import app.dialog.LoadingDialog;
import app.widget.DatePicker;
import app.health.adapter.PhotoListAdapter;
import app.health.exam.BloodBioResultView;
import app.health.exam.BaseResponseView;
import app.health.exam.ExamPresenter;
import app.health.exam.BloodBioExamView;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.UploadView;
import app.keyboard.KeyboardUtils;
import app.util.DecimalInputWatcher;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.util.PictureHelper;
import app.annotation.PageConfig;
import app.common.CodeWrapper;

import com.luck.picture.lib.config.PictureConfig;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodBioInfo;
import com.weldezo.anchor.bean.UploadResponse;
import com.weldezo.anchor.common.FullyGridLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageConfig(contentViewId = R.layout.activity_exam_blood_bio, toolbarTitle = R.string.title_exam_blood_bio, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class ExamBloodBioActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Tag for the Log.e calls in the listener callbacks below.
     */
    public String logTag = getClass().getSimpleName();
    /**
     * Link-style view; a click scrolls scrollView to its bottom edge.
     */
    public TextView scrollDownView;
    /**
     * Created in initData2. It loads a record by date, saves the form, and loads values for an
     * uploaded resource id. onDestroy releases it.
     */
    public ExamPresenter presenter;
    /**
     * Created in initData2 and used only to upload picked images. onDestroy cancels its pending
     * requests.
     */
    public AnchorPresenter uploadPresenter;
    /**
     * Raw date string from the intent extra, used for the first load. Save reads the date from
     * registerTimeView's tag, not from this field.
     */
    public String registerTime;
    /**
     * Covers loads by date. It is created once in initView, dismissed by loadListener, and
     * cancelling it finishes the activity.
     */
    public LoadingDialog loadingDialog = null;
    /**
     * Shared by the upload and save flows. Each flow dismisses the old instance and creates a new
     * one, so only one is ever on screen.
     */
    public LoadingDialog progressDialog = null;
    /**
     * Its click triggers the save branch of onClick.
     */
    public QMUIRoundButton saveButton;
    public EditText totalBileAcidInput;
    public EditText totalBilirubinInput;
    public EditText directBilirubinInput;
    public EditText indirectBilirubinInput;
    public EditText altInput;
    public EditText astInput;
    public EditText alpInput;
    public EditText gammaGlutamylTransferaseInput;
    public EditText ldhInput;
    public EditText creatineKinaseInput;
    public EditText glucoseInput;
    public EditText ureaInput;
    public EditText creatinineInput;
    public EditText uricAcidInput;
    public EditText triglycerideInput;
    public EditText totalCholesterolInput;
    public EditText hdlCholesterolInput;
    public EditText ldlCholesterolInput;
    public EditText apolipoproteinAInput;
    public EditText apolipoproteinBInput;
    public EditText lipoproteinAInput;
    /**
     * Scroll container of the form; the scroll link acts on it.
     */
    public ScrollView scrollView;

    /**
     * Left empty; the first request is made at the end of initData2.
     */
    @Override
    public void loadData() {

    }

    /**
     * Hides the soft keyboard for the given view through KeyboardUtils.
     */
    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    /**
     * The activity itself receives these three clicks and onClick picks the action by view id. The
     * views must already be assigned by initView, or these calls fail on null fields.
     */
    @Override
    public void initListener() {
        registerTimeView.setOnClickListener(this);
        scrollDownView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Binds every view, limits each measurement input to decimal numbers, and builds the photo
     * grid and the loading dialog. It must run before initListener and initData2, which both use
     * the fields assigned here.
     */
    @Override
    public void initView() {
        // Light status bar mode, so status bar icons are drawn for a light background.
        StatusBarUtils.setLightMode(this, true);
        scrollView = findViewById(R.id.scrollView);
        registerTimeView = findViewById(R.id.exam_date_view);
        scrollDownView = findViewById(R.id.tv_to_leave_message);
        totalProteinInput = findViewById(R.id.input_total_protein);
        albuminInput = findViewById(R.id.input_albumin);
        globulinInput = findViewById(R.id.input_globulin);
        agRatioInput = findViewById(R.id.input_ag_ratio);
        prealbuminInput = findViewById(R.id.input_prealbumin);
        totalBileAcidInput = findViewById(R.id.input_total_bile_acid);
        totalBilirubinInput = findViewById(R.id.input_total_bilirubin);
        directBilirubinInput = findViewById(R.id.input_direct_bilirubin);
        indirectBilirubinInput = findViewById(R.id.input_indirect_bilirubin);
        altInput = findViewById(R.id.input_alt);
        astInput = findViewById(R.id.input_ast);
        alpInput = findViewById(R.id.input_alp);
        gammaGlutamylTransferaseInput = findViewById(R.id.input_rgt);
        ldhInput = findViewById(R.id.input_ldh);
        creatineKinaseInput = findViewById(R.id.input_ck);
        glucoseInput = findViewById(R.id.input_glucose);
        ureaInput = findViewById(R.id.input_urea);
        creatinineInput = findViewById(R.id.input_creatinine);
        uricAcidInput = findViewById(R.id.input_uric_acid);
        triglycerideInput = findViewById(R.id.input_tg);
        totalCholesterolInput = findViewById(R.id.input_tc);
        hdlCholesterolInput = findViewById(R.id.input_hdl);
        ldlCholesterolInput = findViewById(R.id.input_ldl);
        apolipoproteinAInput = findViewById(R.id.input_apoa);
        apolipoproteinBInput = findViewById(R.id.input_apob);
        lipoproteinAInput = findViewById(R.id.input_lpa);

        saveButton = findViewById(R.id.btn_save);

        // Numeric keyboard with a decimal point for each of the 26 inputs. No signed flag is set,
        // so a minus sign can't be typed.
        totalProteinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        albuminInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        globulinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        agRatioInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        prealbuminInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        totalBileAcidInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        totalBilirubinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        directBilirubinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        indirectBilirubinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        altInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        astInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        alpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        gammaGlutamylTransferaseInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ldhInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        creatineKinaseInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        glucoseInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ureaInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        creatinineInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        uricAcidInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        triglycerideInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        totalCholesterolInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        hdlCholesterolInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ldlCholesterolInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        apolipoproteinAInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        apolipoproteinBInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lipoproteinAInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Each input gets its own DecimalInputWatcher, all with the same arguments 3 and 2. A
        // change to the allowed format has to be repeated on all 26 lines.
        totalProteinInput.addTextChangedListener(new DecimalInputWatcher(totalProteinInput,3,2));
        albuminInput.addTextChangedListener(new DecimalInputWatcher(albuminInput,3,2));
        globulinInput.addTextChangedListener(new DecimalInputWatcher(globulinInput,3,2));
        agRatioInput.addTextChangedListener(new DecimalInputWatcher(agRatioInput,3,2));
        prealbuminInput.addTextChangedListener(new DecimalInputWatcher(prealbuminInput,3,2));
        totalBileAcidInput.addTextChangedListener(new DecimalInputWatcher(totalBileAcidInput,3,2));
        totalBilirubinInput.addTextChangedListener(new DecimalInputWatcher(totalBilirubinInput,3,2));
        directBilirubinInput.addTextChangedListener(new DecimalInputWatcher(directBilirubinInput,3,2));
        indirectBilirubinInput.addTextChangedListener(new DecimalInputWatcher(indirectBilirubinInput,3,2));
        altInput.addTextChangedListener(new DecimalInputWatcher(altInput,3,2));
        astInput.addTextChangedListener(new DecimalInputWatcher(astInput,3,2));
        alpInput.addTextChangedListener(new DecimalInputWatcher(alpInput,3,2));
        gammaGlutamylTransferaseInput.addTextChangedListener(new DecimalInputWatcher(gammaGlutamylTransferaseInput,3,2));
        ldhInput.addTextChangedListener(new DecimalInputWatcher(ldhInput,3,2));
        creatineKinaseInput.addTextChangedListener(new DecimalInputWatcher(creatineKinaseInput,3,2));
        glucoseInput.addTextChangedListener(new DecimalInputWatcher(glucoseInput,3,2));
        ureaInput.addTextChangedListener(new DecimalInputWatcher(ureaInput,3,2));
        creatinineInput.addTextChangedListener(new DecimalInputWatcher(creatinineInput,3,2));
        uricAcidInput.addTextChangedListener(new DecimalInputWatcher(uricAcidInput,3,2));
        triglycerideInput.addTextChangedListener(new DecimalInputWatcher(triglycerideInput,3,2));
        totalCholesterolInput.addTextChangedListener(new DecimalInputWatcher(totalCholesterolInput,3,2));
        hdlCholesterolInput.addTextChangedListener(new DecimalInputWatcher(hdlCholesterolInput,3,2));
        ldlCholesterolInput.addTextChangedListener(new DecimalInputWatcher(ldlCholesterolInput,3,2));
        apolipoproteinAInput.addTextChangedListener(new DecimalInputWatcher(apolipoproteinAInput,3,2));
        apolipoproteinBInput.addTextChangedListener(new DecimalInputWatcher(apolipoproteinBInput,3,2));
        lipoproteinAInput.addTextChangedListener(new DecimalInputWatcher(lipoproteinAInput,3,2));

        RecyclerView recyclerView = findViewById(R.id.photo_recyclerview);
        // Photos show in three columns. The fully-grid manager is used inside the outer
        // ScrollView.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // 10dp gaps between cells. The false argument leaves the outer edges without spacing.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 10), false));
        // Makes the grid a square whose side is the screen width minus 18dp on each side. Example:
        // a 1080px-wide screen at density 3 gives 18dp = 54px, so 1080 − 108 = 972px square.
        setViewSize(recyclerView, ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 18) * 2, ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 18) * 2);

        // Adapter for the attachment thumbnails; attachmentIds is passed to it after a load or an
        // upload.
        imageAdapter = new PhotoListAdapter(this);
        recyclerView.setAdapter(imageAdapter);

        // Every thumbnail click goes to onImageClick, which decides between viewing and adding a
        // photo.
        imageAdapter.setOnItemClickListener((v, position) -> onImageClick(v, position));

        // The dialog is created only once. A second initView call keeps the same instance, and
        // with it the cancel listener.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // Cancelling the load dialog, for example with the back key, also leaves the screen. A
        // form whose load was abandoned is never left open.
        loadingDialog.setOnCancelListener(dialogInterface -> onLoadingCancel(dialogInterface));

    }

    /**
     * Sets a fixed width and height in pixels. The view must already have layout params, as views
     * inflated from a layout do, because they are changed in place and set again so the new size
     * is applied.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams;
        layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Takes the first picked image, starts its upload and shows the upload dialog. uploadListener
     * handles the reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick ends here, without an upload and without a dialog.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The gallery and camera paths both return here and are handled the same way.
        if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {

            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is uploaded, even if the result holds more.
            LocalMedia originalMedia = selectList.get(0);
            String path = originalMedia.getPath();
            // Uses the compressed file when the picker compressed the image, and otherwise the
            // original path.
            String compressedPath = originalMedia.isCompressed() ? originalMedia.getCompressPath() : path;
            uploadPresenter.uploadFile(compressedPath);

            // Dismisses a dialog left from an earlier upload or save before replacing it, so no
            // orphan dialog stays on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new LoadingDialog(this, R.string.loading_upload);
            progressDialog.show();

        }

    }

    /**
     * Dispatches the three registered clicks by view id: date picker, save, and scroll to bottom.
     */
    @Override
    public void onClick(View v) {

        // A click is acted on only when DateUtils.isClickAllowed() returns true; otherwise the tap
        // is ignored.
        if (!DateUtils.isClickAllowed()) {
            return;
        }

        switch (v.getId()) {
            case R.id.exam_date_view:{
                // Opens a date picker tied to registerTimeView. A chosen date reloads the record
                // for that date through onPickerSelected.
                DatePicker picker = new DatePicker();
                picker.show(this, registerTimeView);
                picker.setOnDateSelectedListener(dateTime -> onPickerSelected(dateTime));
                break;
            }

            case R.id.btn_save:{
                // Builds the record to save from the current form state.
                ExamBloodBioInfo entity = new ExamBloodBioInfo();
                // Carries the id of the loaded record. When nothing was loaded yet, the entity
                // keeps its default id.
                if (currentInfo != null) {
                    entity.id = currentInfo.id;
                }
                // The date comes from the view's tag, which initData2 sets to the raw intent date.
                // The displayed text is a formatted form and can't be used here.
                entity.registerTime = registerTimeView.getTag().toString();
                // The same list the grid shows, including ids added by uploads during this visit.
                entity.attachmentList = attachmentIds;
                // Every measurement follows one rule: empty text becomes null, so a blank field is
                // sent as no value rather than zero. Any other text is parsed as a double, e.g.
                // "4.25" becomes 4.25.
                entity.tp = TextUtils.isEmpty(totalProteinInput.getText().toString()) ? null : Double.parseDouble(totalProteinInput.getText().toString());
                entity.alb = TextUtils.isEmpty(albuminInput.getText().toString()) ? null : Double.parseDouble(albuminInput.getText().toString());
                entity.glo = TextUtils.isEmpty(globulinInput.getText().toString()) ? null : Double.parseDouble(globulinInput.getText().toString());
                entity.ag = TextUtils.isEmpty(agRatioInput.getText().toString()) ? null : Double.parseDouble(agRatioInput.getText().toString());
                entity.pa = TextUtils.isEmpty(prealbuminInput.getText().toString()) ? null : Double.parseDouble(prealbuminInput.getText().toString());
                entity.tba = TextUtils.isEmpty(totalBileAcidInput.getText().toString()) ? null : Double.parseDouble(totalBileAcidInput.getText().toString());
                entity.tBil = TextUtils.isEmpty(totalBilirubinInput.getText().toString()) ? null : Double.parseDouble(totalBilirubinInput.getText().toString());
                entity.dBil = TextUtils.isEmpty(directBilirubinInput.getText().toString()) ? null : Double.parseDouble(directBilirubinInput.getText().toString());
                entity.iBil = TextUtils.isEmpty(indirectBilirubinInput.getText().toString()) ? null : Double.parseDouble(indirectBilirubinInput.getText().toString());
                entity.alt = TextUtils.isEmpty(altInput.getText().toString()) ? null : Double.parseDouble(altInput.getText().toString());
                entity.ast = TextUtils.isEmpty(astInput.getText().toString()) ? null : Double.parseDouble(astInput.getText().toString());
                entity.alp = TextUtils.isEmpty(alpInput.getText().toString()) ? null : Double.parseDouble(alpInput.getText().toString());
                entity.rGt = TextUtils.isEmpty(gammaGlutamylTransferaseInput.getText().toString()) ? null : Double.parseDouble(gammaGlutamylTransferaseInput.getText().toString());
                entity.ldhL = TextUtils.isEmpty(ldhInput.getText().toString()) ? null : Double.parseDouble(ldhInput.getText().toString());
                entity.ck = TextUtils.isEmpty(creatineKinaseInput.getText().toString()) ? null : Double.parseDouble(creatineKinaseInput.getText().toString());
                entity.glu = TextUtils.isEmpty(glucoseInput.getText().toString()) ? null : Double.parseDouble(glucoseInput.getText().toString());
                entity.urea = TextUtils.isEmpty(ureaInput.getText().toString()) ? null : Double.parseDouble(ureaInput.getText().toString());
                entity.creatinine = TextUtils.isEmpty(creatinineInput.getText().toString()) ? null : Double.parseDouble(creatinineInput.getText().toString());
                entity.uricAcid = TextUtils.isEmpty(uricAcidInput.getText().toString()) ? null : Double.parseDouble(uricAcidInput.getText().toString());
                entity.tg = TextUtils.isEmpty(triglycerideInput.getText().toString()) ? null : Double.parseDouble(triglycerideInput.getText().toString());
                entity.tc = TextUtils.isEmpty(totalCholesterolInput.getText().toString()) ? null : Double.parseDouble(totalCholesterolInput.getText().toString());
                entity.hdlC = TextUtils.isEmpty(hdlCholesterolInput.getText().toString()) ? null : Double.parseDouble(hdlCholesterolInput.getText().toString());
                entity.ldlC = TextUtils.isEmpty(ldlCholesterolInput.getText().toString()) ? null : Double.parseDouble(ldlCholesterolInput.getText().toString());
                entity.apoa = TextUtils.isEmpty(apolipoproteinAInput.getText().toString()) ? null : Double.parseDouble(apolipoproteinAInput.getText().toString());
                entity.apob = TextUtils.isEmpty(apolipoproteinBInput.getText().toString()) ? null : Double.parseDouble(apolipoproteinBInput.getText().toString());
                entity.lpa = TextUtils.isEmpty(lipoproteinAInput.getText().toString()) ? null : Double.parseDouble(lipoproteinAInput.getText().toString());

                // saveListener receives the reply and dismisses the dialog shown below.
                presenter.saveBloodBio(entity);
                presenter.setSaveView(saveListener);
                // progressDialog is shared by the upload and save flows and rebuilt for each, so
                // its message matches the current action. Both callbacks dismiss it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Replaces any upload dialog with a wait dialog for the save.
                progressDialog = new LoadingDialog(this, R.string.loading_wait);
                progressDialog.show();
                break;
            }
            case R.id.tv_to_leave_message:{
                // Posting defers the scroll until after pending layout, so fullScroll sees the
                // final content height.
                scrollView.post(new Runnable() {

                    @Override

                    public void run() {

                        // 全部滚动到底部

                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                    }

                });
                break;
            }

            default:
                break;
        }
    }

    /**
     * Null checks cover a destroy that happens before initData2 created the presenters.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        if (uploadPresenter != null) {
            uploadPresenter.cancelRequests();
        }
    }

    /**
     * Shows the soft keyboard for the given view through KeyboardUtils.
     */
    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    /**
     * Toggles the soft keyboard through KeyboardUtils.
     */
    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }

    /**
     * Grid adapter. Its image list is replaced by setImageUrls after each load and upload.
     */
    public PhotoListAdapter imageAdapter;
    public EditText totalProteinInput;
    public EditText albuminInput;
    public EditText globulinInput;
    public EditText agRatioInput;
    public EditText prealbuminInput;
    /**
     * Last record returned by a load by date. It is an empty record when that date has none and
     * null before the first reply; save reads its id.
     */
    public ExamBloodBioInfo currentInfo;
    /**
     * Resource ids of the attached photos, shown in the grid and sent on save. A load may swap in
     * the record's own list object, to which later uploads then append.
     */
    public List<String> attachmentIds = new ArrayList<>();

    /**
     * The text and tag of registerTimeView are set before anything can be saved. Each presenter
     * gets its listener before initialization and before its first request, so the load reply
     * always has a receiver.
     */
    @Override
    public void initData2(Bundle extras) {
        registerTime = getIntent().getStringExtra("exam_register_time");
        // Shows a formatted date, while the raw string stays in the tag for saving.
        registerTimeView.setText(DateUtils.formatChineseDate(registerTime));
        registerTimeView.setTag(registerTime);
        uploadPresenter = new AnchorPresenter(this);
        uploadPresenter.setUploadView(uploadListener);
        uploadPresenter.initialize();
        presenter = new ExamPresenter(this);
        presenter.setBioView(loadListener);
        presenter.init();
        presenter.loadBloodBioDetail(registerTime);
        // Stays up until loadListener gets a reply or an error.
        loadingDialog.show();
    }

    /**
     * Receives loads by date, both the first one and the ones after a picker choice. A successful
     * reply replaces every field and the photo list, so nothing from a previously shown date
     * remains.
     */
    public final BloodBioResultView loadListener = new BloodBioResultView() {
        @Override
        public void showError(String result) {
            Log.e(logTag, "result = " + result);
            // The dialog may already be closed, so it is dismissed only while showing.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExamBloodBioActivity.this, result);
        }

        @Override
        public void showBloodBioResult(BaseResponse<ExamBloodBioInfo> response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A missing or unsuccessful reply leaves the form as it was and only shows a toast.
            if (response == null || !response.isSuccess()) {
                ToastUtil.showToastText(ExamBloodBioActivity.this, "获取失败");
                return;
            }
            // A date without a record loads as an empty one, so no earlier id, images or values
            // remain.
            currentInfo = response.getData() != null ? response.getData() : new ExamBloodBioInfo();
            // A record with attachments hands its own list to attachmentIds. With none, the
            // current list is cleared in place and nothing from the previous date is kept.
            if (currentInfo.attachmentList != null && currentInfo.attachmentList.size() > 0) {
                attachmentIds = currentInfo.attachmentList;
            } else {
                attachmentIds.clear();
            }
            imageAdapter.setImageUrls(attachmentIds);
            // A null value writes empty text, so each field is cleared or set. This differs from
            // fillFields, which leaves a field alone when its value is null.
            totalProteinInput.setText(currentInfo.tp == null ? "" : DateUtils.formatNumber(currentInfo.tp));
            albuminInput.setText(currentInfo.alb == null ? "" : DateUtils.formatNumber(currentInfo.alb));
            globulinInput.setText(currentInfo.glo == null ? "" : DateUtils.formatNumber(currentInfo.glo));
            agRatioInput.setText(currentInfo.ag == null ? "" : DateUtils.formatNumber(currentInfo.ag));
            prealbuminInput.setText(currentInfo.pa == null ? "" : DateUtils.formatNumber(currentInfo.pa));
            totalBileAcidInput.setText(currentInfo.tba == null ? "" : DateUtils.formatNumber(currentInfo.tba));
            totalBilirubinInput.setText(currentInfo.tBil == null ? "" : DateUtils.formatNumber(currentInfo.tBil));
            directBilirubinInput.setText(currentInfo.dBil == null ? "" : DateUtils.formatNumber(currentInfo.dBil));
            indirectBilirubinInput.setText(currentInfo.iBil == null ? "" : DateUtils.formatNumber(currentInfo.iBil));
            altInput.setText(currentInfo.alt == null ? "" : DateUtils.formatNumber(currentInfo.alt));
            astInput.setText(currentInfo.ast == null ? "" : DateUtils.formatNumber(currentInfo.ast));
            alpInput.setText(currentInfo.alp == null ? "" : DateUtils.formatNumber(currentInfo.alp));
            gammaGlutamylTransferaseInput.setText(currentInfo.rGt == null ? "" : DateUtils.formatNumber(currentInfo.rGt));
            ldhInput.setText(currentInfo.ldhL == null ? "" : DateUtils.formatNumber(currentInfo.ldhL));
            creatineKinaseInput.setText(currentInfo.ck == null ? "" : DateUtils.formatNumber(currentInfo.ck));
            glucoseInput.setText(currentInfo.glu == null ? "" : DateUtils.formatNumber(currentInfo.glu));
            ureaInput.setText(currentInfo.urea == null ? "" : DateUtils.formatNumber(currentInfo.urea));
            creatinineInput.setText(currentInfo.creatinine == null ? "" : DateUtils.formatNumber(currentInfo.creatinine));
            uricAcidInput.setText(currentInfo.uricAcid == null ? "" : DateUtils.formatNumber(currentInfo.uricAcid));
            triglycerideInput.setText(currentInfo.tg == null ? "" : DateUtils.formatNumber(currentInfo.tg));
            totalCholesterolInput.setText(currentInfo.tc == null ? "" : DateUtils.formatNumber(currentInfo.tc));
            hdlCholesterolInput.setText(currentInfo.hdlC == null ? "" : DateUtils.formatNumber(currentInfo.hdlC));
            ldlCholesterolInput.setText(currentInfo.ldlC == null ? "" : DateUtils.formatNumber(currentInfo.ldlC));
            apolipoproteinAInput.setText(currentInfo.apoa == null ? "" : DateUtils.formatNumber(currentInfo.apoa));
            apolipoproteinBInput.setText(currentInfo.apob == null ? "" : DateUtils.formatNumber(currentInfo.apob));
            lipoproteinAInput.setText(currentInfo.lpa == null ? "" : DateUtils.formatNumber(currentInfo.lpa));

        }
    };

    /**
     * Receives the save reply. Both paths first dismiss the wait dialog.
     */
    public final BaseResponseView saveListener = new BaseResponseView() {
        @Override
        public void showError(String errorMsg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, "保存失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void saveResult(BaseResponse response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // On failure the form stays open with its values, so the user can retry.
            if (response == null || !response.isSuccess()) {
                Toast.makeText(activity, "保存失败:"+response.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
            // Announces the save on the default EventBus with code 4, then closes the screen.
            EventBus.getDefault().post(new CodeWrapper(4));
            finish();
        }
    };

    /**
     * Receives upload replies. Every path dismisses the upload dialog and clears the picture
     * cache.
     */
    public final UploadView uploadListener = new UploadView() {
        @Override
        public void onUploaded(BaseResponse<UploadResponse> response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A missing body or unsuccessful reply adds nothing to the grid.
            if (response == null || !response.isSuccess() || response.getData() == null) {
                ToastUtils.show(response.getMsg());
                PictureHelper.clearPictureCache(ExamBloodBioActivity.this);
                return;
            }
            // The server's resource id for the file is what attachmentIds stores and what save
            // sends.
            String attachedStr = response.getData().getResourceId();
            Log.e(logTag, "result = attachedStr=" + attachedStr);
            // Appending and then passing the whole list again makes the new thumbnail appear.
            attachmentIds.add(attachedStr);
            imageAdapter.setImageUrls(attachmentIds);

            // Asks for exam values tied to the uploaded resource; detailListener writes them into
            // the form.
            presenter.loadBloodBio(attachedStr);
            presenter.setBioDetailView(detailListener);

            // Clears the picker's cached files once the upload has finished.
            PictureHelper.clearPictureCache(ExamBloodBioActivity.this);
        }

        @Override
        public void onUploadError(String errorMsg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.show(errorMsg);
            PictureHelper.clearPictureCache(ExamBloodBioActivity.this);
        }
    };

    /**
     * Receives values for an uploaded resource. It involves no dialog, so errors only show a
     * toast.
     */
    public final BloodBioExamView detailListener = new BloodBioExamView() {
        @Override
        public void showError(String errorMsg) {
            ToastUtils.show(errorMsg);
        }

        @Override
        public void showBloodBio(BaseResponse<ExamBloodBioInfo> response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (response == null || !response.isSuccess() || response.getData() == null) {
                ToastUtils.show(response.getMsg());
                return;
            }
            // Merges the values into the form without clearing anything.
            fillFields(response.getData());
        }
    };

    /**
     * Writes only the values that are present. A null value leaves the field holding what the user
     * typed, so data read from an upload adds to the form instead of wiping it.
     */
    public final void fillFields(ExamBloodBioInfo entity) {
        if (entity.tp != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.tp),totalProteinInput);
        }
        if (entity.alb != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.alb),albuminInput);
        }
        if (entity.glo != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.glo),globulinInput);
        }
        if (entity.ag != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.ag),agRatioInput);
        }
        if (entity.pa != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.pa),prealbuminInput);
        }
        if (entity.tba != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.tba),totalBileAcidInput);
        }
        if (entity.tBil != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.tBil),totalBilirubinInput);
        }
        if (entity.dBil != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.dBil),directBilirubinInput);
        }
        if (entity.iBil != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.iBil),indirectBilirubinInput);
        }
        if (entity.alt != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.alt),altInput);
        }
        if (entity.ast != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.ast),astInput);
        }
        if (entity.alp != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.alp),alpInput);
        }
        if (entity.rGt != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.rGt),gammaGlutamylTransferaseInput);
        }
        if (entity.ldhL != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.ldhL),ldhInput);
        }
        if (entity.ck != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.ck),creatineKinaseInput);
        }
        if (entity.glu != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.glu),glucoseInput);
        }
        if (entity.urea != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.urea),ureaInput);
        }
        if (entity.creatinine != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.creatinine),creatinineInput);
        }
        if (entity.uricAcid != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.uricAcid),uricAcidInput);
        }
        if (entity.tg != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.tg),triglycerideInput);
        }
        if (entity.tc != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.tc),totalCholesterolInput);
        }
        if (entity.hdlC != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.hdlC),hdlCholesterolInput);
        }
        if (entity.ldlC != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.ldlC),ldlCholesterolInput);
        }
        if (entity.apoa != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.apoa),apolipoproteinAInput);
        }
        if (entity.apob != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.apob),apolipoproteinBInput);
        }
        if (entity.lpa != null) {
            setTextIfNotEmpty(DateUtils.formatNumber(entity.lpa),lipoproteinAInput);
        }

    }

    /**
     * Empty text never overwrites a field. Non-empty text has any "null" substring removed before
     * it is shown; for example, "null" alone becomes empty.
     */
    public final void setTextIfNotEmpty(String value, EditText input) {
        if (!TextUtils.isEmpty(value)) {
            input.setText(("" + value).replace("null", ""));
        }
    }

    /**
     * A position inside attachmentIds opens the full-screen viewer at that photo. Any position
     * past the last attachment opens the camera or gallery sheet instead.
     */
    private void onImageClick(View v, int position) {
        if (position < attachmentIds.size()) {
            // Copies into an ArrayList because the intent extra needs one, while attachmentIds is
            // only typed as List.
            ArrayList<String> imgList = new ArrayList<>();
            for (String img : attachmentIds) {
                imgList.add(img);
            }
            Intent intent = new Intent(ExamBloodBioActivity.this, ExamImagePagerActivity.class);
            intent.putStringArrayListExtra("exam_imglist", imgList);
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            showImagePicker(true, true, false);
        }
    }

    /**
     * Closing the screen on cancel means the form is never used without a loaded record.
     */
    private void onLoadingCancel(DialogInterface dialogInterface) {
        loadingDialog.dismiss();
        finish();
    }

    /**
     * Shows the formatted exam date. Its tag holds the raw date string that save sends.
     */
    public TextView registerTimeView;

    /**
     * Reloads for the chosen date. loadListener then replaces all fields and attachments,
     * discarding unsaved edits.
     */
    private void onPickerSelected(String dateTime) {
        presenter.loadBloodBioDetail(dateTime);
        loadingDialog.show();
    }

    /**
     * Bottom sheet with two items. Their positions match the switch below: 0 opens the camera and
     * 1 opens the gallery, so adding items in another order would swap the actions.
     */
    public final void showImagePicker(boolean gravityCenter, boolean addCancelBtn, boolean allowDrag) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter);
        builder.setSkinManager(QMUISkinManager.defaultInstance(this));
        builder.setAddCancelBtn(addCancelBtn);
        builder.setAllowDrag(allowDrag);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet actionSheet, View view, int pos, String s) {
                // The sheet closes before the picker opens, so it does not remain behind the
                // picker screen.
                actionSheet.dismiss();
                switch (pos) {
                    case 0:
                        // 直接调起相机
                        PictureHelper.openCameraPicker(ExamBloodBioActivity.this, 1, PictureMimeType.ofImage(), null);
                        break;
                    case 1:
                        // 打开相册
                        PictureHelper.openGalleryPicker(ExamBloodBioActivity.this, null, PictureMimeType.ofImage(), false, true, 4, 3, PictureConfig.CHOOSE_REQUEST);
                        break;
                }
            }
        });
        builder.addItem("相机");
        builder.addItem("相册");
        builder.build().show();
    }
}
