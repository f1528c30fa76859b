/*
 * View contract for file uploads: it receives the upload response or an error message and inherits
 * token-expiry handling.
 */
package app.live;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.UploadResponse;

import app.net.interceptor.TokenExpiryHandler;

public interface UploadView extends TokenExpiryHandler {

    void showUploadResult(BaseResponse<UploadResponse> response);

    void showError(String message);
}
