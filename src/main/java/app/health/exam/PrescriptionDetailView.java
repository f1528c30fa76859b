/*
 * Callback contract that ExercisePresenter.loadPrescriptionDetail uses: it is handed the detail
 * response or the error text.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.PrescriptionDetailInfo;

public interface PrescriptionDetailView extends TokenExpiryHandler {

    void showPrescriptionDetail(BaseResponse<PrescriptionDetailInfo> response);

    void showError(String errorMsg);
}
