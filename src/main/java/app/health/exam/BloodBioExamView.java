/*
 * Callback contract that receives a blood biochemistry response through showBloodBio or an error
 * text through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExamBloodBioInfo;

public interface BloodBioExamView extends TokenExpiryHandler {
    void showBloodBio(
            BaseResponse<ExamBloodBioInfo> baseResponse);

    void showError(String errorMsg);
}
