/*
 * Shows one exercise session of a prescription as a scrolling list of pages and submits the values
 * entered on them. initData2 reads the session from the intent, applies a cached Borg dictionary
 * if one exists, and always requests a fresh one. Applying a dictionary creates the
 * ExercisePresenter and loads the session detail. The detail reply builds actionItems (a
 * placeholder, before-exercise vitals, one page per arrange, after-exercise vitals and, for
 * today's session, a save item) plus a matching name list for the jump panel popup. Saving runs
 * each item's isValid over a fresh PrescriptionDetailTwoInfo, flattens the result into a
 * ScheduleTwoParam and submits it; success posts a CodeWrapper(2) event and closes the page.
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
import app.keyboard.KeyboardUtils;
import app.health.adapter.AfterVitalsForm;
import app.health.adapter.ArrangeEditItem;
import app.health.adapter.BeforeVitalsForm;
import app.health.adapter.BlankPlaceholderPage;
import app.health.adapter.ExerciseAdapter;
import app.health.adapter.SaveButtonItem;
import app.health.exam.DictPresenter;
import app.health.exam.DictView;
import app.health.exam.ExercisePresenter;
import app.health.exam.PrescriptionDetailTwoView;
import app.health.exam.ResponseView;
import app.ui.heartrate.BaseHeartMonitorActivity;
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
import com.weldezo.anchor.common.MyListView;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout, back icon and title come from PageConfig. The heart monitor fields set in bindViews and
 * openDeviceScan are not declared here, so they come from BaseHeartMonitorActivity.
 */
@PageConfig(contentViewId = R.layout.activity_play_schedule, toolbarIndicator = R.mipmap.toolbar_indicator_back, toolbarTitle = R.string.title_exercise_detail)
public class PlayDetailsActivity extends BaseHeartMonitorActivity implements View.OnClickListener{

    private ImageView headerImage;
    private TextView nameView, createTimeView;
    private String logTag = this.getClass().getSimpleName();

    private PopupWindow popupWindow;
    private ListView popupListView;
    /**
     * Holds the loaded session detail and starts empty so it can be read before the load.
     * submitSchedule takes only id and prescriptionNo from it and rebuilds everything else from
     * the items.
     */
    PrescriptionDetailTwoInfo prescriptionInfo = new PrescriptionDetailTwoInfo();

    /**
     * Pages shown in actionListView, in order. Index 0 is a placeholder with no entry in
     * actionNames, so name i belongs to item i+1. The save item, when present, has no name either.
     */
    private final List<ItemHolder> actionItems = new ArrayList<>();
    private final List<String> actionNames = new ArrayList<>();
    /**
     * Index of the item that failed validation in the last save attempt.
     */
    private int currentIndex = 0;
    private MyListView actionListView;

    private ImageView panelToggleView;
    private RelativeLayout panelLayout;

    /**
     * Maps a dictionary code, as a string, to its label for entries with status "0". groupTitles
     * keeps the same labels in arrival order, and both are handed by reference to the arrange and
     * after-vitals pages.
     */
    private Map<String, String> dictLabels = new HashMap<>();
    private List<String> groupTitles = new ArrayList<>();
    /**
     * True when the dictionary came from the cache. In that case the network reply only refreshes
     * the cache, and its errors are not shown.
     */
    private boolean dictLoaded = false;

    private ExerciseAdapter listAdapter;

    /**
     * Shown while the session detail loads; cancelling it closes the activity.
     */
    private LoadingDialog loadingDialog = null;

    private TextView toolbarTitle;
    private int scheduleId;
    private String scheduleName;
    String createTime;
    /**
     * The session's exercise time. DateUtils.isToday on it is passed to every page and also
     * decides whether the footer and the save item appear.
     */
    private String scheduleCreateTime;
    private View footerView;
    private View actionButton;

    /**
     * Appended as the last page for today's sessions; its listener starts submitSchedule.
     */
    private SaveButtonItem syncHelper;
    private ExercisePresenter scheduleLoader;
    private DictPresenter borgLoader;
    private LoadingDialog saveDialog = null;

