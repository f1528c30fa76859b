/*
 * Runs login and account requests from LoginApi and reports results to view callbacks. Each
 * request subscribes on the io scheduler, observes on the Android main thread, and passes success
 * or the failure message to the one view field tied to it, doing nothing when that field is null.
 * Subscriptions collect in one CompositeSubscription that release cancels. Calls must follow
 * constructor, init, requests, release.
 */
package app.anchor.mvp;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;

import app.net.interceptor.ApiSubscriber;
import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.AppLoginBody;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.TokenInfo;

/**
 * 登录相关
 */
public class LoginPresenter {

    /**
     * Null until init, so any request before init throws a NullPointerException.
     */
    public LoginApi api;
    /**
     * Used only by init to build the api.
     */
    public Context context;
    /**
     * 退出
     */
    public ObjectResultView objectView;
    /**
     * 关于Token的回调
     */
    public TokenView tokenView;
    /**
     * 密码
     */
    public PasswordView passwordView;

    /**
     * 账户相关
     */
    public AccountView accountView;

    /**
     * 需要token的回调
     */
    public TokenRefreshView tokenRefreshView;

    /**
     * Created by init; holds the Subscription of every request for release to cancel.
     */
    public rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Stores the context only; api and subscriptions stay null until init.
     */
    public LoginPresenter(Context ctx) {
        context = ctx;
    }

    /**
     * Required before any request or release; a second call swaps in a new api and composite and
     * leaves earlier subscriptions outside the reach of release.
     */
    public void init() {
        api = new LoginApi(context);
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    /**
     * Cancels pending requests so their callbacks are not delivered. Once unsubscribed, the RxJava
     * 1 composite unsubscribes later additions immediately, so requests after release need a new
     * init to report back. An empty composite is left as is.
     */
    public void release() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * 密码登录
     *
     * @param body
     */
    public void login(AppLoginBody body) {
        // Results go to tokenView, the same view register uses, so a screen doing both cannot tell
        // the two apart by callback alone.
        subscriptions.add(api.login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<TokenInfo>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (tokenView != null) {
                            tokenView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<TokenInfo> data) {
                        if (tokenView != null) {
                            tokenView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * 验证码登录
     *
     * @param phone
     * @param code
     */
    public void loginBySms(String phone, String code) {
        // Unlike login, this reports to tokenRefreshView, so a screen using SMS login must set
        // that view rather than tokenView.
        subscriptions.add(api.loginBySms(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<TokenInfo>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (tokenRefreshView != null) {
                            tokenRefreshView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<TokenInfo> data) {
                        if (tokenRefreshView != null) {
                            tokenRefreshView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * 注册
     *
     * @param body
     */
    public void register(AppLoginBody body) {
        // Shares tokenView with login; both deliver a TokenInfo response.
        subscriptions.add(api.register(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<TokenInfo>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (tokenView != null) {
                            tokenView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<TokenInfo> data) {
                        if (tokenView != null) {
                            tokenView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * 修改密码
     *
     * @param phone
     * @param newPwd
     */
    public void changePassword(String phone, String newPwd) {
        // Sends phone and new password together; passwordView receives the untyped response or the
        // failure message.
        subscriptions.add(api.changePassword(phone, newPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (passwordView != null) {
                            passwordView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        if (passwordView != null) {
                            passwordView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * 注销账户
     *
     * @param phone
     */
    public void cancelAccount(String phone) {
        // The outcome goes to accountView; with no view set the request still runs and its result
        // is dropped.
        subscriptions.add(api.cancelAccount(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (accountView != null) {
                            accountView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        if (accountView != null) {
                            accountView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * 退出
     */
    public void logout(String phone) {
        // The outcome goes to objectView, whose callback takes the same untyped response type as
        // accountView and passwordView.
        subscriptions.add(api.logout(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        if (objectView != null) {
                            objectView.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        if (objectView != null) {
                            objectView.onSuccess(data);
                        }
                    }
                })
        );
    }

    /**
     * The view must implement ObjectResultView or the cast throws ClassCastException; null clears
     * the field and results are then dropped.
     */
    public void setObjectView(TokenExpiryHandler view) {
        objectView = (ObjectResultView) view;
    }

    /**
     * Same cast rule, for TokenView; both login and register report here.
     */
    public void setTokenView(TokenExpiryHandler view) {
        tokenView = (TokenView) view;
    }

    /**
     * Same cast rule, for PasswordView.
     */
    public void setPasswordView(TokenExpiryHandler view) {
        passwordView = (PasswordView) view;
    }

    /**
     * Same cast rule, for AccountView.
     */
    public void setAccountView(TokenExpiryHandler view) {
        accountView = (AccountView) view;
    }

    /**
     * Same cast rule, for TokenRefreshView, used only by loginBySms.
     */
    public void setTokenRefreshView(TokenExpiryHandler view) {
        tokenRefreshView = (TokenRefreshView) view;
    }
}
