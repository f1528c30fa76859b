/*
 * Callback contract that receives an ExamBloodSpecialInfo response through showBloodSpecial or an
 * error message through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodSpecialInfo;

public interface BloodSpecialView extends TokenExpiryHandler {
    void showBloodSpecial(BaseResponse<ExamBloodSpecialInfo> baseResponse);

    void showError(String msg);
}
