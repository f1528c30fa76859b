/*
 * Receives loaded ad data or an error message, and also inherits token-expiry handling.
 */
package app.home.ad;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.AdInfoData;

public interface AdInfoView extends TokenExpiryHandler {
    void showAdInfo(AdInfoData adInfo);

    void showError(String message);
}
