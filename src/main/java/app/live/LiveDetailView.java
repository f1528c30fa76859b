/*
 * View contract for creating a live session: it receives the LiveInfo response or an error
 * message.
 */
package app.live;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.LiveInfo;

import app.net.interceptor.TokenExpiryHandler;

public interface LiveDetailView extends TokenExpiryHandler {
    void showError(String errorMessage);

    void showLiveInfo(BaseResponse<LiveInfo> response);
}
