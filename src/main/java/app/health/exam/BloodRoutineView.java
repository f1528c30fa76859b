/*
 * Callback contract that receives an ExamBloodRoutineInfo response through showBloodRoutine or an
 * error message through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodRoutineInfo;

public interface BloodRoutineView extends TokenExpiryHandler {
    void showBloodRoutine(BaseResponse<ExamBloodRoutineInfo> baseResponse);

    void showError(String msg);
}
