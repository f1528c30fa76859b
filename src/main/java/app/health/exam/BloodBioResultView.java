/*
 * Callback contract that receives a blood biochemistry result through showBloodBioResult or an
 * error text through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodBioInfo;

public interface BloodBioResultView extends TokenExpiryHandler {
    void showBloodBioResult(
            BaseResponse<ExamBloodBioInfo> baseResponse);

    void showError(String errorMsg);
}
