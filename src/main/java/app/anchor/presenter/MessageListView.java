/*
 * Receives the message list on success or a message on failure; MessagePresenter accepts it
 * through attachListView.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.MessageInfo;

import app.net.interceptor.TokenExpiryHandler;

public interface MessageListView extends TokenExpiryHandler {
    void onMessageList(BaseListResponse<MessageInfo> response);

    void onError(String message);
}
