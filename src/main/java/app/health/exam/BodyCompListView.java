/*
 * Callback contract that receives a paged BaseListResponse of ExamBodyCompInfo through
 * showBodyCompList or an error text through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.ExamBodyCompInfo;

public interface BodyCompListView extends TokenExpiryHandler {
    void showBodyCompList(
            BaseListResponse<ExamBodyCompInfo> baseResponse);

    void showError(String errorMsg);
}
