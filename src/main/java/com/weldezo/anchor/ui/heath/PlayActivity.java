/*
 * Runs an exercise session screen. It restores or creates the draft record for the prescription
 * named in the intent, loads the Borg dictionary from cache and then from the network, and only
 * after a dictionary is in hand requests the prescription detail. That detail becomes an ordered
 * list of rows: a title row, a before-exercise vitals form, one record form per arrange, an
 * after-exercise vitals form and a save button. A popup of section titles jumps between rows, and
 * scrolling past the header reveals the toolbar title. Saving validates the rows in order, stops
 * at the first incomplete one, and otherwise groups the entered action records into a
 * ScheduleParam and submits it.
 */
package com.weldezo.anchor.ui.heath;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import app.keyboard.KeyboardUtils;
import app.health.adapter.AfterVitalsForm;
import app.health.adapter.BeforeVitalsForm;
import app.health.adapter.ExerciseAdapter;
import app.health.adapter.ExerciseTypeItem;
import app.health.adapter.PrescriptionRecordItem;
import app.health.adapter.SaveButtonItem;
import app.health.exam.DictPresenter;
import app.health.exam.DictView;
import app.health.exam.ExercisePresenter;
import app.health.exam.PrescriptionDetailView;
import app.health.exam.ResponseView;
import app.ui.heartrate.HeartRateActivity;
import app.util.CacheManager;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ActionInfo;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.DicTypeInfo;
import com.weldezo.anchor.bean.DictInfo;
import com.weldezo.anchor.bean.InPrescriptionInfo;
import com.weldezo.anchor.bean.PrescriptionDetailInfo;
import com.weldezo.anchor.bean.ScheduleParam;
import com.weldezo.anchor.bean.ScheduleVoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device handling is inherited from HeartRateActivity; this class fills the inherited views in
 * bindViews and calls onDeviceSelected, startConnectTimeout and onDeviceRejected.
 */
@PageConfig(contentViewId = R.layout.activity_exercise_play,
        toolbarIndicator = R.mipmap.ic_ab_primary_back_material,
        toolbarTitle = R.string.exercise_plan)
