/*
 * Edits one special blood examination record for a date: the date comes from the launching intent,
 * ExamPresenter loads the record, and the page shows six decimal fields and a three-column grid of
 * attachments. Picking a new date reloads the record. Adding an image opens the camera or gallery,
 * uploads the pick through AnchorPresenter, appends the returned resource id to imagePaths, and
 * asks ExamPresenter for that attachment's detail to prefill the fields. Submit builds a new
 * ExamBloodSpecialInfo from the fields, the date tag and the shared imagePaths list, then saves
 * it; on success it posts an EventBus event and closes. initView must run before initData2, which
 * uses the views and loadingDialog it creates.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.keyboard.KeyboardUtils;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.UploadView;
import app.health.adapter.PhotoListAdapter;
import app.health.exam.BaseResponseView;
import app.health.exam.BloodSpecialResultView;
import app.health.exam.BloodSpecialView;
import app.health.exam.ExamPresenter;
import app.util.DateUtils;
import app.util.DecimalInputWatcher;
import app.util.PictureHelper;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.widget.DatePicker;
import app.dialog.LoadingDialog;
import com.hjq.toast.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodSpecialInfo;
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

@PageConfig(contentViewId = R.layout.activity_exam_blood_special, toolbarIndicator = R.drawable.ic_back, toolbarTitle = R.string.title_exam_special)
public class ExamBloodSpecialActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Log tag used by the presenter callbacks below.
     */
    public String tag = getClass().getSimpleName();

    /**
     * Shown while a record is fetched. Cancelling it closes the page, see onLoadingCancel.
     */
    public LoadingDialog loadingDialog = null;
    /**
     * Covers uploads and saves. It is replaced on each use, and the upload and save callbacks
     * dismiss whichever instance is current.
     */
    public LoadingDialog progressDialog = null;
    /**
     * Date string from the intent extra "exam_register_time". Submit reads the date from
     * timeView's tag, not from this field.
     */
    public String registerTime;

    public TextView timeView;
    public EditText cprEdit;
    public EditText cpr120Edit;
    public EditText alcEdit;
    public EditText mauEdit;
    public EditText acrEdit;
    public EditText uaeEdit;

    public PhotoListAdapter imageAdapter;
    /**
     * Attachment entries shown in the grid. The same list object is handed to the adapter and to
     * the saved record. A loaded record can replace it with its own list.
     */
    public List<String> imagePaths = new ArrayList<>();

    public AnchorPresenter uploader;
    public ExamPresenter presenter;

    /**
     * Last record returned for the current date. Only its id is copied into the record built on
     * submit.
     */
    public ExamBloodSpecialInfo info;
    public QMUIRoundButton submitButton;

    /**
     * Used for detail that comes back after an upload. Because setTextIfNotEmpty skips empty
     * values, a field the detail leaves empty keeps what the user typed.
     */
    public final void fillInfoFields(ExamBloodSpecialInfo info) {
        this.setTextIfNotEmpty(info.cpr, this.cprEdit);
        this.setTextIfNotEmpty(info.cpr120, this.cpr120Edit);
        this.setTextIfNotEmpty(info.uae, this.uaeEdit);
        this.setTextIfNotEmpty(info.mau, this.mauEdit);
        this.setTextIfNotEmpty(info.alc, this.alcEdit);
        this.setTextIfNotEmpty(info.acr, this.acrEdit);
    }

    /**
     * Null or empty content leaves the field unchanged. Otherwise every "null" substring is
     * removed, so "null" becomes "" and "1.2null" becomes "1.2".
     */
    public final void setTextIfNotEmpty(String content, EditText textField) {
        if (!TextUtils.isEmpty(content)) {
            textField.setText(("" + content).replace("null", ""));
        }
    }

    public final void showImagePicker(boolean gravityCenter, boolean addCancelBtn, boolean allowDrag) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter);
        builder.setSkinManager(QMUISkinManager.defaultInstance(this));
        builder.setAddCancelBtn(addCancelBtn);
        builder.setAllowDrag(allowDrag);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {

            @Override
            public void onClick(QMUIBottomSheet sheet, View itemView, int position, String itemText) {
                sheet.dismiss();
                // Positions follow the order of the addItem calls below: 0 is the first item
                // (camera) and 1 is the second (gallery).
                switch (position) {
                    case 0:
                        PictureHelper.openCameraPicker(ExamBloodSpecialActivity.this, 1, PictureMimeType.ofImage(), null);
                        break;
                    case 1:
                        // Gallery picks use PictureConfig.CHOOSE_REQUEST, which onActivityResult
                        // handles alongside REQUEST_CAMERA.
                        PictureHelper.openGalleryPicker(ExamBloodSpecialActivity.this, null, PictureMimeType.ofImage(), false, true, 0, 0, PictureConfig.CHOOSE_REQUEST);
                        break;
                    default:
                        break;
                }
            }
        });
        // The order of these two calls fixes the positions that the click switch above relies on.
        builder.addItem("相机");
        builder.addItem("相册");
        builder.build().show();
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void initListener() {
        this.timeView.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);

        this.timeView = findViewById(R.id.text_register_time);
        this.cprEdit = findViewById(R.id.edit_special_cpr);
        this.cpr120Edit = findViewById(R.id.edit_special_cpr_120);
        this.alcEdit = findViewById(R.id.edit_special_alc);
        this.mauEdit = findViewById(R.id.edit_special_mau);
        this.acrEdit = findViewById(R.id.edit_special_acr);
        this.uaeEdit = findViewById(R.id.edit_special_uae);

        // Each field gets a numeric keyboard that allows a decimal point. The DecimalInputWatcher
        // added below checks the typed text further.
        this.cprEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.cpr120Edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.alcEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.mauEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.acrEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.uaeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        this.cprEdit.addTextChangedListener(new DecimalInputWatcher(this.cprEdit, 3, 2));
        this.cpr120Edit.addTextChangedListener(new DecimalInputWatcher(this.cpr120Edit, 3, 2));
        this.alcEdit.addTextChangedListener(new DecimalInputWatcher(this.alcEdit, 3, 2));
        this.mauEdit.addTextChangedListener(new DecimalInputWatcher(this.mauEdit, 3, 2));
        this.acrEdit.addTextChangedListener(new DecimalInputWatcher(this.acrEdit, 3, 2));
        this.uaeEdit.addTextChangedListener(new DecimalInputWatcher(this.uaeEdit, 3, 2));

        this.submitButton = findViewById(R.id.button_submit);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Three columns, matching the column count given to the spacing decoration below.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(3,
                        ScreenUtils.dip2px(this, 10.0F), false));
        // Makes the grid a square as wide as the screen minus 18dp on each side. On a 1080px
        // screen at density 3 that is 1080 - 54*2 = 972px per side. The view must already have
        // layout params.
        setViewSize(recyclerView, ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 18) * 2,
                ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 18) * 2);
        this.imageAdapter = new PhotoListAdapter(this);
        recyclerView.setAdapter(this.imageAdapter);
        this.imageAdapter.setOnItemClickListener(this::onImageClick);

        // Init loading progress dialog
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.activity);
        }
        // Cancelling the fetch dialog leaves the page rather than showing stale fields.
        this.loadingDialog.setOnCancelListener(this::onLoadingCancel);
    }

    /**
     * Positions inside imagePaths open the pager at that image. Any position at or past the list
     * size opens the picker; with 2 images, position 2 opens the picker.
     */
    private void onImageClick(View view, int position) {
        if(position < this.imagePaths.size()){
            // Copied into an ArrayList because putStringArrayListExtra needs that type and
            // imagePaths is declared as a plain List.
            ArrayList<String> images = new ArrayList<>();
            for (String path : this.imagePaths) {
                images.add(path);
            }
            Intent intent = new Intent(this, ExamImagePagerActivity.class);
            intent.putStringArrayListExtra("exam_imglist", images);
            intent.putExtra("position", position);
            this.startActivity(intent);
        }else {
            ExamBloodSpecialActivity.this
                    .showImagePicker(true, true, false);
        }
    }

    private void onLoadingCancel(DialogInterface dialog){
        this.loadingDialog.dismiss();
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed picks are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case PictureConfig.REQUEST_CAMERA:
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used. Its compressed path is preferred
                    // whenever the picker marked it compressed.
                    String mediaPath = selectList.get(0).getPath();
                    mediaPath = (selectList.get(0).isCompressed() == true)
                            ? selectList.get(0).getCompressPath() : mediaPath;
                    // The upload starts before the dialog is shown. uploadCallback dismisses the
                    // dialog on both success and error.
                    uploader.uploadFile(mediaPath);
                    // The dialog is rebuilt for each use so that its message matches the current
                    // action, uploading or saving.
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                    }
                    this.progressDialog = new LoadingDialog(ExamBloodSpecialActivity.this, R.string.loading_uploading);
                    this.progressDialog.show();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The click is handled only when DateUtils.isClickAllowed() returns true. Otherwise it is
        // dropped.
        if (!DateUtils.isClickAllowed()) {
            return;
        }

        switch (view.getId()) {
            case R.id.button_submit:
                // A fresh object is built each time. Only the id comes from the loaded record, so
                // every other value reflects what is on screen now.
                ExamBloodSpecialInfo exam = new ExamBloodSpecialInfo();
                if (info != null) {
                    exam.id = this.info.id;
                }
                // The tag holds the raw date string set in initData2. A null tag would throw here.
                exam.registerTime = this.timeView.getTag().toString();
                // This is the same list the grid shows, not a copy.
                exam.attachmentList = this.imagePaths;
                exam.cpr = this.cprEdit.getText().toString();
                exam.cpr120 = this.cpr120Edit.getText().toString();
                exam.alc = this.alcEdit.getText().toString();
                exam.acr = this.acrEdit.getText().toString();
                exam.mau = this.mauEdit.getText().toString();
                exam.uae = this.uaeEdit.getText().toString();
                this.presenter.saveBloodSpecial(exam);
                this.presenter.setSaveView(this.saveCallback);
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                // Any earlier progress dialog is dismissed first so that only one stays on screen.
                this.progressDialog = new LoadingDialog(ExamBloodSpecialActivity.this, R.string.loading_saving);
                this.progressDialog.show();
                break;
            // Opens the date picker on timeView. The selection callback reloads the record for the
            // chosen date.
            case R.id.text_register_time:
                DatePicker datePicker = new DatePicker();
                DatePicker.show(this, timeView);
                datePicker.setOnDateSelectedListener(this::onTimeSelected);
        }
    }

    /**
     * Reloads the record for the picked date. fetchCallback dismisses loadingDialog when the
     * result arrives.
     */
    private void onTimeSelected(String time) {
        presenter.loadBloodSpecial(time);
        loadingDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.release();
        }
        if (this.uploader != null) {
            this.uploader.cancelRequests();
        }
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData2(Bundle extras) {
        this.registerTime = this.getIntent().getStringExtra("exam_register_time");
        this.timeView.setText(DateUtils.formatChineseDate(this.registerTime));
        // The view shows the formatted date while the tag keeps the raw string that submit sends.
        this.timeView.setTag(this.registerTime);

        // upload presenter
        this.uploader = new AnchorPresenter(this);
        // The callback is attached before initialize, so it is in place before any upload starts.
        this.uploader.setUploadView(this.uploadCallback);
        this.uploader.initialize();

        // Load special blood examination
        this.presenter = new ExamPresenter(this);
        this.presenter.setSpecialView(this.fetchCallback);
        this.presenter.init();
        this.presenter.loadBloodSpecial(this.registerTime);
        this.loadingDialog.show();
    }

    /**
     * A successful result replaces info and the image list and overwrites all six fields. Unlike
     * fillInfoFields, a missing value clears its field here.
     */
    public final BloodSpecialResultView fetchCallback = new BloodSpecialResultView() {
        @Override
        public void showError(String msg) {
            Log.e(tag, "result = " + msg);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExamBloodSpecialActivity.this, msg);
        }

        @Override
        public void showBloodSpecialResult(BaseResponse<ExamBloodSpecialInfo> response) {
            Log.e(tag, "result = response.msg=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {
                // A date without a record loads as an empty one, so no earlier id, images or
                // values remain.
                info = response.getData() != null ? response.getData() : new ExamBloodSpecialInfo();
                if (info.attachmentList != null && info.attachmentList.size() > 0) {
                    // Adopts the record's own list object, so later uploads append to it.
                    imagePaths = info.attachmentList;
                } else {
                    // Cleared in place, so the adapter and any holder of this list see it empty.
                    imagePaths.clear();
                }
                imageAdapter.setImageUrls(imagePaths);

                cprEdit.setText(info.cpr);
                cpr120Edit.setText(info.cpr120);
                alcEdit.setText(info.alc);
                acrEdit.setText(info.acr);
                mauEdit.setText(info.mau);
                uaeEdit.setText(info.uae);
            } else {
                ToastUtil.showToastText(ExamBloodSpecialActivity.this, "获取失败");
            }
        }
    };

    /**
     * Both paths dismiss progressDialog. On success the page posts CodeWrapper(4) on the default
     * EventBus and closes; otherwise it stays open with a failure toast.
     */
    public final BaseResponseView saveCallback = new BaseResponseView() {
        @Override
        public void showError(String msg) {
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
            if (response != null && response.isSuccess()) {
                Toast.makeText(activity, R.string.alert_info_success, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new CodeWrapper(4));
                finish();
            } else {
                Toast.makeText(activity, "保存失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * On success the returned resource id, not the local file path, is appended to imagePaths and
     * the grid is refreshed. The picker cache is cleared on both success and error.
     */
    public final UploadView uploadCallback = new UploadView() {
        @Override
        public void onUploaded(BaseResponse<UploadResponse> response) {
            Log.e(tag, "result = response.msg=" + response.getMsg());

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (response != null && response.isSuccess() && response.getData() != null) {
                String attachedStr = response.getData().getResourceId();
                Log.e(tag, "result = attachedStr=" + attachedStr);

                imagePaths.add(attachedStr);
                imageAdapter.setImageUrls(imagePaths);

                // Load blood examination
                presenter.loadBloodSpecialDetail(attachedStr);
                presenter.setSpecialDetailView(detailCallback);
            } else {
                ToastUtils.show(response.getMsg());
            }
            PictureHelper.clearPictureCache(ExamBloodSpecialActivity.this);
        }

        @Override
        public void onUploadError(String msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            PictureHelper.clearPictureCache(ExamBloodSpecialActivity.this);
            ToastUtils.show(msg);
        }
    };

    /**
     * Fills only the values the detail provides, through fillInfoFields. Errors just show a toast
     * and leave the fields as they were.
     */
    public final BloodSpecialView detailCallback = new BloodSpecialView() {
        @Override
        public void showError(String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void showBloodSpecial(BaseResponse<ExamBloodSpecialInfo> response) {
            Log.e(tag, "result = response.msg=" + response.getMsg());

            if (response != null && response.isSuccess() && response.getData() != null) {
                fillInfoFields(response.getData());
            } else {
                ToastUtils.show(response.getMsg());
            }
        }
    };

    /**
     * Overwrites both dimensions in the view's existing LayoutParams, so the view must already
     * have them, for example from layout inflation.
     */
    public static void setViewSize(View imageView, int width, int height) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
    }
}
