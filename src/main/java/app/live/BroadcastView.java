/*
 * View contract for the broadcast call: it receives the raw response or an error message.
 */
package app.live;

import com.weldezo.anchor.bean.BaseResponse;

import app.net.interceptor.TokenExpiryHandler;

public interface BroadcastView extends TokenExpiryHandler {

    void showBroadcastResult(BaseResponse broadcastResponse);

    void showError(String message);
}
