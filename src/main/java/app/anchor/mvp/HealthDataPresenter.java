/*
 * Runs the health-data requests and delivers their results to view callbacks. Each request method
 * takes an Observable from HealthDataApi, subscribes on the io scheduler, observes on the Android
 * main thread, and routes the outcome through an ApiSubscriber to the one view field tied to that
 * request, skipping delivery when that field is null. All subscriptions go into one
 * CompositeSubscription so release can cancel them together. The required order is constructor,
 * init, requests, then release; views can be set at any time because callbacks read the fields
 * only when a result arrives.
 */
package app.anchor.mvp;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;

import app.net.interceptor.ApiSubscriber;
import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.BloodHistoricBean;
import com.weldezo.anchor.bean.HistoryListRowsBean;
import com.weldezo.anchor.bean.UserDailyDataReqVo;

/**
 * 健康数据
 */
public class HealthDataPresenter {

    /**
     * Null until init, so a request method called earlier throws a NullPointerException.
     */
    public HealthDataApi api;
    /**
     * Kept from the constructor and used only by init to build the api.
     */
    public Context context;

    /**
     * 血压
     */
    public BloodPressureView bloodPressureView;
    /**
     * Each view field receives the results of exactly one request method and is assigned through
     * its set method, which casts to the specific interface.
     */
    public BloodHistoryView bloodHistoryView;
    public HistoryListView historyListView;
    /**
     * Receives the results of addDailyData.
     */
    public AddResultView addResultView;

    public BiochemistryView biochemistryView;
    public DailyLifeView dailyLifeView;

    /**
     * Created by init; collects the Subscription of every request so release can cancel all
     * in-flight ones at once.
     */
    public rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Only stores the context; api and subscriptions stay null until init runs.
     */
    public HealthDataPresenter(Context ctx) {
        context = ctx;
    }

    /**
     * Must run before any request or release. A second call replaces api and the composite, and
     * subscriptions held by the old composite can no longer be reached by release.
     */
    public void init() {
        api = new HealthDataApi(context);
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    /**
     * Cancels pending requests so their callbacks are not delivered. An unsubscribed RxJava 1
     * CompositeSubscription unsubscribes anything added later at once, so after release init must
     * run again before new requests can report. An empty composite is left live.
     */
    public void release() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Subscribes the add call on the io scheduler and hands the response or failure message to
     * bloodPressureView on the main thread.
     */
    public void addBloodPressure(NewDailyManageDataBeans body) {
        subscriptions.add(api.addBloodPressure(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse>() {
                    // Runs on the main thread because of observeOn; the null check drops the
                    // result when no view was set or it was cleared, though the request itself has
                    // still run.
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (bloodPressureView != null) {
                            bloodPressureView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        if (bloodPressureView != null) {
                            bloodPressureView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * Each call adds a new subscription, so overlapping page requests can both deliver to
     * bloodHistoryView, in whatever order they complete.
     */
    public void getBloodHistory(String tz, String belongTo, int pageNo, int pageSize) {
        subscriptions.add(api.getBloodHistory(tz, belongTo, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseListResponse<BloodHistoricBean>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (bloodHistoryView != null) {
                            bloodHistoryView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BloodHistoricBean> data) {
                        if (bloodHistoryView != null) {
                            bloodHistoryView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * The request body is passed through unchanged; historyListView receives the list response or
     * the failure message.
     */
    public void getDailyHistory(UserDailyDataReqVo body) {
        subscriptions.add(api.getDailyHistory(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseListResponse<HistoryListRowsBean>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (historyListView != null) {
                            historyListView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<HistoryListRowsBean> data) {
                        if (historyListView != null) {
                            historyListView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * 获取日常生化健康数据
     */
    public void getDailyBiochemistry() {
        // Takes no parameters; the response goes to biochemistryView, which shares the
        // NewDailyManageDataBeans result type with dailyLifeView.
        subscriptions.add(api.getDailyBiochemistry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<NewDailyManageDataBeans>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (biochemistryView != null) {
                            biochemistryView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<NewDailyManageDataBeans> data) {
                        if (biochemistryView != null) {
                            biochemistryView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * 获取日常生活健康数据
     */
    public void getDailyLife() {
        // Same flow as getDailyBiochemistry but against the daily-life call, reporting to
        // dailyLifeView.
        subscriptions.add(api.getDailyLife()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<NewDailyManageDataBeans>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (dailyLifeView != null) {
                            dailyLifeView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<NewDailyManageDataBeans> data) {
                        if (dailyLifeView != null) {
                            dailyLifeView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * Saves daily data through the shared save call; a successful response is passed to
     * addResultView.
     */
    public void addDailyData(NewDailyManageDataBeans body) {
        subscriptions.add(api.addDailyData(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        if (addResultView != null) {
                            addResultView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * The argument must implement BloodPressureView or the cast throws ClassCastException; passing
     * null clears the field, after which results are dropped.
     */
    public void setBloodPressureView(TokenExpiryHandler view) {
        bloodPressureView = (BloodPressureView) view;
    }

    /**
     * Same cast rule, for BloodHistoryView; null clears the field.
     */
    public void setBloodHistoryView(TokenExpiryHandler view) {
        bloodHistoryView = (BloodHistoryView) view;
    }

    /**
     * Same cast rule, for HistoryListView.
     */
    public void setHistoryListView(TokenExpiryHandler view) {
        historyListView = (HistoryListView) view;
    }

    /**
     * Same cast rule, for AddResultView.
     */
    public void setAddResultView(TokenExpiryHandler view) {
        addResultView = (AddResultView) view;
    }

    /**
     * Same cast rule, for BiochemistryView.
     */
    public void setBiochemistryView(TokenExpiryHandler view) {
        biochemistryView = (BiochemistryView) view;
    }

    /**
     * Same cast rule, for DailyLifeView.
     */
    public void setDailyLifeView(TokenExpiryHandler view) {
        dailyLifeView = (DailyLifeView) view;
    }

}
