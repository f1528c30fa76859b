/*
 * Receives a loaded DictInfo through onSuccess or an error text through onError; DictPresenter
 * calls both.
 */
package app.health.exam;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.DictInfo;

public interface DictView extends TokenExpiryHandler {


    void onSuccess(DictInfo info);

    void onError(String errorMsg);
}
