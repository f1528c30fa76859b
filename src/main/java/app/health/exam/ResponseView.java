/*
 * Shared by loadSchedule and loadScheduleTwo: receives the untyped response or an exception's
 * toString text.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;

public interface ResponseView extends TokenExpiryHandler {
    void showResponse(BaseResponse baseResponse);

    void showError(String errorMsg);
}
