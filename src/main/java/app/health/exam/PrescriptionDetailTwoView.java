/*
 * Callback contract that ExercisePresenter.loadPrescriptionDetailTwo uses: it is handed the
 * response for an int id or the error message text.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.PrescriptionDetailTwoInfo;

public interface PrescriptionDetailTwoView extends TokenExpiryHandler {
    void showPrescriptionDetailTwo(
            BaseResponse<PrescriptionDetailTwoInfo> baseResponse);

    void showError(String errorMsg);
}
