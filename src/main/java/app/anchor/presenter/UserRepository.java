/*
 * Forwards user-account requests to the shared ApiService from ApiClient: profile edits, version
 * lookup, user info, VIP info, logout, log-off calls and multipart uploads. Every method returns
 * the service's Observable unchanged, adding no schedulers or subscription. The caller must
 * subscribe and choose the threads. Several method names differ from the endpoints they call, so
 * check the forwarded call before relying on a name.
 */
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

public class UserRepository {
    public ApiService api;

    public UserRepository(Context context) {
        api = ApiClient.getInstance(context).getService();
    }

    public rx.Observable<BaseResponse<Object>> updateUser(KxUserInfo user) {
        return api.editUserInfo(user);
    }

    public rx.Observable<KxVersionUploadBean> getVersionInfo(int version) {
        return api.getVersion(version);
    }

    /**
     * Forwards to getLogsOffState. Likewise, refreshUserInfo forwards to getUserSig and
     * checkStatus forwards to requestLogOff.
     */
    public rx.Observable<BaseResponse<Integer>> getCounter() {
        return api.getLogsOffState();
    }

    public rx.Observable<BaseResponse<KxUserInfo>> getUserInfo() {
        return api.getUserInfo();
    }

    public rx.Observable<BaseResponse<KxUserInfo>> refreshUserInfo() {
        return api.getUserSig();
    }

    public rx.Observable<VipInfoBean> getVipInfo() {
        return api.getVipInfo();
    }

    public rx.Observable<BaseResponse<Object>> logout() {
        return api.logout();
    }

    public rx.Observable<BaseResponse<Object>> checkStatus() {
        return api.requestLogOff();
    }

    public rx.Observable<BaseResponse<UploadResponse>> uploadAvatar(
            MultipartBody.Part part) {
        return api.uploadFace(part);
    }

    public rx.Observable<BaseResponse<UploadResponse>> uploadFile(
            MultipartBody.Part part) {
        return api.uploadFile(part);
    }
}
