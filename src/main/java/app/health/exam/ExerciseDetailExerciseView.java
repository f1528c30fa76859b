/*
 * Callback contract for one exercise detail response, plus showError; the token-expiry hooks come
 * from TokenExpiryHandler.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseDetailExerciseInfo;

public interface ExerciseDetailExerciseView extends TokenExpiryHandler {
    void showError(String msg);

    void showExerciseDetail(BaseResponse<ExerciseDetailExerciseInfo> detail);
}
