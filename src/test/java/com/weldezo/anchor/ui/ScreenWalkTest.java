/*
 * Drives the app mostly by touches dispatched at view centres, from the welcome screen through
 * patient sign-in, prescription, body composition, strap scan and settings, and then through the
 * anchor sign-in. touch() checks that a control is shown, has a size and lies on the screen before
 * tapping it. touchInto() pairs a tap with the screen it must start, then opens that screen from
 * the recorded intent so the walk can go on there. The patient shell stays open for the whole
 * walk, and later steps start from it again after each sub-screen.
 */
package com.weldezo.anchor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.main.KxAnchorMainActivity;
import com.weldezo.anchor.main.live.AnchorLiveDetailActivity;
import com.weldezo.anchor.main.login.AnchorLoginActivity;
import com.weldezo.anchor.ui.ble.BluetoothServiceTest;
import com.weldezo.anchor.ui.heath.BodyCompListActivity;
import com.weldezo.anchor.ui.heath.ExamBodyCompActivity;
import com.weldezo.anchor.ui.heath.PlayNewActivity;
import com.weldezo.anchor.ui.heath.PrescriptionMyActivity;
import com.weldezo.anchor.ui.login.LoginActivity;
import com.weldezo.anchor.ui.person.SettingActivity;
import com.weldezo.anchor.ui.person.bluetooth.BleHeartRateDeviceScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.util.DateUtils;
import backend.BackendServer;

