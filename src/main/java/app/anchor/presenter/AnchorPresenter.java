/*
 * Runs each account request from a UserRepository on the RxJava io scheduler, delivers the outcome
 * on the Android main thread and forwards it to the view field set for that request. Every request
 * adds its subscription to one shared CompositeSubscription, which cancelRequests() empties. Both
 * that composite and the repository come into being only in initialize(). Views are attached
 * through setters that take a TokenExpiryHandler and cast it to the specific callback type. Each
 * callback checks its view for null when the response arrives, so a detached view is simply
 * skipped.
 */
package app.anchor.presenter;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.util.Log;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.KxVersionUploadBean;
import com.weldezo.anchor.bean.UploadResponse;
import com.weldezo.anchor.bean.VipInfoBean;

import java.io.File;

import app.net.interceptor.ApiSubscriber;
import app.net.interceptor.TokenExpiryHandler;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Issues account, upload, version and VIP requests and hands the results to the attached views.
 * initialize() has to be called before any request or cancelRequests().
 */
public class AnchorPresenter {
    /**
     * Used only to build the UserRepository in initialize(); the constructor does nothing else
     * with it.
     */
    public Context context;

    /**
     * Null until initialize(); every request method adds to it, so calling one earlier throws a
     * NullPointerException.
     */
    public rx.subscriptions.CompositeSubscription subscriptions;

    public UserRepository service;

    /**
     * Fully qualified because it is the app.anchor.mvp UserInfoView, not the same-package
     * UserInfoView held by userInfoView; it receives the results of loadProfile().
     */
    public app.anchor.mvp.UserInfoView pickerView;

    /**
     * Receives the results of updateUserInfo().
     */
    public ObjectResultView accountView;

    /**
     * Receives the outcome of syncStatus(), not getCount(), whose results go to extraView.
     */
    public ObjectActionView countView;

    public UserInfoView userInfoView;

    public VersionView versionView;

    public UploadView uploadView;

    /**
     * Receives the results of checkStatus().
     */
    public ObjectCallbackView profileView;

    public IntegerResultView extraView;

    public VipView vipView;

    public AnchorPresenter(Context context) {
        this.context = context;
    }

