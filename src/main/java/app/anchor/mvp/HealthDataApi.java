/*
 * Thin wrapper that takes the ApiService from the ApiClient instance for a Context and exposes
 * each health-data call as an RxJava 1 Observable. Nothing is subscribed here: every method
 * returns the service's Observable unchanged, so no request runs until a caller such as
 * HealthDataPresenter subscribes to it.
 */
package app.anchor.mvp;

import android.content.Context;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.BloodHistoricBean;
import com.weldezo.anchor.bean.HistoryListRowsBean;
import com.weldezo.anchor.bean.UserDailyDataReqVo;

public class HealthDataApi {

    /**
     * Set once in the constructor; being public it can be replaced, and every method reads it at
     * call time.
     */
    public ApiService service;

    /**
     * Each instance fetches the service through ApiClient.getInstance(context); whether instances
     * share one service is decided inside ApiClient.
     */
    public HealthDataApi(Context context) {
        service = ApiClient.getInstance(context).getService();
    }

    //添加血压
    public rx.Observable<BaseResponse> addBloodPressure(NewDailyManageDataBeans body) {
        return service.addBloodPressure(body);
    }

    //获取血压记录
    public rx.Observable<BaseListResponse<BloodHistoricBean>> getBloodHistory(String belongTo, String tz, int pageNo, int pageSize) {
        // Arguments pass through in the same order: belongTo, tz, pageNo, pageSize.
        return service.getBloodPressureHistory(belongTo, tz, pageNo, pageSize);
    }

    //获取日常健康历史数据
    public rx.Observable<BaseListResponse<HistoryListRowsBean>> getDailyHistory(UserDailyDataReqVo body) {
        return service.getDailyDataHistory(body);
    }

    //获取日常生化健康数据
    public rx.Observable<BaseResponse<NewDailyManageDataBeans>> getDailyBiochemistry() {
        return service.getDailyBiochemistryData();
    }

    //获取日常生活健康数据
    public rx.Observable<BaseResponse<NewDailyManageDataBeans>> getDailyLife() {
        return service.getDailyLifeData();
    }

    //添加日常生化、生活
    public rx.Observable<BaseResponse> addDailyData(NewDailyManageDataBeans body) {
        // Serves both the biochemistry and the daily-life saves, while blood pressure has its own
        // add call above.
        return service.saveDailyManageData(body);
    }
}
