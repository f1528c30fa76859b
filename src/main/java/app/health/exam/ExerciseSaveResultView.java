/*
 * Receives the raw reply of ExercisePresenter2.saveExercise, or the failure's toString text
 * through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;

public interface ExerciseSaveResultView extends TokenExpiryHandler {
    void showError(String msg);

    void showSaveResult(BaseResponse result);
}
