/*
 * Drives the person-section screens with Robolectric against the fake backend, and each test signs
 * in its own patient first. Screens are built and filled through their exposed views. Results are
 * then read three ways: from the views, from the server through api() with blocking calls, and
 * from MMKV, where the app caches user data and the token. The tests cover basic info editing,
 * membership display, the message list and its read marking, the settings rows and sign-out, the
 * about and web pages, and account cancellation.
 */
package com.weldezo.anchor.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.common.ColumnInfoEditView;
import com.weldezo.anchor.bean.MessageInfo;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.ui.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.common.CodeWrapper;

@RunWith(RobolectricTestRunner.class)
public class PersonScreensTest extends BackendTestBase {

    @Test
    public void basicInfoIsEditedAndSaved() {
        signInPatient("13800001411", "pw1411");
        BaseInfoActivity info = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        // Text rows are filled directly, while the birthday goes through its date dialog.
        info.nameEdit.setRightName("李华");
        info.sexGroup.check(R.id.rb_sex_female);
        info.heightEdit.setRightName("172.5");
        info.weightEdit.setRightName("65");
        click(info.birthdayRow);
        DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.dp_date);
        // DatePicker months count from zero, so month 2 is March and the row shows "1990-03-05"
        // after the dialog's OK.
        picker.updateDate(1990, 2, 5);
        clickInLatestDialog(info.getString(R.string.dialog_ok));
        assertEquals("1990-03-05", info.birthdayText.getText().toString());

