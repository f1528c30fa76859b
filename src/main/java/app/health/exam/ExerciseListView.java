/*
 * Callback contract that ExercisePresenter.loadExercises uses: it is handed the paged exercise
 * list or the error text.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.ExerciseInfo;

public interface ExerciseListView extends TokenExpiryHandler {

    void showExercises(BaseListResponse<ExerciseInfo> exerciseInfoBaseListResponse);

    void showError(String errorMsg);
}
