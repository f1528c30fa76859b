/*
 * Receives the raw response of a blood-pressure add request, or its error message.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;

/**
 * 血压回调
 */
public interface BloodPressureView extends TokenExpiryHandler {

    void onSuccess(BaseResponse data);

    void onError(String msg);
}
