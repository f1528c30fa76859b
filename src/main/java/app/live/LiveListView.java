/*
 * View contract shared by the current-list and history loads: it receives the list response or an
 * error.
 */
package app.live;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.LiveInfo;

import app.net.interceptor.TokenExpiryHandler;

public interface LiveListView extends TokenExpiryHandler {

    void showLiveList(BaseListResponse<LiveInfo> response);

    void showError(String message);
}
