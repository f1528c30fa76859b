/*
 * Receives the untyped response of a password change, or its error message.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;

/**
 * 密码
 */
public interface PasswordView extends TokenExpiryHandler {

    void onSuccess(BaseResponse<Object> data);

    void onError(String msg);
}
