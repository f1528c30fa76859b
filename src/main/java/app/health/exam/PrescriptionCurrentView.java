/*
 * Callback contract that ExercisePresenter.loadCurrentPrescription uses: it is handed the current
 * prescription response or the error text.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.PrescriptionCurrentInfo;

public interface PrescriptionCurrentView extends TokenExpiryHandler {

    void showCurrentPrescription(BaseResponse<PrescriptionCurrentInfo> response);

    void showError(String errorMsg);
}
