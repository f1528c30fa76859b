/*
 * Receives the response carrying TokenInfo from the SMS login request, or an error message when it
 * fails.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.TokenInfo;

/**
 * 需要Token的View
 */
public interface TokenRefreshView extends TokenExpiryHandler {

    void onSuccess(BaseResponse<TokenInfo> data);

    void onError(String msg);
}
