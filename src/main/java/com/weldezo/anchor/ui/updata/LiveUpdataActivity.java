/*
 * Edits a live broadcast on one form and sends it for saving. initData fills the form from the
 * launching Intent and creates the shared broadcast object. Taps on the logo, the two time views
 * and the submit area all reach onClick. A picked picture is uploaded through the presenter, and
 * uploadCallback writes the returned resource id into broadcast. saveBroadcast later copies the
 * checked form fields and the chosen state into that same object and asks the presenter to send
 * it, with saveCallback closing the screen on success. onCreate must run initView before initData,
 * because initData reads and wires the view fields that initView assigns.
 */
package com.weldezo.anchor.ui.updata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import app.base.ToolbarActivity;
import app.main.core.listener.KeyboardHeightProvider;
import app.live.BroadcastView;
import app.live.LivePresenter;
import app.live.UploadView;
import app.util.ImageLoader;
import app.util.PictureHelper;
import app.util.DateUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import app.keyboard.KeyboardUtils;
import com.hjq.toast.ToastUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.TLiveBroadcast;
import com.weldezo.anchor.bean.UploadResponse;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveUpdataActivity extends ToolbarActivity implements View.OnClickListener, KeyboardHeightProvider.KeyboardHeightListener {

    /**
     * All view fields are null until initView runs; broadcast and presenter stay null until
     * initData runs.
     */
    public EditText themeEdit, teacherEdit, descriptionEdit;
    public QMUIRadiusImageView logoImage;
    public TextView startTimeView, endTimeView;
    public LinearLayout submitLayout;
    public LivePresenter presenter;
    public RadioButton stateRadioOne, stateRadioTwo, stateRadioThree;
    public TLiveBroadcast broadcast;

    /**
     * Does nothing; the screen loads everything in onCreate through initView and initData.
     */
    @Override
    public void loadData() {

    }
    /**
     * Used as the content root's click handler so that a tap on empty space hides the keyboard of
     * the focused view.
     */
    private void onRootClick(View v) {
        hideKeyboard(getCurrentFocus());
    }

    /**
     * Checks run in a fixed order, and the first failing check shows a toast and returns without a
     * request. The trim is used only to test for emptiness, so a theme of " Math " passes and is
     * stored with its spaces.
     */
    public final void saveBroadcast(TLiveBroadcast mTlBroadcast) {
        if (TextUtils.isEmpty(themeEdit.getText().toString().trim())) {
            ToastUtils.show("直播主题不能为空");
            return;
        }
        if (TextUtils.isEmpty(startTimeView.getText().toString().trim())) {
            ToastUtils.show("直播开始时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(endTimeView.getText().toString().trim())) {
            ToastUtils.show("直播结束时间不能为空");
            return;
        }
        // DateUtils decides the same-day test from the two texts; the toast says both times must
        // fall on one day.
        if (!DateUtils.isSameDatePrefix(startTimeView.getText().toString(), endTimeView.getText().toString())) {
            ToastUtils.show("直播开始时间与结束时间必须同一天");
            return;
        }
        // A result of zero is also rejected, so equal start and end times cannot be saved.
        if (DateUtils.compareDateTimes(startTimeView.getText().toString(), endTimeView.getText().toString()) >= 0) {
            ToastUtils.show("直播开始时间必须小于结束时间");
            return;
        }
        if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
            ToastUtils.show("直播描述不能为空");
            return;
        }
        if (TextUtils.isEmpty(teacherEdit.getText().toString().trim())) {
            ToastUtils.show("直播老师不能为空");
            return;
        }
        // These fields are written before the state check. If no radio button is checked, the
        // object still holds the new text, but no request is sent.
        mTlBroadcast.setLiveName(themeEdit.getText().toString());
        mTlBroadcast.setStartTime(startTimeView.getText().toString());
        mTlBroadcast.setEndTime(endTimeView.getText().toString());
        mTlBroadcast.setDescription(descriptionEdit.getText().toString());
        mTlBroadcast.setTeacher(teacherEdit.getText().toString());
        // State is 1, 2 or 3 according to the first checked radio button, and only these three
        // branches call broadcastLive.
        if (stateRadioOne.isChecked()){
            int i = 1;
            mTlBroadcast.setState(i);
            presenter.broadcastLive(mTlBroadcast);
        }
        else if(stateRadioTwo.isChecked()){
            int i = 2;
            mTlBroadcast.setState(i);
            presenter.broadcastLive(mTlBroadcast);
        }
        else if(stateRadioThree.isChecked()){
            int i = 3;
            mTlBroadcast.setState(i);
            presenter.broadcastLive(mTlBroadcast);
        }
        else {
            ToastUtils.show("状态不能为空");
        }
    }

    /**
     * Every time text this screen writes goes through this one format, so compareDateTimes and the
     * picker's parse read the same layout.
     */
    public final String formatDateTime(Date date) {
        return DateUtils.DATE_TIME_FORMAT.format(date);
    }

    /**
     * Opens a picker showing the six fields from year down to seconds. It starts at the time in
     * timeStr, or at the current time when timeStr does not parse.
     */
    @SuppressLint("NewApi")
    public final void showTimePicker(String timeStr, boolean isStart) {
        Calendar selectedDate = Calendar.getInstance(); // 当前时间
        // Stays null when parsing fails, and the exception is only printed, so selectedDate keeps
        // the current time.
        Date date = null;
        try {
            date = DateUtils.DATE_TIME_FORMAT.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            selectedDate.setTime(date);
        }

        // Calendar.set months are zero-based, so 0 and 11 are the first and last months. Hour,
        // minute and second stay at the current clock values from getInstance.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2020, 0, 1); // 2020-1-1
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 30); // 2029-12-30

        TimePickerView.Builder pvTimeBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {// 选中事件回调
            @Override
            public void onTimeSelect(Date date, View v) {
                // isStart is captured by the anonymous listener, which works because it is an
                // effectively final parameter.
                if (isStart) {
                    startTimeView.setText(formatDateTime(date));
                } else {
                    // Compares the current start text with the newly chosen end. When the start is
                    // not earlier, the end view keeps its old text.
                    if (DateUtils.compareDateTimes(startTimeView.getText().toString(), formatDateTime(date)) >= 0) {
                        ToastUtils.show("直播开始时间必须小于结束时间");
                        return;
                    }
                    endTimeView.setText(formatDateTime(date));
                }
            }
        });
        pvTimeBuilder.setType(new boolean[]{true, true, true, true, true, true}); // 年月日时分秒全部显示
        pvTimeBuilder.setLabel("年", "月", "日", "时", "分", "秒"); // 年月日时分秒的标签
        pvTimeBuilder.N(true);
        pvTimeBuilder.S(-15750309);
        pvTimeBuilder.P(16);
        pvTimeBuilder.R(null);
        pvTimeBuilder.setRangDate(startDate, endDate); // 可选范围
        pvTimeBuilder.setDate(selectedDate); // 初始选中时间
        pvTimeBuilder.V(-15750309);
        pvTimeBuilder.O(-15750309);
        // The view handed to show is the time view that was tapped, chosen by the same flag as the
        // callback branch.
        pvTimeBuilder.build().show(isStart ? startTimeView : endTimeView);
    }

    /**
     * Positions in the click listener follow the order of addItem calls below, so 0 is the camera
     * entry and 1 is the gallery entry.
     */
    public final void showImageSourceDialog(final boolean gravityCenter, final boolean addCancelBtn, final boolean allowDrag) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter);
        builder.setSkinManager(com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance(this));
        builder.setAddCancelBtn(addCancelBtn);
        builder.setAllowDrag(allowDrag);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet actionSheet, View view, int position, String text) {
                // The sheet is dismissed before a picker opens. Any other position only closes the
                // sheet.
                actionSheet.dismiss();
                if (position == 0) {
                    PictureHelper.openCameraPicker(LiveUpdataActivity.this, 1, PictureMimeType.ofImage(), null);
                } else if (position == 1) {
                    PictureHelper.openGalleryPicker(LiveUpdataActivity.this, null, PictureMimeType.ofImage(), false, true, 1, 1, PictureConfig.CHOOSE_REQUEST);
                }
            }
        });
        builder.addItem("相机");
        builder.addItem("相册");
        QMUIBottomSheet actionSheet = builder.build();
        actionSheet.show();
    }
    /**
     * Upload failures are only logged, so the user sees no message for them.
     */
    public UploadView uploadCallback = new UploadView() {


        @Override
        public void showError(String error) {
            Log.e("---upLoadFiles", "onError: " + error);
        }

        @Override
        public void showUploadResult(BaseResponse<UploadResponse> result) {
            Log.e("---upLoadFiles", "onSuccess: " + result);
            if (result.isSuccess()) {
                // A successful response with a null resource id changes neither broadcast nor the
                // image.
                if (result.getData().getResourceId() != null) {
                    // This is the only place the broadcast gets a logo. The logo extra read in
                    // initData is displayed but not stored in the object.
                    broadcast.setLogo(result.getData().getResourceId());
                    ImageLoader.getInstance().displayInActivity(LiveUpdataActivity.this, result.getData().getUrl(), logoImage, R.drawable.icon_app_logo);
                }
            } else {
                ToastUtils.show(result.getMsg());
            }
        }
    };
    /**
     * A successful save closes the screen. A failed save passes the server message to
     * ToastUtils.show and keeps the form open.
     */
    public BroadcastView saveCallback = new BroadcastView() {

        @Override
        public void showError(String error) {
            ToastUtils.show(error);
        }

        @Override
        public void showBroadcastResult(BaseResponse result) {
            Log.e("---response", "onSuccess: " + result);
            if (result.isSuccess()) {
                ToastUtils.show("保存成功!");
                finish();
            } else {
                ToastUtils.show(result.getMsg());
            }
        }
    };
    // 向外部提供logoImage
    public static QMUIRadiusImageView getLogoImage(LiveUpdataActivity activity) {
        return activity.logoImage;
    }

    // 向startTime外部提供接口
    public static TextView getStartTimeView(LiveUpdataActivity activity) {
        return activity.startTimeView;
    }

    // 向endTime外部提供接口
    public static TextView getEndTimeView(LiveUpdataActivity activity) {
        return activity.endTimeView;
    }
    /**
     * Delegates to formatDateTime, so outside code formats dates the same way the picker callback
     * does.
     */
    public static String formatDateWith(LiveUpdataActivity activity, Date date) {
        return activity.formatDateTime(date);
    }
    /**
     * Registers both callbacks on the presenter before any upload or save can be triggered, since
     * the click listeners are attached further down.
     */
    public final void initData() {
        presenter = new LivePresenter(this);
        presenter.initModels();
        presenter.setUploadView(uploadCallback);
        presenter.setBroadcastView(saveCallback);
        String theme = this.getIntent().getStringExtra("etTheme");
        String startTime = this.getIntent().getStringExtra("etStartTime");
        String endTime = this.getIntent().getStringExtra("etEndTime");
        String describe = this.getIntent().getStringExtra("etDescribe");
        String teacher = this.getIntent().getStringExtra("etTeacher");
        String logo = this.getIntent().getStringExtra("logo");
        if(!TextUtils.isEmpty(logo)){
            ImageLoader.getInstance().displayInActivity(this, logo, logoImage, R.drawable.icon_app_logo);
        }
        // The default of 0 matches no case in the switch below, so no radio button is checked and
        // saving shows the empty-state toast until one is picked.
        int mState = this.getIntent().getIntExtra("txState",0);
        String stream_name = this.getIntent().getStringExtra("streamName");
        themeEdit.setText(theme);
        descriptionEdit.setText(describe);
        teacherEdit.setText(teacher);
        logoImage.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // A fresh object is created on every call and carries only the stream name until an upload
        // or a save fills in more.
        broadcast = new TLiveBroadcast();
        broadcast.setStreamName(stream_name);
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
        switch (mState){
            case 1:
                stateRadioOne.setChecked(true);
                break;
            case 2:
                stateRadioTwo.setChecked(true);
                break;
            case 3:
                stateRadioThree.setChecked(true);
                break;
        }
    }

    /**
     * Does nothing; extras are read from getIntent in initData instead.
     */
    @Override
    public void initData2(Bundle extras) {

    }

    /**
     * Does nothing; listeners are attached in initView and initData.
     */
    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // The back icon closes the screen without saving.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        themeEdit = findViewById(R.id.et_theme);
        logoImage = findViewById(R.id.iv_logo_image);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        descriptionEdit = findViewById(R.id.et_describe);
        teacherEdit = findViewById(R.id.et_teacher);
        stateRadioOne = findViewById(R.id.rb_state_one);
        stateRadioTwo = findViewById(R.id.rb_state_two);
        stateRadioThree = findViewById(R.id.rb_state_three);
        submitLayout =  findViewById(R.id.ll_submit);
        submitLayout.setOnClickListener(this);
        // Registration is posted to the description view's queue and runs 500 ms later, after
        // onCreate has returned. The keyboard listener methods of this class are empty.
        descriptionEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHeightProvider.with(LiveUpdataActivity.this).setListener(LiveUpdataActivity.this);
            }
        }, 500);

    }
    @Override
    public ViewGroup getContentRoot() {
        // Returns the platform's content container, which holds the inflated layout.
        return (ViewGroup) findViewById(android.R.id.content);
    }

    @Override
    public void setupRootClick() {
        // Without a content root no root click listener is set, and only dispatchTouchEvent hides
        // the keyboard.
        if (getContentRoot() != null) {
            getContentRoot().setOnClickListener(v -> onRootClick(v));
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the logo stays as it was.
        if (resultCode == RESULT_OK) {
            String path;
            switch (requestCode) {
                case PictureConfig.REQUEST_CAMERA:
                    Log.e("---upLoadFiles", "REQUEST_CAMERA: ");
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The cropped file's path from the first selected item is uploaded, and the
                    // result arrives in uploadCallback.
                    path = selectList.get(0).getCutPath();
                    presenter.uploadFile(path);
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    Log.e("---upLoadFiles", "CHOOSE_REQUEST: ");
                    // The gallery branch does the same as the camera branch and differs only in
                    // its request code.
                    List<LocalMedia> pictures = PictureSelector.obtainMultipleResult(data);
                    path = pictures.get(0).getCutPath();
                    presenter.uploadFile(path);
                    break;

            }
        }
    }
    @Override
    public void onClick(View v) {
        // The click continues only when isClickAllowed returns true; otherwise it is dropped.
        if(!DateUtils.isClickAllowed()) {
            return;
        }
        // Clicks from any other view pass the throttle check but match no case, so nothing
        // happens.
        switch (v.getId()) {
            case R.id.iv_logo_image:
                showImageSourceDialog(true, true, false);
                break;
            case R.id.tv_start_time:
                showTimePicker(startTimeView.getText().toString(), true);
                break;
            case R.id.tv_end_time:
                showTimePicker(endTimeView.getText().toString(), false);
                break;
            case R.id.ll_submit:
                // Saves the object created in initData, which already carries the stream name and
                // any uploaded logo.
                saveBroadcast(broadcast);
                break;
        }
    }

    /**
     * Empty, though the listener is registered in initView.
     */
    @Override
    public void onKeyboardShow(int keyboardHeight) {

    }

    @Override
    public void onKeyboardHide() {

    }


    // --------------------- 软键盘处理 ------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because findViewById returns views only from
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_live);
        initView();
        setupRootClick();
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down anywhere hides the keyboard before the event is delivered. A tap on
        // another EditText still reaches it, so that field can still get focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard(getCurrentFocus());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void hideKeyboard(View targetView) {
        // All three keyboard overrides delegate to KeyboardUtils with this activity as the
        // context.
        KeyboardUtils.hideKeyboard(this, targetView);
    }

    @Override
    public void showKeyboard(View targetView) {
        KeyboardUtils.showKeyboard(this, targetView);
    }

    @Override
    public void toggleSoftInput(View targetView) {
        KeyboardUtils.toggleKeyboard(this, targetView);
    }


}
