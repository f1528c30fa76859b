/*
 * Callback for a BaseResponse with an Object payload, or an error message on failure.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.BaseResponse;

import app.net.interceptor.TokenExpiryHandler;

public interface ObjectCallbackView extends TokenExpiryHandler {
    void onSuccess(BaseResponse<Object> response);

    void onError(String message);
}
