/*
 * Callback for avatar and file uploads, receiving either the upload response or an error message.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.UploadResponse;

import app.net.interceptor.TokenExpiryHandler;

public interface UploadView extends TokenExpiryHandler {

    void onUploaded(BaseResponse<UploadResponse> response);

    void onUploadError(String message);
}
