/*
 * Shows one exercise-prescription session as a scrolling form and submits the edited values back
 * through the presenters. initData2 applies a cached Borg dictionary or waits for a fresh one, and
 * initDictData then requests the session detail. detailListener builds the list rows: a header,
 * before-exercise vitals, one row per arrange, after-exercise vitals, and a save row only when the
 * session is today. The save row calls submitSchedule, which validates every row, sends the
 * collected values and closes the screen on success. A popup of row titles jumps the list to a
 * section, and scroll tracking of the header row toggles the toolbar title and back button.
 */
package com.weldezo.anchor.ui.heath;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.annotation.PageConfig;
import app.base.ItemHolder;
import app.common.CodeWrapper;
import app.dialog.LoadingDialog;
import app.keyboard.KeyboardUtils;
import app.health.adapter.AfterVitalsForm;
import app.health.adapter.ArrangeEditItem;
import app.health.adapter.BeforeVitalsForm;
import app.health.adapter.ExerciseAdapter;
import app.health.adapter.ExerciseTypeItem;
import app.health.adapter.SaveButtonItem;
import app.health.exam.DictPresenter;
import app.health.exam.DictView;
import app.health.exam.ExercisePresenter;
import app.health.exam.PrescriptionDetailTwoView;
import app.health.exam.ResponseView;
import app.ui.heartrate.HeartRateActivity;
import app.util.CacheManager;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.DicTypeInfo;
import com.weldezo.anchor.bean.DictInfo;
import com.weldezo.anchor.bean.PrescriptionDetailTwoInfo;
import com.weldezo.anchor.bean.ScheduleTwoParam;
import com.weldezo.anchor.bean.ScheduleVoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动处方表单填写详情
 */
