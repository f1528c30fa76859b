/*
 * Callback contract that receives a BodyCompositionReport response through showBody or an error
 * text through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.BodyCompositionReport;

public interface BodyCompView extends TokenExpiryHandler {
    void showBody(BaseResponse<BodyCompositionReport> baseResponse);

    void showError(String errorMsg);
}
