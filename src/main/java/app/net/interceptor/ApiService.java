/*
 * Declares the HTTP endpoints the app calls through the Retrofit instance from
 * ApiClient.getService. Each method describes one request, and its rx.Observable performs that
 * request only when subscribed. The Gson converter decodes the JSON reply either into the
 * BaseResponse, BaseListResponse or BaseNoPageListResponse wrappers, or, for getDictData,
 * getAdConfig, getVersion and getVipInfo, straight into a bean. Every request passes through
 * AuthInterceptor, which attaches the stored bearer token unless the URL matches the login or
 * SMS-code checks. Because every path starts with a slash, Retrofit resolves it against the host
 * of the base URL and drops any path segment the base URL has.
 */
package app.net.interceptor;

import com.weldezo.anchor.bean.AdInfoData;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.AppLoginBody;
import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.BloodHistoricBean;
import com.weldezo.anchor.bean.BodyCompositionReport;
import com.weldezo.anchor.bean.DictInfo;
import com.weldezo.anchor.bean.ExamBloodBioInfo;
import com.weldezo.anchor.bean.ExamBloodOtherInfo;
import com.weldezo.anchor.bean.ExamBloodRoutineInfo;
import com.weldezo.anchor.bean.ExamBloodSpecialInfo;
import com.weldezo.anchor.bean.ExamBodyCompInfo;
import com.weldezo.anchor.bean.ExamInfo;
import com.weldezo.anchor.bean.ExamOtherTypeInfo;
import com.weldezo.anchor.bean.ExerciseActionAttrInfo;
import com.weldezo.anchor.bean.ExerciseDetailArthrosisInfo;
import com.weldezo.anchor.bean.ExerciseDetailExerciseInfo;
import com.weldezo.anchor.bean.ExerciseDetailGripstrengthInfo;
import com.weldezo.anchor.bean.ExerciseInfo;
import com.weldezo.anchor.bean.ExerciseNewInfo;
import com.weldezo.anchor.bean.ExerciseSaveParam;
import com.weldezo.anchor.bean.ExerciseTypeInfo;
import com.weldezo.anchor.bean.HistoryListRowsBean;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.KxVersionUploadBean;
import com.weldezo.anchor.bean.LiveInfo;
import com.weldezo.anchor.bean.MessageInfo;
import com.weldezo.anchor.bean.PrescriptionCurrentInfo;
import com.weldezo.anchor.bean.PrescriptionDetailInfo;
import com.weldezo.anchor.bean.PrescriptionDetailTwoInfo;
import com.weldezo.anchor.bean.PrescriptionInfo;
import com.weldezo.anchor.bean.ScheduleParam;
import com.weldezo.anchor.bean.ScheduleTwoParam;
import com.weldezo.anchor.bean.TLiveBroadcast;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.bean.UploadResponse;
import com.weldezo.anchor.bean.UserDailyDataReqVo;
import com.weldezo.anchor.bean.VipInfoBean;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * 获取验证码
     */
    @GET("/sms/sendCode")
    rx.Observable<BaseResponse<Object>> sendSmsCode(@Query("phone") String phone);

    /**
     * 验证码校验
     */
    @POST("/app/user/verifyPhone/{code}")
    rx.Observable<BaseResponse<Object>> verifyPhone(@Path("code") String code);


    /**
     * AuthInterceptor sends this request without an Authorization header because its URL contains
     * "/app/login". mgrLogin's path, /app/mgr/login, does not contain that substring, so it
     * carries a stored token whenever one exists. The explicit Content-Type header sits beside the
     * JSON body the Gson converter produces.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/login")
    rx.Observable<BaseResponse<TokenInfo>> login(@Body AppLoginBody loginBody);

    /**
     * 修改手机号
     */
    @PUT("/app/user/updatePhone")
    rx.Observable<BaseResponse<TokenInfo>> updatePhone(@Query("code") String code, @Query("phone") String phone);

    /**
     * 修改密码
     */
    @PUT("/app/user/updatePwd")
    rx.Observable<BaseResponse<Object>> updatePassword(@Query("code") String code, @Query("newPwd") String newPwd);

    /**
     * 字典数据
     */
    @GET("/app/system/dict/data/type/{dictType}")
    rx.Observable<DictInfo> getDictData(@Path("dictType") String dictType);


    /**
     * 客户端配置信息
     */
    @GET("/app/clientSettings/config/list")
    rx.Observable<AdInfoData> getAdConfig();

    /**
     * 上传文件
     */
    @Multipart
    @POST("/app/common/upload")
    rx.Observable<BaseResponse<UploadResponse>> uploadFile(@Part MultipartBody.Part file);

    /**
     * 设置头像
     */
    @Multipart
    @POST("/app/user/updateFace")
    rx.Observable<BaseResponse<UploadResponse>> uploadFace(@Part MultipartBody.Part file);


    /**
     * 退出登录
     */
    @POST("/app/loginout")
    rx.Observable<BaseResponse<Object>> logout();

    /**
     * 问诊登录
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/mgr/login")
    rx.Observable<BaseResponse<TokenInfo>> mgrLogin(@Body AppLoginBody loginBody);


    /**
     * 问诊列表
     */
    @GET("/app/mgr/live/list")
    rx.Observable<BaseListResponse<LiveInfo>> getMgrLiveList();

    /**
     * 问诊列表
     */
    @GET("/app/live/list")
    rx.Observable<BaseListResponse<LiveInfo>> getLiveList();

    /**
     * 获取推流地址
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/mgr/live/getPushUrl")
    rx.Observable<BaseResponse<LiveInfo>> getPushUrl(@Body LiveInfo liveInfo);

    /**
     * 获取播流地址
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/live/getLiveUrl")
    rx.Observable<BaseResponse<LiveInfo>> getLiveUrl(@Body LiveInfo liveInfo);

    /**
     * userId & userSig
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @GET("/app/live/getUserSig")
    rx.Observable<BaseResponse<KxUserInfo>> getUserSig();

    /**
     * 会诊变更操作
     */
    @PUT("/app/mgr/live")
    rx.Observable<BaseResponse> updateLive(@Body TLiveBroadcast liveBroadcaster);

    /**
     * 处方列表
     * pageNum & pageSize
     */
    @GET("/app/userPrescription/list")
    rx.Observable<BaseListResponse<PrescriptionInfo>> getPrescriptionList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * 个人信息
     */
    @GET("/app/user/getinfo")
    rx.Observable<BaseResponse<KxUserInfo>> getUserInfo();

    /**
     * 个人信息更新
     */
    @Headers({"Content-Type:application/json"})
    @PUT("/app/user/editinfo")
    rx.Observable<BaseResponse<Object>> editUserInfo(@Body KxUserInfo kxUserInfo);


    /**
     * 处方详情
     */
    @GET("/app/userPrescription/{prescriptionNo}")
    rx.Observable<BaseResponse<PrescriptionDetailInfo>> getPrescriptionDetail(@Path("prescriptionNo") String prescriptionNo);


    /**
     * OCR识别
     */
    @GET("/app/common/ocr/1/{resourceId}")
    rx.Observable<BaseResponse<ExamBloodRoutineInfo>> getOcrRoutineResult(@Path("resourceId") String resourceId);

    /**
     * The OCR endpoints differ only in the fixed number in the path, and each is paired with its
     * own response bean. If the number changes but the return type does not, Gson decodes the
     * other report's JSON into this bean and leaves unmatched fields at their defaults.
     */
    @GET("/app/common/ocr/2/{resourceId}")
    rx.Observable<BaseResponse<ExamBloodBioInfo>> getOcrBioResult(@Path("resourceId") String resourceId);

    /**
     * Same OCR pattern as above, paired with ExamBloodSpecialInfo, the bean that getExamSpecial
     * returns and saveExamSpecial sends.
     */
    @GET("/app/common/ocr/5/{resourceId}")
    rx.Observable<BaseResponse<ExamBloodSpecialInfo>> getOcrSpecialResult(@Path("resourceId") String resourceId);

    /**
     * Returns the same BodyCompositionReport type that getBodyComp reads and saveBodyComp posts to
     * /app/user/bodyComp.
     */
    @GET("/app/common/ocr/3/{resourceId}")
    rx.Observable<BaseResponse<BodyCompositionReport>> getBodyCompReport(@Path("resourceId") String resourceId);

    /**
     * 常规检测
     */
    @GET("/app/user/exambloodroutine/{registerTime}")
    rx.Observable<BaseResponse<ExamBloodRoutineInfo>> getExamBloodRoutine(@Path("registerTime") String registerTime);

    /**
     * 生化检测
     */
    @GET("/app/user/examBloodBio/{registerTime}")
    rx.Observable<BaseResponse<ExamBloodBioInfo>> getExamBloodBio(@Path("registerTime") String registerTime);

    /**
     * 特殊检测
     */
    @GET("/app/user/examSpecial/{registerTime}")
    rx.Observable<BaseResponse<ExamBloodSpecialInfo>> getExamSpecial(@Path("registerTime") String registerTime);

    /**
     * 其他检测
     */
    @GET("/app/user/examother/{registerTime}/{enName}")
    rx.Observable<BaseResponse<ExamBloodOtherInfo>> getExamOtherDetail(@Path("registerTime") String registerTime, @Path("enName") String enName);

    /**
     * 保存常规
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/user/exambloodroutine")
    rx.Observable<BaseResponse> saveExamBloodRoutine(@Body ExamBloodRoutineInfo examBloodRoutineInfo);

    /**
     * 保存生化
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/user/examBloodBio")
    rx.Observable<BaseResponse> saveExamBloodBio(@Body ExamBloodBioInfo examBloodBioInfo);

    /**
     * 保存特殊
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/user/examSpecial")
    rx.Observable<BaseResponse> saveExamSpecial(@Body ExamBloodSpecialInfo examSpecialInfo);

    /**
     * 保存其他
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/user/examother")
    rx.Observable<BaseResponse> saveExamOther(@Body ExamBloodOtherInfo examBloodOtherInfo);

    /**
     * 保存运动
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/exercise/saveExercise")
    rx.Observable<BaseResponse> saveExercise(@Body ExerciseSaveParam exerciseSaveParam);

    /**
     * 其他检测项目
     */
    @GET("/app/user/examother/itemList")
    rx.Observable<BaseNoPageListResponse<ExamOtherTypeInfo>> getExamOtherItems(@Query("registerTime") String registerTime);

    /**
     * Paged like the other history lists: pageNum and pageSize are always sent, while a null
     * startTime or endTime is left out of the query string.
     */
    @GET("/app/user/examInfoList")
    rx.Observable<BaseListResponse<ExamInfo>> getExamInfoList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("startTime") String startTime, @Query("endTime") String endTime);


    /**
     * 运动详情
     */
    @GET("/app/exercise/exerciseDetail")
    rx.Observable<BaseResponse<ExerciseDetailExerciseInfo>> getExerciseDetailInfo(@Query("testTime") String registerTime, @Query("testType") String testType);

    /**
     * 握力详情
     */
    @GET("/app/exercise/gripstrengthDetail")
    rx.Observable<BaseResponse<ExerciseDetailGripstrengthInfo>> getGripStrengthDetail(@Query("testTime") String testTime);
    /**
     * 关节详情
     */
    @GET("/app/exercise/arthrosisDetail")
    rx.Observable<BaseResponse<ExerciseDetailArthrosisInfo>> getArthrosisDetail(@Query("testTime") String testTime);

    /**
     * 注销状态
     */
    @GET("/app/user/logsOffState")
    rx.Observable<BaseResponse<Integer>> getLogsOffState();


    /**
     * 注销
     */
    @GET("/app/user/logsOff")
    rx.Observable<BaseResponse<Object>> requestLogOff();

    /**
     * 版本升级
     */
    @GET("/app/version/{appType}")
    rx.Observable<KxVersionUploadBean> getVersion(@Path("appType") int appType);


    /**
     * 会员信息
     */
    @GET("/app/user/getVipInfo")
    rx.Observable<VipInfoBean> getVipInfo();

    /**
     * 慢阻肺日常管理
     */
    @POST("/app/userDailyManageData")
    @Headers({"Content-Type:application/json"})
    rx.Observable<BaseResponse> saveDailyManageData(@Body NewDailyManageDataBeans addDailyManageDataInfo);

    /**
     * 慢阻肺日常管理生活指数
     */
    @GET("/app/userDailyManageData/life")
    rx.Observable<BaseResponse<NewDailyManageDataBeans>> getDailyLifeData();

    /**
     * 慢阻肺日常管理生化指数
     */
    @GET("/app/userDailyManageData/biochemistry")
    rx.Observable<BaseResponse<NewDailyManageDataBeans>> getDailyBiochemistryData();

    /**
     * 消息列表
     */
    @GET("/app/message/list")
    rx.Observable<BaseListResponse<MessageInfo>> getMessageList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 已读消息
     */
    @GET("/app/message/readMsg/{ids}")
    rx.Observable<BaseResponse> markMessageRead(@Path("ids") int ids);

    /**
     * 体成分测试
     */
    @GET("/app/user/bodyComp/{registerTime}")
    rx.Observable<BaseResponse<BodyCompositionReport>> getBodyComp(@Path("registerTime") String registerTime);

    /**
     * Posts to the collection path; getBodyComp reads from the same path with a /{registerTime}
     * segment appended.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/user/bodyComp")
    rx.Observable<BaseResponse> saveBodyComp(@Body BodyCompositionReport dReportInfo);

    /**
     * 体成分测试历史数据
     */
    @GET("/app/user/bodyComp/list")
    rx.Observable<BaseListResponse<ExamBodyCompInfo>> getBodyCompList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * 当前处方
     */
    @GET("/app/userPrescription/currentPrescription")
    rx.Observable<BaseResponse<PrescriptionCurrentInfo>> getCurrentPrescription();

    /**
     * 随访计划
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/prescriptionSchedule")
    rx.Observable<BaseResponse> savePrescriptionSchedule(@Body ScheduleParam scheduleParam);

    /**
     * Shares its path with savePrescriptionSchedule; the HTTP method and the ScheduleTwoParam body
     * tell the two apart. There is no explicit header here, so the Content-Type comes from the
     * Gson converter's JSON request body.
     */
    @PUT("/app/prescriptionSchedule")
    rx.Observable<BaseResponse> updatePrescriptionSchedule(@Body ScheduleTwoParam scheduleParam);

    /**
     * Retrofit converts the int id to its decimal string for the path segment.
     */
    @GET("/app/prescriptionSchedule/{id}")
    rx.Observable<BaseResponse<PrescriptionDetailTwoInfo>> getPrescriptionSchedule(@Path("id") int id);

    /**
     * 血压添加
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/addBloodPressure")
    rx.Observable<BaseResponse> addBloodPressure(@Body NewDailyManageDataBeans addBloodPressureBean);

    /**
     * 血压历史
     */
    @GET("/app/userBloodPressure/historyList")
    rx.Observable<BaseListResponse<BloodHistoricBean>> getBloodPressureHistory(@Query("beginDate") String startDate, @Query("endDate") String endDate, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 日常管理历史
     */
    @Headers({"Content-Type:application/json"})
    @POST("/app/userDailyManageData/historyList")
    rx.Observable<BaseListResponse<HistoryListRowsBean>> getDailyDataHistory(@Body UserDailyDataReqVo userDailyDataReqVo);

    /**
     * 统一接口(历史运动数据)
     */
    @GET("/app/exercise/exerciseList")
    rx.Observable<BaseListResponse<ExerciseNewInfo>> getExerciseList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("startTime") String startTime, @Query("endTime") String endTime);


    /**
     * 运动列表
     */
    @GET("/app/exercise/list")
    rx.Observable<BaseListResponse<ExerciseInfo>> getExerciseRecords(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("startTime") String startTIme, @Query("endTime") String endTime);

    /**
     * 运动动作属性查询
     */
    @GET("/app/materials/action/list/{arrangeId}")
    rx.Observable<BaseNoPageListResponse<ExerciseActionAttrInfo>> getActionList(@Path("arrangeId") int arrangeId);

    /**
     * 运动类型
     */
    @GET("/app/exercise/typeList")
    rx.Observable<BaseNoPageListResponse<ExerciseTypeInfo>> getExerciseTypeList();

    /**
     * 运动管理查询
     */
    @GET("/app/exercise/exerciseDetail")
    rx.Observable<BaseResponse<ExerciseSaveParam>> getExerciseSaveDetail(@Query("testTime") String testTime, @Query("testType") String testType);

}