    @Override
    public void loadData() {
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, false);
        toolbarTitle  = findViewById(com.luck.picture.lib.R.id.toolbar_title);
        headerImage = findViewById(R.id.header_image);
        nameView = findViewById(R.id.tv_name);
        createTimeView = findViewById(R.id.tv_create_time);
        actionListView = findViewById(R.id.action_list);
        panelToggleView = findViewById(R.id.img_btn_choose_panel);
        panelLayout = findViewById(R.id.panel_layout);
        panelLayout.setVisibility(View.GONE);
        // Starts hidden; the offset listener sets its alpha to expandFraction.
        toolbarTitle.setAlpha(0.0f);

        // Sets actionButton and footerView, which initListener and the detail reply use.
        bindViews();

        QMUICollapsingTopBarLayout mCollapsingTopBarLayout = findViewById(R.id.collapsing_topbar_layout);
        mCollapsingTopBarLayout.setScrimUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.i("chengh", "scrim: " + animation.getAnimatedValue());
            }
        });

        mCollapsingTopBarLayout.addOnOffsetUpdateListener(new QMUICollapsingTopBarLayout.OnOffsetUpdateListener() {
            @Override
            public void onOffsetChanged(QMUICollapsingTopBarLayout collapsingTopBarLayout, int i, float expandFraction) {
                Log.i("chengh", "offset = " + i + "; expandFraction = " + expandFraction);
                if (createTimeView != null) {
                    // Name and create time fade opposite to the title. For example, expandFraction
                    // 0.25 gives them alpha 0.75 and gives the title 0.25.
                    createTimeView.setAlpha(Math.abs(expandFraction - 1));
                }
                if (nameView != null) {
                    nameView.setAlpha(Math.abs(expandFraction - 1));
                }
                if (toolbarTitle != null) {
                    toolbarTitle.setAlpha(expandFraction);
                }

                // The header image hides only when expandFraction is exactly 1.
                if (Math.abs(expandFraction - 1) > 0) {
                    headerImage.setVisibility(View.VISIBLE);
                } else {
                    headerImage.setVisibility(View.GONE);
                }
            }
        });

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        // Cancelling the load leaves the page rather than keeping an empty list on screen.
        loadingDialog.setOnCancelListener(di -> onLoadingCancelled(di));
    }

    private void onLoadingCancelled(DialogInterface di) {
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void initListener() {
        actionButton.setOnClickListener(this);
        panelLayout.setOnClickListener(this);
        panelToggleView.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * scheduleLoader exists only after the dictionary was applied, so it can still be null here. A
     * dictionary reply after this is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        borgLoader.setView(null);
        if (scheduleLoader != null) {
            scheduleLoader.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks go on only when DateUtils.isClickAllowed() returns true.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_add_device:
                this.openDeviceScan();
                break;
            case R.id.img_btn_choose_panel:
                // The panel exists once the detail has loaded.
                if (popupWindow == null) break;
                // Anchored at the bottom-right of the window. panelLayout is made visible as an
                // overlay whose click calls hidePanel.
                popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
                popupWindow.update();

                Animation anim = AnimationUtils.loadAnimation(this, R.anim.panel_toggle_open);
                // setFillAfter keeps the toggle icon in its end state once the animation finishes.
                anim.setFillAfter(true);
                panelToggleView.setAnimation(anim);
                panelLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.panel_layout:
                hidePanel();
                break;
        }
    }

    /**
     * Every caller runs only after the panel was opened, so popupWindow is set. The overlay is
     * hidden again so it stops taking clicks.
     */
    private void hidePanel() {
        popupWindow.dismiss();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.panel_toggle_close);
        anim.setFillAfter(true);
        panelToggleView.setAnimation(anim);
        panelLayout.setVisibility(View.GONE);
    }

    private void submitSchedule() {
        // A fresh local object that shadows the field, so the values checked and sent come only
        // from what the items write.
        PrescriptionDetailTwoInfo prescriptionInfo = new PrescriptionDetailTwoInfo();

        // The list is created before validation so the arrange items have somewhere to add their
        // arranges.
        prescriptionInfo.arrangeList = new ArrayList<>();

        // Each item writes its values into prescriptionInfo; scroll to the first one that is incomplete
        for (ItemHolder actionItem : actionItems) {
            if (!actionItem.isValid(prescriptionInfo)) {
                currentIndex = actionItems.indexOf(actionItem);
                actionListView.setSelection(currentIndex);
                return;
            }
        }
        ScheduleTwoParam schedule = new ScheduleTwoParam();

        schedule.afterExerciseGi = prescriptionInfo.afterExerciseGi;
        schedule.afterExerciseSpo = prescriptionInfo.afterExerciseSpo;
        schedule.afterHeartRate = prescriptionInfo.afterHeartRate;
        schedule.afterHighBloodPressure = prescriptionInfo.afterHighBloodPressure;
        schedule.afterLowBloodPressure = prescriptionInfo.afterLowBloodPressure;

        schedule.beforeExerciseGi = prescriptionInfo.beforeExerciseGi;
        schedule.beforeExerciseSpo = prescriptionInfo.beforeExerciseSpo;
        schedule.beforeHeartRate = prescriptionInfo.beforeHeartRate;
        schedule.beforeHighBloodPressure = prescriptionInfo.beforeHighBloodPressure;
        schedule.beforeLowBloodPressure = prescriptionInfo.beforeLowBloodPressure;

        schedule.borgAnswer = prescriptionInfo.borgAnswer;

        // Identity comes from the loaded detail through this., because the local prescriptionInfo
        // shadows the field.
        schedule.id = this.prescriptionInfo.id;
        schedule.prescriptionNo = this.prescriptionInfo.prescriptionNo;
        schedule.actionList = new ArrayList<>();
        // Actions of all arranges are flattened into one list, each tagged with its arrangeId. For
        // example, two arranges with 3 and 2 actions give 5 entries.
        for (PrescriptionDetailTwoInfo.Arrange arrange : prescriptionInfo.arrangeList) {
            for (PrescriptionDetailTwoInfo.Action action : arrange.actionList) {
                ScheduleTwoParam.Action scheduleActon = new ScheduleTwoParam.Action();
                scheduleActon.arrangeId = arrange.arrangeId;
                scheduleActon.actionId = action.actionId;
                scheduleActon.actionNo = action.actionNo;
                scheduleActon.borgAnswer = action.borgAnswer;
                scheduleActon.actionRecordList = action.actionRecordList;
                schedule.actionList.add(scheduleActon);
            }
        }

        // The callback is attached after the request is issued. Either callback method dismisses
        // saveDialog.
        scheduleLoader.loadScheduleTwo(schedule);
        scheduleLoader.setScheduleView(saveCallback);
        if (saveDialog == null) {
            saveDialog = new LoadingDialog(this, R.string.loading_wait);
        }
        saveDialog.show();
    }

    @Override
    public void initData2(Bundle extras) {
        // Missing extras give -1 for the id and null for the strings. The create time is shown in
        // the header; the session's exercise time decides whether it is today's.
        this.scheduleId = getIntent().getIntExtra("prescription_schedule_id", -1);
        this.scheduleName = getIntent().getStringExtra("prescription_schedule_name");
        this.createTime = getIntent().getStringExtra("prescription_schedule_create_time");
        this.scheduleCreateTime = getIntent().getStringExtra("prescription_schedule_exercise_time");

        this.syncHelper = new SaveButtonItem(activity);
        syncHelper.setListener(() -> onSaveClicked());
        toolbarTitle.setText(scheduleName);
        nameView.setText(scheduleName);
        if (!TextUtils.isEmpty(createTime)) {
            createTimeView.setText(DateUtils.formatChineseDate(createTime));
            createTimeView.setVisibility(View.VISIBLE);
        }  else {
            createTimeView.setVisibility(View.GONE);
        }

        // A DictInfo cached by an earlier reply lets the detail load start at once, without
        // waiting for the network.
        Object object = CacheManager.getInstance(this).get("dict_brog_cache_key");

        if (object instanceof DictInfo) {
            DictInfo dictInfo = (DictInfo)object;
            this.dictLoaded = true;
            applyDictList(dictInfo.getData());
        }
        // The dictionary is requested even when a cached copy exists, to refresh the cache.
        // dictCallback applies the reply only when no cached copy was used.
        this.borgLoader = new DictPresenter(this);
        borgLoader.setView(dictCallback);
        borgLoader.init();
        borgLoader.loadDict("oto_borg");
    }


    /**
     * Keeps only entries with a non-empty code and a status of exactly "0". Because applying the
     * dictionary starts the detail load, it runs once per page: either from the cache or from the
     * reply.
     */
    private void applyDictList(List<DicTypeInfo> dicList) {
        for (DicTypeInfo dicTypeInfo : dicList) {
            if (TextUtils.isEmpty(dicTypeInfo.dictCode + "") || TextUtils.isEmpty(dicTypeInfo.status) || !"0".equals(dicTypeInfo.status)) {
                continue;
            }
            dictLabels.put(dicTypeInfo.dictCode + "", dicTypeInfo.dictLabel);
            groupTitles.add(dicTypeInfo.dictLabel);
        }

        // scheduleLoader is created here, so onDestroy and submitSchedule depend on the dictionary
        // having been applied.
        scheduleLoader = new ExercisePresenter(this);
        scheduleLoader.setPrescriptionDetailTwoView(prescriptionCallback);
        scheduleLoader.init();
        scheduleLoader.loadPrescriptionDetailTwo(scheduleId);
        // Either prescriptionCallback method dismisses this dialog.
        loadingDialog.show();
    }

    private void bindViews() {
        this.footerView = findViewById(R.id.footer);
        this.actionButton = findViewById(R.id.btn_add_device);

        // Assigns the base class's display fields from this layout's views.
        heartRateText = findViewById(R.id.heart_rate);
        batteryText = findViewById(R.id.oxygen);
        statusText = findViewById(R.id.times);
        deviceNameText = findViewById(R.id.calories);

    }

    private void onSaveClicked() {
        Log.e("LIXIA", "Save Listener 1");
        submitSchedule();
    }

    private void initPopup() {
        // Builds the jump panel from actionNames, so it must run after the detail reply has filled
        // that list.
        View content = LayoutInflater.from(this).inflate(R.layout.popup_action_list, null);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is neither focusable nor outside-touchable. It closes through a touch on its
        // content, an item pick, or a click on the panelLayout overlay.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PanelPopupAnim);
        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());

        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the content view closes the panel and consumes the event.
                hidePanel();
                return true;
            }
        });

        popupListView = content.findViewById(R.id.action_list);
        String[] from = {"text"};
        int[] to = {R.id.list_item};

        // One map per name under the key "text", which SimpleAdapter binds to R.id.list_item.
        List list = new ArrayList();
        for (int i = 0; i < actionNames.size(); i++) {
            Map item = new HashMap();
            item.put("text", actionNames.get(i));
            list.add(item);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_action_name, from, to);
        popupListView.setAdapter(adapter);
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list starts with a placeholder page that has no title
                actionListView.setSelection(position + 1);
                hidePanel();
            }
        });
    }

    private void restoreWindowAlpha() {
        // Runs on every popup dismissal, however the popup was closed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Keyboard requests from the pages are delegated to KeyboardUtils with this activity.
     */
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
    /**
     * Receives the oto_borg dictionary requested in initData2.
     */
    private final DictView dictCallback = new DictView() {
        @Override
        public void onError(String message) {
            Log.e(logTag, "result 11= " + message);
            // Errors are shown only when no cached dictionary was applied; otherwise the detail
            // load has already started.
            if (!PlayDetailsActivity.this.dictLoaded) {
                ToastUtil.showToastText(PlayDetailsActivity.this, message);
            }
        }

        @Override
        public void onSuccess(DictInfo response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (response != null && response.isSuccess()) {
                List<DicTypeInfo> dicList = response.getData();
                // Only a successful, non-empty reply is cached. An empty list neither updates the
                // cache nor starts the detail load.
                if (dicList != null && dicList.size() > 0) {
                    CacheManager.getInstance(PlayDetailsActivity.this).put("dict_brog_cache_key", response);
                    if (!PlayDetailsActivity.this.dictLoaded) {
                        applyDictList(dicList);
                    }
                }
            } else {
                if (!PlayDetailsActivity.this.dictLoaded) {
                    ToastUtil.showToastText(PlayDetailsActivity.this, response.getMsg());
                }
            }
        }
    };

    /**
     * Receives the session detail requested in applyDictList.
     */
    private final PrescriptionDetailTwoView prescriptionCallback = new PrescriptionDetailTwoView() {
        @Override
        public void showError(String message) {
            Log.e(logTag, "result 112= " + message);
            // The dialog may already be closed, because a user cancel dismisses it and finishes
            // the page.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(PlayDetailsActivity.this, message);
        }

        @Override
        public void showPrescriptionDetailTwo(BaseResponse<PrescriptionDetailTwoInfo> response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {
                prescriptionInfo = response.getData();
                // The before and after vitals and the overall Borg answer are copied into one
                // ScheduleVoInfo that both vitals forms share.
                ScheduleVoInfo schedule = new ScheduleVoInfo();
                schedule.beforeExerciseGi = prescriptionInfo.beforeExerciseGi;
                schedule.beforeExerciseSpo = prescriptionInfo.beforeExerciseSpo;
                schedule.beforeHeartRate = prescriptionInfo.beforeHeartRate;
                schedule.beforeHighBloodPressure = prescriptionInfo.beforeHighBloodPressure;
                schedule.beforeLowBloodPressure = prescriptionInfo.beforeLowBloodPressure;

                schedule.afterExerciseGi = prescriptionInfo.afterExerciseGi;
                schedule.afterExerciseSpo = prescriptionInfo.afterExerciseSpo;
                schedule.afterHeartRate = prescriptionInfo.afterHeartRate;
                schedule.afterHighBloodPressure = prescriptionInfo.afterHighBloodPressure;
                schedule.afterLowBloodPressure = prescriptionInfo.afterLowBloodPressure;

                schedule.borgAnswer = prescriptionInfo.borgAnswer;

                // The first name added labels the before-vitals form at item 1, not the
                // placeholder.
                actionItems.add(new BlankPlaceholderPage(activity));
                actionNames.add("运动前检测");
                // Every page gets the same isToday result on the exercise time. The same check
                // shows the footer and adds the save item.
                BeforeVitalsForm form = new BeforeVitalsForm(activity, false, DateUtils.isToday(scheduleCreateTime), schedule);
                actionItems.add(form);

                if (DateUtils.isToday(scheduleCreateTime)) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.GONE);
                }

                // With no arranges, the list holds only the placeholder, the two vitals forms and
                // possibly the save item, and actionNames holds two names.
                if (response.getData().arrangeList != null && response.getData().arrangeList.size() > 0) {
                    for ( PrescriptionDetailTwoInfo.Arrange arrange : response.getData().arrangeList) {
                        actionNames.add(arrange.arrangeTitle);
                        actionItems.add(new ArrangeEditItem(activity, DateUtils.isToday(scheduleCreateTime), arrange, dictLabels, groupTitles));
                    }
                }

                actionNames.add("运动后检测");
                AfterVitalsForm form2 = new AfterVitalsForm(activity, false, DateUtils.isToday(scheduleCreateTime), schedule, dictLabels, groupTitles);
                actionItems.add(form2);
                if (DateUtils.isToday(scheduleCreateTime)) {
                    actionItems.add(syncHelper);
                }

                // Built after all names are added; each popup position maps to item position + 1.
                initPopup();

                listAdapter = new ExerciseAdapter(activity);
                actionListView.setAdapter(listAdapter);
                listAdapter.setItems(actionItems);
                listAdapter.notifyDataSetChanged();
            } else {
                Log.e(logTag, "result = " + response.getMsg());
                ToastUtil.showToastText(PlayDetailsActivity.this, response.getMsg());
            }
        }
    };

    /**
     * Receives the result of the request sent by submitSchedule.
     */
    private final ResponseView saveCallback = new ResponseView() {
        @Override
        public void showError(String message) {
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
            if (response != null && response.isSuccess()) {
                Toast.makeText(activity, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
                // Subscribers on the default EventBus get CodeWrapper(2) before this page closes.
                org.greenrobot.eventbus.EventBus.getDefault().post(new CodeWrapper(2));

                finish();
            } else {
                // A failed reply keeps the page open with its entered values.
                Toast.makeText(activity, "修改失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
