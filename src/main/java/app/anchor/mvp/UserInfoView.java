/*
 * Callback for a user-info request: a response typed with KxUserInfo on success, or an error
 * message.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;

/**
 * 用户信息
 */
public interface UserInfoView extends TokenExpiryHandler {

    void onSuccess(BaseResponse<KxUserInfo> result);

    void onError(String msg);
}
