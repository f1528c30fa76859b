/*
 * Callback contract for one arthrosis detail response, plus showError; the token-expiry hooks come
 * from TokenExpiryHandler.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseDetailArthrosisInfo;

public interface ExerciseArthrosisView extends TokenExpiryHandler {
    void showError(String msg);

    void showArthrosisDetail(BaseResponse<ExerciseDetailArthrosisInfo> detail);
}
