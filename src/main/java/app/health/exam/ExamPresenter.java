/*
 * Loads and saves health-exam records: each load method takes an Observable from ExamModel, runs
 * the request on the io scheduler, and delivers its outcome on the Android main thread to the view
 * field tied to that request. Save methods post one record and report to the shared saveView. init
 * must run before any load or save, because it creates the model and the CompositeSubscription
 * that every call adds its subscription to. release cancels whatever is still pending. Views are
 * plain fields set through setters; when a field is null, its result is dropped.
 */
package app.health.exam;

import android.content.Context;
import android.util.Log;

import home.ExamListView;

import app.net.interceptor.ApiSubscriber;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.BodyCompositionReport;
import com.weldezo.anchor.bean.ExamBloodBioInfo;
import com.weldezo.anchor.bean.ExamBloodOtherInfo;
import com.weldezo.anchor.bean.ExamBloodRoutineInfo;
import com.weldezo.anchor.bean.ExamBloodSpecialInfo;
import com.weldezo.anchor.bean.ExamBodyCompInfo;
import com.weldezo.anchor.bean.ExamInfo;
import com.weldezo.anchor.bean.ExamOtherTypeInfo;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Each request is bound to one view field. Several method names cross over with their views: the
 * "Detail" loads for routine and bio feed the non-detail views, and the reverse. Check the field a
 * method reads before rewiring a screen.
 */
public class ExamPresenter {
    /**
     * Kept only so init can build ExamModel from it.
     */
    public Context context;

    /**
     * Null until init runs, so any load or save before init throws a NullPointerException.
     */
    public ExamModel model;

    /**
     * Receives the exam list, or a message through showMessage rather than showError.
     */
    public ExamListView examView;
    public BloodRoutineResultView routineView;
    public BloodOtherView otherView;
    public BodyCompListView bodyCompListView;
    public BodyCompReportView bodyCompDetailView;
    /**
     * All five save methods report here, so replies from concurrent saves reach one view with
     * nothing marking which call they answer.
     */
    public BaseResponseView saveView;
    public BloodBioResultView bioView;
    public BloodSpecialResultView specialView;
    public BloodRoutineView routineDetailView;
    public BloodBioExamView bioDetailView;
    public BodyCompView bodyCompView;
    public BloodSpecialView specialDetailView;
    public ExamOtherTypeView otherTypeView;

    /**
     * Holds every request subscription so release can cancel them together; null until init.
     */
    public CompositeSubscription subscriptions;

    /**
     * Only stores the context; the model and subscription container wait for init.
     */
    public ExamPresenter(Context context) {
        this.context = context;
    }

    /**
     * Calling init again builds a fresh model and container; release then reaches only
     * subscriptions added after that call.
     */
    public void init() {
        model = new ExamModel(context);

        subscriptions = new CompositeSubscription();
    }

