/*
 * Callback pair for a response carrying an Integer: success gets the response, failure a message.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.BaseResponse;

import app.net.interceptor.TokenExpiryHandler;

/**
 * 整数回调接口
 */
public interface IntegerResultView extends TokenExpiryHandler {
    void onSuccess(BaseResponse<Integer> data);

    void onError(String msg);
}
