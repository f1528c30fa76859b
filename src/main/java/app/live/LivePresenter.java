/*
 * Presenter for the live-session screens. Each request method takes an Observable from
 * LiveRepository, runs it on the IO scheduler and delivers the result on the Android main thread.
 * Every subscription goes into one shared CompositeSubscription. Results are routed by operation:
 * list and history loads go to listView, creation to detailView, updates to statusView, broadcasts
 * to broadcastView and uploads to uploadView. A view slot left unset is skipped. initModels must
 * run before any request, because repository and subscriptions start out null.
 */
package app.live;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.util.Log;

import app.net.interceptor.ApiSubscriber;
import app.net.interceptor.TokenExpiryHandler;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.LiveInfo;
import com.weldezo.anchor.bean.TLiveBroadcast;
import com.weldezo.anchor.bean.UploadResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LivePresenter {
    private static final String TAG = "DevLog";

    public Context context;
    public LiveListView listView;
    public LiveDetailView detailView;
    public LiveStatusView statusView;
    public UploadView uploadView;
    public LiveRepository repository;
    /**
     * Holds every in-flight request so that clearSubscriptions can cancel them all together; it is
     * null until initModels runs.
     */
    public rx.subscriptions.CompositeSubscription subscriptions;
    public BroadcastView broadcastView;

    public LivePresenter(Context context) {
        this.context = context;
    }

    /**
     * Each setter accepts any TokenExpiryHandler but casts it to one specific view type, so a view
     * missing that interface throws ClassCastException immediately.
     */
    public void setListView(TokenExpiryHandler view) {
        this.listView = (LiveListView) view;
    }

    public void setDetailView(TokenExpiryHandler view) {
        this.detailView = (LiveDetailView) view;
    }

    public void setStatusView(TokenExpiryHandler view) {
        this.statusView = (LiveStatusView) view;
    }

    public void setUploadView(TokenExpiryHandler view) {
        this.uploadView = (UploadView) view;
    }


    public void setBroadcastView(TokenExpiryHandler view) {
        this.broadcastView = (BroadcastView) view;
    }

    /**
     * Fetches the current list through repository.getLiveList and shows it on listView.
     * loadLiveHistory uses the same callbacks and the same view.
     */
    public void loadLiveList() {
        // subscribeOn keeps the network call off the main thread; observeOn brings the callbacks
        // back to it, because the view methods update the UI.
        subscriptions.add(repository.getLiveList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseListResponse<LiveInfo>>() {
                    @Override
                    public void onFailure(Throwable throwable, String errorMessage) {
                        // The slot may never have been set, in which case the error is silently
                        // dropped.
                        if (listView != null) {
                            listView.showError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<LiveInfo> response) {
                        // The response is logged at error level before the view check, so it is
                        // logged even when no view is attached.
                        Log.e(TAG, response.toString());
                        if (listView != null) {
                            listView.showLiveList(response);
                        }
                    }
                }));
    }

    /**
     * Follows the same flow as loadLiveList, but goes through repository.getLiveHistory.
     */
    public void loadLiveHistory() {
        subscriptions.add(repository.getLiveHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseListResponse<LiveInfo>>() {
                    @Override
                    public void onFailure(Throwable throwable, String errorMessage) {
                        if (listView != null) {
                            listView.showError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<LiveInfo> response) {
                        Log.e(TAG, response.toString());
                        if (listView != null) {
                            listView.showLiveList(response);
                        }
                    }
                }));
    }

    /**
     * Creates a session through repository.createLive and reports the LiveInfo response, or the
     * error, to detailView.
     */
    public void createLive(LiveInfo liveInfo) {
        subscriptions.add(repository.createLive(liveInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<LiveInfo>>() {
                    @Override
                    public void onFailure(Throwable throwable, String errorMessage) {
                        if (detailView != null) {
                            detailView.showError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<LiveInfo> response) {
                        Log.e(TAG, response.toString());
                        if (detailView != null) {
                            detailView.showLiveInfo(response);
                        }
                    }
                }));
    }

    /**
     * Results go to statusView rather than detailView, so the status screen must set that slot to
     * see anything.
     */
    public void updateLive(LiveInfo liveInfo) {
        subscriptions.add(repository.updateLive(liveInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<LiveInfo>>() {
                    @Override
                    public void onFailure(Throwable throwable, String errorMessage) {
                        if (statusView != null) {
                            statusView.showError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<LiveInfo> response) {
                        Log.e(TAG, response.toString());
                        if (statusView != null) {
                            statusView.showLiveInfo(response);
                        }
                    }
                }));
    }

    /**
     * Calling this again replaces the repository and starts a fresh CompositeSubscription;
     * requests held by the old one keep running.
     */
    public void initModels() {
        repository = new LiveRepository(context);
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }


    /**
     * Once a CompositeSubscription is unsubscribed, RxJava immediately unsubscribes anything added
     * to it later. After this cancels requests, initModels must run again before new requests can
     * deliver results.
     */
    public void clearSubscriptions() {
        // If nothing was ever added, the composite is left live; if initModels never ran, this
        // line throws NullPointerException.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * repository.broadcastLive calls the service's updateLive, and the untyped BaseResponse is
     * passed to broadcastView.
     */
    public void broadcastLive(TLiveBroadcast broadcast) {
        subscriptions.add(repository.broadcastLive(broadcast)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        if (broadcastView != null) {
                            broadcastView.showError(s);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse baseListResponse) {
                        if (broadcastView != null) {
                            broadcastView.showBroadcastResult(baseListResponse);
                        }
                    }
                }));
    }

    /**
     * Takes a file path and sends the file as a multipart part named "file", carrying the file's
     * own name; the result goes to uploadView.
     */
    public void uploadFile(String file) {
        File file1 = new File(file);
        // OkHttp reads the file contents only when the body is written during the call, so a
        // missing path is not detected here.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file1);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file1.getName(), requestFile);
        subscriptions.add(repository.uploadFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<UploadResponse>>() {
                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        if (uploadView != null) {
                            uploadView.showError(s);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<UploadResponse> response) {
                        Log.e(TAG, response.toString());
                        if (uploadView != null) {
                            uploadView.showUploadResult(response);
                        }
                    }
                }));
    }
}