@PageConfig(
        contentViewId = R.layout.activity_play_detail,
        toolbarTitle = R.string.play_name,
        toolbarIndicator = R.mipmap.base_back_icon
)
public class PlayDetailActivity extends HeartRateActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Tapping it calls onDeviceRejected; it is hidden when the session is not today.
     */
    public View actionView;
    public Toolbar toolbar;
    public ListView listView;
    /**
     * Simple class name, used as the log tag.
     */
    public String className = getClass().getSimpleName();
    public PrescriptionDetailTwoInfo prescriptionDetail = new PrescriptionDetailTwoInfo();
    /**
     * Rows in display order: header, before form, one row per arrange, after form, then the save
     * row only when the session is today.
     */
    public final List<ItemHolder> items = new ArrayList<>();
    /**
     * Popup titles, which have no entry for the header row, so title i belongs to items row i + 1.
     */
    public final List<String> itemTitles = new ArrayList<>();
    public TextView toolbarTitle;
    public ExercisePresenter prescriptionHelper;
    //计划ID
    public int scheduleId;
    //计划名称
    public String scheduleName;
    //计划创建时间
    public String scheduleCreateTime;
    //计划创建时间副本
    public String scheduleCreateTimeCopy;
    public ImageView moreButton;
    public ImageView backButton;
    public RelativeLayout maskLayout;
    public ListView popupListView;
    public PopupWindow popupWindow;
    /**
     * Set only inside the onScroll branch for position 0, so it is always 0 and
     * computeScrollOffset sums no earlier rows.
     */
    public int firstVisibleIndex = 0;
    /**
     * Filled by the global layout listener each time the toolbar is laid out; 0 until the first
     * layout.
     */
    public int toolbarHeight;
    /**
     * Height of the header row (list position 0), recorded while that row is visible.
     */
    public int itemHeight;
    public ExerciseAdapter adapter;
    public DictPresenter borgHelper;
    /**
     * List position mapped to a ScrollOffsetInfo; only position 0 is ever written.
     */
    public SparseArray scrollInfos = new SparseArray(0);
    /**
     * Dictionary code mapped to label, holding only entries whose status is "0".
     */
    public Map<String, String> dictMap = new HashMap<>();
    /**
     * Labels of those same entries in response order; duplicate labels are kept.
     */
    public List<String> dictLabels = new ArrayList<>();
    public SaveButtonItem scheduleHelper;
    /**
     * Index in items of the first row that failed validation on the last save attempt.
     */
    public int selectedIndex = 0;
    /**
     * True once cached dictionary data has been applied, so a later network result only refreshes
     * the cache and does not rebuild the form.
     */
    public boolean dictLoaded = false;
    public LoadingDialog loadingDialog = null;
    public LoadingDialog saveDialog = null;
    /**
     * Callback for the "oto_borg" dictionary request; error toasts appear only when no cached data
     * was applied.
     */
    public final DictView dictListener = new DictView() {
        @Override
        public void onError(String msg) {
            Log.e(className, "result 11= " + msg);
            if (!dictLoaded) ToastUtil.showToastText(PlayDetailActivity.this, msg);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onSuccess(DictInfo response) {
            Log.e(className, "result = response.msg=" + response.getMsg());
            if (response == null || !response.isSuccess()) {
                if (!dictLoaded) ToastUtil.showToastText(PlayDetailActivity.this, response.getMsg());
            } else if (response.getData() != null && response.getData().size() > 0) {
                List<DicTypeInfo> data = response.getData();
                // The cache is written even when dictLoaded is true, so the next launch starts
                // from the newest dictionary.
                CacheManager.getInstance(PlayDetailActivity.this).put("dict_brog_cache_key", response);
                if (!dictLoaded) initDictData(data);
            }
        }
    };

    /**
     * Runs at most once per launch, from either the cache or the first successful response, and
     * turns the dictionary into lookup data before the detail request starts.
     */
    public final void initDictData(List<DicTypeInfo> data) {

        for (DicTypeInfo d : data) {
            // Keeps only entries whose status is exactly "0"; for example codes 1/"0"/A and
            // 2/"1"/B give map {"1": "A"} and labels [A].
            if (!TextUtils.isEmpty("" + d.dictCode) && !TextUtils.isEmpty(d.status) && "0".equals(d.status)) {
                dictMap.put("" + d.dictCode, d.dictLabel);
                dictLabels.add(d.dictLabel);
            }
        }

        // The detail presenter is created here and not at startup, so the form rows always get a
        // filled dictMap and dictLabels.
        prescriptionHelper = new ExercisePresenter(this);
        prescriptionHelper.setPrescriptionDetailTwoView(detailListener);
        prescriptionHelper.init();
        prescriptionHelper.loadPrescriptionDetailTwo(scheduleId);
        // loadingDialog is created in initView, so initView must run before any path that
        // reaches this method.
        loadingDialog.show();
    }


    /**
     * Receives the session detail and builds every list row and the section popup from it.
     */
    public final PrescriptionDetailTwoView detailListener = new PrescriptionDetailTwoView() {
        @Override
        public void showError(String msg) {
            Log.e(className, "result 112= " + msg);
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
            ToastUtil.showToastText(PlayDetailActivity.this, msg);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void showPrescriptionDetailTwo(BaseResponse<PrescriptionDetailTwoInfo> response) {
            Log.e(className, "result = response.msg=" + response.getMsg());
            // The loading dialog is closed first so that error and success paths both leave no
            // dialog open.
            if (loadingDialog.isShowing()) loadingDialog.dismiss();

            if (response == null || !response.isSuccess()) {
                Log.e(className, "result = " + response.getMsg());
                ToastUtil.showToastText(PlayDetailActivity.this, response.getMsg());
            } else {
                prescriptionDetail = response.getData();
                // Before and after vitals plus the Borg answer are copied into one object, which
                // both vitals forms receive.
                ScheduleVoInfo scheduleVoInfo = new ScheduleVoInfo();
                scheduleVoInfo.beforeExerciseGi = prescriptionDetail.beforeExerciseGi;
                scheduleVoInfo.beforeExerciseSpo = prescriptionDetail.beforeExerciseSpo;
                scheduleVoInfo.beforeHeartRate = prescriptionDetail.beforeHeartRate;
                scheduleVoInfo.beforeHighBloodPressure = prescriptionDetail.beforeHighBloodPressure;
                scheduleVoInfo.beforeLowBloodPressure = prescriptionDetail.beforeLowBloodPressure;
                scheduleVoInfo.afterExerciseGi = prescriptionDetail.afterExerciseGi;
                scheduleVoInfo.afterExerciseSpo = prescriptionDetail.afterExerciseSpo;
                scheduleVoInfo.afterHeartRate = prescriptionDetail.afterHeartRate;
                scheduleVoInfo.afterHighBloodPressure = prescriptionDetail.afterHighBloodPressure;
                scheduleVoInfo.afterLowBloodPressure = prescriptionDetail.afterLowBloodPressure;
                scheduleVoInfo.borgAnswer = prescriptionDetail.borgAnswer;
                // The header row comes first but gets no title, which is why popup positions are
                // shifted by one.
                items.add(new ExerciseTypeItem(activity, scheduleName, scheduleCreateTime));
                itemTitles.add("运动前检测");
                BeforeVitalsForm beforeView = new BeforeVitalsForm(activity, false, DateUtils.isToday(scheduleCreateTimeCopy), scheduleVoInfo);
                items.add(beforeView);
                // Only a session dated today starts the heart-rate device connection; other days
                // hide the device action view.
                if (DateUtils.isToday(scheduleCreateTimeCopy)) {
                    onDeviceSelected();
                    setHandlerRef();
                    startConnectTimeout();
                } else {
                    actionView.setVisibility(View.GONE);
                }
                // Each arrange adds a title and a row together, keeping titles and rows aligned.
                if (response.getData().arrangeList != null && response.getData().arrangeList.size() > 0) {
                    for (PrescriptionDetailTwoInfo.Arrange c : response.getData().arrangeList) {
                        itemTitles.add(c.arrangeTitle);
                        items.add(new ArrangeEditItem(activity, DateUtils.isToday(scheduleCreateTimeCopy), c, dictMap, dictLabels));
                    }
                }
                itemTitles.add("运动后检测");
                AfterVitalsForm afterView = new AfterVitalsForm(activity, false, DateUtils.isToday(scheduleCreateTimeCopy), scheduleVoInfo, dictMap, dictLabels);
                items.add(afterView);
                // Without the save row, a past session has no way to call submitSchedule.
                if (DateUtils.isToday(scheduleCreateTimeCopy)) items.add(scheduleHelper);
                // Called after all titles are added, because the popup copies itemTitles once when
                // it is built.
                showActionPopup();
                adapter = new ExerciseAdapter(activity);
                listView.setAdapter(adapter);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }

    };

    @SuppressLint("HandlerLeak")
    public Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Result of the save request; the saving dialog is closed on every outcome.
     */
    public final ResponseView saveListener = new ResponseView() {
        @Override
        public void showError(String msg) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            Toast.makeText(activity, "运动日志修改失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showResponse(BaseResponse response) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            if (response == null || !response.isSuccess()) {
                Toast.makeText(activity, "修改失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.save_ok, Toast.LENGTH_SHORT).show();
                // On success, code 2 is posted on the default EventBus before the screen closes,
                // so subscribers learn that the log changed.
                CodeWrapper codeWrapper = new CodeWrapper(2);
                org.greenrobot.eventbus.EventBus.getDefault().post(codeWrapper);
                finish();
            }
        }
    };

    /**
     * Invoked by the save row's listener that initData2 installs.
     */
    private void onSaveRequested() {
        Log.e("DEVLOG", "Save Listener 1");
        submitSchedule();
    }

    @Override
    public void loadData() {

    }

    /**
     * Binds the device action view and the inherited heart-rate, battery, connection-state and
     * device-name views.
     */
    public final void bindViews() {
        actionView = findViewById(R.id.action_view);
        heartRateView = findViewById(R.id.txt_heart_rate);
        batteryView = findViewById(R.id.txt_battery);
        statusView = findViewById(R.id.txt_connect_state);
        deviceNameView = findViewById(R.id.txt_device_name);

    }

    /**
     * Builds the non-focusable popup that lists section titles; it must run after itemTitles is
     * complete.
     */
    public final void showActionPopup() {
        View popView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        // Dismissing the popup by any path restores full window opacity.
        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());
        // A touch anywhere on the popup's own view closes it and consumes the event.
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow();
                return true;
            }
        });

        popupListView = popView.findViewById(R.id.shareListView);

        String[] from = {"text"};
        int[] to = {R.id.text};
        List<Map<String, String>> list = new ArrayList<>();
        // Each title becomes a one-entry map under the key "text", which SimpleAdapter puts into
        // R.id.text.
        for (int i = 0; i < itemTitles.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("text", itemTitles.get(i));
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.list_item, from, to);

        popupListView.setAdapter(adapter);

        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // the first list item has no title entry, so titles are shifted by one
                listView.setSelection(position + 1);
                closePopupWindow();
            }
        });

    }

    /**
     * Shows the title and back button once the header has scrolled up past the toolbar; for
     * example itemHeight 600 and toolbarHeight 150 keep them hidden until offset reaches 450.
     */
    public final void updateControlVisibility(int offset) {
        Log.i("detect--Item", "scrollY scrollY->" + offset);
        toolbarTitle.setVisibility((offset < (itemHeight - toolbarHeight)) ? View.GONE : View.VISIBLE);
        backButton.setVisibility((offset < (itemHeight - toolbarHeight)) ? View.GONE : View.VISIBLE);
    }

    /**
     * Closes the popup, plays the reverse rotation on the more button and hides the mask; it
     * expects popupWindow to exist.
     */
    public final void closePopupWindow() {
        popupWindow.dismiss();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_cancle);
        animation.setFillAfter(true);
        moreButton.setAnimation(animation);
        maskLayout.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        actionView.setOnClickListener(this);
        maskLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        // The height is read here because it is 0 before layout, and the scroll threshold depends
        // on it.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbarHeight = toolbar.getHeight();
            }
        });
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, false);
        backButton = findViewById(R.id.backButton);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        listView = findViewById(R.id.listview);
        moreButton = findViewById(R.id.more);

        maskLayout = findViewById(R.id.maskLayout);
        maskLayout.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);

        bindViews();

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // Cancelling the loading dialog closes the whole screen, because the form cannot be built
        // without the detail.
        loadingDialog.setOnCancelListener(dialog -> {
            loadingDialog.dismiss();
            finish();
        });
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when isClickAllowed returns true; otherwise it is dropped.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.action_view:
                onDeviceRejected();
                break;
            case R.id.more:
                // The popup is created only after the detail loads; until then the tap is
                // ignored.
                if (popupWindow == null) break;
                // The popup opens from the bottom right while the mask is shown; a tap on the mask
                // closes it again.
                popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
                popupWindow.update();
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
                animation.setFillAfter(true);
                moreButton.setAnimation(animation);
                maskLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.maskLayout:
                closePopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Tracks the header row while it is the first visible item; once it has left the screen, the
     * title and back button are simply shown.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            firstVisibleIndex = firstVisibleItem;
            View firstView = view.getChildAt(0);
            if (null != firstView) {
                ScrollOffsetInfo sof = (ScrollOffsetInfo) scrollInfos.get(firstVisibleItem);
                if (sof == null) sof = new ScrollOffsetInfo();
                // The header's height is stored both in scrollInfos and in itemHeight, which is
                // used for the visibility threshold.
                itemHeight = sof.height = firstView.getHeight();
                sof.top = firstView.getTop();
                // append adds an entry for position 0 on every scroll callback at the top of the
                // list.
                scrollInfos.append(firstVisibleItem, sof);
                updateControlVisibility(computeScrollOffset());
            }
        } else {
            toolbarTitle.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Height and top edge of one list row, as last measured during scrolling.
     */
    public class ScrollOffsetInfo {
        public int height = 0;
        public int top = 0;
    }

    /**
     * Adds the heights of the rows before firstVisibleIndex and subtracts the top of the first
     * visible row; with the header at top -200, the offset is 0 - (-200) = 200.
     */
    public final int computeScrollOffset() {
        int offset = 0;
        for (int i = 0; i < firstVisibleIndex; i++) {
            ScrollOffsetInfo sof = (ScrollOffsetInfo) scrollInfos.get(i);
            offset = offset + sof.height;
        }
        ScrollOffsetInfo sof = (ScrollOffsetInfo) scrollInfos.get(firstVisibleIndex);
        // A missing entry counts as top 0, which gives offset 0.
        if (sof == null) sof = new ScrollOffsetInfo();
        offset = offset - sof.top;
        return offset;
    }

    /**
     * Detaches the dictionary callback and releases the detail presenter, which exists only if
     * initDictData ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        borgHelper.setView(null);
        if (prescriptionHelper != null) {
            prescriptionHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets window alpha back to 1.0 and adds the dim-behind flag.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.alpha = 1.0f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(windowParams);
    }

    @Override
    public void onHeartRateDeviceReady() {

    }

    /**
     * Points the inherited handler at handler2 while the heart-rate connection starts for a
     * session dated today.
     */
    public void setHandlerRef() {
        handler = handler2;
    }

    /**
     * Each row's isValid fills the shared result object; at the first failing row, the list
     * scrolls to it and nothing is sent.
     */
    public final void submitSchedule() {
        PrescriptionDetailTwoInfo tt = new PrescriptionDetailTwoInfo();
        tt.arrangeList = new ArrayList<>();
        for (ItemHolder h : items) {
            if (h.isValid(tt)) {
                continue;
            } else {
                selectedIndex = items.indexOf(h);
                listView.setSelection(selectedIndex);
                return;
            }
        }
        // Vitals come from the validated rows, while id and prescriptionNo come from the loaded
        // detail.
        ScheduleTwoParam p = new ScheduleTwoParam();
        p.afterExerciseGi = tt.afterExerciseGi;
        p.afterExerciseSpo = tt.afterExerciseSpo;
        p.afterHeartRate = tt.afterHeartRate;
        p.afterHighBloodPressure = tt.afterHighBloodPressure;
        p.afterLowBloodPressure = tt.afterLowBloodPressure;
        p.beforeExerciseGi = tt.beforeExerciseGi;
        p.beforeExerciseSpo = tt.beforeExerciseSpo;
        p.beforeHeartRate = tt.beforeHeartRate;
        p.beforeHighBloodPressure = tt.beforeHighBloodPressure;
        p.beforeLowBloodPressure = tt.beforeLowBloodPressure;
        p.borgAnswer = tt.borgAnswer;
        p.id = prescriptionDetail.id;
        p.prescriptionNo = prescriptionDetail.prescriptionNo;
        p.actionList = new ArrayList<>();
        // Actions from every arrange are flattened into one list, and each action carries its
        // arrange id.
        for (PrescriptionDetailTwoInfo.Arrange c : tt.arrangeList) {
            for (PrescriptionDetailTwoInfo.Action a : c.actionList) {
                ScheduleTwoParam.Action action = new ScheduleTwoParam.Action();
                action.arrangeId = c.arrangeId;
                action.actionId = a.actionId;
                action.actionNo = a.actionNo;
                action.borgAnswer = a.borgAnswer;
                action.actionRecordList = a.actionRecordList;
                p.actionList.add(action);
            }
        }
        // The save callback is attached right after the request call, and the dialog opens next.
        prescriptionHelper.loadScheduleTwo(p);
        prescriptionHelper.setScheduleView(saveListener);
        // The saving dialog is created on the first save and reused after that.
        if (saveDialog == null) {
            saveDialog = new LoadingDialog(this, R.style.Loading_Dialog_Style);
        }
        saveDialog.show();
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }

    @Override
    public void initData2(Bundle extras) {
        // scheduleId is -1 when the extra is missing. The create time is shown in the header, and
        // the session's exercise time, read into the copy, is used for the "today" checks.
        scheduleId = getIntent().getIntExtra("prescription_schedule_id", -1);
        scheduleName = getIntent().getStringExtra("prescription_schedule_name");
        scheduleCreateTime = getIntent().getStringExtra("prescription_schedule_create_time");
        scheduleCreateTimeCopy = getIntent().getStringExtra("prescription_schedule_exercise_time");
        // The save row is created here and added to the list later, only for a session dated
        // today.
        scheduleHelper = new SaveButtonItem(activity);
        scheduleHelper.setListener(() -> onSaveRequested());
        // toolbarTitle comes from initView, so the name appears in the toolbar while it is shown.
        toolbarTitle.setText(scheduleName);
        // A cached dictionary lets the form build at once, without waiting for the network.
        Object data = CacheManager.getInstance(this).get("dict_brog_cache_key");
        if (data instanceof DictInfo) {
            DictInfo response = (DictInfo) data;
            dictLoaded = true;
            initDictData(response.getData());
        }

        // A fresh dictionary is always requested; with cached data its result only updates the
        // cache.
        borgHelper = new DictPresenter(this);
        borgHelper.setView(dictListener);
        borgHelper.init();
        borgHelper.loadDict("oto_borg");
    }
}