/** Walks from the first screen by touch on a 360 x 740 dp phone, drawn with native graphics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends BackendTestBase {

    /** Scrolls the control into view and touches its centre; it must have a size and lie on the screen. */
    private static void touch(View control) {
        // A hidden or zero-sized control could not take a touch, so the test fails here with the
        // control named instead of failing later on a missing result.
        assertTrue("0 px: " + control, control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        // With immediate set to true, scrollable ancestors bring the control's whole rectangle
        // into view at once, before its position is read.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        // The condition is already true, so any effect here comes from waitFor itself, before the
        // location is taken.
        waitFor(() -> true);
        View root = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Window coordinates plus half the size give the centre: a control at (20, 100) that is
        // 200 x 48 px is touched at (120, 124).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        // The centre must fall inside the root view, or the dispatched events would hit no child
        // and the touch would do nothing.
        assertTrue("off the screen: " + control, x >= 0 && x < root.getWidth() && y >= 0 && y < root.getHeight());
        // Cleared before every touch so a click time left by the previous touch has no bearing on
        // this one.
        DateUtils.lastClickTime = 0;
        long now = SystemClock.uptimeMillis();
        // Sending down and up to the root instead of to the control routes them through
        // hit-testing like a real tap, so a view drawn over the control would take the touch. Both
        // events use the same point, and the up comes 50 ms after the down.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    /** Touches the control and opens the screen that the touch started, which must be the given one. */
    private <T extends Activity> T touchInto(Activity from, View control, Class<T> next) {
        // Clears the record of started screens so that an intent left by an earlier step is not
        // taken as this touch's result.
        shadowOf(from).clearNextStartedActivities();
        touch(control);
        try {
            // The wait may time out; the error is caught so that the assertion below reports the
            // expected class against null rather than a bare timeout.
            waitFor(() -> startedBy(from) != null);
        } catch (AssertionError nothingStarted) {
            // the assertion below names the screen that did not open
        }
        Intent intent = startedBy(from);
        // A missing intent compares as null, which puts the expected screen's name in the failure
        // message.
        assertEquals(next.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(next, intent);
    }

    /**
     * Returns the tab button at the given index in the tab bar container; index 0 is the first
     * tab.
     */
    private static View tab(Activity shell, int tabs, int index) {
        return ((ViewGroup) shell.findViewById(tabs)).getChildAt(index);
    }

    @Test
    public void patientAndAnchorReachTheirScreensByTouch() {
        // Started first so that screens binding to the Bluetooth service, such as the strap scan
        // screen, get its binder.
        BluetoothServiceTest.startService();
        backend.addPatient("13800000031", "pw3131");
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        // Advancing the main looper by five seconds lets the welcome screen move on; by then it
        // must have started the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(LoginActivity.class.getName(), startedBy(welcome).getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, startedBy(welcome));
        ((EditText) login.findViewById(R.id.pp_et_login)).setText("13800000031");
        ((EditText) login.findViewById(R.id.pp_et_password)).setText("pw3131");
        // The rules checkbox is ticked by touch before the login button is pressed.
        touch(login.findViewById(R.id.login_read_rule_checkbox));
        MainFragmentActivity shell = touchInto(login, login.findViewById(R.id.pp_btn_login), MainFragmentActivity.class);

        PrescriptionMyActivity mine = touchInto(shell, shell.findViewById(R.id.btn_prescription), PrescriptionMyActivity.class);
        // The next-exercise row is touched only after the plan has loaded and its next exercise
        // time lies in the future.
        waitFor(() -> mine.currentInfo != null && DateUtils.compareWithNow(mine.currentInfo.nextExerciseTime) > 0);
        PlayNewActivity session = touchInto(mine, mine.findViewById(R.id.layout_next_exercise), PlayNewActivity.class);
        ListView rows = session.findViewById(R.id.list_view);
        // Row index 6 is touched below, so at least seven rows must be laid out.
        waitFor(() -> rows.getChildCount() > 6);
        // Counting toasts before and after the touch shows that saving this empty session produced
        // a new toast.
        int toasts = ShadowToast.shownToastCount();
        touch(rows.getChildAt(6).findViewById(R.id.app_button_save));
        assertTrue("the empty session is refused", ShadowToast.shownToastCount() > toasts);

        // Tab index 1 holds the body composition tile, which must be shown before touch() accepts
        // it.
        touch(tab(shell, R.id.tab, 1));
        BodyCompListActivity list = touchInto(shell, shell.findViewById(R.id.body_comp_layout), BodyCompListActivity.class);
        ExamBodyCompActivity report = touchInto(list, list.findViewById(R.id.addButton), ExamBodyCompActivity.class);
        touch(report.findViewById(R.id.btn_save));
        // Saving the report finishes the entry screen.
        waitFor(report::isFinishing);

        touch(tab(shell, R.id.tab, 2));
        BleHeartRateDeviceScanActivity straps = touchInto(shell, shell.findViewById(R.id.mine_bluetooth_info), BleHeartRateDeviceScanActivity.class);
        // Touches the strap scan screen's hide area; the walk then goes on from the shell.
        touch(straps.findViewById(R.id.fl_click_to_hide));
        SettingActivity settings = touchInto(shell, shell.findViewById(R.id.mine_setting_info), SettingActivity.class);
        touch(settings.findViewById(R.id.logout_button));
        Dialog logout = ShadowDialog.getLatestDialog();
        ArrayList<View> cancel = new ArrayList<>();
        // The cancel button is found by its shown text inside the dialog's own window, because the
        // dialog's views are not part of the activity's view tree.
        logout.getWindow().getDecorView().findViewsWithText(cancel, settings.getString(R.string.pickerview_cancel), View.FIND_VIEWS_WITH_TEXT);
        touch(cancel.get(0));
        assertFalse(logout.isShowing());

        // The login screen opened at the start is still in use; its register button leads to the
        // anchor sign-in.
        AnchorLoginActivity anchorLogin = touchInto(login, login.findViewById(R.id.pp_btn_register), AnchorLoginActivity.class);
        ((EditText) anchorLogin.findViewById(R.id.phone_edit)).setText(BackendServer.ANCHOR_PHONE);
        ((EditText) anchorLogin.findViewById(R.id.password_edit)).setText(BackendServer.ANCHOR_PWD);
        KxAnchorMainActivity anchor = touchInto(anchorLogin, anchorLogin.findViewById(R.id.loginButton), KxAnchorMainActivity.class);
        // Touching the anchor home's container opens the live detail screen, the last step of the
        // walk.
        touchInto(anchor, anchor.findViewById(R.id.container), AnchorLiveDetailActivity.class);
    }
}
