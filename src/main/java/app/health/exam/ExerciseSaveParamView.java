/*
 * Receives the save parameters loaded by ExercisePresenter2.loadSaveParam, or an error message
 * when that request fails.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseSaveParam;

public interface ExerciseSaveParamView extends TokenExpiryHandler {
    void showError(String msg);

    void showSaveParam(BaseResponse<ExerciseSaveParam> param);
}