        click(info.findViewById(R.id.btn_save));
        // The screen finishes once saving completes; waiting for that keeps the server read below
        // from running ahead of the save.
        waitFor(info::isFinishing);
        KxUserInfo saved = api().getUserInfo().toBlocking().single().getData();
        assertEquals("李华", saved.getName());
        // Checking the female radio button is stored on the server as sex 2.
        assertEquals(2, (int) saved.getSex());
        assertEquals("1990-03-05", saved.getBirthday());
        assertEquals(172.5, saved.getHeight(), 0.001);
        assertEquals(65, saved.getWeight(), 0.001);
        // The saved info is also cached locally under "kv_kx_user_info".
        assertEquals("李华", MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class).getName());
    }

    @Test
    public void membershipShowsKindAndExpiry() {
        signInPatient("13800001412", "pw1412");
        MemberInfoActivity plain = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        ColumnInfoEditView kind = plain.findViewById(R.id.item_member_type);
        // The member type row fills in once the server answers, so a non-empty value marks the
        // load as done.
        waitFor(() -> !kind.getRightName().isEmpty());
        assertEquals("普通用户", kind.getRightName());
        // An ordinary member gets no expiry row at all.
        assertEquals(View.GONE, plain.findViewById(R.id.item_vip_expire).getVisibility());

        // Turning the account into VIP on the server needs a new screen instance, which loads the
        // type and the expiry date again.
        backend.setVip("13800001412", "2030-12-31");
        MemberInfoActivity vip = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        ColumnInfoEditView vipKind = vip.findViewById(R.id.item_member_type);
        waitFor(() -> !vipKind.getRightName().isEmpty());
        assertEquals("VIP会员", vipKind.getRightName());
        ColumnInfoEditView expiry = vip.findViewById(R.id.item_vip_expire);
        assertEquals(View.VISIBLE, expiry.getVisibility());
        assertEquals("2030-12-31", expiry.getRightName());
    }

    /**
     * Reads the first page of up to 50 messages straight from the server, independent of what the
     * screen shows.
     */
    private List<MessageInfo> serverMessages() {
        return api().getMessageList(1, 50).toBlocking().single().getRows();
    }

    @Test
    public void messagesPageOnAndOpeningOneMarksItRead() {
        signInPatient("13800001413", "pw1413");
        // Adds twelve messages numbered 1 to 12. The list puts the newest first, so index 0 holds
        // "第12条".
        for (int i = 1; i <= 12; i++) {
            backend.addMessage("13800001413", "会期提醒", "第" + i + "条");
        }
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        waitFor(() -> list.adapter.getData().size() == 12);
        assertEquals("第12条", list.adapter.getData().get(0).getMessage());
        View row = list.recyclerView.getChildAt(0);
        // A message not yet opened shows the unread dot on its row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_unread_dot).getVisibility());

        click(row);
        Intent open = startedBy(list);
        // Opening the detail screen with the intent that the row tap started shows the message
        // text, and this is the step that marks the message read.
        MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, open).setup().get();
        assertEquals("第12条", ((TextView) info.findViewById(R.id.content)).getText().toString());
        // Waits for the server to report state "2" for the opened message. The list then updates
        // that row in place, and its dot becomes INVISIBLE rather than GONE.
        waitFor(() -> "2".equals(serverMessages().get(0).getState()));
        assertEquals("2", list.adapter.getData().get(0).getState());
        assertEquals(View.INVISIBLE, list.recyclerView.getChildAt(0).findViewById(R.id.message_unread_dot).getVisibility());
    }

    /**
     * EventBus subscriber that records the message id of each CodeWrapper event with code 5, the
     * event this test expects when a message is marked read.
     */
    public static class ReadEvents {
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void onEvent(CodeWrapper event) {
            if (event.code == 5) ids.add(((MessageInfo) event.data).getId());
        }
    }

    @Test
    public void aMessageAlreadyReadIsNotMarkedAgain() {
        signInPatient("13800001414", "pw1414");
        int read = backend.addMessage("13800001414", "生日祝福提醒", "已读");
        int unread = backend.addMessage("13800001414", "节日祝福提醒", "未读");
        // One message is marked read on the server before the list loads. The unread one was added
        // later, so it sits at row 0 and the read one at row 1.
        api().markMessageRead(read).toBlocking().single();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        waitFor(() -> list.adapter.getData().size() == 2);
        ReadEvents events = new ReadEvents();
        EventBus.getDefault().register(events);
        // Opens the read message first and the unread one second, so only the unread id may appear
        // in the events.
        click(list.recyclerView.getChildAt(1));
        Robolectric.buildActivity(MessageInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        click(list.recyclerView.getChildAt(0));
        Robolectric.buildActivity(MessageInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        waitFor(() -> !events.ids.isEmpty());
        // Unregistered before asserting so the subscriber does not stay on the shared default bus
        // after this test.
        EventBus.getDefault().unregister(events);
        assertEquals(List.of(unread), events.ids);

        // A time in a layout that the date parser does not know is shown as it came.
        String stamp = "2026-12-01T08:30:00.000+08:00";
        MessageInfo stamped = new Gson().fromJson("{\"id\":1,\"state\":\"2\",\"createTime\":\"" + stamp + "\"}", MessageInfo.class);
        // The message reaches the detail screen through the "messageInfo" extra, bypassing the
        // list.
        MessageInfoActivity shown = Robolectric.buildActivity(MessageInfoActivity.class, new Intent().putExtra("messageInfo", stamped)).setup().get();
        assertEquals(stamp, ((TextView) shown.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndSignOutAfterConfirming() {
        signInPatient("13800001415", "pw1415");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> settings.latestVersion != null);
        // No update was published, so the badge stays hidden and tapping the version row only
        // shows a toast.
        assertEquals(View.INVISIBLE, settings.updateBadge.getVisibility());
        click(settings.versionItem);
        assertEquals("当前已是最新版本!", ShadowToast.getTextOfLatestToast());
        click(settings.aboutItem);
        // Each row is checked to start its own screen.
        assertEquals(AboutActivity.class.getName(), started(settings));
        click(settings.changePasswordItem);
        assertEquals(ChangePasswordActivity.class.getName(), started(settings));
        click(settings.changePhoneItem);
        assertEquals(ChangePhoneVerifyActivity.class.getName(), started(settings));
        click(settings.cancelAccountItem);
        assertEquals(CancelAccountActivity.class.getName(), started(settings));

        click(settings.logoutButton);
        // Cancelling the sign-out dialog starts nothing. Confirming it starts login with the
        // "logout" flag, empties the saved token and finishes settings.
        clickInLatestDialog(settings.getString(R.string.pickerview_cancel));
        assertNull(shadowOf(settings).getNextStartedActivity());
        click(settings.logoutButton);
        clickInLatestDialog(settings.getString(R.string.pickerview_submit));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
        assertEquals("", MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class).getToken());
        assertTrue(settings.isFinishing());
    }

    /**
     * Builds the web page screen from a started intent and returns its WebView so tests can check
     * which URL it loaded.
     */
    private WebView openPage(Intent intent) {
        WebViewPrivacyActivity page = Robolectric.buildActivity(WebViewPrivacyActivity.class, intent).setup().get();
        return page.webView;
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTermsAndPrivacyPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is the about prefix followed by "1.0".
        assertEquals(about.getString(R.string.about_version_prefix) + "1.0", about.versionText.getText().toString());
        click(about.termsItem);
        Intent terms = startedBy(about);
        // The "type" extra picks the page, and "termsservice" loads the terms URL.
        assertEquals("termsservice", terms.getStringExtra("type"));
        WebView web = openPage(terms);
        assertEquals("https://web.appsite.example/home/fwtk.html", shadowOf(web).getLastLoadedUrl());
        // A host lookup error reported to the page's WebViewClient makes it load the bundled
        // no-network page instead.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://web.appsite.example/home/fwtk.html");
        assertEquals("file:///android_asset/no-network.html", shadowOf(web).getLastLoadedUrl());

        shadowOf(about).getNextStartedActivity();
        click(about.privacyItem);
        assertEquals("https://web.appsite.example/home/yszc.html", shadowOf(openPage(startedBy(about))).getLastLoadedUrl());
    }

    @Test
    public void cancellationNeedsTheAgreementTickedAndIsThenRequested() {
        signInPatient("13800001416", "pw1416");
        CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        // A hidden undo button means no cancellation has been requested yet.
        waitFor(() -> cancel.undoButton.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, cancel.cancelButton.getVisibility());
        // Without the agreement ticked, the request is refused with a toast.
        click(cancel.cancelButton);
        assertEquals("请先阅读并勾选同意注销须知", ShadowToast.getTextOfLatestToast());

        Spanned agreement = (Spanned) cancel.agreementText.getText();
        // The first clickable span in the agreement text opens the notice page with type
        // "cancelaccount".
        agreement.getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(cancel.agreementText);
        Intent notice = startedBy(cancel);
        assertEquals("cancelaccount", notice.getStringExtra("type"));
        assertEquals("https://web.appsite.example/home/zhzx.html", shadowOf(openPage(notice)).getLastLoadedUrl());

        cancel.agreeCheckBox.setChecked(true);
        click(cancel.cancelButton);
        clickInLatestDialog(cancel.getString(R.string.cancel_confirm));
        // After confirming, undo appears and cancel disappears. A fresh screen shows the same
        // state, so that state comes from the server rather than from this instance.
        waitFor(() -> cancel.undoButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cancel.cancelButton.getVisibility());
        CancelAccountActivity again = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        waitFor(() -> again.cancelButton.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.undoButton.getVisibility());
    }
}
