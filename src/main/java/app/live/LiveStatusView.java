/*
 * View contract for updating a live session: it receives the returned LiveInfo response or an
 * error message.
 */
package app.live;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.LiveInfo;

import app.net.interceptor.TokenExpiryHandler;

public interface LiveStatusView extends TokenExpiryHandler {
    void showError(String errorMessage);

    void showLiveInfo(BaseResponse<LiveInfo> response);
}
