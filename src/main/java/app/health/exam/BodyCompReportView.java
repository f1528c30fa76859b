/*
 * Callback contract that receives a BodyCompositionReport response through showBodyCompReport or
 * an error text through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.BodyCompositionReport;

public interface BodyCompReportView extends TokenExpiryHandler {
    void showBodyCompReport(
            BaseResponse<BodyCompositionReport> baseResponse);

    void showError(String errorMsg);
}
