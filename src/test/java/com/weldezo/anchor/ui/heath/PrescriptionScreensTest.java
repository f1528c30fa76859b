/*
 * Robolectric tests for the exercise-prescription screens, run against the backend that
 * BackendTestBase provides, with a freshly signed-in patient and the app's Bluetooth service
 * started before each test. Each test drives the screens through their views and the intents they
 * start, then reads the saved result back from the server through blocking API calls (current and
 * schedule). A session runner's list is addressed by row position: row 1 holds the before vitals,
 * rows 2 to 4 hold one arrangement each, row 5 holds the after vitals and row 6 holds the save
 * button. The fill, submit and view-search helpers at the end are shared by every session test, so
 * a change to that row layout affects all of them.
 */
package com.weldezo.anchor.ui.heath;

import static com.weldezo.anchor.ui.ble.BluetoothServiceTest.idle;
import static com.weldezo.anchor.ui.ble.BluetoothServiceTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.PrescriptionCurrentInfo;
import com.weldezo.anchor.bean.PrescriptionDetailTwoInfo;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.weldezo.anchor.ui.ble.BluetoothService;
import com.weldezo.anchor.ui.ble.BluetoothServiceTest.Strap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import app.util.DateUtils;
import app.util.ToastUtil;

/**
 * Exercise prescriptions: my prescription, the schedule list, running a session and reviewing it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionScreensTest extends BackendTestBase {

    /**
     * Set in signIn; only the full-session test uses it, to connect a strap.
     */
    private BluetoothService bluetooth;

    /** A new patient signed in; the heart-rate screens bind the app's own Bluetooth service. */
    @Before
    public void signIn() {
        // The service is started before sign-in so that it already exists when the heart-rate
        // screens bind to it.
        bluetooth = startService();
        signInPatient("13800000001", "pwd123");
    }

    /** Drops the strap. */
    @After
    public void dropStrap() {
        // Disconnects every device and then idles, so no strap stays connected into the next test.
        BleManager.getInstance().disconnectAllDevice();
        idle(0);
    }

    @Test
    public void myPrescriptionOpensTheNextSessionOnceItsTimeHasCome() {
        PrescriptionMyActivity my = open(PrescriptionMyActivity.class, new Intent());
        // currentInfo becomes non-null once the screen has loaded the current prescription; the
        // assertions on its views depend on that load.
        waitFor(() -> my.currentInfo != null);
        assertEquals("心肺康复运动处方", my.titleView.getText().toString());
        // With no session run yet, the count reads 0 out of 12.
        assertEquals("0/12", my.countView.getText().toString());

        // Waits until DateUtils.compareWithNow reports a positive value for the next exercise
        // time; the tap on the next-session layout is expected to open the runner only from that
        // point on.
        waitFor(() -> DateUtils.compareWithNow(my.currentInfo.nextExerciseTime) > 0);
        click(my.nextExerciseLayout);
        Intent play = startedBy(my);
        assertEquals(PlayNewActivity.class.getName(), play.getComponent().getClassName());
        // The runner receives the prescription number that the server reports for the current
        // prescription.
        assertEquals(current().prescriptionNo, play.getStringExtra("prescription_no"));
    }

    @Test
    public void nextSessionNotYetDueIsRefusedAndAPastOneOpensItsDetail() {
        // One session has already been saved, so the next one is not yet due and the count moves
        // to 1/12.
        runSession(PlayNewActivity.class);
        PrescriptionMyActivity my = open(PrescriptionMyActivity.class, new Intent());
        waitFor(() -> my.currentInfo != null);
        assertEquals("1/12", my.countView.getText().toString());

        click(my.nextExerciseLayout);
        // A refused tap starts no activity, and the app's own toast carries the refusal message.
        assertNull(startedBy(my));
        assertEquals("还没有到执行时间", toast());

        // The container holds one row for each past session, so there is exactly one row here.
        assertEquals(1, my.exerciseContainer.getChildCount());
        click(my.exerciseContainer.getChildAt(0).findViewById(R.id.time));
        Intent detail = startedBy(my);
        assertEquals(PlayDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The intent extra is an int while the bean's id is boxed, hence the cast before
        // comparing.
        assertEquals((int) current().exerciseList.get(0).id, detail.getIntExtra("prescription_schedule_id", -1));
        assertEquals(current().exerciseList.get(0).exerciseTime, detail.getStringExtra("prescription_schedule_exercise_time"));
    }

    @Test
    public void scheduleListFiltersByDateAndARowOpensItsDetail() {
        runSession(PlayNewActivity.class);
        PrescriptionListActivity list = open(PrescriptionListActivity.class, new Intent());
        // The list adapter holds the single session that was just saved.
        waitFor(() -> list.adapter.getData().size() == 1);
        View row = list.recyclerView.getChildAt(0);
        assertEquals("心肺康复运动处方", ((TextView) row.findViewById(R.id.tv_prescription_name)).getText().toString());
        click(row);
        Intent detail = startedBy(list);
        assertEquals(PlayDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((int) current().exerciseList.get(0).id, detail.getIntExtra("prescription_schedule_id", -1));
        assertEquals(current().practiceAddTime, detail.getStringExtra("prescription_schedule_create_time"));
        assertEquals(current().exerciseList.get(0).exerciseTime, detail.getStringExtra("prescription_schedule_exercise_time"));

        // The toolbar action opens the date-range dialog. A range in January 2000 lies before
        // today's session, so the filtered list must come back empty and show its empty layout.
        click(list.findViewById(R.id.toolbar_do));
        Dialog dates = ShadowDialog.getLatestDialog();
        pickDate(dates.findViewById(R.id.et_start_date), new GregorianCalendar(2000, 0, 1));
        pickDate(dates.findViewById(R.id.et_end_date), new GregorianCalendar(2000, 0, 31));
        clickText(dates.getWindow().getDecorView(), "确定");
        waitFor(() -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, list.adapter.getData().size());
    }

    @Test
    public void runningASessionSavesEveryRecordAndReloadsMyPrescription() {
        PrescriptionMyActivity my = open(PrescriptionMyActivity.class, new Intent());
        PrescriptionListActivity list = open(PrescriptionListActivity.class, new Intent());
        // Both screens are opened and loaded before the session runs. That lets the later wait
        // watch them refresh on their own: the count reaches 1/12 and the list gains a row without
        // either screen being reopened.
        waitFor(() -> my.currentInfo != null && list.pageNo == 2);

        // Connects a strap and idles for two seconds so that the connection is in place before the
        // runner opens and binds its heart-rate source.
        Strap strap = new Strap("00:11:22:33:13:01", "Strap P", 90);
        bluetooth.connect(new BleDevice(strap.device));
        idle(2000);
        ListView session = openSession(PlayNewActivity.class);
        idle(300);
        fillSession(session, true);
        // The strap now reports 104. The vitals fill button in row 1 copies that reading into the
        // before heart rate, replacing the 80 that fillSession typed, as the assertion on
        // beforeHeartRate shows.
        strap.beat(104);
        click(row(session, 1).findViewById(R.id.vitals_fill_button));
        // Taps the first app_tv in the first arrangement row. Afterwards the first record of the
        // first action carries the strap's 104 instead of the typed 100.
        click(find(row(session, 2), R.id.app_tv).get(0));
        submit(session);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "1/12".equals(my.countView.getText().toString()) && list.adapter.getData().size() == 1);
        PrescriptionDetailTwoInfo saved = schedule(current().exerciseList.get(0).id);
        assertEquals(104, (int) saved.beforeHeartRate);
        assertEquals(104, (int) saved.arrangeList.get(0).actionList.get(0).actionRecordList.get(0).heartRate);
        // 82 is the after low pressure typed by fillSession.
        assertEquals(82, (int) saved.afterLowBloodPressure);
        // The after Borg choice at position 7 is saved as 13, while the per-action choice at
        // position 2 is saved as 8. The saved answer is therefore the dialog position plus 6.
        assertEquals(13, (int) saved.borgAnswer);
        // There are three arrangements, one for each of rows 2 to 4 that fillSession filled.
        assertEquals(3, saved.arrangeList.size());
        for (PrescriptionDetailTwoInfo.Arrange arrange : saved.arrangeList) {
            for (PrescriptionDetailTwoInfo.Action action : arrange.actionList) {
                assertEquals(8, (int) action.borgAnswer);
                assertEquals(2, action.actionRecordList.size());
                // Record index 1 of every action keeps the typed 100. The assertions show two
                // records per action, each saved with groups set to 2.
                assertEquals(100, (int) action.actionRecordList.get(1).heartRate);
                assertEquals(2, (int) action.actionRecordList.get(1).groups);
            }
        }
    }

    @Test
    public void aSessionWithoutABorgAnswerIsRefusedWithItsMessage() {
        ListView list = openSession(PlayNewActivity.class);
        PlayNewActivity play = (PlayNewActivity) list.getContext();
        // Every field is filled except the Borg answers, so the save is refused while the screen
        // stays open and nothing reaches the server.
        fillSession(list, false);
        click(play.findViewById(R.id.submit));
        assertEquals("请选择", toast());
        assertFalse(play.isFinishing());
        assertTrue(current().exerciseList.isEmpty());
    }

    @Test
    public void reviewingTodaysSessionSavesTheEdits() {
        runSession(PlayNewActivity.class);
        // A null exercise time makes detailIntent reuse the session's own time, which is today's,
        // so the detail screen opens in editable mode with its footer visible.
        PlayDetailsActivity detail = open(PlayDetailsActivity.class, detailIntent(null));
        ListView list = detail.findViewById(R.id.action_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.footer).getVisibility());
        type(row(list, 1).findViewById(R.id.before_heart_rate), "76");
        // Row 3 is the second arrangement, so this edit lands in arrangeList index 1, on its first
        // action's first record.
        type(find(row(list, 3), R.id.app_edit_rate).get(0), "110");
        click(row(list, 6).findViewById(R.id.app_button_save));
        waitFor(detail::isFinishing);

        PrescriptionDetailTwoInfo saved = schedule(current().exerciseList.get(0).id);
        assertEquals(76, (int) saved.beforeHeartRate);
        assertEquals(110, (int) saved.arrangeList.get(1).actionList.get(0).actionRecordList.get(0).heartRate);
        // The after heart rate was not edited, so it keeps the 90 typed during the run.
        assertEquals(90, (int) saved.afterHeartRate);
    }

    @Test
    public void aSessionOfAnEarlierDayIsReadOnly() {
        runSession(PlayNewActivity.class);
        // An exercise time on an earlier day puts the detail screen into read-only mode.
        PlayDetailsActivity detail = open(PlayDetailsActivity.class, detailIntent("2000-01-01 08:00:00"));
        ListView list = detail.findViewById(R.id.action_list);
        waitFor(() -> list.getAdapter() != null);
        // In read-only mode the adapter holds six rows, while the editable review reaches a save
        // row at position 6.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.footer).getVisibility());
        assertFalse(editText(row(list, 1).findViewById(R.id.before_heart_rate)).isFocusable());
        assertFalse(editText(find(row(list, 2), R.id.app_edit_rate).get(0)).isFocusable());
    }

    @Test
    public void aDetailClosedEarlyOrLeftWithoutItsDictionaryStaysQuiet() throws Exception {
        Intent intent = new Intent().putExtra("prescription_schedule_id", 1);
        // While this thread holds the backend's monitor, the backend's answer is held back. The
        // screen is therefore created and destroyed before its dictionary request can be answered.
        synchronized (backend) { // the dictionary answers only once the screen is gone
            Robolectric.buildActivity(PlayDetailsActivity.class, intent).setup().destroy();
        }
        // After the lock is released, the test gives the late response time to arrive and then
        // runs the main looper, so any callback it triggers has run before the dialog check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // With the backend stopped, the detail's requests fail. The test waits for the resulting
        // toast, and after that the panel toggle leaves the panel hidden.
        backend.stop();
        PlayDetailsActivity detail = open(PlayDetailsActivity.class, intent);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        click(detail.findViewById(R.id.img_btn_choose_panel));
        assertEquals(View.GONE, detail.findViewById(R.id.panel_layout).getVisibility());
    }

    @Test
    public void theOlderRunnerSavesASession() {
        runSession(PlayActivity.class);
        // The older runner reports its save with its own toast text.
        assertEquals("运动数据已保存", ShadowToast.getTextOfLatestToast());
        PrescriptionDetailTwoInfo saved = schedule(current().exerciseList.get(0).id);
        // 80 is the before heart rate that fillSession typed, since this run has no strap to
        // override it.
        assertEquals(80, (int) saved.beforeHeartRate);
        // Arrangement index 2 (row 4), action index 1, record index 1 keeps the typed 100.
        assertEquals(100, (int) saved.arrangeList.get(2).actionList.get(1).actionRecordList.get(1).heartRate);
    }

    @Test
    public void theOlderDetailSavesTodaysEdits() {
        runSession(PlayNewActivity.class);
        PlayDetailActivity detail = open(PlayDetailActivity.class, detailIntent(null));
        ListView list = detail.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // On the older detail screen the after vitals sit in row 5 and the save button in row 6.
        type(row(list, 5).findViewById(R.id.after_heart_rate), "95");
        click(row(list, 6).findViewById(R.id.app_button_save));
        waitFor(detail::isFinishing);
        assertEquals(95, (int) schedule(current().exerciseList.get(0).id).afterHeartRate);
    }

    // ---- helpers

    private PrescriptionCurrentInfo current() {
        // Blocks on the single emission of the API observable, so the server's state is read
        // synchronously on the test thread.
        return api().getCurrentPrescription().toBlocking().single().getData();
    }

    private PrescriptionDetailTwoInfo schedule(int id) {
        return api().getPrescriptionSchedule(id).toBlocking().single().getData();
    }

    /** The extras PrescriptionMyActivity puts when it opens the next session. */
    private Intent playIntent() {
        // This mirrors the extras PrescriptionMyActivity puts, so the runner opens exactly as it
        // would from the next-session tap.
        PrescriptionCurrentInfo info = current();
        return new Intent()
                .putExtra("prescription_no", info.prescriptionNo)
                .putExtra("prescription_schedule_create_time", info.practiceAddTime);
    }

    /** The extras a past-session row puts: its id, the title, the create time and its exercise time (or the given one). */
    private Intent detailIntent(String exerciseTime) {
        PrescriptionCurrentInfo info = current();
        // Index 0 is the first past session. Every caller runs a session first, because on an
        // empty list this get would throw.
        PrescriptionCurrentInfo.Exercise done = info.exerciseList.get(0);
        return new Intent().putExtra("prescription_schedule_id", (int) done.id)
                .putExtra("prescription_schedule_name", info.title)
                .putExtra("prescription_schedule_create_time", info.practiceAddTime)
                .putExtra("prescription_schedule_exercise_time", exerciseTime != null ? exerciseTime : done.exerciseTime);
    }

    /** Opens the runner as PrescriptionMyActivity does for the next session; its list once loaded. */
    private ListView openSession(Class<? extends Activity> screen) {
        Activity play = open(screen, playIntent());
        // The older runner uses a different list id from the newer one.
        ListView list = play.findViewById(screen == PlayActivity.class ? R.id.scheduleListView : R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Runs a whole session on the given runner. */
    private void runSession(Class<? extends Activity> screen) {
        ListView list = openSession(screen);
        fillSession(list, true);
        submit(list);
    }

    private static void submit(ListView list) {
        click(row(list, 6).findViewById(R.id.app_button_save));
        // A successful save finishes the runner, which is what the wait detects.
        waitFor(((Activity) list.getContext())::isFinishing);
    }

    /** Fills the vitals before and after and every record's heart rate; with borg, the Borg answers too. */
    private static void fillSession(ListView list, boolean borg) {
        // Rows 2 to 4 are the three arrangements. Every rate field found under a row, whether one
        // per record or several, gets 100.
        for (int i = 2; i <= 4; i++) {
            for (View rate : find(row(list, i), R.id.app_edit_rate)) {
                type(rate, "100");
            }
            if (borg) {
                // Each arrangement's Borg button opens a single-choice dialog, and choose(2) picks
                // and confirms position 2 in it.
                click(row(list, i).findViewById(R.id.app_choose_survey));
                choose(2);
            }
        }
        if (borg) {
            click(row(list, 5).findViewById(R.id.after_borg));
            choose(7);
        }
        // Before and after vitals are typed last, after the Borg dialogs have closed.
        View before = row(list, 1), after = row(list, 5);
        type(before.findViewById(R.id.before_heart_rate), "80");
        type(before.findViewById(R.id.before_blood_sugar), "5.6");
        type(before.findViewById(R.id.before_blood_oxygen), "98");
        type(before.findViewById(R.id.before_high_pressure), "120");
        type(before.findViewById(R.id.before_low_pressure), "80");
        type(after.findViewById(R.id.after_heart_rate), "90");
        type(after.findViewById(R.id.after_blood_sugar), "5.1");
        type(after.findViewById(R.id.after_blood_oxygen), "97");
        type(after.findViewById(R.id.after_high_pressure), "125");
        type(after.findViewById(R.id.after_low_pressure), "82");
    }

    /** The row's view as the list shows it (the adapter keeps one view per row). */
    private static View row(ListView list, int position) {
        // A null convertView asks the adapter for the row's view without recycling. This relies on
        // the adapter returning the same view it shows.
        return list.getAdapter().getView(position, null, list);
    }

    private static EditText editText(View field) {
        // find with id 0 yields the field itself and then its descendants, so this returns the
        // field when it is an EditText and otherwise the first EditText inside it. get() throws if
        // there is none.
        return (EditText) find(field, 0).stream().filter(v -> v instanceof EditText).findFirst().get();
    }

    private static void type(View field, String text) {
        editText(field).setText(text);
    }

    /** Views under root with the given id (0: all of them). */
    private static List<View> find(View root, int id) {
        // The search is a depth-first pre-order walk, so a parent comes before its children and
        // siblings keep their order. Callers that take index 0 rely on that order.
        List<View> out = new ArrayList<>();
        if (id == 0 || root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** Picks the answer at the position in the Borg choice dialog and confirms it. */
    private static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position is passed as both the position and the id of the item click.
        dialog.getListView().performItemClick(dialog.getListView(), position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that any work the dialog callbacks post has completed before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the app's own toast (ToastUtil), when it was the last one shown. */
    private static String toast() {
        // The identity check fails the test when the latest toast is not ToastUtil's, because
        // otherwise the text read below would belong to an older toast.
        assertTrue(ShadowToast.getLatestToast() == ToastUtil.toast);
        return ((TextView) ToastUtil.toastView.findViewById(R.id.tv_toast_info)).getText().toString();
    }
}
