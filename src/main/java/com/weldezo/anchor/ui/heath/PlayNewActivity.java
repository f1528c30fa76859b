/*
 * Records one session of an exercise prescription. It takes the prescription number from the
 * intent and restores a cached InPrescriptionInfo, or creates a new one. It then loads the Borg
 * dictionary, from cache first and then from the network. Only after the dictionary is loaded does
 * it request the prescription detail, and that response builds the scrolling item list and a popup
 * index of section titles. On submit, each item is validated into a fresh InPrescriptionInfo, the
 * result is flattened into a ScheduleParam and sent, and success clears the cache and closes the
 * screen. initView and initListener must have run before initData2, since the loading path uses
 * the views, dialog and save item they create.
 */
package com.weldezo.anchor.ui.heath;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.annotation.PageConfig;
import app.base.ItemHolder;
import app.common.CodeWrapper;
import app.dialog.LoadingDialog;
import app.health.adapter.AfterVitalsForm;
import app.health.adapter.BeforeVitalsForm;
import app.health.adapter.BlankPlaceholderPage;
import app.health.adapter.ExerciseAdapter;
import app.health.adapter.PrescriptionRecordItem;
import app.health.adapter.SaveButtonItem;
import app.health.exam.DictPresenter;
import app.health.exam.DictView;
import app.health.exam.ExercisePresenter;
import app.health.exam.PrescriptionDetailView;
import app.health.exam.ResponseView;
import app.keyboard.KeyboardUtils;
import app.ui.heartrate.BaseHeartMonitorActivity;
import app.util.CacheManager;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ActionInfo;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.DicTypeInfo;
import com.weldezo.anchor.bean.DictInfo;
import com.weldezo.anchor.bean.InPrescriptionInfo;
import com.weldezo.anchor.bean.PrescriptionDetailInfo;
import com.weldezo.anchor.bean.ScheduleParam;
import com.weldezo.anchor.bean.ScheduleVoInfo;
import com.weldezo.anchor.common.MyListView;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout, toolbar title and back icon for this page come from this annotation.
 */
