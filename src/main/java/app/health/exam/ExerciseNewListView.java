/*
 * Receives the paged exercise list from ExercisePresenter2.loadExercises, or its failure message
 * through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.ExerciseNewInfo;

public interface ExerciseNewListView extends TokenExpiryHandler {
    void showError(String msg);

    void showExerciseList(BaseListResponse<ExerciseNewInfo> list);
}
