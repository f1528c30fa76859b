/*
 * Loads dictionary data by code and passes it to a DictView. The caller constructs the presenter
 * with a Context, calls init, and then calls loadDict. The view can be set at any time before the
 * result arrives. The request runs on the io scheduler and its result is delivered on the Android
 * main thread.
 */
package app.health.exam;

import android.content.Context;

import app.net.interceptor.ApiSubscriber;

import com.weldezo.anchor.bean.DictInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DictPresenter {
    public DictModel dictModel;
    public Context context;
    public DictView view;
    public CompositeSubscription subscriptions;

    public void setView(DictView view) {
        this.view = view;
    }

    public DictPresenter(Context context) {
        this.context = context;
    }

    /**
     * Must run before loadDict, because loadDict uses both dictModel and subscriptions, which stay
     * null until this call. Calling it again replaces both, and any subscriptions held by the old
     * composite are no longer reachable from here.
     */
    public void init() {
        dictModel = new DictModel(context);
        subscriptions = new CompositeSubscription();
    }

    /**
     * Each call adds a new subscription to the composite, so two calls with the same code start
     * two requests. The view field is read when the callback runs, so a view that is cleared to
     * null in the meantime receives nothing.
     */
    public void loadDict(String code) {
        subscriptions.add(dictModel
                .loadDict(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DictInfo>() {
                    @Override
                    public void onSuccess(DictInfo dictInfoBaseResponse) {
                        if (view != null) {
                            view.onSuccess(dictInfoBaseResponse);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        if (view != null) {
                            view.onError(errorMsg);
                        }
                    }

                }));
    }
}
