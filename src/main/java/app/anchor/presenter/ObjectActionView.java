/*
 * Callback for actions whose response carries an untyped Object payload, with an error-message
 * path.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.BaseResponse;

import app.net.interceptor.TokenExpiryHandler;

public interface ObjectActionView extends TokenExpiryHandler {
    void onSuccess(BaseResponse<Object> bean);

    void onError(String msg);
}
