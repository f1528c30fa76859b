/*
 * Generic callback for requests whose payload is untyped: the response on success, or an error
 * message.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;

/**
 * 通用对象结果View回调
 */
public interface ObjectResultView extends TokenExpiryHandler {

    void onSuccess(BaseResponse<Object> result);

    void onError(String msg);
}