public class PlayActivity extends HeartRateActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * The schedule_back_button view held in backButton opens the section popup in onClick rather
     * than leaving the page.
     */
    private ImageView backButton, scrollTitleIcon;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView scheduleListView, popupListView;
    private RelativeLayout maskLayout;
    private View menuButton;
    private PopupWindow popupWindow;
    private ExerciseAdapter listAdapter;
    /**
     * Appended as the last list row; its listener starts buildAndSaveSchedule.
     */
    private SaveButtonItem itemAdapter;

    private String tag = getClass().getSimpleName();
    private InPrescriptionInfo inPrescription;
    /**
     * List rows in display order, so an item's index here is also its position in
     * scheduleListView.
     */
    private final List<ItemHolder> checkItems = new ArrayList();
    /**
     * Holds no entry for the title row or the save button, so entry i labels list position i + 1.
     */
    private final List<String> titleList = new ArrayList<>();
    private String prescriptionNo, scheduleCreateTime;
    /**
     * toolbarHeight is refreshed on every layout pass and firstItemHeight on scroll;
     * updateTitleVisibility compares the two.
     */
    private int selectedIndex = 0, toolbarHeight, firstItemHeight;
    /**
     * Maps a list position to its ItemHeight; onScroll only ever records position 0.
     */
    private SparseArray itemHeights = new SparseArray(0);
    private int firstVisiblePosition = 0;

    private DictPresenter brogLoader;
    private ExercisePresenter scheduleSaver;

    /**
     * dictLabelMap maps dictCode text to its label and dictLabels keeps the labels in dictionary
     * order; both objects are passed to the record and after-vitals forms.
     */
    private Map<String, String> dictLabelMap = new HashMap<>();
    private List<String> dictLabels = new ArrayList<>(15);

    /**
     * Set when the dictionary came from cache; network results then only refresh the cache and
     * network errors stay silent.
     */
    private boolean dictLoaded = false;
    private LoadingDialog loadingDialog = null;
    /**
     * Created on the first save and reused for later attempts.
     */
    private LoadingDialog saveDialog = null;

    /**
     * Measured height and top offset of one list child, used to work out how far the list has
     * scrolled.
     */
    public class ItemHeight {
        public int height = 0;
        public int top = 0;
    }

    /**
     * Receives the result of loadDict for the Borg dictionary.
     */
    private final DictView brogCallback = new DictView() {

        @Override
        public void onError(final String msg) {
            Log.e(tag, "result 11= " + msg);
            // A cached dictionary has already started the page, so a failed refresh is not shown
            // to the user.
            if (dictLoaded) {
                return;
            }

            ToastUtil.showToastText(PlayActivity.this, msg);
        }

        @Override
        public void onSuccess(DictInfo response) {
            Log.e(tag, "result = response.msg=" + response.getMsg());
            if (response != null && response.isSuccess()) {
                List<DicTypeInfo> data = response.getData();

                // An empty or missing data list does nothing: no toast, no cache write and no
                // detail request.
                if (null != data && data.size() > 0) {
                    // 缓存数据
                    CacheManager.getInstance(PlayActivity.this).put("dict_brog_cache_key", response);
                    // The cache is refreshed either way, but the early return stops a second
                    // loadDictionary call and a second detail request.
                    if (dictLoaded) {
                        return;
                    }
                    loadDictionary(data);
                }
            } else {
                if (dictLoaded) {
                    return;
                }
                ToastUtil.showToastText(PlayActivity.this, response.getMsg());
            }
        }
    };

    /**
     * Builds the list rows once the prescription detail arrives; the loading dialog is dismissed
     * on both outcomes.
     */
    private final PrescriptionDetailView scheduleCallback = new PrescriptionDetailView() {

        @Override
        public void showError(final String msg) {
            Log.e(tag, "result 112= " + msg);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(PlayActivity.this, msg);
        }

        @Override
        public void showPrescriptionDetail(BaseResponse<PrescriptionDetailInfo> response) {
            Log.e(tag, "result = response.msg=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {
                // 标题
                int index = 0;
                toolbarTitle.setText(response.getData().title);
                // The title row gets no titleList entry, which is why popup positions are shifted
                // by one.
                final ExerciseTypeItem titleItem = new ExerciseTypeItem(activity,
                        response.getData().title, scheduleCreateTime);

                checkItems.add(titleItem);

                // 运动前检测
                BeforeVitalsForm beforeVitalsItem = new BeforeVitalsForm(activity, true, inPrescription);
                checkItems.add(beforeVitalsItem);
                titleList.add("运动前检测");

                if (response.getData().arrangeList != null && response.getData().arrangeList.size() > 0) {
                    List<PrescriptionDetailInfo.Arrange> actions = response.getData().arrangeList;
                    for (PrescriptionDetailInfo.Arrange arrange : actions) {
                        // An entry restored from cache at this index is kept so earlier input
                        // survives; otherwise a new entry is appended, keeping mInActionInfos
                        // aligned with arrange order.
                        if (inPrescription.mInActionInfos == null || inPrescription.mInActionInfos.size() <= index) {
                            InPrescriptionInfo.InActionInfo inActionInfo = new InPrescriptionInfo.InActionInfo();
                            inActionInfo.arrangeId = arrange.arrangeId;
                            inActionInfo.arrangeTitle = arrange.arrangeTitle;
                            inPrescription.mInActionInfos.add(inActionInfo);
                        }
                        // index is this arrange's position in mInActionInfos, shared through
                        // inPrescription.
                        PrescriptionRecordItem actionItem = new PrescriptionRecordItem(activity, index, inPrescription, arrange, dictLabelMap, dictLabels);

                        checkItems.add(actionItem);
                        titleList.add(arrange.arrangeTitle);
                        index++;
                    }
                }

                AfterVitalsForm afterVitalsItem = new AfterVitalsForm(activity, true,
                        inPrescription, dictLabelMap, dictLabels);

                checkItems.add(afterVitalsItem);
                titleList.add("运动后检测");

                // The save button goes last and has no popup title.
                checkItems.add(itemAdapter);

                listAdapter = new ExerciseAdapter(activity);
                scheduleListView.setAdapter(listAdapter);
                listAdapter.setItems(checkItems);
                listAdapter.notifyDataSetChanged();

                // The popup is built only here, after titleList is complete; until then the
                // back-button click does nothing.
                showPopup();

            } else {
                Log.e(tag, "result = " + response.getMsg());
                ToastUtil.showToastText(PlayActivity.this, response.getMsg());
            }
        }
    };


    /**
     * Does nothing beyond the default handling; initHandler hands it to the inherited handler
     * field.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    public void initHandler() {
        handler = uiHandler;
    }

    /**
     * Cancelling the loading dialog abandons the page, since nothing can be shown without the
     * detail.
     */
    private void onLoadingCancelled(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onHeartRateDeviceReady() {

    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void initListener() {
        menuButton.setOnClickListener(this);
        // Created here so it exists before showPrescriptionDetail adds it to checkItems.
        itemAdapter = new SaveButtonItem(activity);


        maskLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        scheduleListView.setOnScrollListener(this);

        itemAdapter.setListener(() -> buildAndSaveSchedule());

        // Runs on every global layout, so toolbarHeight follows any change in the toolbar's size.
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
        scrollTitleIcon = this.findViewById(R.id.scrollTitleIcon);
        toolbar = this.findViewById(com.luck.picture.lib.R.id.toolbar);
        toolbarTitle = this.findViewById(com.luck.picture.lib.R.id.toolbar_title);
        scheduleListView = this.findViewById(R.id.scheduleListView);
        backButton = this.findViewById(R.id.schedule_back_button);
        maskLayout = this.findViewById(R.id.content_mask_view);
        // The mask and the toolbar title start hidden; the mask shows with the popup and the title
        // shows after scrolling.
        maskLayout.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);

        bindViews();

        // loadDictionary and scheduleCallback both use loadingDialog, so it must exist before
        // either runs.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(activity);
        }

        this.loadingDialog.setOnCancelListener(dialog -> PlayActivity.this.onLoadingCancelled(dialog));
    }

    @Override
    public void onClick(View view) {
        // A click is handled only when DateUtils.isClickAllowed returns true.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.schedule_back_button:
                // popupWindow stays null until the detail has loaded.
                if (popupWindow == null) {
                    break;
                }
                popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                popupWindow.update();
                final Animation animDown = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
                // fillAfter keeps the button in its rotated pose while the popup stays open.
                animDown.setFillAfter(true);
                backButton.setAnimation(animDown);

                maskLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.content_mask_view:
                hidePopupWithAnimation();
                break;
            case R.id.menu_button:
                // The menu button hands control to the inherited onDeviceRejected.
                onDeviceRejected();
                break;
        }

    }

    /**
     * Shared by the mask click, any touch on the popup content and popup item selection; rotate_up
     * returns the button to its resting pose.
     */
    private void hidePopupWithAnimation() {
        popupWindow.dismiss();
        final Animation animUp = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        animUp.setFillAfter(true);
        backButton.setAnimation(animUp);
        maskLayout.setVisibility(View.GONE);
    }

    /**
     * Runs when the popup is dismissed, restoring full window opacity.
     */
    private void resetWindowAlpha() {
        final WindowManager.LayoutParams params = this.getWindow()
                .getAttributes();
        params.alpha = 1.0f;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the callback from the dictionary loader.
        brogLoader.setView(null);
        // scheduleSaver exists only if loadDictionary ran.
        if (null != scheduleSaver) {
            scheduleSaver.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        Log.i("detect--Item", " firstVisibleItem->" + firstVisibleItem);
        Log.i("detect--Item", " visibleItemCount->" + visibleItemCount);
        // While list position 0 is still on screen, its height and top are measured to decide
        // whether the title shows; once it has scrolled off, the title is always shown.
        if (firstVisibleItem == 0) {
            firstVisiblePosition = firstVisibleItem;
            final View itemView = view.getChildAt(0);

            if (itemView != null) {
                ItemHeight itemHeight = (ItemHeight) itemHeights
                        .get(firstVisibleItem);
                if (itemHeight == null) {
                    itemHeight = new ItemHeight();
                }
                firstItemHeight = itemHeight.height = itemView.getHeight();
                itemHeight.top = itemView.getTop();
                itemHeights.append(firstVisibleItem, itemHeight);

                Log.i("detect--Item00", "listFirstViewHeight->" + firstItemHeight);

                final int offset = computeScrollOffset();
                updateTitleVisibility(offset);
            }
        } else {
            this.toolbarTitle.setVisibility(View.VISIBLE);
            this.scrollTitleIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: a 600 px header and a 150 px toolbar hide the title while offset < 450; a header
     * top of -300 gives offset 300 (hidden), and -500 gives 500 (shown).
     */
    private void updateTitleVisibility(final int offset) {
        Log.i("detect--Item", "scrollY scrollY->" + offset);
        if (offset < this.firstItemHeight - this.toolbarHeight) {
            this.toolbarTitle.setVisibility(View.GONE);
            this.scrollTitleIcon.setVisibility(View.GONE);
        } else {
            this.toolbarTitle.setVisibility(View.VISIBLE);
            this.scrollTitleIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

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
    public void initData2(Bundle extras) {
        // A cached draft is reused only if its schedule carries a non-empty prescriptionNo equal
        // to the one in the intent; otherwise a new draft is started for that number.
        prescriptionNo = getIntent().getStringExtra("prescription_no");
        scheduleCreateTime = getIntent().getStringExtra("prescription_schedule_create_time");
        final Object cache = CacheManager.getInstance(this).get("prescription_cache_key");

        if (cache instanceof InPrescriptionInfo && (null != ((InPrescriptionInfo) cache))
                && (null != ((InPrescriptionInfo) cache).mSchedule)
                && (!TextUtils.isEmpty(((InPrescriptionInfo) cache).mSchedule.prescriptionNo))
                && ((InPrescriptionInfo) cache).mSchedule.prescriptionNo.equals(prescriptionNo)) {
            inPrescription = (InPrescriptionInfo) cache;
        } else {
            inPrescription = new InPrescriptionInfo();
            inPrescription.mSchedule.prescriptionNo = prescriptionNo;
        }

        Log.i(tag, "result = prescriptionNo1=" + prescriptionNo);

        // A cached dictionary starts the detail load at once; the network load below still runs to
        // refresh it.
        final Object cache1 = CacheManager.getInstance(this).get("dict_brog_cache_key");
        if (cache1 instanceof DictInfo) {
            final DictInfo info = (DictInfo) cache1;
            dictLoaded = true;
            loadDictionary(info.getData());
        }

        brogLoader = new DictPresenter(this);
        brogLoader.setView(brogCallback);
        brogLoader.init();
        // The request goes out on every open, even when the cache was used.
        brogLoader.loadDict("oto_borg");

        // Selects the heart-rate device, installs uiHandler, then starts the connection timeout.
        onDeviceSelected();

        initHandler();

        startConnectTimeout();

    }

    /**
     * Fills the dictionary structures, then issues the only prescription-detail request on the
     * page, so without a dictionary the list never loads.
     */
    private void loadDictionary(List<DicTypeInfo> datas) {
        for (DicTypeInfo data : datas) {
            // Only entries whose status is "0" are kept; the label list keeps the dictionary's
            // order.
            if (!TextUtils.isEmpty(data.dictCode+"") && !TextUtils.isEmpty(data.status) && "0".equals(data.status)) {
                dictLabelMap.put(data.dictCode+"", data.dictLabel);
                dictLabels.add(data.dictLabel);
            }
        }

        this.scheduleSaver = new ExercisePresenter(this);
        this.scheduleSaver.setPrescriptionDetailView(scheduleCallback);
        this.scheduleSaver.init();
        this.scheduleSaver.loadPrescriptionDetail(prescriptionNo);
        loadingDialog.show();
    }

    /**
     * Sums the heights of the positions above firstVisiblePosition and subtracts that item's top;
     * firstVisiblePosition is always 0, so the loop is empty and the result is minus the top of
     * position 0. A missing entry counts as top 0.
     */
    private int computeScrollOffset() {
        int height = 0;
        for (int ii = 0; ii < firstVisiblePosition; ii++) {
            final ItemHeight itemHeight = (ItemHeight) itemHeights.get(ii);
            height += itemHeight.height;
        }

        ItemHeight itemHeight1 = (ItemHeight) itemHeights.get(firstVisiblePosition);
        if (itemHeight1 == null) {
            itemHeight1 = new ItemHeight();
        }

        return height - itemHeight1.top;
    }

    /**
     * Fills the view fields inherited from HeartRateActivity that show the device's heart rate,
     * battery, status and name.
     */
    private void bindViews() {
        menuButton = this.findViewById(R.id.menu_button);
        heartRateView = this.findViewById(R.id.heartrate_view);
        batteryView = this.findViewById(R.id.health_device_battery);
        statusView = this.findViewById(R.id.health_device_status);
        deviceNameView = this.findViewById(R.id.health_device_name);
    }

    /**
     * Builds a non-focusable popup listing titleList, used to jump to a section.
     */
    private void showPopup() {

        final View contentView = LayoutInflater.from(this).inflate(R.layout.main_popup_layout, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // A transparent background drawable is set so the popup content shows without a frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.MainPopupAnim);

        popupWindow.setOnDismissListener(() -> PlayActivity.this.resetWindowAlpha());

        // Any touch on the popup content closes it, and returning true consumes the event.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePopupWithAnimation();
                return true;
            }
        });

        this.popupListView = contentView.findViewById(R.id.popup_list);

        final String[] from = {"text"};
        final int[] to = {R.id.popup_list_view_item_text};
        List<Map<String, String>> lst_log = new ArrayList<Map<String, String>>();

        for (int ii = 0; ii < titleList.size(); ii++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("text", titleList.get(ii));
            lst_log.add(map);
        }

        final SimpleAdapter adapter = new SimpleAdapter(this, lst_log, R.layout.popup_menu_list_view_item, from, to);

        this.popupListView.setAdapter(adapter);
        this.popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int loc, long id) {
                // Example: entry 0 ("运动前检测") selects list position 1, the before-vitals form,
                // because position 0 is the title row.
                scheduleListView.setSelection(loc + 1);
                hidePopupWithAnimation();
            }
        });

    }

    /**
     * Validates all rows, converts the entered data into a ScheduleParam and submits it.
     */
    private void buildAndSaveSchedule() {
        // A fresh object is passed to each isValid call, and only those calls write to it here, so
        // the values copied below are whatever the rows put in.
        final InPrescriptionInfo inPrescrptionInfo = new InPrescriptionInfo();
        // 定位到第一个未填写完整的项
        for (ItemHolder item : checkItems) {
            if (!item.isValid(inPrescrptionInfo)) {
                // Because checkItems mirrors the list, this index scrolls straight to the first
                // incomplete row.
                selectedIndex = checkItems.indexOf(item);
                scheduleListView.setSelection(selectedIndex);
                return;
            }
        }

        final ScheduleParam param = new ScheduleParam();
        param.afterExerciseGi = inPrescrptionInfo.mSchedule.afterExerciseGi;
        param.afterExerciseSpo = inPrescrptionInfo.mSchedule.afterExerciseSpo;
        param.afterHeartRate = inPrescrptionInfo.mSchedule.afterHeartRate;
        param.afterHighBloodPressure = inPrescrptionInfo.mSchedule.afterHighBloodPressure;
        param.afterLowBloodPressure = inPrescrptionInfo.mSchedule.afterLowBloodPressure;
        param.beforeExerciseGi = inPrescrptionInfo.mSchedule.beforeExerciseGi;
        param.beforeExerciseSpo = inPrescrptionInfo.mSchedule.beforeExerciseSpo;
        param.beforeHeartRate = inPrescrptionInfo.mSchedule.beforeHeartRate;
        param.beforeHighBloodPressure = inPrescrptionInfo.mSchedule.beforeHighBloodPressure;
        param.beforeLowBloodPressure = inPrescrptionInfo.mSchedule.beforeLowBloodPressure;
        param.borgAnswer = inPrescrptionInfo.mSchedule.borgAnswer;
        param.prescriptionNo = inPrescrptionInfo.mSchedule.prescriptionNo;

        param.actionList = new ArrayList<>();
        for (int ii = 0; ii < inPrescrptionInfo.mInActionInfos.size(); ii++) {
            final InPrescriptionInfo.InActionInfo inActionInfo = inPrescrptionInfo.mInActionInfos.get(ii);
            // Reset for each arrange, so the first record of every arrange always opens a new
            // ActionList.
            int lastIndex = -1;
            Log.i("actionInfo.index", "-----------------大循环开始loc=" + ii);
            for (ActionInfo actionInfo : inActionInfo.mActionInfos) {
                Log.i("actionInfo.index", " actionInfo.index" + actionInfo.index + actionInfo.subIndex + actionInfo.actionTitle + actionInfo.heartRate);
                final ScheduleParam.ActionRecordList actionRecordList = new ScheduleParam.ActionRecordList();
                // subIndex counts from zero, so subIndex 0 is sent as group 1.
                actionRecordList.groups = actionInfo.subIndex + 1;
                // heartRate must hold a decimal integer string, or parseInt throws
                // NumberFormatException.
                actionRecordList.heartRate = Integer.parseInt(actionInfo.heartRate);
                actionRecordList.remark = actionInfo.remark;

                final int actiIndex = actionInfo.index;
                Log.i("actionInfo.index", " actiIndex=" + actiIndex);
                Log.i("actionInfo.index", " lastIndex=" + lastIndex);
                // Adjacent records with the same index share one ActionList. For example, indexes
                // 0, 0, 1 produce two lists, the first holding two records; a non-adjacent repeat
                // of an index opens a new list.
                if (actiIndex != lastIndex) {
                    final ScheduleParam.ActionList actions = new ScheduleParam.ActionList();
                    lastIndex = actiIndex;

                    actions.actionId = actionInfo.actionId;
                    actions.actionNo = actionInfo.actionNo;
                    actions.arrangeId = actionInfo.arrangeId;
                    // The Borg answer is taken from mBrogInfos at the action's index, so that list
                    // must have an entry for every index used.
                    actions.borgAnswer = inActionInfo.mBrogInfos.get(actiIndex).key;
                    actions.actionRecordList = new ArrayList<>();
                    actions.actionRecordList.add(actionRecordList);

                    param.actionList.add(actions);
                    Log.i("actionInfo.index", " actionInfo第一个");
                } else {
                    // 同一动作的后续组记录追加到上一个动作中
                    param.actionList.get(param.actionList.size() - 1).actionRecordList.add(actionRecordList);
                    Log.i("actionInfo.index", " actionInfo不是第一个");
                }

            }
        }

        // The response view is attached right after the save request is issued.
        scheduleSaver.loadSchedule(param);
        scheduleSaver.setScheduleView(saveCallback);
        if (null == saveDialog) {
            saveDialog = new LoadingDialog(this, R.string.loading_saving);
        }
        saveDialog.show();
    }

    /**
     * Handles the save result; the saving dialog is dismissed on both outcomes.
     */
    private  final ResponseView saveCallback = new ResponseView() {

        @Override
        public void showError(String msg) {
            if (null != saveDialog) {
                saveDialog.dismiss();
            }
            Toast.makeText(activity, "运动日志保存失败!", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void showResponse(BaseResponse response) {
            if (null != saveDialog) {
                saveDialog.dismiss();
            }
            if (null != response && response.isSuccess()) {
                final InPrescriptionInfo inPrescription = new InPrescriptionInfo();
                // Replaces the cached draft with a new empty one, so the submitted input is no
                // longer what initData2 finds under prescription_cache_key.
                CacheManager.getInstance(activity).put("prescription_cache_key", inPrescription);
                Toast.makeText(activity, R.string.exercise_save_tips, Toast.LENGTH_SHORT).show();
                // Posts a CodeWrapper with code 2 on the default EventBus before closing the page.
                org.greenrobot.eventbus.EventBus.getDefault().post(new CodeWrapper(2));
                finish();
            } else {
                Toast.makeText(activity, "保存失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

}
