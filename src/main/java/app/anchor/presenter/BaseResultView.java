/*
 * Callback pair for a raw BaseResponse: onSuccess receives the whole response, onError a message.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.BaseResponse;

import app.net.interceptor.TokenExpiryHandler;

/**
 * 通用基础返回信息回调接口
 */
public interface BaseResultView extends TokenExpiryHandler {
    void onSuccess(BaseResponse bean);

    void onError(String msg);
}
