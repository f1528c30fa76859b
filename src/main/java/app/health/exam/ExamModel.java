/*
 * Wraps ApiService calls for exam records as RxJava Observables. Each method passes its arguments
 * unchanged to exactly one service method and applies no schedulers, so the caller chooses the
 * threads when it subscribes. Save methods return an untyped BaseResponse and the read methods
 * return typed responses. The list queries are paged by page number and page size and bounded by a
 * start string and an end string.
 */
package app.health.exam;

import android.content.Context;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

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

import rx.Observable;

public class ExamModel {
    public ApiService api;

    /**
     * Looks up the service once, at construction, through ApiClient for the given Context. Every
     * method below then uses that same api field.
     */
    public ExamModel(Context context) {
        api = ApiClient.getInstance(context).getService();
    }

    public Observable<BaseResponse> saveBloodRoutine(ExamBloodRoutineInfo info) {
        return api.saveExamBloodRoutine(info);
    }

    /**
     * Sends the special blood record to the service's saveExamSpecial call.
     */
    public Observable<BaseResponse> saveBloodSpecial(ExamBloodSpecialInfo info) {
        return api.saveExamSpecial(info);
    }

    public Observable<BaseResponse> saveBloodBio(ExamBloodBioInfo info) {
        return api.saveExamBloodBio(info);
    }

    /**
     * Sends the other-blood record to the service's saveExamOther call.
     */
    public Observable<BaseResponse> saveBloodOther(ExamBloodOtherInfo info) {
        return api.saveExamOther(info);
    }

    /**
     * Fetches one report by id through the service's getBodyComp call. The getBodyComp method in
     * this class is a different call: it requests the paged getBodyCompList.
     */
    public Observable<BaseResponse<BodyCompositionReport>> getBodyCompReportById(String id) {
        return api.getBodyComp(id);
    }

    public Observable<BaseResponse> saveBodyCompReport(BodyCompositionReport report) {
        return api.saveBodyComp(report);
    }

    /**
     * Reads the OCR routine result for an id. In contrast, getBloodRoutineResult below reads
     * through getExamBloodRoutine.
     */
    public Observable<BaseResponse<ExamBloodRoutineInfo>> getBloodRoutine(String id) {
        return api.getOcrRoutineResult(id);
    }

    /**
     * Reads the OCR special result for an id. In contrast, getBloodSpecialResult reads through
     * getExamSpecial.
     */
    public Observable<BaseResponse<ExamBloodSpecialInfo>> getBloodSpecial(String id) {
        return api.getOcrSpecialResult(id);
    }

    /**
     * Reads the OCR biochemistry result for an id. In contrast, getBloodBioResult reads through
     * getExamBloodBio.
     */
    public Observable<BaseResponse<ExamBloodBioInfo>> getBloodBio(String id) {
        return api.getOcrBioResult(id);
    }

    /**
     * Needs both an id and a type string, which are passed to getExamOtherDetail in that order.
     */
    public Observable<BaseResponse<ExamBloodOtherInfo>> getBloodOther(String id, String type) {

        return api.getExamOtherDetail(id, type);
    }


    /**
     * Uses getBodyCompReport, which is a different service call from the getBodyComp used by
     * getBodyCompReportById.
     */
    public Observable<BaseResponse<BodyCompositionReport>> getBodyCompReport(String id) {
        return api.getBodyCompReport(id);
    }

    public Observable<BaseResponse<ExamBloodRoutineInfo>> getBloodRoutineResult(String id) {
        return api.getExamBloodRoutine(id);
    }

    public Observable<BaseResponse<ExamBloodSpecialInfo>> getBloodSpecialResult(String id) {
        return api.getExamSpecial(id);
    }

    public Observable<BaseResponse<ExamBloodBioInfo>> getBloodBioResult(String id) {
        return api.getExamBloodBio(id);
    }

    /**
     * Paged body composition list. pageNo, pageSize, start and end are forwarded unchanged, in
     * that order, to getBodyCompList.
     */
    public Observable<BaseListResponse<ExamBodyCompInfo>> getBodyComp(int pageNo, int pageSize, String start, String end) {
        return api.getBodyCompList(pageNo, pageSize, start, end);
    }

    /**
     * Paged exam list. It takes the same four arguments as getBodyComp and forwards them to
     * getExamInfoList.
     */
    public Observable<BaseListResponse<ExamInfo>> getExams(int pageNo, int pageSize, String start, String end) {
        return api.getExamInfoList(pageNo, pageSize, start, end);
    }

    /**
     * Returns a list with no paging fields for the given id, through getExamOtherItems.
     */
    public Observable<BaseNoPageListResponse<ExamOtherTypeInfo>> getExamOtherTypes(String id) {
        return api.getExamOtherItems(id);
    }

}
