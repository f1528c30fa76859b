/*
 * Callback contract for the action attribute list: ExercisePresenter2.loadActionAttrs calls
 * showActionAttrs on success, or showError with a message.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.ExerciseActionAttrInfo;

public interface ExerciseActionAttrView extends TokenExpiryHandler {
    void showError(String msg);

    void showActionAttrs(BaseNoPageListResponse<ExerciseActionAttrInfo> list);
}
