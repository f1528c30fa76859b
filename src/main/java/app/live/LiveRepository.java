/*
 * Thin pass-through from presenter-facing method names to ApiService endpoints, each returning the
 * service's Observable unchanged. The names differ on each side, so follow the mapping rather than
 * the names.
 */
package app.live;

import android.content.Context;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.LiveInfo;
import com.weldezo.anchor.bean.TLiveBroadcast;
import com.weldezo.anchor.bean.UploadResponse;

import okhttp3.MultipartBody;

import retrofit2.http.Body;

public class LiveRepository {

    public ApiService api;

    public LiveRepository(Context context) {
        api = ApiClient.getInstance(context).getService();
    }

    public rx.Observable<BaseListResponse<LiveInfo>> getLiveList() {
        return api.getMgrLiveList();
    }

    /**
     * History uses the service's getLiveList, while getLiveList in this class calls
     * getMgrLiveList.
     */
    public rx.Observable<BaseListResponse<LiveInfo>> getLiveHistory() {
        return api.getLiveList();
    }

    public rx.Observable<BaseResponse<LiveInfo>> createLive(LiveInfo liveInfo) {
        return api.getLiveUrl(liveInfo);
    }


    /**
     * This updateLive calls getPushUrl; the service's own updateLive is reached through
     * broadcastLive instead.
     */
    public rx.Observable<BaseResponse<LiveInfo>> updateLive(LiveInfo liveInfo) {
        return api.getPushUrl(liveInfo);
    }


    public rx.Observable<BaseResponse> broadcastLive(@Body TLiveBroadcast broadcast) {
        return api.updateLive(broadcast);
    }

    public rx.Observable<BaseResponse<UploadResponse>> uploadFile(MultipartBody.Part file) {
        return api.uploadFile(file);
    }
}
