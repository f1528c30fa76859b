/*
 * Runs exercise and prescription requests through ScheduleModel and hands each result to the view
 * registered for that kind of request. The caller constructs the presenter with a Context, calls
 * init to create the model and the shared CompositeSubscription, registers views through the
 * setters, and then calls the load methods. release cancels the pending requests. Every load
 * method subscribes on the io scheduler, observes on the Android main thread, and adds its
 * subscription to the shared composite. A view field is read only when its result arrives, so a
 * view cleared in between receives nothing.
 */
package app.health.exam;

import android.content.Context;
import android.util.Log;

import app.net.interceptor.ApiSubscriber;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseDetailArthrosisInfo;
import com.weldezo.anchor.bean.ExerciseDetailExerciseInfo;
import com.weldezo.anchor.bean.ExerciseDetailGripstrengthInfo;
import com.weldezo.anchor.bean.ExerciseInfo;
import com.weldezo.anchor.bean.PrescriptionCurrentInfo;
import com.weldezo.anchor.bean.PrescriptionDetailInfo;
import com.weldezo.anchor.bean.PrescriptionDetailTwoInfo;
import com.weldezo.anchor.bean.PrescriptionInfo;
import com.weldezo.anchor.bean.ScheduleParam;
import com.weldezo.anchor.bean.ScheduleTwoParam;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds one field per kind of view. Each load method reports only to its own view, so registering
 * one view never affects the others.
 */
public class ExercisePresenter {
    /**
     * Stays null until init runs. Any load method called before init therefore fails with a
     * NullPointerException when it calls the model.
     */
    public ScheduleModel model;
    public Context context;
    /**
     * Collects every request's subscription so that release can cancel them together. It stays
     * null until init runs.
     */
    public CompositeSubscription subscriptions;
    /**
     * Shared by loadSchedule and loadScheduleTwo. Both methods report to this single view.
     */
    public ResponseView scheduleView;
    public PrescriptionListView prescriptionListView;
    public ExerciseListView exerciseListView;
    public PrescriptionDetailTwoView prescriptionDetailTwoView;
    public PrescriptionDetailView prescriptionDetailView;
    public PrescriptionCurrentView currentPrescriptionView;
    public ExerciseArthrosisView arthrosisView;
    public ExerciseDetailExerciseView exerciseDetailView;
    public ExerciseGripstrengthView gripStrengthView;

    /**
     * Stores only the Context. The model and the composite are built later, in init, and not here.
     */
    public ExercisePresenter(Context context) {
        this.context = context;
    }

    /**
     * Must run before any load method or release. It builds a new ScheduleModel from the stored
     * Context and a fresh composite. Calling init again replaces both, and subscriptions in the
     * old composite are then no longer cancelled by release.
     */
    public void init() {
        model = new ScheduleModel(context);
        subscriptions = new CompositeSubscription();
    }

    /**
     * Needs init first, because subscriptions is dereferenced directly. If nothing was ever added,
     * the composite is left as it is.
     */
    public void release() {
        if (subscriptions.hasSubscriptions()) {
            // Once unsubscribed, an RxJava CompositeSubscription immediately unsubscribes anything
            // added to it later. Load calls made after release therefore deliver nothing until
            // init creates a new composite.
            subscriptions.unsubscribe();
        }
    }

    public void setPrescriptionDetailView(PrescriptionDetailView prescriptionDetailView) {
        this.prescriptionDetailView = prescriptionDetailView;
    }

    public void setScheduleView(ResponseView scheduleView) {
        this.scheduleView = scheduleView;
    }

    public void setCurrentPrescriptionView(PrescriptionCurrentView currentPrescriptionView) {

        this.currentPrescriptionView = currentPrescriptionView;
    }

