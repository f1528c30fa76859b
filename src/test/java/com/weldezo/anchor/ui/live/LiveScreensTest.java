/*
 * Robolectric tests for the live-session screens. The backend holds anchor sessions created with
 * addLive, and a signed-in patient watches, lists and casts them. The tests cover the countdown
 * and enter button on LiveDetailActivity, the player intent whose flv URL carries a txSecret
 * query, casting to receivers seeded into LelinkSourceSDK's receiver list, and the empty or ended
 * cases. The cast tests grant storage and location permissions before the screen is built.
 */
package com.weldezo.anchor.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.tencent.liteav.demo.liveplayer.ui.LivePlayerMainActivity;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.cast.devicelist.CastDeviceListDialog;
import app.cast.devicelist.PlayerManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest extends BackendTestBase {

    /** A session of the anchor, from now + startSeconds, lasting an hour. */
    private String addLive(String name, long startSeconds) {
        // The current time is truncated to whole seconds before the offset is added. For example,
        // 1,700,000,000,123 ms becomes 1,700,000,000,000, and an offset of -600 gives a start ten
        // minutes earlier. The end always falls exactly one hour (3,600,000 ms) after the start.
        long start = System.currentTimeMillis() / 1000 * 1000 + startSeconds * 1000;
        return backend.addLive(name, at(start), at(start + 3600_000));
    }

    private LiveDetailActivity watch(String name) {
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class).setup().get();
        // The screen is ready once the name text matches the session that was added.
        waitFor(() -> name.contentEquals(live.nameText.getText()));
        return live;
    }

    @Test
    public void watchesTodaysSessionOnceItsCountdownEnds() throws Exception {
        signInPatient("13800000021", "pw1234");
        // The start is set eight seconds ahead, so the enter button is still disabled and labelled
        // as not started.
        long start = System.currentTimeMillis() / 1000 * 1000 + 8000;
        String stream = backend.addLive("康复讲座", at(start), at(start + 3600_000));
        LiveDetailActivity live = watch("康复讲座");
        assertEquals("60", live.countdownText.getText().toString());
        assertEquals("未开始", live.enterButton.getText().toString());
        assertFalse(live.enterButton.isEnabled());

        // Sleeps until the start time. Math.max keeps the sleep at zero or more, since
        // Thread.sleep rejects a negative time when the start has already passed.
        Thread.sleep(Math.max(0, start - System.currentTimeMillis()));
        waitFor(live.enterButton::isEnabled);
        assertEquals("进入直播间", live.enterButton.getText().toString());
        click(live.enterButton);
        waitFor(() -> startedBy(live) != null);
        Intent player = startedBy(live);
        assertEquals(LivePlayerMainActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the stream's flv URL. The query value is not checked, only that it
        // begins with txSecret.
        assertTrue(player.getStringExtra("intent_url").startsWith(
                "http://live.streaming.example/live/" + stream + ".flv?txSecret="));
    }

    @Test
    public void castsThePlayUrlToTheChosenReceiver() {
        signInPatient("13800000022", "pw1234");
        // A start ten minutes back with a one-hour length means the session is under way.
        String stream = addLive("康复讲座", -600);
        // The SDK's static receiver list is cleared and then seeded, so the device dialog shows
        // exactly these two receivers.
        LelinkSourceSDK.receivers.clear();
        for (String name : new String[]{"客厅电视", "卧室电视"}) {
            LelinkServiceInfo tv = new LelinkServiceInfo();
            tv.setUid("uid-" + name);
            tv.setName(name);
            LelinkSourceSDK.receivers.add(tv);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<LiveDetailActivity> screen = Robolectric.buildActivity(LiveDetailActivity.class).setup();
        LiveDetailActivity live = screen.get();
        waitFor(() -> "康复讲座".contentEquals(live.nameText.getText()));

        click(live.rightButton);
        waitFor(() -> live.castDeviceDialog != null && live.castDeviceDialog.isShowing());
        CastDeviceListDialog cast = live.castDeviceDialog;
        waitFor(() -> cast.mRecycler.getChildCount() == 2);
        // Row index 1 is the second receiver, which is why the pushed target is the second name.
        click(cast.mRecycler.getChildAt(1).findViewById(R.id.name));
        click(cast.mOkBtn);
        assertFalse(cast.isShowing());
        LelinkSourceSDK sdk = LelinkSourceSDK.getInstance();
        assertEquals("卧室电视", sdk.pushed.getLelinkServiceInfo().getName());
        assertTrue(sdk.pushed.getUrl().startsWith("http://live.streaming.example/live/" + stream + ".flv?txSecret="));

        // Once the screen is gone, its dialog hears no more playback reports.
        screen.destroy();
        // An always-true wait only lets pending main-thread work run after the destroy.
        waitFor(() -> true);
        int toasts = ShadowToast.shownToastCount();
        // A playback start report after the destroy must add no toast, which the unchanged toast
        // count shows.
        PlayerManager.getInstance().onStart();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aSessionEndedMeanwhileIsAnsweredWithItsMessage() throws Exception {
        signInPatient("13800000023", "pw1234");
        String stream = addLive("康复讲座", -600);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LiveDetailActivity live = watch("康复讲座");

        // The anchor ends the session from their own device.
        String token = signInAnchor().getToken();
        // The anchor sets the session to state 3 through the management endpoint with its own
        // bearer token, and the patient's screen is left untouched. The call is made to end the
        // session, as the test name says.
        new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "app/mgr/live")
                .header("Authorization", "Bearer " + token)
                .put(RequestBody.create(MediaType.parse("application/json"),
                        "{\"streamName\":\"" + stream + "\",\"state\":3}")).build()).execute().close();

        click(live.rightButton);
        String message = live.getString(R.string.live_info_empty);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // The cast tap on the ended session shows the empty message and opens no device dialog.
        assertNull(live.castDeviceDialog);
    }

    @Test
    public void aSessionTimedInAnotherLayoutStillShows() {
        signInPatient("13800000026", "pw1234");
        long start = System.currentTimeMillis() / 1000 * 1000 + 3600_000;
        // The times use a T separator in place of the space that at() produces. The session must
        // still be shown; it starts an hour from now.
        backend.addLive("康复讲座", at(start).replace(' ', 'T'), at(start + 3600_000).replace(' ', 'T'));
        LiveDetailActivity live = watch("康复讲座");
        assertEquals("0", live.countdownText.getText().toString());
    }

    @Test
    public void withNoSessionOnlyTheEmptyMessageShows() {
        signInPatient("13800000025", "pw1234");
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class).setup().get();
        // When there is no session, the wait ends once the empty layout becomes invisible; the
        // content area then shows the empty message as its first child and no enter button.
        waitFor(() -> live.emptyLayout.getVisibility() == View.INVISIBLE);
        assertFalse(live.enterButton.isShown());
        assertEquals(live.getString(R.string.live_info_empty),
                ((TextView) live.contentLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void castTapWithNoSessionDoesNothing() {
        signInPatient("13800000026", "pw1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class).setup().get();
        waitFor(() -> live.emptyLayout.getVisibility() == View.INVISIBLE);
        click(live.rightButton);
        assertNull(live.castDeviceDialog);
    }

    @Test
    public void sessionListShowsSessionsAndATapOpensThePlayer() {
        signInPatient("13800000024", "pw1234");
        // Two sessions, one and two hours ahead. The earlier one appears as row 0.
        addLive("早间讲座", 3600);
        String stream = addLive("晚间讲座", 7200);
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        waitFor(() -> list.recyclerView.getChildCount() == 2);
        assertEquals("直播主题: 早间讲座",
                ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.tv_live_name)).getText().toString());

        click(list.recyclerView.getChildAt(1));
        waitFor(() -> startedBy(list) != null);
        // Tapping row 1 opens the later session's stream.
        assertTrue(startedBy(list).getStringExtra("intent_url").startsWith(
                "http://live.streaming.example/live/" + stream + ".flv?txSecret="));
    }
}
