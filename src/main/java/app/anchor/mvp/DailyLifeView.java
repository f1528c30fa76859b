/*
 * Callback pair for the daily-life request: the typed daily-management response on success, or a
 * message string on failure.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;

/**
 * 日常生活
 */
public interface DailyLifeView extends TokenExpiryHandler {

    void onSuccess(BaseResponse<NewDailyManageDataBeans> data);

    void onError(String msg);
}
