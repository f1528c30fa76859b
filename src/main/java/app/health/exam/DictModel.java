/*
 * Gets the ApiService for a Context once, at construction, and returns getDictData for a code as
 * an Observable, which DictPresenter subscribes to.
 */
package app.health.exam;

import android.content.Context;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

import com.weldezo.anchor.bean.DictInfo;

import rx.Observable;

public class DictModel {
    public ApiService api;

    public DictModel(Context context) {
        api = ApiClient.getInstance(context).getService();
    }

    public Observable<DictInfo> loadDict(String code) {
        return api.getDictData(code);
    }
}
