/*
 * A screen contract that receives a message or a page of exams, plus token-expiry handling.
 */
package home;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.ExamInfo;

public interface ExamListView extends TokenExpiryHandler {

    void showMessage(String message);

    void showExams(BaseListResponse<ExamInfo> response);
}
