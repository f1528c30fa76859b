/*
 * Callback contract for account requests: the untyped response on success, or an error message.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;

/**
 * 账号相关
 */
public interface AccountView extends TokenExpiryHandler {

    void onSuccess(BaseResponse<Object> data);

    void onError(String msg);
}