    /**
     * Sends the ScheduleParam to the model's fetchSchedule. This method uses a plain rx.Observer
     * rather than ApiSubscriber, so the error path works differently from the methods below it.
     */
    public void loadSchedule(ScheduleParam param) {

        subscriptions.add(model.fetchSchedule(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<BaseResponse>() {
                    // Left empty: the view learns of success only through onNext.
                    @Override
                    public void onCompleted() {
                    }

                    // Passes e.toString() to the view, meaning the exception's class name and
                    // message, and not a text prepared by ApiSubscriber.
                    @Override
                    public void onError(Throwable e) {
                        if (scheduleView != null) {
                            scheduleView.showError(e.toString());
                        }
                    }

                    // Forwards the untyped response as it arrives. The view must read the status
                    // itself, since no check is made here.
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (scheduleView != null) {
                            scheduleView.showResponse(baseResponse);
                        }
                    }
                }));
    }

    public void setPrescriptionListView(PrescriptionListView prescriptionListView) {
        this.prescriptionListView = prescriptionListView;
    }

    public void setExerciseListView(ExerciseListView exerciseListView) {
        this.exerciseListView = exerciseListView;
    }

    public void setArthrosisView(ExerciseArthrosisView arthrosisView) {
        this.arthrosisView = arthrosisView;
    }

    public void setExerciseDetailView(ExerciseDetailExerciseView exerciseDetailView) {
        this.exerciseDetailView = exerciseDetailView;
    }

    public void setGripStrengthView(ExerciseGripstrengthView gripStrengthView) {
        this.gripStrengthView = gripStrengthView;
    }

    public void setPrescriptionDetailTwoView(PrescriptionDetailTwoView prescriptionDetailTwoView) {
        this.prescriptionDetailTwoView = prescriptionDetailTwoView;
    }

    /**
     * Same flow as loadSchedule, but with a ScheduleTwoParam sent through fetchScheduleTwo. The
     * result goes to the same scheduleView, so the view cannot tell which of the two requests
     * answered.
     */
    public void loadScheduleTwo(ScheduleTwoParam param) {

        subscriptions.add(model.fetchScheduleTwo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Like loadSchedule, this reports e.toString() rather than an ApiSubscriber
                    // error message.
                    @Override
                    public void onError(Throwable e) {
                        if (scheduleView != null) {
                            scheduleView.showError(e.toString());
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (scheduleView != null) {
                            scheduleView.showResponse(baseResponse);
                        }
                    }
                }));
    }

    /**
     * Takes no arguments. It asks the model for the current prescription and reports to
     * currentPrescriptionView.
     */
    public void loadCurrentPrescription() {
        subscriptions.add(model
                .fetchCurrentPrescription()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<PrescriptionCurrentInfo>>() {
                    // Hands the whole BaseResponse to the view, including its wrapper fields, and
                    // does not extract the PrescriptionCurrentInfo.
                    @Override
                    public void onSuccess(BaseResponse<PrescriptionCurrentInfo> response) {
                        if (currentPrescriptionView != null) {
                            currentPrescriptionView.showCurrentPrescription(response);

                        }
                    }

                    // Only the errorMsg supplied by ApiSubscriber reaches the view; the Throwable
                    // is dropped here.
                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        if (currentPrescriptionView != null) {
                            currentPrescriptionView.showError(errorMsg);

                        }
                    }
                }));
    }


    /**
     * Fetches the arthrosis detail for a String id and reports to arthrosisView.
     */
    public void loadArthrosisDetail(String id) {
        subscriptions.add(model
                .fetchArthrosisDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<ExerciseDetailArthrosisInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<ExerciseDetailArthrosisInfo> response) {
                        if (arthrosisView != null) {
                            arthrosisView.showArthrosisDetail(response);

                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Logs the exception's own message before the view gets ApiSubscriber's
                        // errorMsg, so the log and the screen can show different texts. If
                        // getMessage returns null, the log line ends in the word null.
                        Log.e("result = response.msg=", "result = response.msg=" + e.getMessage());
                        if (arthrosisView != null) {
                            arthrosisView.showError(errorMsg);

                        }
                    }
                }));
    }


    /**
     * Sends both id and type to fetchExerciseDetail, in that order, and reports to
     * exerciseDetailView.
     */
    public void loadExerciseDetail(String id, String type) {
        subscriptions.add(model
                .fetchExerciseDetail(id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<ExerciseDetailExerciseInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<ExerciseDetailExerciseInfo> response) {
                        if (exerciseDetailView != null) {
                            exerciseDetailView.showExerciseDetail(response);

                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Same logging as the other detail loads: it records e.getMessage(), then
                        // forwards errorMsg.
                        Log.e("result = response.msg=", "result = response.msg=" + e.getMessage());
                        if (exerciseDetailView != null) {
                            exerciseDetailView.showError(errorMsg);

                        }
                    }
                }));
    }

    /**
     * Fetches the grip strength detail for a String id and reports to gripStrengthView.
     */
    public void loadGripStrengthDetail(String id) {
        subscriptions.add(model
                .fetchGripStrengthDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<ExerciseDetailGripstrengthInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<ExerciseDetailGripstrengthInfo> response) {
                        if (gripStrengthView != null) {
                            gripStrengthView.showGripstrengthDetail(response);

                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Logs the raw exception message under the same tag as the other exercise
                        // handlers.
                        Log.e("result = response.msg=", "result = response.msg=" + e.getMessage());
                        if (gripStrengthView != null) {
                            gripStrengthView.showError(errorMsg);

                        }
                    }
                }));
    }

    /**
     * Takes an int id, unlike the String ids of the other detail loads. The model forwards it to
     * getPrescriptionSchedule.
     */
    public void loadPrescriptionDetailTwo(int id) {

        subscriptions.add(model
                .fetchPrescriptionDetailTwo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<PrescriptionDetailTwoInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<PrescriptionDetailTwoInfo> response) {
                        if (prescriptionDetailTwoView != null) {
                            prescriptionDetailTwoView.showPrescriptionDetailTwo(response);

                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // No logging here, unlike the exercise handlers: only errorMsg goes to the
                        // view.
                        if (prescriptionDetailTwoView != null) {
                            prescriptionDetailTwoView.showError(errorMsg);

                        }
                    }
                }));
    }

    /**
     * Paged request: pageNo, pageSize, start and end are passed unchanged to fetchExercises. The
     * list response goes to exerciseListView.
     */
    public void loadExercises(int pageNo, int pageSize, String start, String end) {

        subscriptions.add(model
                .fetchExercises(pageNo, pageSize, start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseListResponse<ExerciseInfo>>() {
                    @Override
                    public void onSuccess(BaseListResponse<ExerciseInfo> response) {
                        if (exerciseListView != null) {
                            exerciseListView.showExercises(response);

                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Logs the exception message before showing errorMsg. A later page request
                        // that fails reports the same way as the first page.
                        Log.e("result = response.msg=", "result = response.msg=" + e.getMessage());
                        if (exerciseListView != null) {
                            exerciseListView.showError(errorMsg);

                        }
                    }
                }));
    }

    /**
     * Fetches a prescription by String id and reports to prescriptionDetailView. It uses a
     * different model call from loadPrescriptionDetailTwo.
     */
    public void loadPrescriptionDetail(String id) {

        subscriptions.add(model
                .fetchPrescriptionDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse<PrescriptionDetailInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<PrescriptionDetailInfo> response) {
                        if (prescriptionDetailView != null) {
                            prescriptionDetailView.showPrescriptionDetail(response);

                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Forwards errorMsg without logging.
                        if (prescriptionDetailView != null) {
                            prescriptionDetailView.showError(errorMsg);

                        }
                    }
                }));
    }

    /**
     * Paged prescription list with the same four arguments as loadExercises. Results go to
     * prescriptionListView.
     */
    public void loadPrescriptions(int pageNo, int pageSize, String start, String end) {

        subscriptions.add(model
                .fetchPrescriptions(pageNo, pageSize, start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseListResponse<PrescriptionInfo>>() {
                    @Override
                    public void onSuccess(BaseListResponse<PrescriptionInfo> response) {
                        if (prescriptionListView != null) {
                            prescriptionListView.showPrescriptions(response);

                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // Logs the exception message, then shows errorMsg.
                        Log.e("result = response.msg=", "result = response.msg=" + e.getMessage());
                        if (prescriptionListView != null) {
                            prescriptionListView.showError(errorMsg);

                        }
                    }
                }));
    }
}
