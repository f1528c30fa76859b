/*
 * Callback contract for one grip-strength detail response, plus showError; the token-expiry hooks
 * come from TokenExpiryHandler.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseDetailGripstrengthInfo;

public interface ExerciseGripstrengthView extends TokenExpiryHandler {
    void showError(String msg);

    void showGripstrengthDetail(BaseResponse<ExerciseDetailGripstrengthInfo> detail);
}
