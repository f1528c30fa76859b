/*
 * Callback contract that receives a special blood result response through showBloodSpecialResult
 * or an error text through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodSpecialInfo;

public interface BloodSpecialResultView extends TokenExpiryHandler {
    void showBloodSpecialResult(
            BaseResponse<ExamBloodSpecialInfo> baseResponse);

    void showError(String errorMsg);
}
