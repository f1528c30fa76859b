/*
 * Callback contract that ExercisePresenter.loadPrescriptions uses: it is handed the paged
 * prescription list or the error text.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.PrescriptionInfo;

public interface PrescriptionListView extends TokenExpiryHandler {

    void showPrescriptions(BaseListResponse<PrescriptionInfo> response);

    void showError(String errorMsg);
}
