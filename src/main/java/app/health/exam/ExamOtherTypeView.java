/*
 * Callback contract that receives an unpaged list of ExamOtherTypeInfo through showExamOtherTypes
 * or an error text through showError.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.ExamOtherTypeInfo;

public interface ExamOtherTypeView extends TokenExpiryHandler {
    void showExamOtherTypes(BaseNoPageListResponse<ExamOtherTypeInfo> infos);

    void showError(String errorMsg);
}
