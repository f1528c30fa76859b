/*
 * Callback for version checks, receiving the loaded version bean or an error message.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.KxVersionUploadBean;

import app.net.interceptor.TokenExpiryHandler;

public interface VersionView extends TokenExpiryHandler {

    void onVersionLoaded(KxVersionUploadBean bean);

    void onError(String message);
}
