/*
 * Callback for VIP info requests, receiving the loaded bean or an error message.
 */
package app.anchor.presenter;

import com.weldezo.anchor.bean.VipInfoBean;

import app.net.interceptor.TokenExpiryHandler;

public interface VipView extends TokenExpiryHandler {

    void onVipLoaded(VipInfoBean vip);

    void onVipError(String message);
}
