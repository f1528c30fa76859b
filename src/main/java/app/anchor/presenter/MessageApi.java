/*
 * Forwards message requests to the shared ApiService that ApiClient supplies. Each method passes
 * its arguments straight through and returns the service's Observable unchanged, so the caller
 * chooses the threads and owns the subscription. MessagePresenter builds one in init and
 * subscribes to both calls.
 */
package app.anchor.presenter;

import android.content.Context;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.MessageInfo;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

public class MessageApi {
    public ApiService api;

    public MessageApi(Context context) {
        api = ApiClient.getInstance(context).getService();
    }

    public rx.Observable<BaseListResponse<MessageInfo>> getMessageList(int page, int size) {
        return api.getMessageList(page, size);
    }

    public rx.Observable<BaseResponse> fetchMessage(int id) {
        return api.markMessageRead(id);
    }
}
