/*
 * Lets a user enter, or in read-only mode view, the per-action group records of one exercise test
 * and save them. Each group holds a heart rate, a dizziness answer and up to six attribute values,
 * and the test also carries one Borg answer. Loading is a chain of callbacks: initData2 applies
 * the Borg dictionary from cache or network, applyDict requests the action attributes for
 * testTypeCode, listCallback then requests the saved data for testTime and testType, and
 * saveCallback builds the action strip and the group views. selectedIndex indexes both
 * actionAttrList (the shown actions) and actionList (their save data), and each group view writes
 * into an ActionRecord inside actionList, so the submit handler sends what those views hold.
 * testStatus 1 makes the screen read-only.
 */
package com.weldezo.anchor.ui.heath;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.PageConfig;
import app.dialog.ChoiceDialog;
import app.dialog.LoadingDialog;
import app.common.CodeWrapper;
import app.keyboard.KeyboardUtils;
import app.ui.heartrate.BaseHeartMonitorActivity;
import app.health.adapter.ExerciseActionAdapter;
import app.health.exam.DictPresenter;
import app.health.exam.DictView;
import app.health.exam.ExerciseActionAttrView;
import app.health.exam.ExercisePresenter2;
import app.health.exam.ExerciseSaveParamView;
import app.health.exam.ExerciseSaveResultView;
import app.util.CacheManager;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.DicTypeInfo;
import com.weldezo.anchor.bean.DictInfo;
import com.weldezo.anchor.bean.ExerciseActionAttrInfo;
import com.weldezo.anchor.bean.ExerciseSaveParam;
import com.weldezo.anchor.common.ColumnInfoChooseTextView;
import com.weldezo.anchor.common.ColumnInfoEditView;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.weldezo.anchor.common.ColumnInfoRadioButtomView;
import com.weldezo.anchor.common.GradationScrollView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动检测录入
 */
@PageConfig(contentViewId = R.layout.activity_exercise_ing, toolbarIndicator = R.mipmap.aui_back_arrow, toolbarTitle
        = R.string.exercise_data_hint)
