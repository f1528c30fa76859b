/*
 * Wraps ApiService calls for prescriptions, schedules and exercise records as RxJava Observables
 * for ExercisePresenter. Each method forwards its arguments unchanged to one service method and
 * applies no schedulers, so threading is decided by the presenter when it subscribes. The method
 * names do not always match the service calls they make, so check the body before reusing one.
 */
package app.health.exam;

import android.content.Context;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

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

import rx.Observable;

public class ScheduleModel {
    public ApiService api;

    /**
     * Looks up the service once, at construction, through ApiClient for the Context. Every method
     * shares that api field.
     */
    public ScheduleModel(Context context) {
        api = ApiClient.getInstance(context).getService();
    }

    /**
     * Despite the fetch name, this sends the ScheduleParam to savePrescriptionSchedule and returns
     * an untyped BaseResponse.
     */
    public Observable<BaseResponse> fetchSchedule(ScheduleParam scheduleParam) {
        return api.savePrescriptionSchedule(scheduleParam);
    }

    /**
     * Sends the ScheduleTwoParam to updatePrescriptionSchedule, not to the call used by
     * fetchSchedule.
     */
    public Observable<BaseResponse>  fetchScheduleTwo(ScheduleTwoParam scheduleTwoParam) {
        return api.updatePrescriptionSchedule(scheduleTwoParam);
    }

    public Observable<BaseResponse<PrescriptionCurrentInfo>> fetchCurrentPrescription() {
        return api.getCurrentPrescription();
    }

    public Observable<BaseResponse<ExerciseDetailArthrosisInfo>> fetchArthrosisDetail(String id) {
        return api.getArthrosisDetail(id);
    }

    /**
     * Forwards id and then type to getExerciseDetailInfo; the argument order must match that call.
     */
    public Observable<BaseResponse<ExerciseDetailExerciseInfo>>  fetchExerciseDetail(String id, String type) {
        return api.getExerciseDetailInfo(id, type);
    }

    public Observable<BaseResponse<ExerciseDetailGripstrengthInfo>>  fetchGripStrengthDetail(String id) {
        return api.getGripStrengthDetail(id);
    }

    /**
     * The int id goes to getPrescriptionSchedule, not to getPrescriptionDetail, which
     * fetchPrescriptionDetail uses.
     */
    public Observable<BaseResponse<PrescriptionDetailTwoInfo>>  fetchPrescriptionDetailTwo(int id) {
        return api.getPrescriptionSchedule(id);
    }

    /**
     * Paged exercise records. pageNo, pageSize, start and end keep this order through to
     * getExerciseRecords.
     */
    public Observable<BaseListResponse<ExerciseInfo>> fetchExercises(int pageNo, int pageSize, String start, String end) {
        return api.getExerciseRecords(pageNo, pageSize, start, end);
    }

    public Observable<BaseResponse<PrescriptionDetailInfo>> fetchPrescriptionDetail(String id) {
        return api.getPrescriptionDetail(id);
    }

    /**
     * Paged prescription list, taking the same four arguments in the same order as fetchExercises,
     * through getPrescriptionList.
     */
    public Observable<BaseListResponse<PrescriptionInfo>> fetchPrescriptions(int pageNo, int pageSize, String start, String end) {
        return api.getPrescriptionList(pageNo, pageSize, start, end);
    }
}
