/*
 * Presenter that fetches ad configuration through AdInfoModel and passes the result, or an error
 * message, to the attached AdInfoView. The expected order is to construct it, call initModels,
 * attach a view with setView, then call loadAdInfo. The request runs on the IO scheduler, and
 * callbacks reach the view on the Android main thread.
 */
package app.home.ad;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;

import app.net.interceptor.ApiSubscriber;

import com.weldezo.anchor.bean.AdInfoData;

public class AdInfoPresenter {
    public Context context;
    public AdInfoView view;
    public AdInfoModel model;
    public rx.subscriptions.CompositeSubscription subscriptions;

    public AdInfoPresenter(Context context) {
        this.context = context;
    }

    public void setView(AdInfoView adInfoView) {
        this.view = adInfoView;
    }

    /**
     * Calling this before initModels throws NullPointerException, because model and subscriptions
     * both start out null.
     */
    public void loadAdInfo() {
        subscriptions.add(model.getAdInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AdInfoData>() {
                    @Override
                    public void onFailure(Throwable throwable, String errorMessage) {
                        // If no view was ever set, the result is dropped instead of crashing.
                        if (view != null) {
                            view.showError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(AdInfoData adInfoData) {
                        if (view != null) {
                            view.showAdInfo(adInfoData);
                        }
                    }
                }));
    }

    public void initModels() {
        model = new AdInfoModel(context);
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }
}
