/*
 * Receives the daily-health history as a list response of row beans, or the failure message from
 * getDailyHistory.
 */
package app.anchor.mvp;

import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.HistoryListRowsBean;

/**
 * 列表
 */
public interface HistoryListView extends TokenExpiryHandler {

    void onSuccess(BaseListResponse<HistoryListRowsBean> data);

    void onError(String msg);
}
