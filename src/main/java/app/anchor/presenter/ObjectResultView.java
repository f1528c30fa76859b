/*
 * Callback receiving an error message or a BaseResponse holding an Object payload.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.BaseResponse;

import app.net.interceptor.TokenExpiryHandler;

/**
 * 通用基础返回信息回调接口
 */
public interface ObjectResultView extends TokenExpiryHandler {
    void onError(String msg);

    void onSuccess(BaseResponse<Object> bean);
}
