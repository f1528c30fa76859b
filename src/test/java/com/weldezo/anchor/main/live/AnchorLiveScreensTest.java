/*
 * Drives AnchorLiveDetailActivity and LiveUpdataActivity against the BackendTestBase backend, with
 * the anchor signed in through signInAnchor. Sessions are created with backend.addLive, changed
 * through api().updateLive, and read back with serverLive, which takes the first row of the
 * anchor's session list. The detail screen refreshes its session on a timer. Tests therefore
 * advance the main looper by Constants.POLL_TIME with poll(), then use waitFor so the background
 * reply can reach the views. The cases are starting the push, the empty state, a refresh on
 * return, polling that stops at the end time, a session ended meanwhile, and editing a session
 * through the form.
 */
package com.weldezo.anchor.main.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tencent.liteav.demo.livepusher.camerapush.ui.CameraPushMainActivity;
import com.tencent.liteav.demo.livepusher.camerapush.ui.Constants;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.LiveInfo;
import com.weldezo.anchor.bean.TLiveBroadcast;
import com.weldezo.anchor.ui.updata.LiveUpdataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnchorLiveScreensTest extends BackendTestBase {

    /** Signs the anchor in as AnchorLoginActivity does and adds a session of theirs running for the next hour. */
    private String signInAnchorWithLive(String name) {
        signInAnchor();
        long now = System.currentTimeMillis();
        // The session runs from now to now + 3600_000 ms, one hour later; the stream name that
        // addLive returns is used later to check the push URL and to address updates.
        return backend.addLive(name, at(now), at(now + 3600_000));
    }

    private static void poll() {
        // Moves the looper clock by exactly one polling period so the screen's next scheduled poll
        // fires; its reply arrives on another thread, hence waitFor after each poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.POLL_TIME));
    }

    private AnchorLiveDetailActivity open(String name) {
        // Granted before setup(), so the screen starts with storage, camera, microphone and
        // phone-state permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        AnchorLiveDetailActivity anchor = Robolectric.buildActivity(AnchorLiveDetailActivity.class).setup().get();
        // The title shows the session name only after the session has been fetched, so the screen
        // this returns has its data loaded.
        waitFor(() -> name.contentEquals(((TextView) anchor.findViewById(R.id.tv_title)).getText()));
        return anchor;
    }

    private LiveInfo serverLive() {
        // Reads only row 0, so these tests rely on the anchor having a single session.
        return api().getMgrLiveList().toBlocking().single().getRows().get(0);
    }


    /** Sets the hour wheel of the open time picker and confirms. */
    private static void pickHour(int hour) {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // Finds the dialog's parts by child position: the root's child 1 holds the wheels and
        // wheel 6 is the hour; any change to the dialog's layout breaks these indices.
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(6)).setValue(hour);
        // Child 1 of the root's first child is the confirm button.
        click(((ViewGroup) root.getChildAt(0)).getChildAt(1));
    }

    @Test
    public void anchorStartsThePushOfTheirSession() {
        String stream = signInAnchorWithLive("康复讲座");
        AnchorLiveDetailActivity anchor = open("康复讲座");
        Button action = anchor.findViewById(R.id.btn_action);
        assertEquals("开始直播", action.getText().toString());

        click(action);
        // The push screen is started only after the click's request is answered, so this waits
        // until some intent has been started.
        waitFor(() -> startedBy(anchor) != null);
        Intent push = startedBy(anchor);
        assertEquals(CameraPushMainActivity.class.getName(), push.getComponent().getClassName());
        // The push URL embeds the stream name from addLive, followed by a txSecret query.
        assertTrue(push.getStringExtra("intent_url_push").startsWith(
                "rtmp://push.streaming.example/live/" + stream + "?txSecret="));
        // After the click, the server holds state 2 for the session.
        assertEquals(2, (int) serverLive().getState());
    }

    @Test
    public void withNoSessionTheStartButtonIsHidden() {
        signInAnchor();
        AnchorLiveDetailActivity anchor = Robolectric.buildActivity(AnchorLiveDetailActivity.class).setup().get();
        // iv_empty becoming INVISIBLE marks that an empty session list has loaded; only then is it
        // meaningful to check that the start button is hidden.
        waitFor(() -> anchor.findViewById(R.id.iv_empty).getVisibility() == View.INVISIBLE);
        assertFalse(anchor.findViewById(R.id.btn_action).isShown());
    }

    @Test
    public void aSessionAddedMeanwhileShowsOnReturn() {
        signInAnchor();
        ActivityController<AnchorLiveDetailActivity> screen = Robolectric.buildActivity(AnchorLiveDetailActivity.class).setup();
        AnchorLiveDetailActivity anchor = screen.get();
        waitFor(() -> anchor.findViewById(R.id.iv_empty).getVisibility() == View.INVISIBLE);
        long now = System.currentTimeMillis();
        backend.addLive("康复讲座", at(now), at(now + 3600_000));
        // Cycling the lifecycle back to resumed must make the same activity fetch again and show
        // the session added while it was in the background.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> "康复讲座".contentEquals(((TextView) anchor.findViewById(R.id.tv_title)).getText()));
        // With a session loaded, both the start button and iv_empty, which opens the edit form in
        // the last test, are shown.
        assertTrue(anchor.findViewById(R.id.btn_action).isShown());
        assertTrue(anchor.findViewById(R.id.iv_empty).isShown());
    }

    @Test
    public void sessionIsPolledUntilItsEnd() throws Exception {
        String stream = signInAnchorWithLive("康复讲座");
        AnchorLiveDetailActivity anchor = open("康复讲座");
        TextView title = anchor.findViewById(R.id.tv_title);
        Button action = anchor.findViewById(R.id.btn_action);
        TLiveBroadcast change = new TLiveBroadcast();
        change.setStreamName(stream);
        change.setLiveName("康复讲座（更新）");
        api().updateLive(change).toBlocking().single();
        poll();
        // The next poll picks up the rename, while the button still offers to start.
        waitFor(() -> "康复讲座（更新）".contentEquals(title.getText()));
        assertEquals("开始直播", action.getText().toString());

        // An end time one minute in the past ends the session, and the next poll switches the
        // button to the ended text.
        change.setEndTime(at(System.currentTimeMillis() - 60_000));
        api().updateLive(change).toBlocking().single();
        poll();
        waitFor(() -> "已结束".contentEquals(action.getText()));
        change.setLiveName("康复讲座（结束后）");
        api().updateLive(change).toBlocking().single();
        // Once the session has ended, polling stops: after a further rename, a poll, 500 ms and a
        // looper drain, the title still shows the earlier name.
        poll();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("康复讲座（更新）", title.getText().toString());
    }

    @Test
    public void startingASessionEndedMeanwhileIsAnsweredWithItsMessage() {
        String stream = signInAnchorWithLive("康复讲座");
        AnchorLiveDetailActivity anchor = open("康复讲座");
        TLiveBroadcast end = new TLiveBroadcast();
        end.setStreamName(stream);
        // State 3 is set only on the server, while the screen still offers to start, so the click
        // meets the server's refusal and no push screen opens.
        end.setState(3);
        api().updateLive(end).toBlocking().single();

        click(anchor.findViewById(R.id.btn_action));
        waitFor(() -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(startedBy(anchor));
    }

    @Test
    public void anchorEditsTheSessionFromTheEmptyView() {
        signInAnchor();
        // Fixed times of 08:00 to 09:00 on 2027-06-01 make the edited values exact: the start
        // moves to 07:00 and the end to 10:00.
        String stream = backend.addLive("康复讲座", "2027-06-01 08:00:00", "2027-06-01 09:00:00");
        AnchorLiveDetailActivity anchor = open("康复讲座");
        click(anchor.findViewById(R.id.iv_empty));
        Intent edit = startedBy(anchor);
        assertEquals(LiveUpdataActivity.class.getName(), edit.getComponent().getClassName());

        LiveUpdataActivity form = Robolectric.buildActivity(LiveUpdataActivity.class, edit).setup().get();
        // The form is filled from the intent that the empty view's click started, so its fields
        // open with the session's current values.
        assertEquals("康复讲座", form.themeEdit.getText().toString());
        assertTrue(form.stateRadioOne.isChecked());
        form.themeEdit.setText("心肺康复讲座");
        click(form.startTimeView);
        pickHour(7);
        // Changing the start hour from 08 to 07 leaves the end at 09:00, so editing the start does
        // not move the end.
        assertEquals("2027-06-01 09:00:00", form.endTimeView.getText().toString());
        click(form.endTimeView);
        pickHour(10);
        form.descriptionEdit.setText("运动处方答疑");
        form.teacherEdit.setText("王医生");
        form.stateRadioTwo.setChecked(true);

        click(form.logoImage);
        clickInLatestDialog("相册");
        // Choosing the gallery starts an activity for a result; the test answers it with a content
        // URI registered to an 8×8 PNG.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/media/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The picked image is handled asynchronously, so the test waits until broadcast.getLogo()
        // is set before submitting.
        waitFor(() -> form.broadcast.getLogo() != null);

        click(form.submitLayout);
        // Saving finishes the form, and the assertions then read the stored row back from the
        // server.
        waitFor(form::isFinishing);
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        LiveInfo saved = serverLive();
        assertEquals(stream, saved.getStreamName());
        assertEquals("心肺康复讲座", saved.getLiveName());
        assertEquals("2027-06-01 07:00:00", saved.getStartTime());
        assertEquals("2027-06-01 10:00:00", saved.getEndTime());
        assertEquals("运动处方答疑", saved.getDescription());
        assertEquals("王医生", saved.getTeacher());
        assertEquals(2, (int) saved.getState());
        // The server keeps the logo as a download path ending in the name the form received.
        assertTrue(saved.getLogo().endsWith("common/download/" + form.broadcast.getLogo()));
    }
}
