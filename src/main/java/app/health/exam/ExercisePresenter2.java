/*
 * Drives the exercise screens by following the ExamPresenter pattern with ExerciseRepository as
 * the source. Each load subscribes on io, observes on the main thread, and passes the result to
 * one view field; saveExercise posts a record and reports to saveResultView. init must come before
 * any call, since it creates the repository and the CompositeSubscription that each request joins.
 * release cancels pending requests, and null view fields simply drop results.
 */
package app.health.exam;

import android.content.Context;
import android.util.Log;

import app.net.interceptor.ApiSubscriber;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseActionAttrInfo;
import com.weldezo.anchor.bean.ExerciseNewInfo;
import com.weldezo.anchor.bean.ExerciseSaveParam;
import com.weldezo.anchor.bean.ExerciseTypeInfo;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Five requests map one-to-one onto five view fields; no view is shared between two requests.
 */
public class ExercisePresenter2 {
    public Context context;

    /**
     * Null until init; it wraps the ApiService taken from ApiClient.
     */
    public ExerciseRepository repository;

    public ExerciseNewListView newListView;
    public ExerciseTypeView typeView;
    public ExerciseActionAttrView actionAttrView;
    public ExerciseSaveParamView saveParamView;
    public ExerciseSaveResultView saveResultView;

    /**
     * Null until init; after release has unsubscribed it, anything added is cancelled at once
     * until init replaces it.
     */
    public CompositeSubscription subscriptions;

    /**
     * Only stores the context for init to hand to ExerciseRepository.
     */
    public ExercisePresenter2(Context context) {
        this.context = context;
    }

    public void init() {
        repository = new ExerciseRepository(context);

        subscriptions = new CompositeSubscription();
    }

    /**
     * Throws a NullPointerException if called before init. An empty container is left active, so
     * it can still accept requests.
     */
    public void release() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Setters only assign. Callbacks read these fields when they fire, so setting null later stops
     * delivery without cancelling the request itself.
     */
    public void setTypeView(ExerciseTypeView typeView) {
        this.typeView = typeView;
    }

    public void setActionAttrView(ExerciseActionAttrView actionAttrView) {
        this.actionAttrView = actionAttrView;
    }

    public void setSaveParamView(ExerciseSaveParamView saveParamView) {
        this.saveParamView = saveParamView;
    }

    public void setSaveResultView(ExerciseSaveResultView saveResultView) {
        this.saveResultView = saveResultView;
    }

    public void setNewListView(ExerciseNewListView newListView) {
        this.newListView = newListView;
    }

    /**
     * Both keys go straight to fetchSaveParam; a success hands saveParamView the whole response
     * wrapper.
     */
    public void loadSaveParam(String examOrderNo, String parentCode) {
        subscriptions.add(repository.fetchSaveParam(examOrderNo, parentCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<ExerciseSaveParam>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                // The log gets the throwable's message, while the view gets
                                // ApiSubscriber's msg.
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != saveParamView)
                                    saveParamView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<ExerciseSaveParam> result) {
                                if (null != saveParamView)
                                    saveParamView.showSaveParam(result);
                            }
                        }
                )
        );
    }

    /**
     * Takes a numeric parent id and returns an unpaged attribute list to actionAttrView.
     */
    public void loadActionAttrs(int parentId) {
        subscriptions.add(repository.fetchActionAttrs(parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseNoPageListResponse<ExerciseActionAttrInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != actionAttrView)
                                    actionAttrView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseNoPageListResponse<ExerciseActionAttrInfo> result) {
                                if (null != actionAttrView)
                                    actionAttrView.showActionAttrs(result);
                            }
                        }
                )
        );
    }

    /**
     * Takes no arguments; typeView receives the full unpaged type list.
     */
    public void loadExerciseTypes() {
        subscriptions.add(repository.fetchExerciseTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseNoPageListResponse<ExerciseTypeInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != typeView)
                                    typeView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseNoPageListResponse<ExerciseTypeInfo> result) {
                                if (null != typeView)
                                    typeView.showExerciseTypes(result);
                            }
                        }
                )
        );
    }

    /**
     * Page, size and time range pass through unchanged to fetchExercises; results go to
     * newListView.
     */
    public void loadExercises(int page, int pageSize, String startTime, String endTime) {
        subscriptions.add(repository.fetchExercises(page, pageSize, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseListResponse<ExerciseNewInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != newListView)
                                    newListView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseListResponse<ExerciseNewInfo> result) {
                                if (null != newListView)
                                    newListView.showExerciseList(result);
                            }
                        }
                )
        );
    }

    /**
     * A plain Observer rather than ApiSubscriber: errors reach saveResultView as e.toString() with
     * no log, and the raw BaseResponse arrives unchecked. onCompleted is empty because onNext
     * already delivered the reply.
     */
    public void saveExercise(ExerciseSaveParam param) {
        subscriptions.add(repository.postExercise(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (null != saveResultView)
                                    saveResultView.showError(e.toString());
                            }

                            @Override
                            public void onNext(BaseResponse result) {
                                if (null != saveResultView)
                                    saveResultView.showSaveResult(result);
                            }
                        }
                )
        );
    }
}
