package app.anchor.presenter;

import android.content.Context;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.KxVersionUploadBean;
import com.weldezo.anchor.bean.UploadResponse;
import com.weldezo.anchor.bean.VipInfoBean;

import okhttp3.MultipartBody;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

/**
 * Pass-through to ApiService. Several names differ from the endpoint called: getCounter calls
 * getLogsOffState and checkStatus calls requestLogOff.
 */
public class UserRepository {
    public ApiService api;

    public UserRepository(Context context) {
        api = ApiClient.getInstance(context).getService();
    }

    public j.b_2<BaseResponse<Object>> updateUser(KxUserInfo user) {
        return api.editUserInfo(user);
    }

    public j.b_2<KxVersionUploadBean> getVersionInfo(int version) {
        return api.getVersion(version);
    }

    public j.b_2<BaseResponse<Integer>> getCounter() {
        return api.getLogsOffState();
    }

    public j.b_2<BaseResponse<KxUserInfo>> getUserInfo() {
        return api.getUserInfo();
    }

    /**
     * Calls getUserSig, not getUserInfo, although both return KxUserInfo.
     */
    public j.b_2<BaseResponse<KxUserInfo>> refreshUserInfo() {
        return api.getUserSig();
    }

    public j.b_2<VipInfoBean> getVipInfo() {
        return api.getVipInfo();
    }

    public j.b_2<BaseResponse<Object>> logout() {
        return api.logout();
    }

    public j.b_2<BaseResponse<Object>> checkStatus() {
        return api.requestLogOff();
    }

    /**
     * uploadAvatar sends the part to uploadFace, while uploadFile uses the general upload
     * endpoint.
     */
    public j.b_2<BaseResponse<UploadResponse>> uploadAvatar(
            MultipartBody.Part part) {
        return api.uploadFace(part);
    }

    public j.b_2<BaseResponse<UploadResponse>> uploadFile(
            MultipartBody.Part part) {
        return api.uploadFile(part);
    }
}