    /**
     * When nothing has been added yet, the composite is left untouched and stays usable. Once
     * unsubscribe() runs, RxJava 1's CompositeSubscription unsubscribes anything added later
     * straight away, so requests made after this call never deliver until initialize() creates a
     * new composite.
     */
    public void cancelRequests() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    public void checkStatus() {
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // lets the view callbacks touch the UI; every request method below uses the same chain.
        subscriptions.add(service.checkStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Throwable e, String message) {
                        // The view field is read when the response arrives, not when the request
                        // starts, so a view set or cleared in the meantime decides who is
                        // notified.
                        if (profileView != null) {
                            profileView.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (profileView != null) {
                            profileView.onSuccess(response);
                        }
                    }
                }));
    }

    /**
     * For a path such as "/sdcard/a.jpg", the request carries one multipart part with field name
     * "file" and file name "a.jpg". Results go to uploadView, the same view uploadFile() uses, so
     * the view cannot tell which upload answered.
     */
    public void uploadImage(String filePath) {
        File file = new File(filePath);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("file", file.getName(), imageBody);


        subscriptions.add(service.uploadAvatar(image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<UploadResponse>>() {
                    @Override
                    public void onFailure(Throwable e, String message) {
                        if (uploadView != null) {
                            uploadView.onUploadError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<UploadResponse> response) {
                        if (uploadView != null) {
                            uploadView.onUploaded(response);
                        }
                    }
                }));
    }

    /**
     * Builds the same "file" part as uploadImage() but sends it through service.uploadFile()
     * instead of uploadAvatar().
     */
    public void uploadFile(String filePath) {
        File file = new File(filePath);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("file", file.getName(), imageBody);


        subscriptions.add(service.uploadFile(image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<UploadResponse>>() {
                    @Override
                    public void onFailure(Throwable e, String message) {
                        if (uploadView != null) {
                            uploadView.onUploadError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<UploadResponse> response) {
                        if (uploadView != null) {
                            uploadView.onUploaded(response);
                        }
                    }
                }));
    }

    /**
     * Each setter casts the handler to the type its field needs. An object that does not implement
     * that interface throws ClassCastException here, while null detaches the view so its callbacks
     * are skipped.
     */
    public void setAccountView(TokenExpiryHandler view) {
        accountView = (ObjectResultView) view;
    }

    public void setCountView(TokenExpiryHandler view) {
        countView = (ObjectActionView) view;
    }

    public void setPickerView(TokenExpiryHandler view) {
        pickerView = (app.anchor.mvp.UserInfoView) view;
    }

    public void setProfileView(TokenExpiryHandler view) {
        profileView = (ObjectCallbackView) view;
    }

    public void setUploadView(TokenExpiryHandler view) {
        uploadView = (UploadView) view;
    }

    public void setUserInfoView(TokenExpiryHandler view) {
        userInfoView = (UserInfoView) view;
    }

    public void setVersionView(TokenExpiryHandler view) {
        versionView = (VersionView) view;
    }

    public void updateUserInfo(KxUserInfo info) {
        subscriptions.add(service.updateUser(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Throwable e, String message) {
                        // Logs the raw exception message under the "anchor_debug" tag before
                        // passing the subscriber's message to the view.
                        Log.e("anchor_debug", "onFailure e = " + e.getMessage());
                        if (accountView != null) {
                            accountView.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (accountView != null) {
                            accountView.onSuccess(response);
                        }
                    }
                }));
    }

    /**
     * The code is passed unchanged to getVersionInfo(). Unlike most calls here, the response is a
     * KxVersionUploadBean itself, not wrapped in BaseResponse.
     */
    public void checkVersion(int code) {
        subscriptions.add(service.getVersionInfo(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<KxVersionUploadBean>() {
                    @Override
                    public void onFailure(Throwable e, String message) {
                        if (versionView != null) {
                            versionView.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess(KxVersionUploadBean response) {
                        if (versionView != null) {
                            versionView.onVersionLoaded(response);
                        }
                    }
                }));
    }

    /**
     * The counter result arrives as BaseResponse<Integer> and goes to extraView, which is attached
     * through setExtraView().
     */
    public void getCount() {
        subscriptions.add(service.getCounter()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<Integer>>() {
                    @Override
                    public void onFailure(Throwable e, String message) {
                        if (extraView != null) {
                            extraView.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Integer> response) {
                        if (extraView != null) {
                            extraView.onSuccess(response);
                        }
                    }
                }));
    }

    public void setExtraView(TokenExpiryHandler view) {
        this.extraView = (IntegerResultView) view;
    }

    /**
     * Uses getUserInfo() and reports to userInfoView, whereas loadProfile() uses refreshUserInfo()
     * and reports to pickerView.
     */
    public void loadUserInfo() {
        subscriptions.add(service.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<KxUserInfo>>() {
                    @Override
                    public void onFailure(Throwable e, String message) {
                        Log.e("anchor_debug", "onFailure e = " + e.getMessage());
                        if (userInfoView != null) {
                            userInfoView.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<KxUserInfo> response) {
                        if (userInfoView != null) {
                            userInfoView.onUserInfo(response);
                        }
                    }
                }));
    }

    public void loadProfile() {
        subscriptions.add(service.refreshUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<KxUserInfo>>() {
                    @Override
                    public void onFailure(Throwable e, String message) {

                        if (pickerView != null) {
                            pickerView.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<KxUserInfo> response) {
                        if (pickerView != null) {
                            pickerView.onSuccess(response);
                        }
                    }
                }));
    }

    /**
     * As in checkVersion(), the response type is the bean itself rather than a BaseResponse.
     */
    public void loadVipInfo() {
        subscriptions.add(service.getVipInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<VipInfoBean>() {
                    @Override
                    public void onFailure(Throwable e, String message) {

                        if (vipView != null) {
                            vipView.onVipError(message);
                        }
                    }

                    @Override
                    public void onSuccess(VipInfoBean response) {
                        if (vipView != null) {
                            vipView.onVipLoaded(response);
                        }
                    }
                }));
    }

    public void setVipView(TokenExpiryHandler view) {
        vipView = (VipView) view;
    }

    /**
     * Sends service.logout() and reports the result to countView.
     */
    public void syncStatus() {
        subscriptions.add(service.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Throwable e, String message) {
                        if (countView != null) {
                            countView.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (countView != null) {
                            countView.onSuccess(response);
                        }
                    }
                }));
    }

    /**
     * A repeat call replaces both the repository and the composite without unsubscribing the old
     * one, so requests still running in it can no longer be cancelled through cancelRequests().
     */
    public void initialize() {
        this.service = new UserRepository(this.context);
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }
}
