/*
 * Robolectric tests for changing the signed-in patient's password and phone number. Each change is
 * driven through its screen, SMS codes are read from the backend's record of sent codes, and the
 * outcome is checked by signing in again or by reading MMKV and the server. The
 * anchor.rsaPublicKey system property is set to the backend's public key by the tests that submit
 * a password and is cleared after each test.
 */
package com.weldezo.anchor.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.AppLoginBody;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.TokenInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest extends BackendTestBase {

    @After
    public void clearKey() {
        // Removes the key property so that no later test sees it.
        System.clearProperty("anchor.rsaPublicKey");
    }

    private boolean signsIn(String phone, String pwd) {
        AppLoginBody body = new AppLoginBody();
        body.setPhone(phone);
        body.setPwd(pwd);
        // Signs in directly through the API and reports only whether the backend accepted the
        // pair.
        return api().login(body).toBlocking().single().isSuccess();
    }

    @Test
    public void passwordIsChangedWithTheSmsCodeAndSentEncrypted() {
        signInPatient("13800001421", "old1421");
        // The key is set before the screen is built, so the password that ChangePasswordActivity
        // submits is encrypted with the backend's public key.
        System.setProperty("anchor.rsaPublicKey", backend.publicKey());
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The phone number is masked down to its first three and last four digits.
        assertEquals("138****1421", screen.phoneText.getText().toString());
        click(screen.sendCodeButton);
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        screen.codeEditText.setText(backend.lastSmsCode("13800001421"));
        screen.newPasswordEditText.setText("new1421");
        screen.confirmPasswordEditText.setText("new1421");
        assertTrue(screen.submitButton.isEnabled());
        click(screen.submitButton);
        waitFor(screen::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(signsIn("13800001421", "new1421"));
        // After the change, the new password works and the old one is refused.
        assertFalse(signsIn("13800001421", "old1421"));
    }

    @Test
    public void submittingAgainAfterARefusalSendsThePasswordAgain() {
        signInPatient("13800001425", "pw1425");
        System.setProperty("anchor.rsaPublicKey", backend.publicKey());
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A code the backend did not send ensures that every submit is refused.
        screen.codeEditText.setText("000000");
        screen.newPasswordEditText.setText("new1425");
        screen.confirmPasswordEditText.setText("new1425");
        for (int i = 0; i < 2; i++) {
            // Toasts are reset on each round, so the wait sees the second refusal as a fresh
            // toast. Both rounds must bring the wrong-code message, which shows that the second
            // submit reached the backend again.
            ShadowToast.reset();
            click(screen.submitButton);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theSmsButtonCountsDownThenOffersToResend() {
        signInPatient("13800001422", "pw1422");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        click(screen.sendCodeButton);
        assertFalse(screen.sendCodeButton.isEnabled());
        String unit = screen.getString(R.string.resend_verify_code_unit);
        // The countdown starts at 60. After 20 seconds it reads 40. After 41 more seconds, 61 in
        // all, it has run out, and the button is enabled again and offers to resend.
        assertEquals("60" + unit, screen.sendCodeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("40" + unit, screen.sendCodeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(screen.sendCodeButton.isEnabled());
        assertEquals(screen.getString(R.string.resend_verify_code), screen.sendCodeButton.getText().toString());
    }

    @Test
    public void anEmptyOrMismatchedConfirmationAndABadPhoneAreRefusedWithTheirMessage() {
        signInPatient("13800001423", "pw1423");
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        password.codeEditText.setText("123456");
        password.newPasswordEditText.setText("abc123");
        // With the confirmation empty, validation fails with renew_password_null and moves focus
        // to the confirmation field.
        assertFalse(password.validateInput());
        assertEquals(password.getString(R.string.renew_password_null), ShadowToast.getTextOfLatestToast());
        assertTrue(password.confirmPasswordEditText.hasFocus());
        // Focus is moved away first, so the next check proves that the mismatch moves it back to
        // the confirmation field.
        password.newPasswordEditText.requestFocus();
        password.confirmPasswordEditText.setText("abc124");
        click(password.submitButton);
        assertEquals(password.getString(R.string.twice_password_inconsistent), ShadowToast.getTextOfLatestToast());
        assertTrue(password.confirmPasswordEditText.hasFocus());

        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.phone_input)).setText("1380000142");
        click(phone.findViewById(R.id.get_code_button));
        assertEquals(phone.getString(R.string.account_illegal), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastSmsCode("1380000142"));
    }

    @Test
    public void phoneIsChangedAfterTheOldOneIsVerified() {
        signInPatient("13800001424", "pw1424");
        String oldToken = MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class).getToken();
        ChangePhoneVerifyActivity verify = Robolectric.buildActivity(ChangePhoneVerifyActivity.class).setup().get();
        assertEquals("138****1424", ((TextView) verify.findViewById(R.id.phone_input)).getText().toString());
        click(verify.findViewById(R.id.get_code_button));
        waitFor(() -> backend.lastSmsCode("13800001424") != null);
        ((EditText) verify.findViewById(R.id.code_input)).setText(backend.lastSmsCode("13800001424"));
        click(verify.findViewById(R.id.done_button));
        waitFor(() -> startedBy(verify) != null);
        // The verify screen starts ChangePhoneActivity for a result, and that intent is then used
        // to build the change screen.
        Intent next = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertEquals(ChangePhoneActivity.class.getName(), next.getComponent().getClassName());

        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.phone_input)).setText("13900001424");
        click(change.findViewById(R.id.get_code_button));
        waitFor(() -> backend.lastSmsCode("13900001424") != null);
        ((EditText) change.findViewById(R.id.code_input)).setText(backend.lastSmsCode("13900001424"));
        click(change.findViewById(R.id.done_button));
        waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        String newToken = MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class).getToken();
        // Changing the phone number issues a new token, and both MMKV and the server then hold the
        // new number.
        assertNotEquals(oldToken, newToken);
        assertEquals("13900001424", MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class).getPhone());
        assertEquals("13900001424", api().getUserInfo().toBlocking().single().getData().getPhone());

        // Feeding RESULT_OK back to the verify screen makes it finish.
        shadowOf(verify).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing());
    }
}
