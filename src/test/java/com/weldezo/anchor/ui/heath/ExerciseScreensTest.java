/*
 * Robolectric tests that drive the exercise screens against the test backend and read the results
 * back through the same API the screens use. Each test seeds one day's record with save, opens an
 * activity with an intent built by entry or taken from the screen that started it, then types,
 * clicks or waits. Afterwards it checks either the views or the stored record fetched by saved.
 * Views are compared as flattened text from text(), with chip picking a type row out of a record
 * card. Only the in-exercise test uses the heart-rate service and strap set up before each test.
 */
package com.weldezo.anchor.ui.heath;

import static com.weldezo.anchor.ui.ble.BluetoothServiceTest.idle;
import static com.weldezo.anchor.ui.ble.BluetoothServiceTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ExerciseSaveParam;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.weldezo.anchor.ui.ble.BluetoothService;
import com.weldezo.anchor.ui.ble.BluetoothServiceTest.Strap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.util.DateUtils;

/** The exercise tests: the record list, choosing today's test, each test's entry screen, the older list. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseScreensTest extends BackendTestBase {

    /**
     * Patient account signed in before every test; the backend keys the seeded records to it, and
     * olderListOpensItsDetailScreens adds joint and grip data under the same number.
     */
    private static final String PHONE = "13800000012";
    /**
     * A fixed past day, so past-day tests see records that can only be viewed; it falls inside the
     * March range used by the date filter.
     */
    private static final String PAST = "2024-03-05";
    /**
     * Set in signIn with DateUtils.DATE_FORMAT, so it matches the exercise_test_time extra the add
     * screen sends, as addScreenOpensEachTypesScreen asserts.
     */
    private String today;

    /**
     * Heart-rate service started fresh for each test; only inExerciseGroupsBorgAndHeartRatesSave
     * connects a strap through it.
     */
    private BluetoothService bluetooth;

    /** A signed-in patient; the heart-rate service bound as Android binds it for the heart-rate panel. */
    @Before
    public void signIn() {
        signInPatient(PHONE, "abc123");
        today = DateUtils.DATE_FORMAT.format(new Date());
        bluetooth = startService();
    }

    /** Drops the strap. */
    @After
    public void dropStrap() {
        // BleManager is a singleton, so a strap connected in one test would still be connected
        // when the next one starts.
        BleManager.getInstance().disconnectAllDevice();
        idle(0);
    }

    @Test
    public void gripSavedFromTheAddScreenReloadsTheList() {
        ExerciseListNewActivity list = open(ExerciseListNewActivity.class, new Intent());
        waitFor(() -> list.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        click(list.findViewById(R.id.randStartAppBtn));
        ExerciseAddActivity add = open(ExerciseAddActivity.class, startedBy(list));
        // The add screen lists seven test types in a fixed order; index 0 is the grip test.
        waitFor(() -> add.container.getChildCount() == 7);
        click(add.container.getChildAt(0));
        ExerciseGripDataActivity grip = open(ExerciseGripDataActivity.class, startedBy(add));
        // Typing waits until the latest dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((ColumnInfoIntEditView) grip.findViewById(R.id.grip_left_input)).setRightName("30.5");
        ((ColumnInfoIntEditView) grip.findViewById(R.id.grip_right_input)).setRightName("32");
        click(grip.findViewById(R.id.grip_save_button));
        waitFor(grip::isFinishing);
        assertEquals(30.5, saved(today).gripstrength.gripLeft, 0.001);
        // The list activity stays open under the entry screen, so after the save it must show the
        // new record by itself and hide the start button.
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() > 0);
        assertTrue(text(rows.getChildAt(0)).contains(today));
        assertEquals(View.GONE, list.findViewById(R.id.randStartAppBtn).getVisibility());
    }

    @Test
    public void pastDaysFilterByDateAndOpenReadOnly() {
        // Two records in different months; the list shows the newer one first, which the wait
        // below relies on.
        save(PAST, "{gripstrength:{gripLeft:30,gripRight:31}}");
        save("2024-04-10", "{gripstrength:{gripLeft:28,gripRight:29}}");
        ExerciseListNewActivity list = open(ExerciseListNewActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() >= 2 && text(rows.getChildAt(0)).contains("2024-04-10"));
        click(list.findViewById(R.id.toolbar_do));
        Dialog range = ShadowDialog.getLatestDialog();
        ((EditText) range.findViewById(R.id.et_start_date)).setText("2024-03-01");
        ((EditText) range.findViewById(R.id.et_end_date)).setText("2024-03-31");
        clickText(range.getWindow().getDecorView(), list.getString(R.string.button_name_ok));
        waitFor(() -> !text(rows).contains("2024-04-10"));
        assertTrue(text(rows.getChildAt(0)).contains(PAST));

        click(chip(rows.getChildAt(0), "握力测试"));
        Intent intent = startedBy(list);
        // A chip on a past record starts its screen with status 1, which the grip screen turns
        // into view-only: no save button and an input that takes no focus.
        assertEquals(1, intent.getIntExtra("exercise_test_status", 0));
        ExerciseGripDataActivity grip = open(ExerciseGripDataActivity.class, intent);
        ColumnInfoIntEditView left = grip.findViewById(R.id.grip_left_input);
        waitFor(() -> left.getRightName().equals("30"));
        assertEquals(View.GONE, grip.findViewById(R.id.grip_save_button).getVisibility());
        assertFalse(left.editText.isFocusable());
    }

    @Test
    public void blockedTestsRefuseWithTheirMessages() {
        // Only the daily section is saved, so tests that depend on the grip test are still locked.
        save(today, "{exerciseDaily:{lastMeal:30}}");
        ExerciseListNewActivity list = open(ExerciseListNewActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 0);
        // chip matches on a prefix, so a locked chip can be found by its name even though its
        // label carries a suffix.
        assertTrue(text(chip(rows.getChildAt(0), "肌力训练")).contains("（请先完成握力）"));
        click(chip(rows.getChildAt(0), "运动前循环训练"));
        assertEquals("请先完成握力", toast());
        // A refused chip shows a toast and starts no activity.
        assertNull(startedBy(list));
        click(chip(rows.getChildAt(0), "日常情况"));
        Intent daily = shadowOf(list).getNextStartedActivity();
        assertEquals(ExerciseDailyDataAddActivity.class.getName(), daily.getComponent().getClassName());
        // The daily chip stays open on today's card and starts its screen with status 0, the
        // editable mode.
        assertEquals(0, daily.getIntExtra("exercise_test_status", 1));

        // With grip now saved, the muscle row at index 4 is still refused, but with its own
        // message instead of the grip one.
        save(today, "{gripstrength:{gripLeft:30,gripRight:31}}");
        ExerciseAddActivity add = open(ExerciseAddActivity.class, new Intent());
        waitFor(() -> add.container.getChildCount() == 7);
        View muscle = add.container.getChildAt(4);
        assertTrue(text(muscle).contains("（未到执行时间）"));
        click(muscle);
        assertEquals("未到执行时间", toast());
        assertNull(startedBy(add));

        // Once circulateBefore has data, the muscle chip's description view is hidden, meaning no
        // lock message is shown.
        save(today, "{circulateBefore:{borgAnswer:12}}");
        RecyclerView open = open(ExerciseListNewActivity.class, new Intent()).findViewById(R.id.recyclerView);
        waitFor(() -> open.getChildCount() > 0);
        assertEquals(View.GONE, chip(open.getChildAt(0), "肌力训练").findViewById(R.id.tv_exercise_type_desc).getVisibility());
    }

    @Test
    public void addScreenOpensEachTypesScreen() {
        save(today, "{gripstrength:{gripLeft:30,gripRight:31}}");
        save(today, "{circulateBefore:{borgAnswer:12},muscle:{borgAnswer:13}}");
        ExerciseAddActivity add = open(ExerciseAddActivity.class, new Intent());
        waitFor(() -> add.container.getChildCount() == 7);
        // screens and types are parallel by row index; rows 3 to 5 open the same activity and
        // differ only in the exercise_test_type extra.
        Class<?>[] screens = {ExerciseGripDataActivity.class, ExerciseDailyDataAddActivity.class,
                ExerciseBeforeDataActivity.class, ExerciseIngDataActivity.class, ExerciseIngDataActivity.class,
                ExerciseIngDataActivity.class, ExerciseAfterDataActivity.class};
        String[] types = {null, null, null, "circulate_before", "muscle", "circulate_after", null};
        for (int i = 0; i < 7; i++) {
            click(add.container.getChildAt(i));
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // started by its own click.
            Intent started = shadowOf(add).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(today, started.getStringExtra("exercise_test_time"));
            assertEquals(types[i], started.getStringExtra("exercise_test_type"));
        }
    }

    @Test
    public void beforeVitalsLoadRefuseMissingPressureAndSave() {
        // The seeded record has afterHeartRate 90, which this screen does not edit; the saved
        // record must still carry it.
        save(today, "{exerciseIndicator:{beforeSpo:97,hypertension:1,afterHeartRate:90}}");
        ExerciseBeforeDataActivity before = open(ExerciseBeforeDataActivity.class, entry(today, 0));
        waitFor(() -> before.exerciseData != null);
        assertEquals("97", before.spo2View.getRightName());
        assertEquals(R.id.hypertension_yes, before.hypertensionGroup.getCheckedRadioButtonId());
        before.heartRateEdit.setText("72");
        before.highBloodPressureView.setRightName("130");
        click(before.submitButton);
        // Only the high pressure is set, so the submit is refused with the blood-pressure toast
        // and the screen stays open.
        assertEquals(before.getString(R.string.toast_blood_pressure), toast());
        assertFalse(before.isFinishing());
        before.lowBloodPressureView.setRightName("85");
        click(before.submitButton);
        waitFor(before::isFinishing);
        ExerciseSaveParam.ExerciseIndicator saved = saved(today).exerciseIndicator;
        assertEquals(72, (int) saved.beforeHeartRate);
        assertEquals(85, (int) saved.beforeLowBloodPressure);
        assertEquals(90, (int) saved.afterHeartRate);
    }

    @Test
    public void afterVitalsLoadAndSave() {
        // beforeHeartRate is seeded and should survive the after screen's save; afterGi checks
        // that a decimal value loads into its field.
        save(today, "{exerciseIndicator:{beforeHeartRate:72,afterGi:6.2}}");
        ExerciseAfterDataActivity after = open(ExerciseAfterDataActivity.class, entry(today, 0));
        waitFor(() -> after.saveParam != null);
        assertEquals("6.2", after.giEdit.getRightName());
        after.spo2Edit.setRightName("98");
        after.heartRateEdit.setText("110");
        click(after.submitButton);
        waitFor(after::isFinishing);
        ExerciseSaveParam.ExerciseIndicator saved = saved(today).exerciseIndicator;
        assertEquals(110, (int) saved.afterHeartRate);
        assertEquals(98.0, saved.afterSpo, 0.001);
        assertEquals(72, (int) saved.beforeHeartRate);
    }

    @Test
    public void inExerciseGroupsBorgAndHeartRatesSave() {
        save(today, "{gripstrength:{gripLeft:30,gripRight:31}}");
        Intent intent = entry(today, 0).putExtra("exercise_test_type", "circulate_before")
                .putExtra("exercise_test_name", "运动前循环训练");
        // The strap is connected before the screen opens, so the live heart rate is already
        // flowing when the screen starts.
        Strap strap = new Strap("00:11:22:33:66:12", "Strap E", 100);
        bluetooth.connect(new BleDevice(strap.device));
        idle(2000);
        ExerciseIngDataActivity ing = open(ExerciseIngDataActivity.class, intent);
        idle(300);
        // A new circulate-before entry starts with two groups; the adapter count matches the
        // number of views in the container.
        waitFor(() -> ing.recordContainer.getChildCount() == 2);
        assertEquals(2, ing.exerciseAdapter.getItemCount());
        click(ing.addGroupButton);
        assertEquals(3, ing.recordContainer.getChildCount());
        // The beat shows up at once in the screen's heart-rate text.
        strap.beat(110);
        assertEquals("心率：110", ing.heartRateText.getText().toString());
        for (int i = 0; i < 3; i++) {
            View group = ing.recordContainer.getChildAt(i);
            ((ColumnInfoIntEditView) group.findViewById(R.id.info_item_edit2)).setRightName("40");
        }
        // Tapping add on group 0 stores the live 110 for that group, as saved record 0 shows
        // later; group 1 gets a typed 111 and group 2 is left empty.
        click(ing.recordContainer.getChildAt(0).findViewById(R.id.add_button));
        ((EditText) ing.recordContainer.getChildAt(1).findViewById(R.id.heart_beat_edit)).setText("111");
        click(ing.submitButton);
        // Submit checks the Borg choice before the heart rates, so the first refusal is the Borg
        // hint even though a group also lacks its rate.
        assertEquals(ing.getString(R.string.borg_hint), toast());
        click(ing.borgChooseView);
        AlertDialog borg = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fifteen choices fit the 6 to 20 Borg scale, and position 7 becomes 6 + 7 = 13, the value
        // read back below.
        assertEquals(15, borg.getListView().getCount());
        shadowOf(borg.getListView()).performItemClick(7);
        click(borg.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("13 有点吃力", ing.borgChooseView.getRightName());
        click(ing.submitButton);
        // Borg is set now, so the empty rate in group 2 causes the pulse refusal; typing 112 lets
        // the save go through.
        assertEquals(ing.getString(R.string.pulse_validate), toast());
        ((EditText) ing.recordContainer.getChildAt(2).findViewById(R.id.heart_beat_edit)).setText("112");
        click(ing.submitButton);
        waitFor(ing::isFinishing);
        ExerciseSaveParam.CirculateOrMuscleData saved = saved(today).circulateBefore;
        assertEquals(13, (int) saved.borgAnswer);
        assertEquals(3, saved.actionList.get(0).recordList.size());
        assertEquals(110, (int) saved.actionList.get(0).recordList.get(0).heartRate);
        assertEquals(112, (int) saved.actionList.get(0).recordList.get(2).heartRate);
        // Attribute 1 of each record is the intensity filled from info_item_edit2 with 40.
        assertEquals("testIntensity", saved.actionList.get(0).recordList.get(0).attrList.get(1).tagName);
        assertEquals("40", saved.actionList.get(0).recordList.get(0).attrList.get(1).attrValue);

        // Reopening the same intent loads the saved record: three groups, the Borg label and the
        // typed 111.
        ExerciseIngDataActivity again = open(ExerciseIngDataActivity.class, intent);
        waitFor(() -> again.recordContainer.getChildCount() == 3);
        assertEquals("13 有点吃力", again.borgChooseView.getRightName());
        assertEquals("111", ((EditText) again.recordContainer.getChildAt(1).findViewById(R.id.heart_beat_edit)).getText().toString());
    }

    @Test
    public void pastMuscleTestShowsItsRecordedActionsReadOnly() {
        save(PAST, "{gripstrength:{gripLeft:30,gripRight:31}}");
        // One muscle action with two attributes; the screen shows num, the second one, in
        // info_item_edit2 and hides info_item_edit1.
        save(PAST, "{muscle:{borgAnswer:14,actionList:[{actionId:202,actionTitle:'腿部推蹬',recordList:[{heartRate:120,attrList:["
                + "{id:2021,attrName:'测试重量',attrValue:'20',attrUnit:'kg',tagName:'testWeight'},"
                + "{id:2023,attrName:'次数',attrValue:'12',attrUnit:'次',tagName:'num'}]}]}]}}");
        // Status 1 opens the screen read-only, so both submit and add-group are hidden.
        ExerciseIngDataActivity ing = open(ExerciseIngDataActivity.class, entry(PAST, 1)
                .putExtra("exercise_test_type", "muscle").putExtra("exercise_test_name", "肌力训练"));
        waitFor(() -> ing.recordContainer.getChildCount() == 1);
        assertEquals(1, ing.exerciseAdapter.getItemCount());
        View group = ing.recordContainer.getChildAt(0);
        assertEquals("120", ((EditText) group.findViewById(R.id.heart_beat_edit)).getText().toString());
        assertEquals(View.GONE, group.findViewById(R.id.info_item_edit1).getVisibility());
        assertEquals("12", ((ColumnInfoIntEditView) group.findViewById(R.id.info_item_edit2)).getRightName());
        // Only the first two characters are compared, which hold the Borg number 14 whatever label
        // follows.
        assertEquals("14", ing.borgChooseView.getRightName().substring(0, 2));
        assertEquals(View.GONE, ing.submitButton.getVisibility());
        assertEquals(View.GONE, ing.addGroupButton.getVisibility());
    }

    @Test
    public void dailyActivityLoadsAndSaves() {
        // beer 2 shows the drink layout, and the two sleep times are joined with a dash in a
        // single view.
        save(today, "{exerciseDaily:{lastMeal:60,breakfastType:'在家',beer:2,sleepTimeStart:'23:00',sleepTimeEnd:'6:30',getUpTimes:1}}");
        ExerciseDailyDataAddActivity daily = open(ExerciseDailyDataAddActivity.class, entry(today, 0));
        waitFor(() -> "60".equals(daily.mealValueView.getText().toString()));
        assertEquals(R.id.rb_breakfast_type_home, daily.breakfastTypeGroup.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, daily.drinkLayout.getVisibility());
        assertEquals("2", daily.beerInput.getRightName());
        assertEquals("23:00-6:30", daily.sleepTimeView.getText().toString());
        // A 30-step drag is expected to move the meal value from 60 to 90.
        drag(daily.rulerView, 30);
        assertEquals("90", daily.mealValueView.getText().toString());
        daily.lunchTypeGroup.check(R.id.rb_lunch_type_canteen);
        click(daily.sleepTimeView);
        Dialog sleep = ShadowDialog.getLatestDialog();
        ((EditText) sleep.findViewById(R.id.input_start_time)).setText("22:30");
        // Only the start time changes in the sleep dialog; beer and getUpTimes are not touched and
        // must be saved as loaded.
        clickText(sleep.getWindow().getDecorView(), daily.getString(R.string.button_name_ok));
        click(daily.submitButton);
        waitFor(daily::isFinishing);
        ExerciseSaveParam.ExerciseDaily saved = saved(today).exerciseDaily;
        assertEquals(90, (int) saved.lastMeal);
        assertEquals("食堂", saved.lunchType);
        assertEquals("在家", saved.breakfastType);
        assertEquals("22:30", saved.sleepTimeStart);
        assertEquals(2, (int) saved.beer);
        assertEquals(1, (int) saved.getUpTimes);
    }

    @Test
    public void olderDailyDataScreenLoadsAndSaves() {
        // afterHeartRate 90 is not on this screen and must survive its save, as on the newer
        // before screen.
        save(today, "{exerciseIndicator:{beforeSpo:96,afterHeartRate:90}}");
        ExerciseDailyDataActivity daily = open(ExerciseDailyDataActivity.class, entry(today, 0));
        waitFor(() -> daily.exerciseData != null);
        assertEquals("96", daily.spo2View.getRightName());
        daily.heartRateEdit.setText("70");
        click(daily.submitButton);
        waitFor(daily::isFinishing);
        ExerciseSaveParam.ExerciseIndicator saved = saved(today).exerciseIndicator;
        assertEquals(70, (int) saved.beforeHeartRate);
        assertEquals(90, (int) saved.afterHeartRate);
    }

    @Test
    public void olderListOpensItsDetailScreens() {
        save(PAST, "{gripstrength:{gripLeft:30,gripRight:31},exerciseIndicator:{beforeHeartRate:72}}");
        save(PAST, "{circulateBefore:{borgAnswer:13,actionList:[{actionId:101,actionTitle:'功率自行车',"
                + "recordList:[{heartRate:118,attrList:[{attrName:'时间',attrValue:'10',attrUnit:'分钟'}]}]}]}}");
        // The joint entry and recommended grip are seeded straight into the backend rather than
        // through save.
        backend.addArthrosis(PHONE, PAST, "肩关节前屈", 150, "轻微疼痛");
        backend.setRecommendGrip(PHONE, 35, 36.5);
        ExerciseListActivity list = open(ExerciseListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The older list must show at least five rows; this test uses row 0 for grip, row 2 for
        // circulate-before and row 4 for the joint and vitals detail.
        waitFor(() -> rows.getChildCount() >= 5);
        click(rows.getChildAt(0));
        ExerciseDetailGripstrengthActivity grip = open(ExerciseDetailGripstrengthActivity.class, startedBy(list));
        waitFor(() -> text(grip.findViewById(R.id.activity_exercise_detail_listview)).contains("30"));
        // Rows in the detail list end with a bar and their nested groups add one more, giving the
        // double bar between the left and right recommendations.
        assertTrue(text(grip.findViewById(R.id.activity_exercise_detail_listview)).contains("左手推荐|35.0磅||右手推荐|36.5磅"));

        click(rows.getChildAt(2));
        Intent intent = startedBy(list);
        assertEquals("circulate_before", intent.getStringExtra("exercise_test_type"));
        ExerciseDetailExerciseActivity detail = open(ExerciseDetailExerciseActivity.class, intent);
        waitFor(() -> text(detail.findViewById(R.id.activity_exercise_detail_listview)).contains("功率自行车"));
        assertTrue(text(detail.findViewById(R.id.activity_exercise_detail_listview)).contains("118"));

        click(rows.getChildAt(4));
        ExerciseDetailArthrosisActivity joints = open(ExerciseDetailArthrosisActivity.class, startedBy(list));
        waitFor(() -> text(joints.findViewById(R.id.activity_exercise_detail_listview)).contains("关节活动度"));
        assertTrue(text(joints.findViewById(R.id.activity_exercise_detail_listview)).contains("肩关节前屈|角度|150||轻微疼痛"));
        // The joint detail screen also shows the seeded beforeHeartRate of 72.
        assertTrue(text(joints.findViewById(R.id.activity_exercise_detail_listview)).contains("72"));
    }

    // ---- helpers

    private static Intent entry(String day, int status) {
        // Status 0 is the editable mode used for today and 1 is the view-only mode used for past
        // days.
        return new Intent().putExtra("exercise_test_time", day).putExtra("exercise_test_status", status);
    }

    /** Saves one day's sections as the entry screens do. */
    private void save(String day, String sections) {
        // Gson parses the section text leniently, which is why the test strings can use unquoted
        // keys and single quotes.
        ExerciseSaveParam p = new Gson().fromJson(sections, ExerciseSaveParam.class);
        p.testTime = day;
        // Saving blocks until the API replies and fails the test unless the reply reports success.
        assertTrue(api().saveExercise(p).toBlocking().single().isSuccess());
    }

    private ExerciseSaveParam saved(String day) {
        // Reads back the stored record for one day with a blocking call, using an empty second
        // argument.
        return api().getExerciseSaveDetail(day, "").toBlocking().single().getData();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with a custom view is read through text() with the bars taken out; a plain toast
        // is read through its text.
        return t.getView() != null ? text(t.getView()).replace("|", "") : ShadowToast.getTextOfLatestToast();
    }

    /** All the text a view shows, its children's joined. */
    private static String text(View v) {
        // A ListView builds its own rows, so each adapter row is built with getView and flattened,
        // with a bar after each row.
        if (v instanceof ListView list) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                s.append(text(list.getAdapter().getView(i, null, list))).append('|');
            return s.toString();
        }
        if (v instanceof TextView t) return t.getText().toString();
        StringBuilder s = new StringBuilder();
        // Children are joined with a bar after each one; a LinearLayout holding TextViews "a" and
        // "b" gives "a|b|". A view that is neither a TextView nor a group gives an empty string.
        if (v instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) s.append(text(g.getChildAt(i))).append('|');
        return s.toString();
    }

    /** The type row of a record card whose name is given. */
    private static View chip(View card, String name) {
        LinearLayout types = card.findViewById(R.id.ll_exercise_type_container);
        for (int i = 0; i < types.getChildCount(); i++)
            if (text(types.getChildAt(i)).startsWith(name)) return types.getChildAt(i);
        throw new AssertionError("no " + name);
    }

    /** Drags the ruler by the given number of steps, as a finger does. */
    private static void drag(View ruler, int steps) {
        // One step is 10 dp turned into pixels; at density 1 a 30-step drag moves the finger from
        // x 500 to 200, right to left.
        float gap = 10 * ruler.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // All three events share the same down time t, and the move and up come 50 and 60 ms
        // later, so the ruler sees one gesture.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500 - steps * gap, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 500 - steps * gap, 10, 0));
    }
}
