/*
 * Robolectric tests for routing at start-up and for signing in. They cover the tokens that
 * WelcomeActivity reads from MMKV, password and SMS-code sign-in for patients, anchor sign-in, and
 * the expired-session dialog. Results are checked through the activity each screen starts and the
 * tokens and user info stored in MMKV under their kv_ keys.
 */
package com.weldezo.anchor.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.main.KxAnchorMainActivity;
import com.weldezo.anchor.main.login.AnchorLoginActivity;
import com.weldezo.anchor.ui.MainFragmentActivity;
import com.weldezo.anchor.ui.WelcomeActivity;
import com.weldezo.anchor.ui.person.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.CaptchaManager;
import backend.BackendServer;
import c.j.a.k.f.d.RepositoryProvider;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTestBase {

    private static String screenAfterWelcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper by five seconds so that WelcomeActivity's routing has run and
        // the screen is finishing before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(welcome.isFinishing());
        return startedBy(welcome).getComponent().getClassName();
    }

    private static void storeToken(String key, String value) {
        TokenInfo token = new TokenInfo();
        token.setToken(value);
        MMKV.defaultMMKV().encode(key, token);
    }

    @Test
    public void welcomeRoutesByStoredToken() {
        // With no token stored the welcome screen goes to sign-in. An anchor token routes to the
        // anchor main screen. Once a patient token is added as well, the patient main screen wins,
        // even though the anchor token is still stored.
        assertEquals(LoginActivity.class.getName(), screenAfterWelcome());
        storeToken("kv_anchor_token_info", "anchor");
        assertEquals(KxAnchorMainActivity.class.getName(), screenAfterWelcome());
        storeToken("kv_token_info", "patient");
        assertEquals(MainFragmentActivity.class.getName(), screenAfterWelcome());
    }

    private LoginActivity startLogin(boolean accept) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The privacy dialog appears when sign-in starts, and this answers it with the accept or
        // refuse option.
        clickInLatestDialog(login.getString(accept ? R.string.privacy_option_accept : R.string.privacy_option_refuse));
        return login;
    }

    @Test
    public void refusingPrivacyClosesSignIn() {
        LoginActivity login = startLogin(false);
        assertTrue(login.isFinishing());
        // Refusing both closes sign-in and leaves the read_privacy flag false in the repository.
        assertFalse(RepositoryProvider.getInstance().getRepository(login).getBoolean("read_privacy"));
    }

    @Test
    public void patientSignsInWithPassword() {
        backend.addPatient("13800000002", "pw1234");
        LoginActivity login = startLogin(true);
        assertTrue(RepositoryProvider.getInstance().getRepository(login).getBoolean("read_privacy"));
        login.phoneInput.setText("13800000002");
        login.passwordInput.setText("pw1234");
        // The agreement box must be ticked, or the login button is refused with a toast.
        login.privacyCheckBox.setChecked(true);
        click(login.loginButton);
        waitFor(login::isFinishing);

        assertEquals(MainFragmentActivity.class.getName(), startedBy(login).getComponent().getClassName());
        // A successful sign-in stores the user's info, including the phone number, under
        // kv_kx_user_info.
        KxUserInfo user = MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class);
        assertEquals("13800000002", user.getPhone());
    }

    @Test
    public void signInRefusesUntickedAgreementAndWrongPassword() {
        backend.addPatient("13800000003", "right1");
        LoginActivity login = startLogin(true);
        login.phoneInput.setText("13800000003");
        login.passwordInput.setText("wrong1");
        click(login.loginButton);
        assertEquals("请先阅读并勾选同意隐私政策与服务条款", ShadowToast.getTextOfLatestToast());

        login.privacyCheckBox.setChecked(true);
        click(login.loginButton);
        // The wait ends when a toast other than the agreement message appears, which here is the
        // wrong-password answer.
        waitFor(() -> !"请先阅读并勾选同意隐私政策与服务条款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A missing token record and an empty token both count as not signed in. The null check
        // maps a missing record to an empty string before comparing.
        assertEquals("", MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class) == null
                ? "" : MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class).getToken());
    }

    @Test
    public void smsCodeSignUp() {
        RegisterLoginActivity screen = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        screen.accountEdit.setText("13800000004");
        // A wrong captcha is refused on the device with local_auth_error, and no SMS code reaches
        // the backend.
        screen.captchaInputEdit.setText("x");
        click(screen.resendText);
        assertEquals(screen.getString(R.string.local_auth_error), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastSmsCode("13800000004"));

        screen.captchaInputEdit.setText(CaptchaManager.getInstance().getCode());
        click(screen.resendText);
        waitFor(() -> backend.lastSmsCode("13800000004") != null);
        // After two seconds the resend countdown has moved from 60 to 58, and the button stays
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(screen.resendText.isEnabled());
        assertEquals("58" + screen.getString(R.string.resend_verify_code_unit), screen.resendText.getText().toString());

        screen.codeEdit.setText(backend.lastSmsCode("13800000004"));
        screen.agreeCheckBox.setChecked(true);
        click(screen.loginButton);
        waitFor(screen::isFinishing);
        assertEquals(MainFragmentActivity.class.getName(), startedBy(screen).getComponent().getClassName());
        assertFalse(MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class).getToken().isEmpty());
    }

    @Test
    public void anchorSignsIn() {
        AnchorLoginActivity screen = Robolectric.buildActivity(AnchorLoginActivity.class).setup().get();
        screen.phoneEdit.setText(BackendServer.ANCHOR_PHONE);
        screen.passwordEdit.setText(BackendServer.ANCHOR_PWD);
        click(screen.loginButton);
        waitFor(() -> startedBy(screen) != null);
        // Anchor sign-in goes to the anchor main screen and stores a token under the anchor key.
        assertEquals(KxAnchorMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MMKV.defaultMMKV().decodeParcelable("kv_anchor_token_info", TokenInfo.class).getToken().isEmpty());
    }

    @Test
    public void expiredSessionClearsTokensAndReturnsToSignIn() {
        signInPatient("13800000005", "pw5555");
        // An anchor token is stored too, so the test can check that expiry clears both tokens.
        storeToken("kv_anchor_token_info", "anchor");
        SettingActivity shell = Robolectric.buildActivity(SettingActivity.class).setup().get();
        backend.expireTokens("13800000005");
        // Any API call made with the expired token triggers the app's expiry handling. The looper
        // is then run so that the dialog it shows appears.
        api().getUserInfo().toBlocking().single();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(expired.isShowing());
        clickText(expired.getWindow().getDecorView(), "确定");

        // After confirming, both tokens remain stored but are empty strings.
        assertEquals("", MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class).getToken());
        assertEquals("", MMKV.defaultMMKV().decodeParcelable("kv_anchor_token_info", TokenInfo.class).getToken());
        Intent next = shadowOf(shell).getNextStartedActivity();
        // Skips over every other started intent until the sign-in screen is reached, which must
        // carry logout set to true.
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(shell).getNextStartedActivity();
        }
        assertTrue(next.getBooleanExtra("logout", false));
    }
}
