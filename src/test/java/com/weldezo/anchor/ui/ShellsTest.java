/*
 * Checks the patient and anchor shells against the test backend: the patient shell's tabs, back
 * handling and started services, its home readings and shortcuts, the cache rule for daily
 * readings, the health tab's tiles, and the anchor shell's session entry and sign-out. Each test
 * signs in through the base class and builds a shell with Robolectric. It then drives the shell
 * through clicks, tab selection, lifecycle calls and stored MMKV values, and asserts on what the
 * shell starts, shows or stores.
 */
package com.weldezo.anchor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.AcDailyDataInfo;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.common.CustomViewPager;
import com.weldezo.anchor.main.KxAnchorMainActivity;
import com.weldezo.anchor.main.live.AnchorLiveDetailActivity;
import com.weldezo.anchor.ui.ble.BluetoothService;
import com.weldezo.anchor.ui.heath.BodyCompListActivity;
import com.weldezo.anchor.ui.heath.ExamListActivity;
import com.weldezo.anchor.ui.heath.ExerciseListNewActivity;
import com.weldezo.anchor.ui.heath.PrescriptionListActivity;
import com.weldezo.anchor.ui.heath.PrescriptionMyActivity;
import com.weldezo.anchor.ui.live.LiveDetailActivity;
import com.weldezo.anchor.ui.login.LoginActivity;
import com.weldezo.anchor.ui.person.healthplan.activity.HealthPlanActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.util.CacheManager;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShellsTest extends BackendTestBase {

    /**
     * Generic so callers get the view type they assign to without a cast.
     */
    private static <T extends android.view.View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Stores a morning pulse through the API and blocks until the server answers, so a shell built
     * afterwards can load it.
     */
    private void savePulse(int pulse) {
        NewDailyManageDataBeans body = new NewDailyManageDataBeans();
        body.setMorningPulse(pulse);
        api().saveDailyManageData(body).toBlocking().single();
    }

    @Test
    public void patientShellTabsBackAndServices() throws Exception {
        signInPatient("13800000021", "pw2121");
        MainFragmentActivity shell = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        CustomViewPager pager = find(shell, R.id.viewpager);
        List<String> services = new ArrayList<>();
        // Drains every service the shell started; getNextStartedService returns null once none are
        // left.
        for (Intent i; (i = shadowOf(shell).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(BluetoothService.class.getName()));

        QMUITabSegment tabs = find(shell, R.id.tab);
        // Selecting tab 2 also moves the pager, as the next assertion shows.
        tabs.selectTab(2);
        assertEquals(2, pager.getCurrentItem());
        // A back press on any tab but the first returns to tab 0 and does not leave the app.
        shell.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(shadowOf(shell).isTaskMovedToBack());

        // On the first tab, the first back press only shows the quit toast.
        shell.onBackPressed();
        assertEquals(shell.getString(R.string.quit_app_toast_msg), ShadowToast.getTextOfLatestToast());
        // After the 2.1 s wait the next press again counts as a first one and the task stays; only
        // the press right after it moves the task to the back.
        Thread.sleep(2100);
        shell.onBackPressed();
        assertFalse(shadowOf(shell).isTaskMovedToBack());
        shell.onBackPressed();
        assertTrue(shadowOf(shell).isTaskMovedToBack());
    }

    @Test
    public void homeShowsTodaysReadingsBannerAndShortcuts() {
        KxUserInfo user = signInPatient("13800000022", "pw2222");
        savePulse(72);
        // Overwrites the cached user with an empty one; the wait below passes only once the shell
        // has stored the signed-in user's id again.
        MMKV.defaultMMKV().encode("kv_kx_user_info", new KxUserInfo());
        MainFragmentActivity shell = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        TextView pulse = find(shell, R.id.pulse_text);
        // Waits on three startup results together: the pulse shown with its unit, an ad entry in
        // the cache, and the rewritten user info.
        waitFor(() -> pulse.getText().toString().equals("72次/分钟")
                && CacheManager.getInstance(shell).get("ad_cache_key") != null
                && user.getUserId().equals(MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class).getUserId()));
        // Drops screens started while loading, so each click below is checked only against what it
        // starts.
        shadowOf(shell).clearNextStartedActivities();

        click(find(shell, R.id.mid_morning_pulse_layout));
        // The pulse tile opens the health plan screen with the type extra set to
        // home_mid_morning_pulse.
        Intent plan = shadowOf(shell).getNextStartedActivity();
        assertEquals(HealthPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("home_mid_morning_pulse", plan.getStringExtra("type"));
        click(find(shell, R.id.btn_live));
        assertEquals(LiveDetailActivity.class.getName(), started(shell));
        click(find(shell, R.id.btn_prescription));
        assertEquals(PrescriptionMyActivity.class.getName(), started(shell));
        click(find(shell, R.id.btn_coming_soon_top));
        // The coming-soon toast uses a custom view, so its text is read from that view's
        // tv_toast_info.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_info);
        assertEquals(shell.getString(R.string.coming_soon), toast.getText().toString());
    }

    @Test
    public void cachedReadingsAreUsedOnlyForToday() {
        signInPatient("13800000023", "pw2323");
        savePulse(72);
        // The controller is kept so that the same shell can be paused and resumed.
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        TextView pulse = find(controller.get(), R.id.pulse_text);
        waitFor(() -> pulse.getText().toString().equals("72次/分钟"));

        // The server now holds 80 while the shell's cache still holds 72.
        savePulse(80);
        controller.pause().resume();
        waitFor(() -> true);
        // Resuming on the same day keeps the cached 72 instead of fetching the new 80.
        assertEquals("72次/分钟", pulse.getText().toString());

        AcDailyDataInfo cache = MMKV.defaultMMKV().decodeParcelable("daily_cache_key", AcDailyDataInfo.class);
        // Backdating the cached record to 2000-01-01 makes it a record of another day.
        cache.setRegisterTime("2000-01-01");
        MMKV.defaultMMKV().encode("daily_cache_key", cache);
        controller.pause().resume();
        // With a cache from another day the shell fetches again and shows 80, and it rewrites the
        // cache with a new register time, which the next assertion checks.
        waitFor(() -> pulse.getText().toString().equals("80次/分钟"));
        assertFalse("2000-01-01".equals(MMKV.defaultMMKV()
                .decodeParcelable("daily_cache_key", AcDailyDataInfo.class).getRegisterTime()));
    }

    @Test
    public void healthHubTilesOpenTheirScreens() {
        signInPatient("13800000024", "pw2424");
        MainFragmentActivity shell = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((QMUITabSegment) find(shell, R.id.tab)).selectTab(1);
        // Clears activities started during setup so that each tile click below is matched to its
        // own screen.
        shadowOf(shell).clearNextStartedActivities();
        click(find(shell, R.id.exam_layout));
        assertEquals(ExamListActivity.class.getName(), started(shell));
        click(find(shell, R.id.exercise_layout));
        assertEquals(ExerciseListNewActivity.class.getName(), started(shell));
        click(find(shell, R.id.body_comp_layout));
        assertEquals(BodyCompListActivity.class.getName(), started(shell));
        click(find(shell, R.id.prescription_layout));
        assertEquals(PrescriptionListActivity.class.getName(), started(shell));
    }

    @Test
    public void anchorShellOpensTheSessionAndSignsOut() {
        signInAnchor();
        KxUserInfo anchor = new KxUserInfo();
        anchor.setName(BackendServer.ANCHOR_PHONE);
        // The profile tab shows the name from this stored user info, here the anchor phone.
        MMKV.defaultMMKV().encode("kv_kx_user_info", anchor);
        KxAnchorMainActivity shell = Robolectric.buildActivity(KxAnchorMainActivity.class).setup().get();
        click(find(shell, R.id.container));
        assertEquals(AnchorLiveDetailActivity.class.getName(), started(shell));

        ((QMUITabSegment) find(shell, R.id.tab_segment)).selectTab(1);
        assertEquals(BackendServer.ANCHOR_PHONE, ((TextView) find(shell, R.id.tv_name)).getText().toString());
        click(find(shell, R.id.logout_button));
        // Confirms the sign-out dialog with its submit button.
        clickInLatestDialog(shell.getString(R.string.pickerview_submit));
        // Sign-out keeps the stored token entry but sets its token to the empty string.
        assertEquals("", MMKV.defaultMMKV().decodeParcelable("kv_anchor_token_info", TokenInfo.class).getToken());
        Intent login = shadowOf(shell).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with the logout extra set to true.
        assertTrue(login.getBooleanExtra("logout", false));
    }
}
