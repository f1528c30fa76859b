/*
 * Gets the ApiService through ApiClient.getInstance with the given Context and returns its ad
 * configuration request unchanged, as an Observable of AdInfoData.
 */
package app.home.ad;

import android.content.Context;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

import com.weldezo.anchor.bean.AdInfoData;

public class AdInfoModel {

    public ApiService repository;

    public AdInfoModel(Context context) {
        repository = ApiClient.getInstance(context).getService();
    }

    public rx.Observable<AdInfoData> getAdInfo() {
        return repository.getAdConfig();
    }
}
