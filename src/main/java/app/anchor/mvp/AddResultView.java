/*
 * Callback for add requests, reporting only the raw untyped response on success.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;

/**
 * 添加结果
 */
public interface AddResultView extends TokenExpiryHandler {

    void onSuccess(BaseResponse data);
}
