/*
 * Callback contract that receives an untyped BaseResponse through saveResult or an error text
 * through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;

public interface BaseResponseView extends TokenExpiryHandler {
    void saveResult(BaseResponse baseResponse);

    void showError(String errorMsg);
}