public class ExerciseIngDataActivity extends BaseHeartMonitorActivity implements View.OnClickListener,
        GradationScrollView.ScrollViewListener {

    /**
     * Log tag taken from the runtime class, so a subclass would log under its own simple name.
     */
    public String tag = getClass().getSimpleName();

    public Toolbar toolbar;
    public TextView toolbarTitleView, titleTextView, dateTextView;
    public ImageView backButton, prevButton, nextButton, addGroupButton;
    public View topBar, bottomBar;
    public RelativeLayout rootLayout;
    public GradationScrollView scrollView;
    public QMUIRoundButton submitButton;

    /**
     * Starts as the intent value, is overwritten by the server's value in saveCallback, and is
     * sent on submit, falling back to the current time when empty.
     */
    public String testTime;
    /**
     * testType picks the ExerciseSaveParam slot that is read and written: "circulate_before",
     * "muscle", or circulateAfter for any other value; testName is shown as the title.
     */
    public String testName, testType;

    public RecyclerView recyclerView;
    /**
     * Adapter for the horizontal action strip; its selected position is kept equal to
     * selectedIndex.
     */
    public ExerciseActionAdapter exerciseAdapter;

    /**
     * borgChooseView shows the chosen Borg label; recordContainer holds one inflated group view
     * per ActionRecord of the selected action, in list order.
     */
    public ColumnInfoChooseTextView borgChooseView;
    public LinearLayout recordContainer;

    /**
     * loadingDialog covers the load requests and cancelling it finishes the screen; saveDialog is
     * created on the first submit and reused.
     */
    public LoadingDialog loadingDialog = null;
    public LoadingDialog saveDialog = null;


    /**
     * Both are measured in the global layout listener: headerHeight is the back button height,
     * scrollThreshold is root height minus toolbar height, the scroll offset at which the toolbar
     * becomes fully opaque.
     */
    public int headerHeight = 0;
    public int scrollThreshold;

    //运动训练默认状态
    public int testStatus = 0;

    /**
     * examPresenter is created only in applyDict, so it stays null until the dictionary has been
     * applied; dictPresenter is created in initData2.
     */
    public ExercisePresenter2 examPresenter;
    public DictPresenter dictPresenter;

    /**
     * 1 for "circulate_before", 2 for "muscle", 4 otherwise; passed to loadActionAttrs, and value
     * 2 hides four weight and intensity fields in every group.
     */
    public int testTypeCode;
    /**
     * Every action returned by the attribute request, each with the attribute definitions used to
     * build a group.
     */
    public List<ExerciseActionAttrInfo> attrInfoList = new ArrayList<>();
    /**
     * Actions shown in the strip; outside read-only mode saveCallback makes it the same list
     * object as attrInfoList.
     */
    public List<ExerciseActionAttrInfo> actionAttrList = new ArrayList<>();

    /**
     * True when the dictionary came from cache; network results then only refresh the cache, and
     * network errors are not shown.
     */
    public boolean dictCached = false;
    /**
     * Maps each kept dictionary code, as a string, to its label; the Borg restore in saveCallback
     * and the choice dialog both look up by that string.
     */
    public Map<String, String> dictMap = new HashMap<>();
    /**
     * Labels in the order the dictionary returned them, passed to the choice dialog together with
     * dictMap.
     */
    public List<String> dictLabels = new ArrayList<>();

    /**
     * Payload for submission: borgAnswer comes from the saved data or the Borg dialog, and
     * actionList is filled by the submit handler.
     */
    public ExerciseSaveParam.CirculateOrMuscleData currentData = new ExerciseSaveParam.CirculateOrMuscleData();

    /**
     * Position of the action being edited, in both actionAttrList and actionList; starts at 0.
     */
    public int selectedIndex;

    /**
     * Save-side model, one Action per shown action; group views edit its ActionRecords in place
     * and submit sends them.
     */
    public List<ExerciseSaveParam.Action> actionList = new ArrayList<>();

    /**
     * Saved section for the current testType as returned by the server; stays null when the server
     * returns none.
     */
    public ExerciseSaveParam.CirculateOrMuscleData circulateData;

    /**
     * Saved actions from the server; replaced only when the saved list is non-empty, otherwise it
     * remains an empty list.
     */
    public List<ExerciseSaveParam.Action> actionParamList = new ArrayList<>();


    /**
     * Cap on groups per action: 10, lowered to 3 for "muscle" in initData2. inflateRecordView
     * hides the add button when it builds the group at index maxGroups - 1, for example index 2
     * when the cap is 3.
     */
    public int maxGroups = 10;

    /**
     * Converts the radio id to the stored flag: checkedId 1 sets dizzy to 1, 2 sets it to 0, any
     * other id leaves it unchanged; these ids match the setRightSelect(1) and setRightSelect(2)
     * calls in inflateRecordView.
     */
    private void onDizzyChecked(final ExerciseSaveParam.ActionRecord recordRef, RadioGroup group, int checkedId) {
        Log.e(tag, "result = checkedId=" + checkedId);

        switch (checkedId) {
            case 1:
                recordRef.dizzy = 1;
                break;
            case 2:
                recordRef.dizzy = 0;
                break;
        }
    }

    /**
     * Cancelling the loading dialog dismisses it and finishes the activity, so backing out during
     * a load leaves the screen.
     */
    private void onDialogCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    /**
     * Last step of the load chain: receives the saved data for testTime and testType, then builds
     * actionAttrList, actionList and the group views of the selected action.
     */
    public final ExerciseSaveParamView saveCallback = new ExerciseSaveParamView() {
        @Override
        public void showError(String errorMsg) {
            Log.e(tag, "result = " + errorMsg);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExerciseIngDataActivity.this, errorMsg);
        }

        @Override
        public void showSaveParam(BaseResponse<ExerciseSaveParam> result) {
            Log.e(tag, "result = response.msg=" + result.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (result != null && result.isSuccess()) {
                // The server's testTime replaces the intent value so a later submit targets the
                // same test.
                testTime = result.getData().testTime;
                // Same testType-to-slot choice as the submit handler uses when writing.
                if (testType.equals("circulate_before")) {

                    if (result.getData().circulateBefore != null) {
                        circulateData = result.getData().circulateBefore;
                    }

                } else if (testType.equals("muscle")) {

                    if (result.getData().muscle != null) {
                        circulateData = result.getData().muscle;
                    }

                } else {

                    if (result.getData().circulateAfter != null) {
                        circulateData = result.getData().circulateAfter;
                    }

                }

                // dictMap is already filled here because applyDict runs before this request is
                // started; a code missing from dictMap yields a null label.
                if (circulateData != null && circulateData.borgAnswer != null) {
                    borgChooseView.setRightName(dictMap.get(circulateData.borgAnswer + ""));
                    currentData.borgAnswer = circulateData.borgAnswer;
                }

                // Only a non-empty saved list replaces actionParamList.
                if (circulateData != null && circulateData.actionList != null && circulateData.actionList.size() >
                        0) {
                    actionParamList = circulateData.actionList;
                }

                // Read-only mode shows only saved actions that have records, in saved order, each
                // paired with the first attribute info whose id matches; any other mode shows
                // every action.
                if (testStatus == 1) {
                    for (ExerciseSaveParam.Action actionParam : actionParamList) {
                        List<ExerciseSaveParam.ActionRecord> list = actionParam.recordList;
                        if (list != null && list.size() > 0) {
                            for (ExerciseActionAttrInfo actionAttrInfo : attrInfoList) {
                                if (actionParam.actionId.equals(actionAttrInfo.id)) {
                                    actionAttrList.add(actionAttrInfo);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    actionAttrList = attrInfoList;
                }

                exerciseAdapter.setActions(actionAttrList);
                exerciseAdapter.setSelectedPosition(selectedIndex);
                exerciseAdapter.notifyDataSetChanged();

                // Initial arrow icons; with more than two actions the next arrow gets the enabled
                // icon, otherwise the disabled one.
                if (actionAttrList.size() > 2) {
                    prevButton.setBackgroundResource(R.mipmap.left_enable_button_icon);
                    nextButton.setBackgroundResource(R.mipmap.right_button_icon);
                } else {
                    prevButton.setBackgroundResource(R.mipmap.left_enable_button_icon);
                    nextButton.setBackgroundResource(R.mipmap.right_unenable_button_icon);
                }

                // Read-only mode takes the saved actions with records. Otherwise each shown action
                // reuses the saved Action with the same id or gets a new empty Action with its id
                // and title, so actionList.get(i) belongs to actionAttrList.get(i). Example: shown
                // A, B, C with only B saved gives [new A, saved B, new C].
                if (testStatus == 1) {
                    for (ExerciseSaveParam.Action actionParam : actionParamList) {
                        List<ExerciseSaveParam.ActionRecord> list = actionParam.recordList;
                        if (list != null && list.size() > 0) {
                            actionList.add(actionParam);
                        }
                    }
                } else {
                    for (ExerciseActionAttrInfo actionAttrInfo : actionAttrList) {
                        boolean isFind = false;

                        for (ExerciseSaveParam.Action actionParam : actionParamList) {
                            if (actionParam.actionId.equals(actionAttrInfo.id)) {
                                isFind = true;
                                actionList.add(actionParam);
                                break;
                            }
                        }

                        if (!isFind) {
                            ExerciseSaveParam.Action actionSave = new ExerciseSaveParam.Action();
                            actionSave.actionId = actionAttrInfo.id;
                            actionSave.actionTitle = actionAttrInfo.title;
                            actionList.add(actionSave);
                        }
                    }
                }

                // Rebuilds the selected action's groups: one view per saved record, or two default
                // groups. Example: three saved records inflate indices 0 to 2; none inflate
                // indices 0 and 1, which appends two new ActionRecords.
                recordContainer.removeAllViews();


                if (actionList != null && actionList.size() > selectedIndex && actionList.get(selectedIndex) !=
                        null && actionList.get(selectedIndex).recordList != null && actionList.get(selectedIndex)
                        .recordList.size() > 0) {
                    for (int i = 0; i < actionList.get(selectedIndex).recordList.size(); i++) {
                        View recordView = inflateRecordView(actionAttrList.get(selectedIndex).attrList, i);
                        recordContainer.addView(recordView);
                    }
                } else {
                    for (int i = 0; i < 2; i++) {
                        View recordView = inflateRecordView(actionAttrList.get(selectedIndex).attrList, i);
                        recordContainer.addView(recordView);
                    }
                }


            } else {
                ToastUtil.showToastText(ExerciseIngDataActivity.this, result.getMsg());
            }
        }
    };

    /**
     * Second step of the load chain; a non-empty action list is stored and triggers the saved-data
     * request, while an empty list ends the chain with the loading dialog dismissed.
     */
    public final ExerciseActionAttrView listCallback = new ExerciseActionAttrView() {
        @Override
        public void showError(String errorMsg) {
            Log.e(tag, "result = " + errorMsg);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExerciseIngDataActivity.this, errorMsg);
        }

        @Override
        public void showActionAttrs(BaseNoPageListResponse<ExerciseActionAttrInfo> result) {
            Log.e(tag, "result = response.msg=" + result.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (result != null && result.isSuccess()) {

                if (result.getData() != null && result.getData().size() > 0) {
                    attrInfoList = result.getData();
                    // The view is set before the request so its response reaches saveCallback; the
                    // loading dialog is shown again for this second request.
                    examPresenter.setSaveParamView(saveCallback);
                    examPresenter.loadSaveParam(testTime, testType);
                    loadingDialog.show();
                }

            } else {
                ToastUtil.showToastText(ExerciseIngDataActivity.this, result.getMsg());
            }
        }
    };

    /**
     * Network dictionary results: every non-empty success refreshes the cache, but applyDict runs
     * only when no cached copy was applied.
     */
    public final DictView dictCallback = new DictView() {
        @Override
        public void onError(String errorMsg) {
            Log.e(tag, "result 11= " + errorMsg);
            if (!dictCached) {
                ToastUtil.showToastText(ExerciseIngDataActivity.this, errorMsg);
            }
        }

        @Override
        public void onSuccess(DictInfo result) {
            Log.e(tag, "result = response.msg=" + result.getMsg());
            if (result != null && result.isSuccess()) {
                List<DicTypeInfo> datas = result.getData();
                if (datas != null && datas.size() > 0) {
                    //更新数据缓存
                    CacheManager.getInstance(ExerciseIngDataActivity.this).put("dict_brog_cache_key", result);
                    // Skipping this when the cache was already applied keeps applyDict, and with
                    // it the attribute request, from running twice.
                    if (!dictCached) {
                        applyDict(datas);
                    }
                }
            } else {
                if (!dictCached) {
                    ToastUtil.showToastText(ExerciseIngDataActivity.this, result.getMsg());
                }
            }
        }
    };

    /**
     * It fills dictMap and dictLabels for the Borg picker,
     * then starts loading the action attributes. It runs once per screen: from the cache when one
     * exists, otherwise from the first successful network result. dictCached keeps the network
     * path from running it a second time.
     */
    public final void applyDict(List<DicTypeInfo> datas) {
        for (DicTypeInfo typeInfo : datas) {
            // Only entries whose status equals "0" are kept; the key is the code turned into a
            // string, matching the string lookup in saveCallback and the Integer.parseInt of the
            // dialog tag.
            if (!TextUtils.isEmpty("" + typeInfo.dictCode) && (!TextUtils.isEmpty(typeInfo.status) && "0".equals
                    (typeInfo.status))) {
                dictMap.put("" + typeInfo.dictCode, typeInfo.dictLabel);
                dictLabels.add(typeInfo.dictLabel);
            }
        }

        // Creating the presenter here ties the whole load chain to the dictionary being present;
        // onDestroy checks for null because this may never run.
        examPresenter = new ExercisePresenter2(this);
        examPresenter.init();
        examPresenter.setActionAttrView(listCallback);
        examPresenter.loadActionAttrs(testTypeCode);
        loadingDialog.show();
    }

    /**
     * Reads the test time, type, name and status from the intent, sets the type code and group
     * cap, then applies the dictionary from cache and also requests it from the network.
     */
    @Override
    public void initData2(Bundle extras) {
        dualPanelEnabled = true;
        testTime = getIntent().getStringExtra("exercise_test_time");
        testType = getIntent().getStringExtra("exercise_test_type");
        testName = getIntent().getStringExtra("exercise_test_name");
        testStatus = getIntent().getIntExtra("exercise_test_status", 0);
        titleTextView.setText(testName);
        dateTextView.setText(DateUtils.formatChineseDate(testTime));

        // Read-only mode hides both device bars and the add and submit buttons before anything
        // loads.
        if (testStatus == 1) {
            hideActionButtons();
        }

        // Example: "muscle" gives testTypeCode 2 and lowers maxGroups from 10 to 3; an
        // unrecognised type falls through to 4.
        if (testType.equals("circulate_before")) {
            testTypeCode = 1;
        } else if (testType.equals("muscle")) {
            testTypeCode = 2;
            maxGroups = 3;
        } else {
            testTypeCode = 4;
        }

        // A cached DictInfo is applied at once; the network request below still runs so the cache
        // gets refreshed.
        Object cacheObj = CacheManager.getInstance(this).get("dict_brog_cache_key");
        if (cacheObj instanceof DictInfo) {
            DictInfo cacheValue = (DictInfo) cacheObj;
            dictCached = true;
            applyDict(cacheValue.getData());
        }

        dictPresenter = new DictPresenter(this);
        dictPresenter.setView(dictCallback);
        dictPresenter.init();
        dictPresenter.loadDict("oto_borg");
    }

    @Override
    public void loadData() {

    }

    /**
     * Assigns the heart-rate display fields of the base class; onCreate calls it right after
     * super.onCreate.
     */
    public final void bindViews() {
        heartRateText = findViewById(R.id.ecg_heart_rate);
        batteryText = findViewById(R.id.ecg_battery);
        statusText = findViewById(R.id.ecg_status);
        deviceNameText = findViewById(R.id.ecg_device_name);
        panelHeartRateText = findViewById(R.id.ecg_panel_heart_rate);
        panelBatteryText = findViewById(R.id.ecg_panel_battery);
        panelStatusText = findViewById(R.id.ecg_panel_status);
        panelDeviceNameText = findViewById(R.id.ecg_panel_device_name);
    }

    /**
     * Builds one group view for record index of the selected action and binds it to the
     * ActionRecord at that index, appending a new record when index is past the list end; the
     * caller adds the view to recordContainer.
     */
    public final View inflateRecordView(List<ExerciseActionAttrInfo.Attr> attrList, int index) {
        //达到最大组数时隐藏添加按钮
        if (index == maxGroups - 1) {
            addGroupButton.setVisibility(View.GONE);
        }

        final View recordView = LayoutInflater.from(activity).inflate(R.layout
                .action_data_record_item, null);
        final ColumnInfoEditView titleView = recordView.findViewById(R.id.item_title_view);
        ImageView delIv = recordView.findViewById(R.id.del_group_button);
        final EditText beatValueEdit = recordView.findViewById(R.id.heart_beat_edit);
        final TextView addButton = recordView.findViewById(R.id.add_button);
        TextView heartLabel = recordView.findViewById(R.id.heart_beat_view);

        final ColumnInfoRadioButtomView feelDizzyRadio = recordView.findViewById(R.id.dizzy_radio);
        final ColumnInfoIntEditView ciev1 = recordView.findViewById(R.id.info_item_edit1);
        final ColumnInfoIntEditView ciev2 = recordView.findViewById(R.id.info_item_edit2);
        final ColumnInfoIntEditView ciev3 = recordView.findViewById(R.id.info_item_edit3);
        final ColumnInfoIntEditView ciev4 = recordView.findViewById(R.id.info_item_edit4);
        final ColumnInfoIntEditView ciev5 = recordView.findViewById(R.id.info_item_edit5);
        final ColumnInfoIntEditView ciev6 = recordView.findViewById(R.id.info_item_edit6);

        final ImageView iv1 = recordView.findViewById(R.id.info_item_dw1);
        final ImageView iv2 = recordView.findViewById(R.id.info_item_dw2);
        final ImageView iv3 = recordView.findViewById(R.id.info_item_dw3);
        final ImageView iv4 = recordView.findViewById(R.id.info_item_dw4);
        final ImageView iv5 = recordView.findViewById(R.id.info_item_dw5);
        final ImageView iv6 = recordView.findViewById(R.id.info_item_dw6);

        // All six fields start hidden; the loop below reveals only positions that have an
        // attribute.
        ciev1.setVisibility(View.GONE);
        ciev2.setVisibility(View.GONE);
        ciev3.setVisibility(View.GONE);
        ciev4.setVisibility(View.GONE);
        ciev5.setVisibility(View.GONE);
        ciev6.setVisibility(View.GONE);

        iv1.setVisibility(View.GONE);
        iv2.setVisibility(View.GONE);
        iv3.setVisibility(View.GONE);
        iv4.setVisibility(View.GONE);
        iv5.setVisibility(View.GONE);
        iv6.setVisibility(View.GONE);

        final ExerciseSaveParam.ActionRecord recordRef;
        // Creates the record list lazily so an action built without saved records can receive
        // groups.
        if (actionList.get(selectedIndex).recordList == null) {
            List<ExerciseSaveParam.ActionRecord> recordList = new ArrayList<>();
            actionList.get(selectedIndex).recordList = recordList;
        }


        // An index inside the list reuses that record; otherwise a new record is appended, so
        // indices must arrive in ascending order. Example: list size 2 and index 2 appends a
        // record at position 2.
        if (actionList.get(selectedIndex).recordList.size() > index) {
            recordRef = actionList.get(selectedIndex).recordList.get(index);
        } else {
            recordRef = new ExerciseSaveParam.ActionRecord();
            actionList.get(selectedIndex).recordList.add(recordRef);
        }

        // A record without attributes gets copies of the definitions whose applicableType is 1 or
        // 3, in definition order; position i of this list drives field i + 1.
        if (recordRef.attrList == null || recordRef.attrList.size() <= 0) {
            List<ExerciseSaveParam.Attr> attrListRef = new ArrayList<>();
            for (ExerciseActionAttrInfo.Attr formData : attrList) {
                ExerciseSaveParam.Attr formSave = new ExerciseSaveParam.Attr();
                if (formData.applicableType == 1 || formData.applicableType == 3) {
                    formSave.attrName = formData.attrName;
                    formSave.attrUnit = formData.attrUnit;
                    formSave.attrValue = formData.attrValue;
                    formSave.id = formData.id;
                    formSave.remark = formData.remark;
                    formSave.showName = 1;
                    formSave.sortid = formData.sortid;
                    formSave.tagName = formData.tagName;
                    attrListRef.add(formSave);
                }
            }
            recordRef.attrList = attrListRef;
        }


        // Positions 0 to 5 map to fields 1 to 6, and attributes past the sixth are not shown. For
        // testTypeCode 2 a field tagged testIntensity, testWeight, recommendWeight or
        // recommendIntensity stays hidden but remains in attrList.
        for (int i = 0; i < recordRef.attrList.size(); i++) {
            ExerciseSaveParam.Attr attr = recordRef.attrList.get(i);
            if (i == 0) {
                if (testTypeCode == 2 && (attr.tagName.equals("testIntensity") || attr.tagName.equals("testWeight") ||
                        attr.tagName.equals("recommendWeight") || attr.tagName.equals("recommendIntensity"))) {
                    ciev1.setVisibility(View.GONE);
                    iv1.setVisibility(View.GONE);
                } else {
                    ciev1.setVisibility(View.VISIBLE);
                    iv1.setVisibility(View.VISIBLE);
                    ciev1.setLeftName(attr.attrName + ":");
                    ciev1.setRightName(attr.attrValue);
                    ciev1.setRightDw(attr.attrUnit);
                }
            }
            if (i == 1) {
                if (testTypeCode == 2 && (attr.tagName.equals("testIntensity") || attr.tagName.equals("testWeight") ||
                        attr.tagName.equals("recommendWeight") || attr.tagName.equals("recommendIntensity"))) {
                    ciev2.setVisibility(View.GONE);
                    iv2.setVisibility(View.GONE);
                } else {
                    ciev2.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    ciev2.setLeftName(attr.attrName + ":");
                    ciev2.setRightName(attr.attrValue);
                    ciev2.setRightDw(attr.attrUnit);
                }
            }
            if (i == 2) {
                if (testTypeCode == 2 && (attr.tagName.equals("testIntensity") || attr.tagName.equals("testWeight") ||
                        attr.tagName.equals("recommendWeight") || attr.tagName.equals("recommendIntensity"))) {
                    ciev3.setVisibility(View.GONE);
                    iv3.setVisibility(View.GONE);
                } else {
                    ciev3.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    ciev3.setLeftName(attr.attrName + ":");
                    ciev3.setRightName(attr.attrValue);
                    ciev3.setRightDw(attr.attrUnit);
                }
            }
            if (i == 3) {
                if (testTypeCode == 2 && (attr.tagName.equals("testIntensity") || attr.tagName.equals("testWeight") ||
                        attr.tagName.equals("recommendWeight") || attr.tagName.equals("recommendIntensity"))) {
                    ciev4.setVisibility(View.GONE);
                    iv4.setVisibility(View.GONE);
                } else {
                    ciev4.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    ciev4.setLeftName(attr.attrName + ":");
                    ciev4.setRightName(attr.attrValue);
                    ciev4.setRightDw(attr.attrUnit);
                }
            }
            if (i == 4) {
                if (testTypeCode == 2 && (attr.tagName.equals("testIntensity") || attr.tagName.equals("testWeight") ||
                        attr.tagName.equals("recommendWeight") || attr.tagName.equals("recommendIntensity"))) {
                    ciev5.setVisibility(View.GONE);
                    iv5.setVisibility(View.GONE);
                } else {
                    ciev5.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    ciev5.setLeftName(attr.attrName + ":");
                    ciev5.setRightName(attr.attrValue);
                    ciev5.setRightDw(attr.attrUnit);
                }
            }
            if (i == 5) {
                if (testTypeCode == 2 && (attr.tagName.equals("testIntensity") || attr.tagName.equals("testWeight") ||
                        attr.tagName.equals("recommendWeight") || attr.tagName.equals("recommendIntensity"))) {
                    ciev6.setVisibility(View.GONE);
                    iv6.setVisibility(View.GONE);
                } else {
                    ciev6.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);
                    ciev6.setLeftName(attr.attrName + ":");
                    ciev6.setRightName(attr.attrValue);
                    ciev6.setRightDw(attr.attrUnit);
                }
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recordView.setLayoutParams(params);

        // The title shows the 1-based group number through DateUtils.toChineseNumber; the tag
        // keeps the 0-based index as a string, which the delete handler uses to remove the
        // matching record.
        int value = index + 1;
        String chsNumberStr = "第" + DateUtils.toChineseNumber(value) + "组";
        titleView.setRightName(chsNumberStr);
        titleView.setTag(index + "");

        // Each field writes its text back into the attribute at the same position; the size check
        // skips positions that have no attribute.
        ciev1.setListener(() -> {
            if (recordRef.attrList != null && recordRef.attrList.size() >= 1) {
                recordRef.attrList.get(0).attrValue = ciev1.getRightName();
            }
        });

        ciev2.setListener(() -> {
            if (recordRef.attrList != null && recordRef.attrList.size() >= 2) {
                recordRef.attrList.get(1).attrValue = ciev2.getRightName();
            }
        });

        ciev3.setListener(() -> {
            if (recordRef.attrList != null && recordRef.attrList.size() >= 3) {
                recordRef.attrList.get(2).attrValue = ciev3.getRightName();
            }
        });

        ciev4.setListener(() -> {
            if (recordRef.attrList != null && recordRef.attrList.size() >= 4) {
                recordRef.attrList.get(3).attrValue = ciev4.getRightName();
            }
        });

        ciev5.setListener(() -> {
            if (recordRef.attrList != null && recordRef.attrList.size() >= 5) {
                recordRef.attrList.get(4).attrValue = ciev5.getRightName();
            }
        });

        ciev6.setListener(() -> {
            if (recordRef.attrList != null && recordRef.attrList.size() >= 6) {
                recordRef.attrList.get(5).attrValue = ciev6.getRightName();
            }
        });

        // A null heart rate shows as an empty box.
        String heartRateTxt = "";
        if(recordRef.heartRate!=null){
            heartRateTxt = recordRef.heartRate+"";
        }

        beatValueEdit.setText(heartRateTxt);
        // The watcher is added after setText, so filling the saved value does not fire it;
        // afterwards an empty box sets heartRate to null and any other text is parsed into an
        // Integer.
        beatValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    recordRef.heartRate = Integer.parseInt(editable.toString());
                }else{
                    recordRef.heartRate = null;
                }
            }
        });

        // Fills the heart rate from getHeartRateAverage() of the base class, storing it and
        // showing it in the box, which also passes through the watcher.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int heartRateValue = getHeartRateAverage();
                recordRef.heartRate = heartRateValue;
                beatValueEdit.setText(heartRateValue + "");
            }
        });

        Log.e(tag, "result = actionRecord.dizzy="+recordRef.dizzy);
        // A null or 0 dizzy flag displays as option 2; the flag itself stays null until the user
        // picks an option.
        if(recordRef.dizzy!=null && recordRef.dizzy==1){
            feelDizzyRadio.setRightSelect(1);
        }else{
            feelDizzyRadio.setRightSelect(2);
        }

        feelDizzyRadio.setListener((group, checkedId) -> onDizzyChecked(recordRef,group,checkedId));

        // Deletion is refused while the container has fewer than two groups. Otherwise the view
        // and the record at its tag index are removed, the add button reappears, and the remaining
        // views are retitled and retagged. Example: deleting tag "1" of groups 0, 1, 2 leaves two
        // views tagged "0" and "1".
        delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int childCount = recordContainer.getChildCount();
                if (childCount >= 2) {
                    recordContainer.removeView(recordView);
                    addGroupButton.setVisibility(View.VISIBLE);
                    actionList.get(selectedIndex).recordList.remove(Integer.parseInt(titleView.getTag().toString()
                    ));

                    for (int i = 0; i < recordContainer.getChildCount(); i++) {
                        View child = recordContainer.getChildAt(i);

                        ColumnInfoEditView itemView = child.findViewById(R.id.item_title_view);
                        int value = i + 1;
                        String chsNumberStr = "第" + DateUtils.toChineseNumber(value) + "组";
                        itemView.setRightName(chsNumberStr);
                        itemView.setTag(i + "");
                    }
                } else {
                    Toast.makeText(activity, "最后一组不能删除", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Read-only mode hides the fetch and delete controls, shows the heart label and makes
        // every input non-editable.
        if (testStatus == 1) {
            addButton.setVisibility(View.GONE);
            heartLabel.setVisibility(View.VISIBLE);
            delIv.setVisibility(View.GONE);
            ciev1.setTitlerightfocusable(false);
            ciev2.setTitlerightfocusable(false);
            ciev3.setTitlerightfocusable(false);
            ciev4.setTitlerightfocusable(false);
            ciev5.setTitlerightfocusable(false);
            ciev6.setTitlerightfocusable(false);
            beatValueEdit.setFocusable(false);
            beatValueEdit.setOnClickListener(null);
            feelDizzyRadio.setClickEnable(false);
        }
        return recordView;
    }

    /**
     * Scrolls the strip so the target's centre lands at the screen centre. Example: screen width
     * 1080, target left at 700, width 200 gives scrollX 700 - 540 + 100 = 260.
     */
    public final void scrollToCenter(View targetView) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int targetWidth = targetView.getWidth();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        int centerX = screenWidth / 2;
        int scrollX = location[0] - centerX + targetWidth / 2;

        recyclerView.smoothScrollBy(scrollX, 0);
    }

    /**
     * Removing the listeners as well as hiding the bars stops the device scan from being opened in
     * read-only mode.
     */
    public final void hideActionButtons() {
        topBar.setOnClickListener(null);
        bottomBar.setOnClickListener(null);
        bottomBar.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
        addGroupButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Three bands of scroll offset t: at or below 0 the toolbar is transparent, between 0 and
     * scrollThreshold it fades in, and from scrollThreshold it is opaque; read-only mode returns
     * before the device bars are toggled, leaving them hidden.
     */
    @Override
    public void onScrollChanged(GradationScrollView view, int l, int t, int oldl, int oldt) {
        if (t <= 0) {//滑动距离小于0，标题栏完全透明
            toolbar.setBackgroundColor(Color.argb(0, 0, 0, 0));
            backButton.setVisibility(View.INVISIBLE);
            if (testStatus == 1) {
                return;
            }
            bottomBar.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.INVISIBLE);
        } else if (t > 0 && t < scrollThreshold) {//滑动距离在0到scrollThreshold区间，渐变
            // Alpha grows linearly with t. Example: scrollThreshold 400 and t 100 give scale 0.25
            // and alpha 63.75, cast to 63.
            float scale = (float) t / scrollThreshold;//算出滑动距离比例
            float alpha = (255 * scale);//得到透明度
            toolbar.setBackgroundColor(Color.argb((int) alpha, 15, 171, 91));//设置标题栏颜色
            // Below half of scrollThreshold the name stays in the page title; from half onward it
            // moves to the toolbar title.
            if (t < scrollThreshold / 2) {
                toolbarTitleView.setText("");
                titleTextView.setText(testName);
            } else {
                toolbarTitleView.setText(testName);
                titleTextView.setText("");
            }

            // The back button and the top bar appear once t reaches scrollThreshold -
            // headerHeight; below that the bottom bar is shown.
            if (t < (scrollThreshold - headerHeight)) {
                backButton.setVisibility(View.INVISIBLE);
                if (testStatus == 1) {
                    return;
                }
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.INVISIBLE);
            } else {
                backButton.setVisibility(View.VISIBLE);
                if (testStatus == 1) {
                    return;
                }
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
            }

        } else {//高度达到scrollThreshold，顶部栏不透明
            toolbar.setBackgroundColor(Color.argb((int) 255, 15, 171, 91));
            backButton.setVisibility(View.VISIBLE);
            if (testStatus == 1) {
                return;
            }
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    /**
     * Wires the clicks, measures the header once layout is done, and handles action selection in
     * the strip.
     */
    @Override
    public void initListener() {
        topBar.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        addGroupButton.setOnClickListener(this);
        borgChooseView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Heights are read after layout because they are zero before it; the scroll listener is
        // attached only after scrollThreshold has been measured.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                backButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerHeight = backButton.getHeight();
                scrollThreshold = rootLayout.getHeight() - toolbar.getHeight();
                scrollView.setScrollViewListener(ExerciseIngDataActivity.this);
            }
        });

        // Selecting an action rebuilds its groups the same way saveCallback does, then scrolls the
        // strip and updates the arrow icons.
        exerciseAdapter.setOnItemClickListener(new ExerciseActionAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;

                exerciseAdapter.setSelectedPosition(selectedIndex);
                exerciseAdapter.notifyDataSetChanged();
                recordContainer.removeAllViews();
                // Outside read-only mode the add button is reshown for the newly selected action.
                if (testStatus != 1) {
                    addGroupButton.setVisibility(View.VISIBLE);
                }

                if (actionList != null && actionList.size() > selectedIndex && actionList.get(selectedIndex) != null
                        && actionList.get(selectedIndex).recordList != null && actionList.get(selectedIndex)
                        .recordList.size() > 0) {
                    for (int i = 0; i < actionList.get(selectedIndex).recordList.size(); i++) {
                        View recordView = inflateRecordView(actionAttrList.get(selectedIndex).attrList, i);
                        recordContainer.addView(recordView);
                    }
                } else {
                    for (int i = 0; i < 2; i++) {
                        View recordView = inflateRecordView(actionAttrList.get(selectedIndex).attrList, i);
                        recordContainer.addView(recordView);
                    }
                }

                // With more than two actions, the first two positions scroll to the start, the
                // last two scroll to the end, and others are centred. Example: six actions send 0
                // and 1 to position 0, 4 and 5 to position 5, and centre 2 and 3.
                int totalCount = actionAttrList.size();
                if (totalCount > 2) {
                    if (position <= 1 || position >= totalCount - 2) {
                        if (position >= 0 && position < 2) {
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            recyclerView.smoothScrollToPosition(totalCount - 1);
                        }
                    } else {
                        scrollToCenter(view);
                    }

                    if (position == 0) {
                        prevButton.setBackgroundResource(R.mipmap.left_enable_button_icon);
                        nextButton.setBackgroundResource(R.mipmap.right_button_icon);
                    } else if (position == totalCount - 1) {
                        prevButton.setBackgroundResource(R.mipmap.left_unenable_button_icon);
                        nextButton.setBackgroundResource(R.mipmap.right_unenable_button_icon);
                    } else {
                        prevButton.setBackgroundResource(R.mipmap.left_unenable_button_icon);
                        nextButton.setBackgroundResource(R.mipmap.right_button_icon);
                    }

                }
            }
        });
    }

    /**
     * Binds the views, sets the strip to a horizontal layout with a new adapter, and creates the
     * loading dialog once.
     */
    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, false);
        toolbar = findViewById(com.luck.picture.lib.R.id.toolbar);
        toolbarTitleView = findViewById(com.luck.picture.lib.R.id.toolbar_title);
        titleTextView = findViewById(R.id.tv_activity_title);
        dateTextView = findViewById(R.id.tv_activity_date);
        backButton = findViewById(R.id.back_button);
        bottomBar = findViewById(R.id.bottom_device_layout);
        topBar = findViewById(R.id.top_device_layout);
        rootLayout = findViewById(R.id.root_layouts);
        scrollView = findViewById(R.id.scroll_layout);
        recyclerView = findViewById(R.id.action_info_recyclerView);
        prevButton = findViewById(R.id.prev_button);
        nextButton = findViewById(R.id.next_button);

        borgChooseView = findViewById(R.id.boro_choose_view);
        recordContainer = findViewById(R.id.record_container);
        addGroupButton = findViewById(R.id.add_group_button);
        submitButton = findViewById(R.id.submit_button);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        exerciseAdapter = new ExerciseActionAdapter();
        recyclerView.setAdapter(exerciseAdapter);

        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(activity);

        loadingDialog.setOnCancelListener(dialog -> onDialogCancel(dialog));
    }

    /**
     * Handles the device bars, submit, the Borg picker and the add-group button.
     */
    @Override
    public void onClick(View v) {
        // The click is handled only when DateUtils.isClickAllowed() returns true.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        Dialog dialog;

        switch (v.getId()) {
            case R.id.top_device_layout:
            case R.id.bottom_device_layout:
                openDeviceScan();
                break;
            case R.id.submit_button:
                // Submit needs a Borg answer, and each record of the selected action must have a
                // heart rate that is neither null nor 0.
                if (currentData.borgAnswer == null) {
                    ToastUtil.showToast(activity, R.string.borg_hint);
                    return;
                }
                for (ExerciseSaveParam.ActionRecord recodeSave : actionList.get(selectedIndex).recordList) {
                	if(recodeSave.heartRate==null) {
                		ToastUtil.showToast(activity, R.string.pulse_validate);
                        return;
                	}
                    if(recodeSave.heartRate==0) {
                        ToastUtil.showToast(activity, R.string.pulse_validate2);
                        return;
                    }
                }
                ExerciseSaveParam saveParam = new ExerciseSaveParam();
                List<ExerciseSaveParam.Action> acList = new ArrayList<>();
                // Every action is sent; in each non-empty record list, records with a null heart
                // rate are dropped and the filtered list replaces the action's own list.
                for (ExerciseSaveParam.Action actionData : actionList) {
                    List<ExerciseSaveParam.ActionRecord> recordList = actionData.recordList;
                    if(recordList!=null && recordList.size()>0) {
                    	List<ExerciseSaveParam.ActionRecord> showlist = new ArrayList<ExerciseSaveParam.ActionRecord>();
                		for(ExerciseSaveParam.ActionRecord recodeSave : actionData.recordList) {
                			if(recodeSave.heartRate!=null) {
                				showlist.add(recodeSave);
                			}
                		}
                		actionData.recordList = showlist;
                    }
                    acList.add(actionData);
                }


                currentData.actionList = acList;

                // Writes into the same slot that saveCallback read for this testType.
                if (testType.equals("circulate_before")) {
                    saveParam.circulateBefore = currentData;
                } else if (testType.equals("muscle")) {
                    saveParam.muscle = currentData;
                } else {
                    saveParam.circulateAfter = currentData;
                }

                // An empty testTime is replaced by the current time formatted with
                // DateUtils.DATE_FORMAT.
                saveParam.testTime = TextUtils.isEmpty(testTime) ? DateUtils.DATE_FORMAT.format(new Date()) : testTime;

                examPresenter.saveExercise(saveParam);
                examPresenter.setSaveResultView(submitCallback);

                if (saveDialog == null)
                    saveDialog = new LoadingDialog(this, R.style.LoadingDialogStyle);
                saveDialog.show();
                break;
            case R.id.boro_choose_view:
                // The choice dialog gets dictMap, dictLabels and the current label, which it is
                // handed as the current selection.
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(activity);  //先得到构造器
                builder.setItems(dictMap, dictLabels, borgChooseView.getRightName());
                builder.setPositiveButton(com.tencent.liteav.demo.beauty.R.string.button_name_ok, new ChoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int position, String tag, String text) {
                        // A confirm with an empty tag or text, or in read-only mode, leaves the
                        // answer unchanged; otherwise the tag is parsed as the Borg code.
                        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(text) && testStatus != 1) {
                            borgChooseView.setRightName(text);
                            currentData.borgAnswer = Integer.parseInt(tag);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.android_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.show();
                break;
            case R.id.add_group_button:
                // The new group's index is the current child count, so its record is appended at
                // the end of the selected action's list.
                View recordView = inflateRecordView(attrInfoList.get(selectedIndex).attrList,
                        recordContainer.getChildCount());
                recordContainer.addView(recordView);
                break;
        }
    }

    /**
     * On success shows a toast, posts a CodeWrapper holding 4 to the default EventBus, and
     * finishes; a failed response or error only shows a failure toast and keeps the screen open.
     */
    public final ExerciseSaveResultView submitCallback = new ExerciseSaveResultView() {
        @Override
        public void showSaveResult(BaseResponse result) {
            if (saveDialog != null)
                saveDialog.dismiss();
            if (result != null && result.isSuccess()) {
                Toast.makeText(activity, R.string.exercise_save_success, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new CodeWrapper(4));
                finish();
            } else {
                Toast.makeText(activity, "保存失败:" + result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void showError(String errorMsg) {
            if (saveDialog != null)
                saveDialog.dismiss();
            Toast.makeText(activity, "保存失败!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Heart-rate fields are bound after super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }

    /**
     * Detaches the dictionary view and releases the exercise presenter only when applyDict created
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dictPresenter.setView(null);
        if (examPresenter != null) {
            examPresenter.release();
        }
    }

    /**
     * The keyboard overrides delegate to KeyboardUtils with this activity and the given view.
     */
    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }
}
