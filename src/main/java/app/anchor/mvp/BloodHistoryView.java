/*
 * Receives the blood-pressure history as a list response of history beans, or an error message
 * when the request fails.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BloodHistoricBean;

/**
 * 血压
 */
public interface BloodHistoryView extends TokenExpiryHandler {

    void onSuccess(BaseListResponse<BloodHistoricBean> data);

    void onError(String msg);
}