    /**
     * In RxJava 1, unsubscribing a CompositeSubscription also cancels anything added to it later,
     * so loads made after release stop at once until init runs again. When the container is still
     * empty, the check skips unsubscribe and the container stays usable.
     */
    public void release() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Page and date range go to model.getExams unchanged; no check is made here on page size or
     * date format.
     */
    public void loadExamList(int pageNumber, int pageSize, String startDate, String endDate) {
        subscriptions.add(model.getExams(pageNumber, pageSize, startDate, endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseListResponse<ExamInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                // Logs the throwable's own message, while the view is shown the
                                // msg text that ApiSubscriber supplies.
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                // The callback reads the field when the response arrives, not when
                                // the call was made, so a view set to null in the meantime is
                                // skipped instead of causing a crash.
                                if (null != examView)
                                    examView.showMessage(msg);
                            }

                            @Override
                            public void onSuccess(BaseListResponse<ExamInfo> result) {
                                if (null != examView)
                                    examView.showExams(result);
                            }
                        }
                )
        );
    }

    /**
     * Paged body-composition list for a date range, delivered to bodyCompListView.
     */
    public void loadBodyCompList(int pageNumber, int pageSize, String startDate, String endDate) {
        subscriptions.add(model.getBodyComp(pageNumber, pageSize, startDate, endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseListResponse<ExamBodyCompInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != bodyCompListView)
                                    bodyCompListView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseListResponse<ExamBodyCompInfo> result) {
                                if (null != bodyCompListView)
                                    bodyCompListView.showBodyCompList(result);
                            }
                        }
                )
        );
    }

    /**
     * Fetches through getBodyCompReportById and shows the result with showBodyCompReport on
     * bodyCompDetailView. loadBodyComposition below returns the same response type but uses
     * getBodyCompReport and bodyCompView.
     */
    public void loadBodyCompositionDetail(String examOrderNo) {
        subscriptions.add(model.getBodyCompReportById(examOrderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<BodyCompositionReport>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != bodyCompDetailView)
                                    bodyCompDetailView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<BodyCompositionReport> response) {
                                if (null != bodyCompDetailView)
                                    bodyCompDetailView.showBodyCompReport(response);
                            }
                        }
                )
        );
    }

    /**
     * Same response type as loadBodyCompositionDetail, but a different model call and view; the
     * result goes to showBody.
     */
    public void loadBodyComposition(String examOrderNo) {
        subscriptions.add(model.getBodyCompReport(examOrderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<BodyCompositionReport>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != bodyCompView)
                                    bodyCompView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<BodyCompositionReport> response) {
                                if (null != bodyCompView)
                                    bodyCompView.showBody(response);
                            }
                        }
                )
        );
    }

    /**
     * Keyed by exam id, not order number, and delivered to bioDetailView through showBloodBio.
     */
    public void loadBloodBio(String examid) {
        subscriptions.add(model.getBloodBio(examid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<ExamBloodBioInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != bioDetailView)
                                    bioDetailView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<ExamBloodBioInfo> response) {
                                if (null != bioDetailView)
                                    bioDetailView.showBloodBio(response);
                            }
                        }
                )
        );
    }

    /**
     * Fetches with getBloodRoutineResult and feeds routineView (a BloodRoutineResultView), not
     * routineDetailView.
     */
    public void loadBloodRoutineDetail(String examOrderNo) {
        subscriptions.add(model.getBloodRoutineResult(examOrderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<ExamBloodRoutineInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != routineView)
                                    routineView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<ExamBloodRoutineInfo> result) {
                                if (null != routineView)
                                    routineView.showBloodRoutineResult(result);
                            }
                        }
                )
        );
    }

    /**
     * Uses getBloodBioResult and reports to bioView through showBloodBioResult.
     */
    public void loadBloodBioDetail(String examOrderNo) {
        // Same pipeline as the other loads: request on io, result on the main thread, subscription
        // kept for release.
        subscriptions.add(model.getBloodBioResult(examOrderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<ExamBloodBioInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != bioView)
                                    bioView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<ExamBloodBioInfo> result) {
                                if (null != bioView)
                                    bioView.showBloodBioResult(result);
                            }
                        }
                )
        );
    }

    /**
     * Returns an unpaged list for one date, delivered to otherTypeView.
     */
    public void loadOtherTypes(String date) {
        subscriptions.add(model.getExamOtherTypes(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseNoPageListResponse<ExamOtherTypeInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != otherTypeView)
                                    otherTypeView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseNoPageListResponse<ExamOtherTypeInfo> result) {
                                if (null != otherTypeView)
                                    otherTypeView.showExamOtherTypes(result);
                            }
                        }
                )
        );
    }

    /**
     * Keyed by exam id through getBloodRoutine, and delivered to routineDetailView (a
     * BloodRoutineView).
     */
    public void loadBloodRoutine(String examid) {
        subscriptions.add(model.getBloodRoutine(examid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<ExamBloodRoutineInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != routineDetailView)
                                    routineDetailView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<ExamBloodRoutineInfo> response) {
                                if (null != routineDetailView)
                                    routineDetailView.showBloodRoutine(response);
                            }
                        }
                )
        );
    }

    /**
     * Uses getBloodSpecialResult and reports to specialView. loadBloodSpecialDetail uses
     * getBloodSpecial and specialDetailView, reporting through showBloodSpecial.
     */
    public void loadBloodSpecial(String examOrderNo) {
        // On failure specialView gets ApiSubscriber's msg; on success it gets the whole response
        // wrapper.
        subscriptions.add(model.getBloodSpecialResult(examOrderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<ExamBloodSpecialInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != specialView)
                                    specialView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<ExamBloodSpecialInfo> result) {
                                if (null != specialView)
                                    specialView.showBloodSpecialResult(result);
                            }
                        }
                )
        );
    }

    /**
     * Same response type as loadBloodSpecial; only the model call and the target view differ.
     */
    public void loadBloodSpecialDetail(String examOrderNo) {
        subscriptions.add(model.getBloodSpecial(examOrderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<ExamBloodSpecialInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != specialDetailView)
                                    specialDetailView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<ExamBloodSpecialInfo> response) {
                                if (null != specialDetailView)
                                    specialDetailView.showBloodSpecial(response);
                            }
                        }
                )
        );
    }

    /**
     * Both the exam id and the check type code are passed straight to getBloodOther; the result
     * goes to otherView.
     */
    public void loadBloodOther(String examid, String checkTypeCode) {
        subscriptions.add(model.getBloodOther(examid, checkTypeCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<BaseResponse<ExamBloodOtherInfo>>() {
                            @Override
                            public void onFailure(Throwable t, String msg) {
                                Log.e("result = response.msg=", "result = response.msg=" + t.getMessage());

                                if (null != otherView)
                                    otherView.showError(msg);
                            }

                            @Override
                            public void onSuccess(BaseResponse<ExamBloodOtherInfo> result) {
                                if (null != otherView)
                                    otherView.showBloodOther(result);
                            }
                        }
                )
        );
    }

    /**
     * Uses a plain Observer instead of ApiSubscriber. Failures reach the view as e.toString()
     * (class name plus message), with no log, and onNext hands over the raw BaseResponse
     * unchecked, so saveView must judge success from its contents.
     */
    public void saveBloodRoutine(ExamBloodRoutineInfo examRoutine) {
        subscriptions.add(model.saveBloodRoutine(examRoutine)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<BaseResponse>() {
                            // Left empty because onNext has already delivered the single response.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (null != saveView)
                                    saveView.showError(e.toString());
                            }

                            @Override
                            public void onNext(BaseResponse result) {
                                if (null != saveView)
                                    saveView.saveResult(result);
                            }
                        }
                )
        );
    }

    /**
     * Same save flow as saveBloodRoutine, with the blood biochemistry record.
     */
    public void saveBloodBio(ExamBloodBioInfo examBio) {
        subscriptions.add(model.saveBloodBio(examBio)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (null != saveView)
                                    saveView.showError(e.toString());
                            }

                            @Override
                            public void onNext(BaseResponse result) {
                                if (null != saveView)
                                    saveView.saveResult(result);
                            }
                        }
                )
        );
    }

    /**
     * Same save flow, with the special blood record.
     */
    public void saveBloodSpecial(ExamBloodSpecialInfo spe) {
        subscriptions.add(model.saveBloodSpecial(spe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (null != saveView)
                                    saveView.showError(e.toString());
                            }

                            @Override
                            public void onNext(BaseResponse result) {
                                if (null != saveView)
                                    saveView.saveResult(result);
                            }
                        }
                )
        );
    }

    /**
     * Same save flow, with the other-blood record.
     */
    public void saveBloodOther(ExamBloodOtherInfo bloodOther) {
        subscriptions.add(model.saveBloodOther(bloodOther)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (null != saveView)
                                    saveView.showError(e.toString());
                            }

                            @Override
                            public void onNext(BaseResponse result) {
                                if (null != saveView)
                                    saveView.saveResult(result);
                            }
                        }
                )
        );
    }

    /**
     * Calls model.saveBodyCompReport and reports to the same saveView as the blood saves.
     */
    public void saveBodyComposition(BodyCompositionReport bodyCompReport) {
        subscriptions.add(model.saveBodyCompReport(bodyCompReport)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (null != saveView)
                                    saveView.showError(e.toString());
                            }

                            @Override
                            public void onNext(BaseResponse result) {
                                if (null != saveView)
                                    saveView.saveResult(result);
                            }
                        }
                )
        );
    }

    /**
     * Setters only assign. Passing null detaches a view, and a view set after a load has started
     * still receives that load's result, because callbacks read the field when they fire.
     */
    public void setExamView(ExamListView examView) {
        this.examView = examView;
    }

    public void setRoutineView(BloodRoutineResultView routineView) {
        this.routineView = routineView;
    }

    public void setOtherView(BloodOtherView otherView) {
        this.otherView = otherView;
    }

    public void setBodyCompListView(BodyCompListView bodyCompListView) {
        this.bodyCompListView = bodyCompListView;
    }

    public void setBodyCompDetailView(BodyCompReportView bodyCompDetailView) {
        this.bodyCompDetailView = bodyCompDetailView;
    }

    public void setSaveView(BaseResponseView saveView) {
        this.saveView = saveView;
    }

    public void setBioView(BloodBioResultView bioView) {
        this.bioView = bioView;
    }

    public void setSpecialView(BloodSpecialResultView specialView) {
        this.specialView = specialView;
    }

    public void setRoutineDetailView(BloodRoutineView routineDetailView) {
        this.routineDetailView = routineDetailView;
    }

    public void setBioDetailView(BloodBioExamView bioDetailView) {
        this.bioDetailView = bioDetailView;
    }

    public void setBodyCompView(BodyCompView bodyCompView) {
        this.bodyCompView = bodyCompView;
    }

    public void setSpecialDetailView(BloodSpecialView specialDetailView) {
        this.specialDetailView = specialDetailView;
    }

    public void setOtherTypeView(ExamOtherTypeView otherTypeView) {
        this.otherTypeView = otherTypeView;
    }
}
