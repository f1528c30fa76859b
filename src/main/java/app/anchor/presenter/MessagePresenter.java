/*
 * Loads the message list and the single-message call, then passes each outcome to whichever view
 * is attached. The calls must come in this order: constructor, init (creates messageApi and the
 * CompositeSubscription), attach views, load calls, release. Each request runs on the io
 * scheduler, delivers on the Android main thread, and is added to the shared
 * CompositeSubscription. release can then stop them all at once.
 */
package app.anchor.presenter;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.util.Log;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.MessageInfo;

import app.net.interceptor.ApiSubscriber;
import app.net.interceptor.TokenExpiryHandler;

public class MessagePresenter {
    public Context context;
    public rx.subscriptions.CompositeSubscription subscriptions;
    public MessageListView listView;
    public BaseResultView baseView;
    public MessageApi messageApi;

    public MessagePresenter(Context context) {
        this.context = context;
    }

    /**
     * The view must also implement MessageListView, or this cast throws ClassCastException. It is
     * stored as-is, and loadMessageList results go to it.
     */
    public void attachListView(TokenExpiryHandler view) {
        this.listView = (MessageListView) view;
    }

    /**
     * Same rule as attachListView, but the view must be a BaseResultView; loadMessage results go
     * here.
     */
    public void attachBaseView(TokenExpiryHandler view) {
        this.baseView = (BaseResultView) view;
    }

    /**
     * Requires init to have run, since subscriptions and messageApi stay null until then. A
     * failure logs the throwable and passes ApiSubscriber's message on. If no list view is
     * attached, the result is dropped rather than failing.
     */
    public void loadMessageList(int page, int limit) {
        subscriptions.add(messageApi.getMessageList(page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseListResponse<MessageInfo>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("chenhh", "onFailure e = " + e.getMessage());
                        if (listView != null) {
                            listView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<MessageInfo> response) {
                        if (listView != null) {
                            listView.onMessageList(response);
                        }
                    }
                }));
    }

    public void init() {
        messageApi = new MessageApi(context);
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    /**
     * In RxJava 1, a CompositeSubscription that has been unsubscribed immediately unsubscribes
     * anything added later. Load calls made after a release that got this far therefore deliver
     * nothing until init makes a new one.
     */
    public void release() {
        // Unsubscribes only when subscriptions.hasSubscriptions() reports true.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Requires init first. The outcome goes to baseView, not listView, so attachBaseView must have
     * been called for anything to arrive.
     */
    public void loadMessage(int id) {
        subscriptions.add(messageApi.fetchMessage(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (baseView != null) {
                            baseView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (baseView != null) {
                            baseView.onSuccess(response);
                        }
                    }
                }));
    }
}
