/*
 * Thin pass-through over ApiService: each method returns the service's Observable unchanged,
 * adding no scheduling, caching or error handling, so callers such as ExercisePresenter2 choose
 * threads and handle failures themselves.
 */
package app.health.exam;

import android.content.Context;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseActionAttrInfo;
import com.weldezo.anchor.bean.ExerciseNewInfo;
import com.weldezo.anchor.bean.ExerciseSaveParam;
import com.weldezo.anchor.bean.ExerciseTypeInfo;

import rx.Observable;

public class ExerciseRepository {
    public ApiService service;

    /**
     * Fetches the service once, at construction, from the ApiClient instance for this context;
     * every later call reuses it.
     */
    public ExerciseRepository(Context context) {
        service = ApiClient.getInstance(context).getService();
    }

    public Observable<BaseResponse<ExerciseSaveParam>> fetchSaveParam(String examOrderNo, String parentCode) {
        return service.getExerciseSaveDetail(examOrderNo, parentCode);
    }

    public Observable<BaseNoPageListResponse<ExerciseTypeInfo>> fetchExerciseTypes() {
        return service.getExerciseTypeList();
    }

    public Observable<BaseNoPageListResponse<ExerciseActionAttrInfo>> fetchActionAttrs(int parentId) {
        return service.getActionList(parentId);
    }

    public Observable<BaseListResponse<ExerciseNewInfo>> fetchExercises(int page, int size, String startDate, String endDate) {
        return service.getExerciseList(page, size, startDate, endDate);
    }

    /**
     * Returns the untyped BaseResponse, so callers get no typed payload from a save.
     */
    public Observable<BaseResponse> postExercise(ExerciseSaveParam param) {
        return service.saveExercise(param);
    }
}
