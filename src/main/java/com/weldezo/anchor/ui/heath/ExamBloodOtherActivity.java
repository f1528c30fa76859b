/*
 * Edits one blood test item, its result text and photo attachments, for one register time.
 * initData2 reads the register time, title and item code from the intent, sets number-only input
 * for six item codes, asks the presenter for any stored record and creates the uploader. A loaded
 * record fills the result field and the shared attachments list. Photos that are taken or picked
 * come back through onActivityResult and are uploaded, and each returned resource id is appended
 * to that same list. Saving sends the item code, the time held in timeText's tag, the result and
 * the attachments; on success it posts event code 4 and finishes.
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.annotation.PageConfig;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.UploadView;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.health.adapter.PhotoGridAdapter;
import app.health.exam.BaseResponseView;
import app.health.exam.BloodOtherView;
import app.health.exam.ExamPresenter;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.DecimalInputWatcher;
import app.util.PictureHelper;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.widget.DatePicker;
import app.dialog.LoadingDialog;

import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodOtherInfo;
import com.weldezo.anchor.bean.UploadResponse;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageConfig(toolbarTitle = R.string.feel_routine_exam,
    toolbarIndicator = R.mipmap.qmui_s_navigationbar_back,
    contentViewId = R.layout.activity_exam_blood_other)
public class ExamBloodOtherActivity extends ToolbarActivity implements ToolbarActivity.ActionListener, View.OnClickListener {
    public String tag = this.getClass().getSimpleName();
    public TextView timeText, titleText;

    public EditText resultInput;
    public QMUIRoundButton saveButton;
    public ExamPresenter presenter;
    /**
     * Raw register time from the intent; save reads timeText's tag, not this field.
     */
    public String registerTime;
    /**
     * Item code from the intent. It selects the record to load, decides whether input is
     * number-only, and is saved as enName.
     */
    public String itemCode;
    public String checkName;
    /**
     * loadingDialog covers the first load and saveDialog covers each save; saveDialog is created
     * on the first save.
     */
    public LoadingDialog loadingDialog = null;
    public LoadingDialog saveDialog = null;

    /**
     * Record returned by the load, or null when none came back; its id goes into the saved body.
     */
    public ExamBloodOtherInfo detail;

    public PhotoGridAdapter imageAdapter;
    /**
     * Resource ids of the attachments, shown by imageAdapter and sent on save. A loaded record
     * with attachments replaces this list with its own, and later uploads are appended to that
     * list.
     */
    public List<String> attachments = new ArrayList<>();


    /**
     * Cancelling the loading dialog closes the screen, so the user can back out while the record
     * is still loading.
     */
    private void onDialogCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
        this.finish();
    }

    /*
     * 上传图片
     */
    public AnchorPresenter uploader;

    /*
     * 选择图片或照相
     */
    public final void showPhotoDialog(boolean gravityCenter,boolean addCancelBtn,boolean allowDrag) {
        // Builds a bottom sheet with camera and album choices; the three flags go straight to the
        // builder.
        QMUIBottomSheet.BottomListSheetBuilder actionSheetBuilder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        actionSheetBuilder.setGravityCenter(gravityCenter);
        actionSheetBuilder.setSkinManager(QMUISkinManager.defaultInstance(this));
        actionSheetBuilder.setAddCancelBtn(addCancelBtn);
        actionSheetBuilder.setAllowDrag(allowDrag);
        actionSheetBuilder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet actionSheet, View itemView, int position, String tag) {
                actionSheet.dismiss();
                // Positions follow the addItem order below (0 camera, 1 album), so reordering the
                // items needs the same change here.
                switch(position) {
                    case 0:// 拍照
                        // Both pickers report back through onActivityResult, which uploads the
                        // first chosen file.
                        PictureHelper.openCameraPicker(ExamBloodOtherActivity.this, 1, PictureMimeType.ofImage(), null);
                        break;
                    case 1:// 打开相册
                        PictureHelper.openGalleryPicker(ExamBloodOtherActivity.this, null, PictureMimeType.ofImage(),  false, true,4, 3,  PictureConfig.CHOOSE_REQUEST);
                        break;
                }

            }
        });

        actionSheetBuilder.addItem("相机");
        actionSheetBuilder.addItem("相册");
        actionSheetBuilder.build().show();

    }

    @Override
    public void onAction() {
    }

    @Override
    public void loadData() {

    }

    public final BloodOtherView loadCallback = new BloodOtherView() {
        @Override
        public void showBloodOther(BaseResponse<ExamBloodOtherInfo> response) {
            Log.e(tag, "result = response.msg=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {
                if(response.getData() != null) {
                    detail = response.getData();
                    // A missing or empty attachment list keeps the current list, so photos already
                    // added are not cleared.
                    if(detail.attachmentList != null && detail.attachmentList.size() > 0) {
                        // From here on the activity shares the record's list object, so later
                        // uploads are appended to detail.attachmentList as well.
                        attachments = detail.attachmentList;
                        imageAdapter.setImages(attachments);
                    }
                    resultInput.setText(detail.checkResult);
                }
            } else {
                ToastUtil.showToastText(ExamBloodOtherActivity.this, "获取失败");
            }
        }

        @Override
        public void showError(String result) {
            Log.e(tag, "result = " + result);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExamBloodOtherActivity.this, result);
        }


    };

    public final UploadView uploadCallback = new UploadView() {
        @Override
        public void onUploaded(BaseResponse<UploadResponse> response) {
            Log.e(tag, "result = response.msg=" + response.getMsg());

            if (response == null)
                return;
            if (response.isSuccess() && response.getData() != null) {
                // The returned resource id, not the local file path, is what gets added to
                // attachments, so save sends ids.
                String attachedStr = response.getData().getResourceId();
                Log.e(tag, "result = attachedStr=" + attachedStr);

                attachments.add(attachedStr);
                // The whole list is handed to the adapter again so the grid shows the new photo.
                imageAdapter.setImages(attachments);
            } else {
                ToastUtils.show(response.getMsg());
            }
        }

        @Override
        public void onUploadError(String msg) {
            ToastUtils.show(msg);
        }


    };

    public final BaseResponseView saveCallback = new BaseResponseView() {
        @Override
        public void saveResult(BaseResponse response) {
            // saveDialog is dismissed in both outcomes; it is null only if save was never pressed.
            if(saveDialog != null) {
                saveDialog.dismiss();
            }
            if(response != null && response.isSuccess()) {
                Toast.makeText(activity, R.string.insert_ok, Toast.LENGTH_SHORT).show();
                // Code 4 is the refresh event that BodyCompListActivity handles; it is posted
                // before finish so the previous screen reloads.
                EventBus.getDefault().post(new CodeWrapper(4)); //刷新前一个页面
                finish();

            }else {
                Toast.makeText(activity, "保存失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void showError(String result) {
            if(saveDialog != null) {
                saveDialog.dismiss();
            }
            Toast.makeText(activity, "保存失败!", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void initListener() {
        setActionListener(this);
        timeText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        // The toolbar title view is reused to show the item name passed in the intent.
        titleText = findViewById(R.id.toolbar_title);
        timeText = findViewById(R.id.timeText);
        resultInput = findViewById(R.id.resultInput);

        saveButton = findViewById(R.id.saveButton);

        // 照片列表
        GridView imgGird = findViewById(R.id.gv);
        imageAdapter = new PhotoGridAdapter(this);
        imgGird.setAdapter(imageAdapter);
        // A tap below attachments.size() opens the pager preview at that position; a tap on any
        // later cell opens the photo source sheet.
        imgGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position < attachments.size()) {
                    //预览
                    ArrayList<String> selectedPhotos = new ArrayList<>();
                    for(String imagePath : attachments) {
                        selectedPhotos.add(imagePath);
                    }
                    Intent intent = new Intent(ExamBloodOtherActivity.this, ExamImagePagerActivity.class);
                    intent.putStringArrayListExtra("exam_imglist", selectedPhotos);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }else{
                    showPhotoDialog(true, true, false);
                }

            }
        });

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setOnCancelListener(dialog -> onDialogCancel(dialog));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns here and nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == PictureConfig.REQUEST_CAMERA || requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Only the first selected item is used, and its cut path is uploaded; the result
            // arrives in uploadCallback.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            String filePath = selectList.get(0).getCutPath();
            uploader.uploadFile(filePath);
        }
    }

    @Override
    public void initData2(Bundle extras) {

        registerTime = getIntent().getStringExtra("exam_register_time");
        checkName = getIntent().getStringExtra("exam_title_name");
        itemCode = getIntent().getStringExtra("exam_item_code");

        // The text shows a formatted date while the tag keeps the raw string; save reads the tag,
        // so a date change must update the tag too.
        timeText.setText(DateUtils.formatChineseDate(registerTime));
        timeText.setTag(registerTime);

        titleText.setText(checkName);

        // Only these six codes get the decimal number keyboard and a DecimalInputWatcher; other
        // items keep free text input.
        if (itemCode.equals("cPr") ||
            itemCode.equals("cPr120Minutes") ||
            itemCode.equals("alc") ||
            itemCode.equals("mau") ||
            itemCode.equals("acr") ||
            itemCode.equals("uae"))
        {

            resultInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            //设置只能输入数字
            resultInput.addTextChangedListener(new DecimalInputWatcher(resultInput,3,2));
        }

        presenter = new ExamPresenter(this);
        // The load callback is registered before loadBloodOther is called.
        presenter.setOtherView(loadCallback);
        presenter.init();
        // The stored record is looked up by register time and item code.
        presenter.loadBloodOther(registerTime, itemCode);
        loadingDialog.show();

        // The uploader is created here; onActivityResult relies on it to upload picked photos.
        uploader = new AnchorPresenter(this);
        uploader.setUploadView(uploadCallback);
        uploader.initialize();
    }

    @Override
    public void onClick(View view) {
        // Clicks only go on when DateUtils.isClickAllowed() returns true.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        switch(view.getId()) {
            case R.id.timeText:
                // DatePicker is given timeText, the view whose tag save reads.
                DatePicker.show(ExamBloodOtherActivity.this, timeText);
                break;
            case R.id.saveButton:
                // A fresh body is built on every save; the id is copied only when a record was
                // loaded and otherwise stays unset.
                ExamBloodOtherInfo body = new ExamBloodOtherInfo();
                if(detail != null) {
                    body.id = detail.id;
                }
                // Register time comes from the tag, not the shown text, because the text holds the
                // formatted date.
                body.registerTime = timeText.getTag().toString();
                body.enName = itemCode;
                body.checkName = checkName;
                body.checkResult = resultInput.getText().toString();
                // The attachments list object itself is sent, not a copy.
                body.attachmentList = attachments;

                presenter.saveBloodOther(body);
                // The save callback is registered again on every save, right after the request is
                // issued.
                presenter.setSaveView(saveCallback);
                // The save dialog is created on the first save and reused after that.
                if(saveDialog == null) {
                    saveDialog = new LoadingDialog(this, R.style.loading_dialog);
                }
                saveDialog.show();

                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.release();
        }
    }
}
