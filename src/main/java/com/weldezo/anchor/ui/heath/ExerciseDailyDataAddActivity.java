/*
 * Shows a form for one day's meals, drinking and sleep, loads any saved entry for a test time
 * through ExercisePresenter2, and sends the filled form back to be saved. The test time and a
 * status arrive in the launching Intent, and status 1 makes the page read-only. Loaded data
 * reaches loadCallback, which copies it into the widgets through fillForm. The save button reads
 * every widget back into an ExerciseSaveParam and hands it to the presenter, whose reply reaches
 * saveCallback. The sleep start and end strings are shared by fillForm, the sleep-time dialog and
 * the save step, and the presenter is released in onDestroy.
 */
package com.weldezo.anchor.ui.heath;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.dialog.LoadingDialog;
import app.common.CodeWrapper;
import app.keyboard.KeyboardUtils;
import app.health.exam.ExercisePresenter2;
import app.health.exam.ExerciseSaveParamView;
import app.health.exam.ExerciseSaveResultView;
import app.common2.CustomDialog;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseSaveParam;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.zkk.view.rulerview.RulerView;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

@PageConfig(contentViewId = R.layout.activity_daily_data_add, toolbarIndicator = R.mipmap.icon_back, toolbarTitle = R.string.daily_activity)
public class ExerciseDailyDataAddActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Log tag taken from the runtime class, so a subclass would log under its own simple name.
     */
    public String tag = this.getClass().getSimpleName();
    /**
     * Test time the form belongs to: first the Intent extra, then replaced by the time returned
     * with loaded data; if it is still empty at save, the current date formatted by
     * DateUtils.DATE_FORMAT is sent instead.
     */
    public String testTime;
    /**
     * Sleep times kept as text. Only fillForm and the dialog's OK button write them, and the save
     * step copies them unchanged, so they stay null until one of those runs.
     */
    public String sleepTimeStart, sleepTimeEnd;
    /**
     * Status from the Intent, 0 when the extra is missing; only the value 1 selects read-only
     * mode.
     */
    public int testStatus;
    public RulerView rulerView;

    /**
     * Hidden as a whole in read-only mode.
     */
    public FrameLayout progressContainer;

    /**
     * mealValueView holds the last-meal number as text and is what the save step parses, so ruler
     * moves reach the saved data only through the listener that writes here.
     */
    public TextView mealValueView, sleepTimeView;


    public QMUIRoundButton submitButton;

    /**
     * Starting last-meal value; it stays 0 unless fillForm receives a non-null lastMeal, and it
     * seeds both the text and the ruler.
     */
    public int lastMeal = 0;

    /**
     * Meal, drink, sleep and get-up option groups
     */
    public RadioGroup breakfastTypeGroup, breakfastAppetiteGroup, lunchTypeGroup, lunchAppetiteGroup, dinnerTypeGroup,
            dinnerAppetiteGroup, nightSnackAppetiteGroup, drinkGroup, sleepConditionGroup, sleepQualityGroup,
            getUpTimesGroup;

    /**
     * Container of the drink amount inputs
     */
    public LinearLayout drinkLayout;

    /**
     * Drink amount inputs
     */
    public ColumnInfoIntEditView baijiuInput, redWineInput, beerInput, huangjiuInput, yangjiuInput;

    /**
     * Shown while the saved data loads; created in initView when still null, and closed by either
     * load callback or by cancelling.
     */
    public LoadingDialog loadingDialog = null;
    /**
     * Created in initData2; it carries both the load and the save request and is released in
     * onDestroy.
     */
    public ExercisePresenter2 presenter;
    /**
     * Created on the first save and reused for later saves; closed by either save callback.
     */
    public LoadingDialog saveDialog = null;

    /**
     * Receives the previously saved daily data
     */
    public final ExerciseSaveParamView loadCallback = new ExerciseSaveParamView() {
        @Override
        public void showError(String result) {
            // A load error closes the loading dialog and shows the message, but the page stays
            // open with the form at its defaults.
            Log.e(tag, "result = " + result);

            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

            ToastUtil.showToastText(ExerciseDailyDataAddActivity.this, result);
        }

        @Override
        public void showSaveParam(BaseResponse<ExerciseSaveParam> response) {
            Log.e(tag, "result = " + "response.msg=" + response.getMsg());

            // The dialog is closed before the result is checked, so it goes away on success and
            // failure alike.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

            if (response != null && response.isSuccess()) {
                // A successful load replaces the Intent's test time with the returned one, so a
                // later save is sent for that time.
                testTime = response.getData().testTime;
                // Without an exerciseDaily block the form keeps its defaults, such as last meal 0
                // and no checked options.
                if (response.getData().exerciseDaily != null) {
                    ExerciseSaveParam.ExerciseDaily daily = response.getData().exerciseDaily;

                    fillForm(daily);
                }

            } else {
                // An unsuccessful response shows its message and leaves the form untouched.
                ToastUtil.showToastText(ExerciseDailyDataAddActivity.this, response.getMsg());
            }
        }
    };

    /**
     * Receives the result of saving the daily data
     */
    public final ExerciseSaveResultView saveCallback = new ExerciseSaveResultView() {
        @Override
        public void showError(String result) {
            // Guarded because saveDialog is only created when a save is started.
            if (saveDialog != null)
                saveDialog.dismiss();

            // Shows a fixed failure text; the page stays open so the form can be sent again.
            Toast.makeText(activity, "\u4fdd\u5b58\u5931\u8d25!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showSaveResult(BaseResponse result) {
            if (saveDialog != null)
                saveDialog.dismiss();

            if (result != null && result.isSuccess()) {
                // On success the order is message, event, finish, so the event is posted while the
                // page still exists.
                Toast.makeText(activity, R.string.health_wealth_data_save_success, Toast.LENGTH_SHORT).show();
                // Posts a CodeWrapper built with 4 on the default EventBus, letting subscribers
                // elsewhere react to the saved entry.
                EventBus.getDefault().post(new CodeWrapper(4));
                finish();
            } else {
                // On failure the server message is appended to the same fixed prefix that
                // showError uses.
                Toast.makeText(activity, "\u4fdd\u5b58\u5931\u8d25:" + result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Shows or hides the drink inputs depending on the drink choice
     */
    private void updateDrinkLayout(RadioGroup group, int checkedId) {
        // Any other id, such as -1 when the group is cleared, leaves the visibility as it is.
        if (checkedId == R.id.rb_drink_yes) {
            drinkLayout.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.rb_drink_no) {
            drinkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the page when loading is cancelled
     */
    private void onLoadingCancel(DialogInterface dialog) {
        // Cancelling the load closes the page rather than leaving a form without its saved data.
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void initData2(Bundle extras) {
        // initView must already have run, because the inputs and loadingDialog used below are
        // assigned there.
        testTime = getIntent().getStringExtra("exercise_test_time");
        testStatus = getIntent().getIntExtra("exercise_test_status", 0);
        // Read-only mode is applied before loading starts, so fillForm later checks buttons that
        // are already disabled; RadioGroup.check still sets them because it does not depend on the
        // enabled state.
        if (testStatus == 1) {
            setReadOnlyMode();
        } else {
            // Any status other than 1, including the default 0, keeps the form editable and gives
            // each drink input the same hint.
            baijiuInput.setRightNameHint(getResources().getString(R.string.question_input_hint));
            redWineInput.setRightNameHint(getResources().getString(R.string.question_input_hint));
            beerInput.setRightNameHint(getResources().getString(R.string.question_input_hint));
            huangjiuInput.setRightNameHint(getResources().getString(R.string.question_input_hint));
            yangjiuInput.setRightNameHint(getResources().getString(R.string.question_input_hint));
        }

        // loadCallback is registered before the request is made, so the reply is routed to it; the
        // request sends the test time with the fixed key daily.
        presenter = new ExercisePresenter2(this);
        presenter.setSaveParamView(loadCallback);
        presenter.init();
        presenter.loadSaveParam(testTime, "daily");

        // Shown after the request starts; the callbacks dismiss it only if it is still showing.
        loadingDialog.show();
    }

    /**
     * Nothing is loaded here; the request is started in initData2.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        rulerView = findViewById(R.id.ruler);
        progressContainer = findViewById(R.id.fl_progress_container);
        mealValueView = findViewById(R.id.tv_meal_value);


        // Each ruler value is written as a truncated integer, e.g. 12.7 becomes 12, into
        // mealValueView, the field the save step reads.
        rulerView.setOnValueChangeListener(new RulerView.a_2() {
            @Override
            public void a(float number) {
                mealValueView.setText(String.valueOf((int) number));
            }
        });
        // The text and the ruler get the same starting value, so they agree before any data loads.
        String value = "" + lastMeal;
        mealValueView.setText(value);
        rulerView.h(lastMeal, 0, 300, 1);

        breakfastTypeGroup = findViewById(R.id.rg_breakfast_type);
        breakfastAppetiteGroup = findViewById(R.id.rg_breakfast_appetite);
        lunchTypeGroup = findViewById(R.id.rg_lunch_type);
        lunchAppetiteGroup = findViewById(R.id.rg_lunch_appetite);
        dinnerTypeGroup = findViewById(R.id.rg_dinner_type);
        dinnerAppetiteGroup = findViewById(R.id.rg_dinner_appetite);
        nightSnackAppetiteGroup = findViewById(R.id.rg_night_snack_appetite);
        drinkGroup = findViewById(R.id.rg_drinks);
        drinkLayout = findViewById(R.id.ll_drinks);
        baijiuInput = findViewById(R.id.input_baijiu);
        redWineInput = findViewById(R.id.input_red_wine);
        beerInput = findViewById(R.id.input_beer);
        huangjiuInput = findViewById(R.id.input_huangjiu);
        yangjiuInput = findViewById(R.id.input_yangjiu);
        sleepTimeView = findViewById(R.id.tv_sleep_time);
        sleepConditionGroup = findViewById(R.id.rg_sleep_condition);
        sleepQualityGroup = findViewById(R.id.rg_sleep_quality);
        getUpTimesGroup = findViewById(R.id.rg_getup_times);

        submitButton = findViewById(R.id.qmui_btn_save);

        // Created only when absent, while the cancel handler is attached on every call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setOnCancelListener(this::onLoadingCancel);
    }

    @Override
    public void initListener() {
        // Both clicks go to onClick, which tells them apart by view id.
        sleepTimeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The drink inputs follow the yes/no choice, including checks made by fillForm from loaded
        // data.
        drinkGroup.setOnCheckedChangeListener((group, checkedId) -> updateDrinkLayout(group, checkedId));
    }

    /**
     * Read-only mode: hides the ruler and the save button and disables all inputs
     */

    public final void setReadOnlyMode() {
        // Only hides and disables widgets: values already filled stay visible, and the sleep-time
        // text no longer opens the dialog.
        progressContainer.setVisibility(View.GONE);
        mealValueView.setTextColor(getResources().getColor(R.color.black_txt));

        submitButton.setVisibility(View.GONE);
        sleepTimeView.setOnClickListener(null);

        // The drink inputs are blocked through setTitlerightfocusable(false), and the radio groups
        // through disableGroup on each child.
        baijiuInput.setTitlerightfocusable(false);
        redWineInput.setTitlerightfocusable(false);
        beerInput.setTitlerightfocusable(false);
        huangjiuInput.setTitlerightfocusable(false);
        yangjiuInput.setTitlerightfocusable(false);

        disableGroup(breakfastTypeGroup);
        disableGroup(breakfastAppetiteGroup);
        disableGroup(lunchTypeGroup);
        disableGroup(lunchAppetiteGroup);
        disableGroup(dinnerTypeGroup);
        disableGroup(dinnerAppetiteGroup);
        disableGroup(nightSnackAppetiteGroup);
        disableGroup(drinkGroup);
        disableGroup(sleepConditionGroup);
        disableGroup(sleepQualityGroup);
        disableGroup(getUpTimesGroup);

    }

    @Override
    public void onClick(View view) {
        // DateUtils.isClickAllowed gates both actions, and a click it rejects is dropped entirely.
        if (!DateUtils.isClickAllowed()) return;

        switch (view.getId()) {
            case R.id.tv_sleep_time: {
                showSleepTimeDialog();
                break;
            }
            case R.id.qmui_btn_save: {
                // Save builds a fresh ExerciseSaveParam from the widgets; a group with no checked
                // button returns -1, matches no branch and leaves its field unset.
                ExerciseSaveParam param = new ExerciseSaveParam();
                ExerciseSaveParam.ExerciseDaily daily = new ExerciseSaveParam.ExerciseDaily();

                // Each radio group maps its checked id to a fixed text value, and fillForm maps
                // the same texts back with contains, so both places must change together.
                if (breakfastTypeGroup.getCheckedRadioButtonId() == R.id.rb_breakfast_type_home) {
                    daily.breakfastType = "\u5728\u5bb6";
                } else if (breakfastTypeGroup.getCheckedRadioButtonId() == R.id.rb_breakfast_type_canteen) {
                    daily.breakfastType = "\u98df\u5802";
                } else if (breakfastTypeGroup.getCheckedRadioButtonId() == R.id.rb_breakfast_type_restaurant) {
                    daily.breakfastType = "\u9910\u5385";
                }

                if (breakfastAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_breakfast_appetite_more) {
                    daily.breakfastAppetite = "\u591a";
                } else if (breakfastAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_breakfast_appetite_middle) {
                    daily.breakfastAppetite = "\u4e2d";
                } else if (breakfastAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_breakfast_appetite_less) {
                    daily.breakfastAppetite = "\u5c11";
                } else if (breakfastAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_breakfast_appetite_none) {
                    daily.breakfastAppetite = "\u65e0";
                }

                if (lunchTypeGroup.getCheckedRadioButtonId() == R.id.rb_lunch_type_home) {
                    daily.lunchType = "\u5728\u5bb6";
                } else if (lunchTypeGroup.getCheckedRadioButtonId() == R.id.rb_lunch_type_canteen) {
                    daily.lunchType = "\u98df\u5802";
                } else if (lunchTypeGroup.getCheckedRadioButtonId() == R.id.rb_lunch_type_restaurant) {
                    daily.lunchType = "\u9910\u5385";
                }

                if (lunchAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_lunch_appetite_more) {
                    daily.lunchAppetite = "\u591a";
                } else if (lunchAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_lunch_appetite_middle) {
                    daily.lunchAppetite = "\u4e2d";
                } else if (lunchAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_lunch_appetite_less) {
                    daily.lunchAppetite = "\u5c11";
                } else if (lunchAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_lunch_appetite_none) {
                    daily.lunchAppetite = "\u65e0";
                }

                if (dinnerTypeGroup.getCheckedRadioButtonId() == R.id.rb_dinner_type_home) {
                    daily.dinnerType = "\u5728\u5bb6";
                } else if (dinnerTypeGroup.getCheckedRadioButtonId() == R.id.rb_dinner_type_canteen) {
                    daily.dinnerType = "\u98df\u5802";
                } else if (dinnerTypeGroup.getCheckedRadioButtonId() == R.id.rb_dinner_type_restaurant) {
                    daily.dinnerType = "\u9910\u5385";
                }

                if (dinnerAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_dinner_appetite_more) {
                    daily.dinnerAppetite = "\u591a";
                } else if (dinnerAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_dinner_appetite_middle) {
                    daily.dinnerAppetite = "\u4e2d";
                } else if (dinnerAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_dinner_appetite_less) {
                    daily.dinnerAppetite = "\u5c11";
                } else if (dinnerAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_dinner_appetite_none) {
                    daily.dinnerAppetite = "\u65e0";
                }

                if (nightSnackAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_night_snack_appetite_more) {
                    daily.nightSnackAppetite = "\u591a";
                } else if (nightSnackAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_night_snack_appetite_middle) {
                    daily.nightSnackAppetite = "\u4e2d";
                } else if (nightSnackAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_night_snack_appetite_less) {
                    daily.nightSnackAppetite = "\u5c11";
                } else if (nightSnackAppetiteGroup.getCheckedRadioButtonId() == R.id.rb_night_snack_appetite_none) {
                    daily.nightSnackAppetite = "\u65e0";
                }

                // An empty drink input is sent as null, and a filled one is parsed, e.g. "250"
                // becomes 250.
                daily.baijiu = !TextUtils.isEmpty(baijiuInput.getRightName()) ? Integer.parseInt(baijiuInput.getRightName()) : null;

                daily.redWine = !TextUtils.isEmpty(redWineInput.getRightName()) ? Integer.parseInt(redWineInput.getRightName()) : null;

                daily.beer = !TextUtils.isEmpty(beerInput.getRightName()) ? Integer.parseInt(beerInput.getRightName()) : null;

                daily.huangjiu = !TextUtils.isEmpty(huangjiuInput.getRightName()) ? Integer.parseInt(huangjiuInput.getRightName()) : null;

                daily.yangjiu = !TextUtils.isEmpty(yangjiuInput.getRightName()) ? Integer.parseInt(yangjiuInput.getRightName()) : null;

                // The last meal comes from the text rather than the ruler; initView always sets
                // that text, so it starts as "0" when nothing was loaded.
                daily.lastMeal = !TextUtils.isEmpty(mealValueView.getText().toString()) ? Integer.parseInt(mealValueView.getText().toString()) : null;

                // Sleep times go out exactly as stored, null if neither the dialog nor a load set
                // them.
                daily.sleepTimeStart = sleepTimeStart;
                daily.sleepTimeEnd = sleepTimeEnd;

                // daily is attached before its sleep fields are filled; this works because param
                // holds a reference to the same object.
                param.exerciseDaily = daily;

                if (sleepConditionGroup.getCheckedRadioButtonId() == R.id.rb_sleep_condition_easy) {
                    daily.sleepCondition = "\u5bb9\u6613";
                } else if (sleepConditionGroup.getCheckedRadioButtonId() == R.id.rb_sleep_condition_hard) {
                    daily.sleepCondition = "\u56f0\u96be";
                }

                if (sleepQualityGroup.getCheckedRadioButtonId() == R.id.rb_sleep_quality_good) {
                    daily.sleepQuality = "\u597d";
                } else if (sleepQualityGroup.getCheckedRadioButtonId() == R.id.rb_sleep_quality_middle) {
                    daily.sleepQuality = "\u4e2d";
                } else if (sleepQualityGroup.getCheckedRadioButtonId() == R.id.rb_sleep_quality_bad) {
                    daily.sleepQuality = "\u5dee";
                }

                // The get-up count is sent as a number from 0 to 5 rather than as text.
                if (getUpTimesGroup.getCheckedRadioButtonId() == R.id.rb_getup_times_0) {
                    daily.getUpTimes = 0;
                } else if (getUpTimesGroup.getCheckedRadioButtonId() == R.id.rb_getup_times_1) {
                    daily.getUpTimes = 1;
                } else if (getUpTimesGroup.getCheckedRadioButtonId() == R.id.rb_getup_times_2) {
                    daily.getUpTimes = 2;
                } else if (getUpTimesGroup.getCheckedRadioButtonId() == R.id.rb_getup_times_3) {
                    daily.getUpTimes = 3;
                } else if (getUpTimesGroup.getCheckedRadioButtonId() == R.id.rb_getup_times_4) {
                    daily.getUpTimes = 4;
                } else if (getUpTimesGroup.getCheckedRadioButtonId() == R.id.rb_getup_times_5) {
                    daily.getUpTimes = 5;
                }

                // A null or empty testTime falls back to today's date formatted by
                // DateUtils.DATE_FORMAT.
                param.testTime = !TextUtils.isEmpty(testTime) ? testTime : DateUtils.DATE_FORMAT.format(new Date());
                presenter.saveExercise(param);
                // saveCallback receives this request's result and closes saveDialog.
                presenter.setSaveResultView(saveCallback);
                if (saveDialog == null)
                    saveDialog = new LoadingDialog(this, R.string.loading_dialog);
                saveDialog.show();

                break;
            }
        }
    }

    /**
     * Disables every option of a RadioGroup
     *
     * @param group the group to disable
     */
    public void disableGroup(RadioGroup group) {
        // Disables only direct children, so buttons nested inside another layout in the group
        // would not be reached.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Fills the form with previously saved daily data
     *
     * @param daily the saved data
     */
    public final void fillForm(ExerciseSaveParam.ExerciseDaily daily) {
        // A null lastMeal keeps the current value, 0 on the first load, and the text and ruler are
        // both set to it.
        if (daily.lastMeal != null) lastMeal = daily.lastMeal;
        String value = "" + lastMeal;
        mealValueView.setText(value);
        rulerView.h(lastMeal, 0, 300, 1);

        // Values are matched with contains in a fixed order, so a value containing several options
        // checks the first one tested; a value that matches none leaves the group as it was.
        if (!TextUtils.isEmpty(daily.breakfastType)) {
            if (daily.breakfastType.contains("\u5728\u5bb6")) {
                breakfastTypeGroup.check(R.id.rb_breakfast_type_home);
            } else if (daily.breakfastType.contains("\u98df\u5802")) {
                breakfastTypeGroup.check(R.id.rb_breakfast_type_canteen);
            } else if (daily.breakfastType.contains("\u9910\u5385")) {
                breakfastTypeGroup.check(R.id.rb_breakfast_type_restaurant);
            }
        }

        if (!TextUtils.isEmpty(daily.breakfastAppetite)) {
            if (daily.breakfastAppetite.contains("\u591a")) {
                breakfastAppetiteGroup.check(R.id.rb_breakfast_appetite_more);
            } else if (daily.breakfastAppetite.contains("\u4e2d")) {
                breakfastAppetiteGroup.check(R.id.rb_breakfast_appetite_middle);
            } else if (daily.breakfastAppetite.contains("\u5c11")) {
                breakfastAppetiteGroup.check(R.id.rb_breakfast_appetite_less);
            } else if (daily.breakfastAppetite.contains("\u65e0")) {
                breakfastAppetiteGroup.check(R.id.rb_breakfast_appetite_none);
            }
        }

        if (!TextUtils.isEmpty(daily.lunchType)) {
            if (daily.lunchType.contains("\u5728\u5bb6")) {
                lunchTypeGroup.check(R.id.rb_lunch_type_home);
            } else if (daily.lunchType.contains("\u98df\u5802")) {
                lunchTypeGroup.check(R.id.rb_lunch_type_canteen);
            } else if (daily.lunchType.contains("\u9910\u5385")) {
                lunchTypeGroup.check(R.id.rb_lunch_type_restaurant);
            }
        }

        if (!TextUtils.isEmpty(daily.lunchAppetite)) {
            if (daily.lunchAppetite.contains("\u591a")) {
                lunchAppetiteGroup.check(R.id.rb_lunch_appetite_more);
            } else if (daily.lunchAppetite.contains("\u4e2d")) {
                lunchAppetiteGroup.check(R.id.rb_lunch_appetite_middle);
            } else if (daily.lunchAppetite.contains("\u5c11")) {
                lunchAppetiteGroup.check(R.id.rb_lunch_appetite_less);
            } else if (daily.lunchAppetite.contains("\u65e0")) {
                lunchAppetiteGroup.check(R.id.rb_lunch_appetite_none);
            }
        }

        if (!TextUtils.isEmpty(daily.dinnerType)) {
            if (daily.dinnerType.contains("\u5728\u5bb6")) {
                dinnerTypeGroup.check(R.id.rb_dinner_type_home);
            } else if (daily.dinnerType.contains("\u98df\u5802")) {
                dinnerTypeGroup.check(R.id.rb_dinner_type_canteen);
            } else if (daily.dinnerType.contains("\u9910\u5385")) {
                dinnerTypeGroup.check(R.id.rb_dinner_type_restaurant);
            }
        }

        if (!TextUtils.isEmpty(daily.dinnerAppetite)) {
            if (daily.dinnerAppetite.contains("\u591a")) {
                dinnerAppetiteGroup.check(R.id.rb_dinner_appetite_more);
            } else if (daily.dinnerAppetite.contains("\u4e2d")) {
                dinnerAppetiteGroup.check(R.id.rb_dinner_appetite_middle);
            } else if (daily.dinnerAppetite.contains("\u5c11")) {
                dinnerAppetiteGroup.check(R.id.rb_dinner_appetite_less);
            } else if (daily.dinnerAppetite.contains("\u65e0")) {
                dinnerAppetiteGroup.check(R.id.rb_dinner_appetite_none);
            }
        }

        if (!TextUtils.isEmpty(daily.nightSnackAppetite)) {
            if (daily.nightSnackAppetite.contains("\u591a")) {
                nightSnackAppetiteGroup.check(R.id.rb_night_snack_appetite_more);
            } else if (daily.nightSnackAppetite.contains("\u4e2d")) {
                nightSnackAppetiteGroup.check(R.id.rb_night_snack_appetite_middle);
            } else if (daily.nightSnackAppetite.contains("\u5c11")) {
                nightSnackAppetiteGroup.check(R.id.rb_night_snack_appetite_less);
            } else if (daily.nightSnackAppetite.contains("\u65e0")) {
                nightSnackAppetiteGroup.check(R.id.rb_night_snack_appetite_none);
            }
        }

        // Drinking counts as yes when any of the five amounts is non-null and non-zero, e.g. beer
        // 2 with the rest null checks yes, while all zeros or nulls check no; && binds tighter
        // than ||, so each pair is tested on its own.
        if (daily.baijiu != null && daily.baijiu != 0 || daily.redWine != null && daily.redWine != 0
                || daily.beer != null && daily.beer != 0 || daily.huangjiu != null && daily.huangjiu != 0
                || daily.yangjiu != null && daily.yangjiu != 0) {
            drinkGroup.check(R.id.rb_drink_yes);
        } else {
            drinkGroup.check(R.id.rb_drink_no);
        }
        // Zero and null both show as an empty input, which the save step then sends as null.
        baijiuInput.setRightName(daily.baijiu != null && daily.baijiu != 0 ? daily.baijiu + "" : "");

        redWineInput.setRightName(daily.redWine != null && daily.redWine != 0 ? daily.redWine + "" : "");

        beerInput.setRightName(daily.beer != null && daily.beer != 0 ? daily.beer + "" : "");

        huangjiuInput.setRightName(daily.huangjiu != null && daily.huangjiu != 0 ? daily.huangjiu + "" : "");

        yangjiuInput.setRightName(daily.yangjiu != null && daily.yangjiu != 0 ? daily.yangjiu + "" : "");

        sleepTimeStart = daily.sleepTimeStart;
        sleepTimeEnd = daily.sleepTimeEnd;
        // Concatenation turns a null time into the text null, which replace removes, e.g. start
        // 23:00 with a null end shows 23:00-.
        sleepTimeView.setText((sleepTimeStart + "-" + sleepTimeEnd).replace("null", ""));

        if (!TextUtils.isEmpty(daily.sleepCondition)) {
            if (daily.sleepCondition.contains("\u5bb9\u6613")) {
                sleepConditionGroup.check(R.id.rb_sleep_condition_easy);
            } else if (daily.sleepCondition.contains("\u56f0\u96be")) {
                sleepConditionGroup.check(R.id.rb_sleep_condition_hard);
            }
        }

        if (!TextUtils.isEmpty(daily.sleepQuality)) {
            if (daily.sleepQuality.contains("\u597d")) {
                sleepQualityGroup.check(R.id.rb_sleep_quality_good);
            } else if (daily.sleepQuality.contains("\u4e2d")) {
                sleepQualityGroup.check(R.id.rb_sleep_quality_middle);
            } else if (daily.sleepQuality.contains("\u5dee")) {
                sleepQualityGroup.check(R.id.rb_sleep_quality_bad);
            }
        }

        // A count outside 0 to 5 leaves the group unchanged.
        if (daily.getUpTimes != null) {
            if (daily.getUpTimes == 0) {
                getUpTimesGroup.check(R.id.rb_getup_times_0);
            } else if (daily.getUpTimes == 1) {
                getUpTimesGroup.check(R.id.rb_getup_times_1);
            } else if (daily.getUpTimes == 2) {
                getUpTimesGroup.check(R.id.rb_getup_times_2);
            } else if (daily.getUpTimes == 3) {
                getUpTimesGroup.check(R.id.rb_getup_times_3);
            } else if (daily.getUpTimes == 4) {
                getUpTimesGroup.check(R.id.rb_getup_times_4);
            } else if (daily.getUpTimes == 5) {
                getUpTimesGroup.check(R.id.rb_getup_times_5);
            }
        }
    }

    /**
     * Shows the dialog for picking the sleep start and end times
     */
    public void showSleepTimeDialog() {

        // The OK handler reads both fields from the builder's content view and copies them into
        // the shared sleep times and the summary text; closing the dialog any other way changes
        // nothing.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.history_choice_date);
        builder.setContentLayout(R.layout.dialog_sleep_time);
        builder.setPositiveButton(R.string.button_name_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText startInput = (EditText) builder.getContentView().findViewById(R.id.input_start_time);
                EditText endInput = (EditText) builder.getContentView().findViewById(R.id.input_end_time);
                sleepTimeStart = startInput.getText().toString();
                sleepTimeEnd = endInput.getText().toString();
                sleepTimeView.setText(sleepTimeStart + "-" + sleepTimeEnd);
                dialog.dismiss();
            }
        });

        builder.setTheme(R.style.SelectDateDialog);
        Dialog dialog = builder.create();
        // The fields are looked up on the created dialog so they can be prefilled with the stored
        // times and given pickers before it is shown.
        EditText startInput = dialog.findViewById(R.id.input_start_time);
        EditText endInput = dialog.findViewById(R.id.input_end_time);
        if (!TextUtils.isEmpty(sleepTimeStart)) {
            startInput.setText(sleepTimeStart);
        }
        if (!TextUtils.isEmpty(sleepTimeEnd)) {
            endInput.setText(sleepTimeEnd);
        }

        startInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts at the stored start time when it contains a colon, e.g. 23:05
                // gives hour 23 and minute 5, and otherwise at 0:00; it reads the stored time, not
                // a value picked but not yet confirmed with OK.
                int hour = 0;
                int minute = 0;
                if (!TextUtils.isEmpty(sleepTimeStart) && sleepTimeStart.contains(":")) {
                    String[] array = sleepTimeStart.split(":");
                    hour = Integer.valueOf(array[0]);
                    minute = Integer.valueOf(array[1]);
                }

                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        ExerciseDailyDataAddActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            // The picked time goes only into the field, with minutes below 10
                            // padded and hours not, e.g. hour 7 and minute 5 give 7:05; the stored
                            // time changes only when OK is pressed.
                            @Override
                            public void onTimeSet(TimePicker picker, int hour, int minute) {
                                ((EditText) view).setText(minute < 10 ? hour + ":0" + minute : hour + ":" + minute);
                            }
                        },
                        hour,
                        minute,
                        true
                );
                timePickerDialog.show();
            }

        });

        endInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the start picker but is seeded from the stored end time.
                int hour = 0;
                int minute = 0;
                if (!TextUtils.isEmpty(sleepTimeEnd) && sleepTimeEnd.contains(":")) {
                    String[] array = sleepTimeEnd.split(":");
                    hour = Integer.valueOf(array[0]);
                    minute = Integer.valueOf(array[1]);
                }

                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        ExerciseDailyDataAddActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker picker, int hour, int minute) {
                                ((EditText) view).setText(minute < 10 ? hour + ":0" + minute : hour + ":" + minute);
                            }
                        },
                        hour,
                        minute,
                        true
                );
                timePickerDialog.show();
            }
        });
        // Shown only after both fields are prefilled and wired.
        dialog.show();
    }

    /**
     * Keyboard handling is passed to KeyboardUtils with this activity and the given view.
     */
    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // presenter is null if initData2 never ran, so release is guarded.
        if (null != presenter) {
            presenter.release();
        }
    }
}
