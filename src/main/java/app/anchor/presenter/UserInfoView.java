/*
 * Callback delivering a BaseResponse with KxUserInfo on success, or an error message when the
 * request fails.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;

import app.net.interceptor.TokenExpiryHandler;

/**
 * 用户信息回调接口
 */
public interface UserInfoView extends TokenExpiryHandler {
    void onUserInfo(BaseResponse<KxUserInfo> response);

    void onError(String msg);
}
