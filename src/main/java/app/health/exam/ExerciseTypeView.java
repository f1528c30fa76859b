/*
 * Callback contract that receives an unpaged list of ExerciseTypeInfo through showExerciseTypes or
 * an error text through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.ExerciseTypeInfo;

public interface ExerciseTypeView extends TokenExpiryHandler {


    void showExerciseTypes(BaseNoPageListResponse<ExerciseTypeInfo> exerciseTypeInfoBaseListResponse);

    void showError(String errorMsg);
}
