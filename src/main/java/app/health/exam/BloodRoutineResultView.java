/*
 * Callback contract that receives a blood routine result response through showBloodRoutineResult
 * or an error text through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodRoutineInfo;

public interface BloodRoutineResultView extends TokenExpiryHandler {
    void showBloodRoutineResult(
            BaseResponse<ExamBloodRoutineInfo> baseResponse);

    void showError(String errorMsg);
}