@PageConfig(contentViewId = R.layout.activity_play_schedule, toolbarTitle = R.string.title_exercise_detail, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class PlayNewActivity extends BaseHeartMonitorActivity implements View.OnClickListener {

    /**
     * The tag comes from the runtime class, so a subclass logs under its own name.
     */
    protected String logTag = getClass().getSimpleName();

    /**
     * Empty: all loading starts in initData2 through the dictionary and exercise presenters.
     */
    @Override
    public void loadData() {
    }
    /**
     * 运动处方编号
     */
    private String prescriptionNo;

    /**
     * 运动处方创建时间
     */
    private String scheduleCreateTime;

    /**
     * Rows shown by exerciseAdapter, in display order: a blank placeholder, the before form, one
     * record item per arrange, the after form and the save button. A position in this list is also
     * the list view row, which submitSchedule relies on when it scrolls to an invalid item.
     */
    private final List<ItemHolder> items = new ArrayList<>();

    private ExerciseAdapter exerciseAdapter;

    private ListView popupListView;
    /**
     * Popup titles, one per section without the leading placeholder and trailing save button, so
     * popup entry i maps to list row i + 1.
     */
    private final List<String> actionTitles = new ArrayList<>();

    private MyListView actionListView;

    private View bottomBar;

    private View submitButton;

    private TextView collapsedTitleText;
    private ImageView topImage;

    private TextView scheduleTimeText;
    private ImageView expandIcon;
    private RelativeLayout overlayLayout;
    private PopupWindow popupWindow;

    /**
     * Set to the row of the first item that fails validation on submit.
     */
    private int selectedIndex = 0;
    /**
     * Maps a dictionary code, as a string, to its label; only entries with status "0" are kept.
     * dictLabels holds the same labels in arrival order, and both are handed to the record and
     * after-vitals items.
     */
    private Map<String, String> dictMap = new HashMap<>();
    private List<String> dictLabels = new ArrayList<>(15);
    /**
     * True when the dictionary came from cache in initData2; the network callback then only
     * refreshes the cache and stays silent, so onDictLoaded does not run a second time.
     */
    private boolean hasDictCache = false;

    private TextView toolbarTitleText;
    /**
     * Created in initView and shown while the prescription detail loads; cancelling it closes the
     * activity.
     */
    private LoadingDialog cancelableDialog = null;

    private DictPresenter borgManager;
    /**
     * Created only in onDictLoaded, so it stays null until a dictionary is available;
     * submitSchedule and onDestroy check for that.
     */
    private ExercisePresenter presenter;

    @Override
    public void initData2(Bundle extras) {
        // Dictionary type requested from the network.
        String bizType = "oto_borg";


        prescriptionNo = this.getIntent().getStringExtra("prescription_no");
        scheduleCreateTime = this.getIntent().getStringExtra("prescription_schedule_create_time");
        // The creation date row is shown only when the intent carried a creation time.
        if(!TextUtils.isEmpty(scheduleCreateTime)){
            scheduleTimeText.setText(DateUtils.formatChineseDate(scheduleCreateTime));
            scheduleTimeText.setVisibility(View.VISIBLE);
        }else{
            scheduleTimeText.setVisibility(View.GONE);
        }

        // The cached record is reused only when its schedule number equals the one from the
        // intent. For example, a cached "A" with intent "B" gives a fresh record tagged "B", and a
        // missing or differently typed cache entry does the same.
        Object stored = CacheManager.getInstance(PlayNewActivity.this).get("prescription_cache_key");
        if (stored instanceof InPrescriptionInfo) {
            InPrescriptionInfo temp = (InPrescriptionInfo) stored;
            if (temp == null || temp.mSchedule == null || TextUtils.isEmpty(temp.mSchedule.prescriptionNo) || !temp.mSchedule.prescriptionNo.equals(prescriptionNo)) {
                prescriptionInfo = new InPrescriptionInfo();
                prescriptionInfo.mSchedule.prescriptionNo = prescriptionNo;
            } else {
                //有保存的缓存
                prescriptionInfo = temp;
            }
        } else {
            prescriptionInfo = new InPrescriptionInfo();
            prescriptionInfo.mSchedule.prescriptionNo = prescriptionNo;
        }

        Log.i(logTag, "result = prescriptionNo1=" + prescriptionNo);

        // A cached dictionary starts the detail request at once, without waiting for the network
        // reply.
        Object value = CacheManager.getInstance(this).get("dict_brog_cache_key");
        if (value instanceof DictInfo) {
            DictInfo dictInfo = (DictInfo) value;
            hasDictCache = true;
            onDictLoaded(dictInfo.getData());
        }

        // The network dictionary request always runs, keeping the cache current even when a cached
        // copy was used.
        borgManager = new DictPresenter(this);
        borgManager.setView(dictCallback);
        borgManager.init();
        borgManager.loadDict(bizType);

        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Filters the dictionary entries, then creates the exercise presenter and requests the
     * prescription detail. For entries (code 1, status "0") and (code 2, status "1"), only code 1
     * is mapped. Because it creates the presenter, it must run at most once per screen, which
     * hasDictCache enforces.
     */
    private void onDictLoaded(List<DicTypeInfo> dicTypeInfos) {
        for (DicTypeInfo item : dicTypeInfos) {
            if(!TextUtils.isEmpty("" + item.dictCode) && !TextUtils.isEmpty(item.status) && "0".equals(item.status)){
                dictMap.put("" + item.dictCode, item.dictLabel);
                dictLabels.add(item.dictLabel);
            }
        }

        presenter = new ExercisePresenter(this);

        presenter.setPrescriptionDetailView(prescriptionCallback);
        presenter.init();


        presenter.loadPrescriptionDetail(prescriptionNo);

        // The dialog from initView is shown until prescriptionCallback dismisses it.
        cancelableDialog.show();
    }

    /**
     * saveButtonItem is created here and is later appended to items by the detail callback. This
     * method must therefore run before that response arrives.
     */
    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
        saveButtonItem = new SaveButtonItem(activity);
        overlayLayout.setOnClickListener(this);
        expandIcon.setOnClickListener(this);

        // The save row inside the list submits in the same way as the bottom submit button.
        saveButtonItem.setListener(new SaveButtonItem.OnSaveListener() {
            @Override
            public void onSave() {
                onSubmit();
            }
        });
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, false);

        // The toolbar title view is looked up with an id from an image picker library's resource
        // class.
        toolbarTitleText = findViewById(com.luck.picture.lib.R.id.toolbar_title);
        topImage = findViewById(R.id.image);
        collapsedTitleText = findViewById(R.id.collapsed_title);
        scheduleTimeText = findViewById(R.id.collapsed_time);
        actionListView = findViewById(R.id.list_view);
        expandIcon = findViewById(R.id.expand_icon);

        overlayLayout = findViewById(R.id.overlay);
        overlayLayout.setVisibility(View.GONE);
        // The toolbar title starts transparent and is then driven by the collapse offset listener.
        toolbarTitleText.setAlpha(0);

        findViews();

        QMUICollapsingTopBarLayout topBarLayout = findViewById(R.id.collapsing_layout);
        // This listener only logs scrim progress.
        topBarLayout.setScrimUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.i("chengh", "scrim: " + animation.getAnimatedValue());
            }
        });
        // Cross-fades the headers: the time and collapsed title get 1 - expandFraction, and the
        // toolbar title gets expandFraction. For example, 0.25 gives 0.75 and 0.25. The top image
        // is hidden only at exactly 1.
        topBarLayout.addOnOffsetUpdateListener(new QMUICollapsingTopBarLayout.OnOffsetUpdateListener() {
            @Override
            public void onOffsetChanged(QMUICollapsingTopBarLayout layout, int verticalOffset, float expandFraction) {
                Log.i("chengh", "offset = " + verticalOffset + "; expandFraction = " + expandFraction);
                if (scheduleTimeText != null) {
                    scheduleTimeText.setAlpha(Math.abs(expandFraction - 1));
                }
                if (collapsedTitleText != null) {
                    collapsedTitleText.setAlpha(Math.abs(expandFraction - 1));
                }
                if (toolbarTitleText != null) {
                    toolbarTitleText.setAlpha(expandFraction);
                }
                topImage.setVisibility(Math.abs(expandFraction - 1) > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // The dialog is built once and kept for the activity's lifetime.
        if (cancelableDialog == null) {
            cancelableDialog = new LoadingDialog(activity);
        }
        cancelableDialog.setOnCancelListener(dialog -> onDialogCancelled(dialog));
    }

    /**
     * Cancelling the loading dialog, for example with back during the detail request, closes the
     * screen.
     */
    private void onDialogCancelled(DialogInterface dialog) {
        cancelableDialog.dismiss();
        PlayNewActivity.this.finish();
    }

    /**
     * Runs when the popup is dismissed: it resets the window alpha to fully opaque and sets the
     * dim-behind flag on the window.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when DateUtils.isClickAllowed() returns true.
        if (DateUtils.isClickAllowed() == false) {
            return;
        }
        // Dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.submit:
                onSubmit();
                break;
            case R.id.expand_icon:
                // The popup exists only after a successful detail response, so the expand icon
                // does nothing before then.
                if (popupWindow == null) {
                    break;
                }
                // The popup opens in the bottom-right corner of the window that holds v, and the
                // icon plays its open animation.
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                popupWindow.update();
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.panel_toggle_open);
                animation.setFillAfter(true);
                expandIcon.setAnimation(animation);
                // The popup is neither outside-touchable nor focusable, so this full-screen
                // overlay catches taps outside it and routes them to dismissPopup.
                overlayLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.overlay:
                dismissPopup();
                break;
            default:
                break;
        }
    }

    private void onSubmit(){
        submitSchedule();
    }

    /**
     * Reverses the steps of opening the popup: it closes the popup, plays the close animation on
     * the icon and hides the overlay. It is reached only from the overlay and the popup's own
     * touch and item handlers, which exist only once the popup is built.
     */
    private void dismissPopup() {
        popupWindow.dismiss();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.panel_toggle_close);
        animation.setFillAfter(true);
        expandIcon.setAnimation(animation);
        overlayLayout.setVisibility(View.GONE);
    }

    private SaveButtonItem saveButtonItem;


    /**
     * Working record shared with the form items; it is restored from cache or created in
     * initData2, and extended per arrange in prescriptionCallback.
     */
    private InPrescriptionInfo prescriptionInfo;

    /**
     * 运动处方
     */
    private void submitSchedule() {
        // A fresh record that each item fills through isValid. Items are checked in list order,
        // and the first failure scrolls to that row and aborts. For example, a failing item at
        // position 3 sets selectedIndex to 3.
        InPrescriptionInfo inPrescription = new InPrescriptionInfo();

        for (ItemHolder item : items) {
            if (!item.isValid(inPrescription)) {
                selectedIndex = items.indexOf(item);
                actionListView.setSelection(selectedIndex);
                return;
            }
        }

        // Copies the before and after vitals, the Borg answer and the prescription number from the
        // validated schedule.
        ScheduleParam param = new ScheduleParam();
        ScheduleVoInfo inSchedule = inPrescription.mSchedule;
        param.afterExerciseGi = inSchedule.afterExerciseGi;
        param.afterExerciseSpo = inSchedule.afterExerciseSpo;
        param.afterHeartRate = inSchedule.afterHeartRate;
        param.afterHighBloodPressure = inSchedule.afterHighBloodPressure;
        param.afterLowBloodPressure = inSchedule.afterLowBloodPressure;
        param.beforeExerciseGi = inSchedule.beforeExerciseGi;
        param.beforeExerciseSpo = inSchedule.beforeExerciseSpo;
        param.beforeHeartRate = inSchedule.beforeHeartRate;
        param.beforeHighBloodPressure = inSchedule.beforeHighBloodPressure;
        param.beforeLowBloodPressure = inSchedule.beforeLowBloodPressure;
        param.borgAnswer = inSchedule.borgAnswer;
        param.prescriptionNo = inSchedule.prescriptionNo;


        ScheduleParam.ActionList actionList;


        //记录
        param.actionList = new ArrayList<>();
        // Action records are grouped by consecutive equal action index within each arrange.
        // lastIndex resets to -1 per arrange, so the first action there always opens a new group.
        // For example, indices 0, 0, 1 give two groups, the first holding records with groups 1
        // and 2 (subIndex 0 and 1).
        for (int i = 0; i < inPrescription.mInActionInfos.size(); i++) {
            InPrescriptionInfo.InActionInfo actionInfo = inPrescription.mInActionInfos.get(i);
            int lastIndex = -1;
            Log.i("actionInfo.index", "-----------------大循环开始loc=" + i);
            for (ActionInfo ac : actionInfo.mActionInfos) {
                Log.i("actionInfo.index", " actionInfo.index" + ac.index + ac.subIndex + ac.actionTitle + ac.heartRate);
                ScheduleParam.ActionRecordList actionRecord = new ScheduleParam.ActionRecordList();
                actionRecord.groups = ac.subIndex + 1;
                // Heart rate is stored as text, and parseInt throws NumberFormatException on
                // non-numeric input.
                actionRecord.heartRate = Integer.parseInt(ac.heartRate);
                actionRecord.remark = ac.remark;

                int actiIndex = ac.index;
                Log.i("actionInfo.index", " actiIndex=" + actiIndex);
                Log.i("actionInfo.index", " lastIndex=" + lastIndex);
                if (actiIndex != lastIndex) {
                    lastIndex = actiIndex;

                    actionList = new ScheduleParam.ActionList();
                    actionList.actionId = ac.actionId;
                    actionList.actionNo = ac.actionNo;
                    actionList.arrangeId = ac.arrangeId;
                    // The group's Borg answer is taken from mBrogInfos at the action index.
                    actionList.borgAnswer = actionInfo.mBrogInfos.get(actiIndex).key;

                    actionList.actionRecordList = new ArrayList<>();
                    actionList.actionRecordList.add(actionRecord);

                    param.actionList.add(actionList);
                    Log.i("actionInfo.index", " actionInfo第一个");
                } else {
                    actionList = param.actionList.get(param.actionList.size() - 1);
                    actionList.actionRecordList.add(actionRecord);
                    Log.i("actionInfo.index", " actionInfo不是第一个");
                }
            }
        }
        // Without a loaded dictionary there is no presenter, so the submit stops here without a
        // message.
        if (presenter == null) {
            return;
        }
        // The save result is delivered to saveCallback.
        presenter.loadSchedule(param);
        presenter.setScheduleView(saveCallback);
        // The saving dialog is created lazily and reused across submits.
        if(saveDialog == null) {
            saveDialog = new LoadingDialog(PlayNewActivity.this, R.string.loading_wait);
        }
        saveDialog.show();

    }

    private LoadingDialog saveDialog = null;

    /**
     * Handles the save result. On success it overwrites the cached record with an empty one, so
     * the next opening starts fresh. It then posts CodeWrapper(2) on the default EventBus and
     * closes. On failure it shows the server message.
     */
    private final ResponseView saveCallback = new ResponseView() {
        @Override
        public void showResponse(BaseResponse response) {
            if(saveDialog != null) {
                saveDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {
                //清除缓存数据
                InPrescriptionInfo info = new InPrescriptionInfo();
                CacheManager.getInstance(PlayNewActivity.this.activity).put("prescription_cache_key", info);
                Toast.makeText(PlayNewActivity.this.activity, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new CodeWrapper(2));
                PlayNewActivity.this.finish();
            } else {
                Toast.makeText(PlayNewActivity.this.activity, "保存失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void showError(String result) {
            if(saveDialog != null) {
                saveDialog.dismiss();
            }
            Toast.makeText(PlayNewActivity.this.activity, "运动日志保存失败!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A successful, non-empty dictionary is always cached, but onDictLoaded is called only when no
     * cached copy was used. Errors are shown only when there is no cache to fall back on.
     */
    private final DictView dictCallback = new DictView() {
        @Override
        public void onSuccess(DictInfo response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (response != null && response.isSuccess()) {
                List<DicTypeInfo> result = response.getData();
                if (result != null && result.size() > 0) {
                    CacheManager.getInstance(PlayNewActivity.this).put("dict_brog_cache_key", response);
                    if (hasDictCache == false) {
                        onDictLoaded(result);
                    }
                }
            } else {
                if (hasDictCache == false) {
                    ToastUtil.showToastText(PlayNewActivity.this, response.getMsg());
                }
            }
        }

        @Override
        public void onError(String result) {
            Log.e(logTag, "result 11= " + result);
            if (hasDictCache == false) {
                ToastUtil.showToastText(PlayNewActivity.this, result);
            }
        }
    };

    /**
     * Dismisses the loading dialog, then on success sets both titles and builds items and
     * actionTitles in matching order. Finally it attaches the adapter and builds the popup.
     */
    private final PrescriptionDetailView prescriptionCallback = new PrescriptionDetailView() {
        @Override
        public void showPrescriptionDetail(BaseResponse<PrescriptionDetailInfo> response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (cancelableDialog.isShowing()) {
                cancelableDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {//成功

                toolbarTitleText.setText(response.getData().title);
                collapsedTitleText.setText(response.getData().title);

                items.add(new BlankPlaceholderPage(PlayNewActivity.this.activity));
                items.add(new BeforeVitalsForm(PlayNewActivity.this.activity, true, prescriptionInfo));

                actionTitles.add("运动前检测");

                if (response.getData().arrangeList != null && response.getData().arrangeList.size() > 0) {
                    List<PrescriptionDetailInfo.Arrange> arranges = response.getData().arrangeList;
                    int loc = 0;
                    for (PrescriptionDetailInfo.Arrange item : arranges) {
                        // A new action record is added only when the restored record has no entry
                        // at position loc. For example, a cache with 2 entries and 3 arranges adds
                        // only the third, so cached input is reused by position.
                        if(prescriptionInfo.mInActionInfos==null || prescriptionInfo.mInActionInfos.size() <= loc){
                            InPrescriptionInfo.InActionInfo info = new InPrescriptionInfo.InActionInfo();
                            info.arrangeId = item.arrangeId;
                            info.arrangeTitle = item.arrangeTitle;
                            prescriptionInfo.mInActionInfos.add(info);
                        }

                        // Each record item gets its position loc and the shared record, plus the
                        // dictionary for Borg choices.
                        PrescriptionRecordItem prItem = new PrescriptionRecordItem(PlayNewActivity.this.activity, loc, prescriptionInfo, item, dictMap, dictLabels );
                        items.add(prItem);
                        actionTitles.add(item.arrangeTitle);
                        loc++;
                    }
                }

                items.add(new AfterVitalsForm(PlayNewActivity.this.activity, true, prescriptionInfo, dictMap, dictLabels));

                actionTitles.add("运动后检测");

                // The save row is always the last list item.
                items.add(saveButtonItem);

                exerciseAdapter = new ExerciseAdapter(PlayNewActivity.this.activity);
                actionListView.setAdapter(exerciseAdapter);
                exerciseAdapter.setItems(items);
                exerciseAdapter.notifyDataSetChanged();

                // The popup is built only now, because it copies actionTitles when it is created.
                showPopup();
            } else {
                Log.e(logTag, "result = " + response.getMsg());
                ToastUtil.showToastText(PlayNewActivity.this, response.getMsg());
            }
        }

        @Override
        public void showError(String result) {
            Log.e(logTag, "result 112= " + result);
            if (cancelableDialog.isShowing()) {
                cancelableDialog.dismiss();
            }
            ToastUtil.showToastText(PlayNewActivity.this, result);
        }
    };

    @Override
    public void showKeyboard(View focusView) {
        // Delegates to KeyboardUtils, as do hideKeyboard and toggleSoftInput.
        KeyboardUtils.showKeyboard(this, focusView);
    }

    @Override
    public void hideKeyboard(View focusView) {
        KeyboardUtils.hideKeyboard(this, focusView);
    }

    @Override
    public void toggleSoftInput(View focusView) {
        KeyboardUtils.toggleKeyboard(this, focusView);
    }

    /**
     * Clears the dictionary callback, and releases the exercise presenter only if the dictionary
     * ever loaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        borgManager.setView(null);
        if(presenter != null){
            presenter.release();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * The last four fields are not declared here and come from the heart monitor base class.
     */
    private void findViews() {
        bottomBar = findViewById(R.id.bottom);
        submitButton = findViewById(R.id.submit);
        heartRateText = findViewById(R.id.tv_title);
        batteryText = findViewById(R.id.monitor_battery_value);
        statusText = findViewById(R.id.monitor_status);
        deviceNameText = findViewById(R.id.dialog_save);
    }


    /**
     * Builds the section index popup with transparent background, and it cannot be closed by
     * outside touches or take focus. A touch delivered to the content view itself dismisses it.
     */
    private void showPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_action_list, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false); // 点击外部不能关闭
        popupWindow.setFocusable(false); // 不获取焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setAnimationStyle(R.style.PanelPopupAnim);

        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());

        // 点击后弹出窗口关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                return true;
            }
        });

        popupListView = contentView.findViewById(R.id.action_list);

        // A single key maps each title into the action_name text view of every row.
        String textKey = ("text");
        int resId = R.id.action_name;
        String[] from = new String[]{textKey};
        int[] to = new int[]{resId};

        List<Map<String, String>> data = new ArrayList<>();
        Map<String, String> item;
        for (int i = 0; i < actionTitles.size(); ++i) {
            item = new HashMap<>();
            item.put(textKey, actionTitles.get(i));
            data.add(item);
        }

        int listItem = R.layout.item_action_name;

        // 创建simpleAdapter
        SimpleAdapter adapter = new SimpleAdapter(this, data, listItem, from, to);
        // 配置adapter
        popupListView.setAdapter(adapter);

        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The offset of one skips the blank placeholder at row 0. For example, popup entry
                // 0 ("运动前检测") scrolls to the before form at row 1, and entry 2 scrolls to the
                // second arrange at row 3.
                actionListView.setSelection(index + 1);
                dismissPopup();
            }
        });
    }
}
