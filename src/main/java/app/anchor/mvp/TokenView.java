/*
 * Receives the TokenInfo response of password login or registration, or the failure message.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.TokenInfo;

/**
 * Token回调
 */
public interface TokenView extends TokenExpiryHandler {

    void onSuccess(BaseResponse<TokenInfo> data);

    void onError(String msg);
}
