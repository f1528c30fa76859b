/*
 * Callback contract that receives an ExamBloodOtherInfo response through showBloodOther or an
 * error message through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodOtherInfo;

public interface BloodOtherView extends TokenExpiryHandler {
    void showBloodOther(BaseResponse<ExamBloodOtherInfo> baseResponse);

    void showError(String msg);
}
