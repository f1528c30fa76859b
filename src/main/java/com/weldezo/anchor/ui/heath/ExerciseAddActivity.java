/*
 * Lists the exercise test types the presenter returns, one inflated row per type in container, and
 * opens the data-entry screen that matches the type of a tapped row. initData2 creates the
 * presenter, registers typeCallback and requests the types. showExerciseTypes() rebuilds the rows
 * from a non-empty result. An event-bus code of 4, which is posted after a save, requests the
 * types again so row states are current. Every screen opened from here gets the current time under
 * "exercise_test_time".
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.health.exam.ExercisePresenter2;
import app.health.exam.ExerciseTypeView;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.ExerciseTypeInfo;

import java.util.Date;

@PageConfig(contentViewId = R.layout.activity_exercise_add, toolbarTitle = R.string.title_exercise_add, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class ExerciseAddActivity extends ToolbarActivity {

    public LinearLayout container;

    public ExercisePresenter2 presenter;
    public String tag = getClass().getSimpleName();
    public LoadingDialog loadingDialog = null;

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(ExerciseAddActivity.this, v);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        container = findViewById(R.id.exercise_type_container);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setOnCancelListener(dialog -> onLoadingCancel(dialog));
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onOtherEvent(CodeWrapper wrapper) {
        if (wrapper.code == 4) {
            // The presenter from initData2 is reused, and a fresh result replaces the rows through
            // typeCallback.
            presenter.loadExerciseTypes();
        }
    }


    private void onLoadingCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    /**
     * Receives the type list from the presenter.
     */
    public final ExerciseTypeView typeCallback = new ExerciseTypeView() {
        @Override
        public void showError(String message) {
            Log.e(tag, "result = " + message);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExerciseAddActivity.this, message);
        }

        @Override
        public void showExerciseTypes(BaseNoPageListResponse<ExerciseTypeInfo> response) {
            Log.e(tag, "result = response.msg=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (null != response && response.isSuccess()) {
                // Rows are cleared and rebuilt only when the data is non-empty. An empty or null
                // list keeps whatever rows were shown before.
                if (null != response.getData() && response.getData().size() > 0) {
                    container.removeAllViews();
                    for (ExerciseTypeInfo info : response.getData()) {
                        container.addView(buildTypeItem(info));
                    }
                }
            } else {
                ToastUtil.showToastText(ExerciseAddActivity.this, "获取失败");
            }
        }
    };

    public final View buildTypeItem(final ExerciseTypeInfo info) {
        // The row is inflated without a parent, so the layout's own root params are dropped. The
        // next lines set full width and wrapped height explicitly.
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.item_exercise_add, null);
        TextView nameText = itemView.findViewById(R.id.exercise_add_item_name);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameText.setText(info.name);

        TextView tipsText = itemView.findViewById(R.id.exercise_add_item_tips);
        // The tip starts hidden. "daily" always shows it as an optional marker. "muscle" shows it
        // only for state 1 or 2, and any other state, or null, keeps it hidden.
        tipsText.setVisibility(View.GONE);
        if (info.type.equals("daily")) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText("（选填）");
        } else if (info.type.equals("muscle")) {
            if (info.state != null) {
                if (info.state == 1) {
                    tipsText.setText("（请先完成握力）");
                    tipsText.setVisibility(View.VISIBLE);
                } else if (info.state == 2) {
                    tipsText.setText("（未到执行时间）");
                    tipsText.setVisibility(View.VISIBLE);
                }
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!DateUtils.isClickAllowed()) {
                    return;
                }

                // The type string picks the target screen. A type not listed here makes the tap do
                // nothing.
                switch(info.type) {
                    case "gripstrength":
                        Intent gripIntent = new Intent(ExerciseAddActivity.this, ExerciseGripDataActivity.class);
                        // ExerciseAfterDataActivity reads this key as its testTime. No
                        // "exercise_test_status" extra is passed, so there it defaults to 0 and
                        // the form is editable.
                        gripIntent.putExtra("exercise_test_time", DateUtils.DATE_FORMAT.format(new Date()));
                        startActivity(gripIntent);
                        break;
                    case "daily":
                        Intent addIntent = new Intent(ExerciseAddActivity.this, ExerciseDailyDataAddActivity.class);
                        addIntent.putExtra("exercise_test_time", DateUtils.DATE_FORMAT.format(new Date()));
                        startActivity(addIntent);
                        break;
                    case "indicator_before":
                        Intent beforeIntent = new Intent(ExerciseAddActivity.this, ExerciseBeforeDataActivity.class);
                        beforeIntent.putExtra("exercise_test_time", DateUtils.DATE_FORMAT.format(new Date()));
                        startActivity(beforeIntent);
                        break;
                    case "muscle":
                    case "circulate_before":
                    case "circulate_after":
                        // The same state checks apply to all three types, but only "muscle" shows
                        // a tip on the row. A "circulate_before" row with state 2 looks plain yet
                        // only shows a toast when tapped.
                        if (info.state != null && info.state == 1) {
                            ToastUtil.showToastText(ExerciseAddActivity.this, "请先完成握力");
                            return;
                        }
                        if (info.state != null && info.state == 2) {
                            ToastUtil.showToastText(ExerciseAddActivity.this, "未到执行时间");
                            return;
                        }
                        Intent ingIntent = new Intent(ExerciseAddActivity.this, ExerciseIngDataActivity.class);
                        // The shared data screen receives the type and name, since it serves three
                        // different types.
                        ingIntent.putExtra("exercise_test_type", info.type);
                        ingIntent.putExtra("exercise_test_name", info.name);
                        ingIntent.putExtra("exercise_test_time", DateUtils.DATE_FORMAT.format(new Date()));
                        startActivity(ingIntent);
                        break;
                    case "indicator_after":
                        Intent afterIntent = new Intent(ExerciseAddActivity.this, ExerciseAfterDataActivity.class);
                        afterIntent.putExtra("exercise_test_time", DateUtils.DATE_FORMAT.format(new Date()));
                        startActivity(afterIntent);
                        break;
                }
            }
        });

        return itemView;
    }


    @Override
    public void loadData() {

    }

    @Override
    public void initData2(Bundle extras) {
        // The presenter and its view must be set before init() and the load call, because the
        // result is delivered to typeCallback.
        presenter = new ExercisePresenter2(this);
        presenter.setTypeView(typeCallback);
        presenter.init();
        presenter.loadExerciseTypes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is null if initData2 never ran.
        if (presenter != null) presenter.release();
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(ExerciseAddActivity.this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(ExerciseAddActivity.this, v);
    }
}
