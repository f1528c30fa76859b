/*
 * Wraps the ApiService from the ApiClient instance for a Context and exposes account calls as
 * RxJava 1 Observables. Each method only forwards its arguments to one service call and returns
 * that Observable unsubscribed, so the request runs when LoginPresenter or another caller
 * subscribes. Which endpoint is hit is set by the service method called inside, whose name can
 * differ from the wrapper's own name.
 */
package app.anchor.mvp;

import android.content.Context;

import app.net.interceptor.ApiClient;
import app.net.interceptor.ApiService;

import com.weldezo.anchor.bean.AppLoginBody;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.TokenInfo;

public class LoginApi {

    /**
     * Assigned once in the constructor and read by every method at call time.
     */
    public ApiService service;

    public LoginApi(Context context) {
        service = ApiClient.getInstance(context).getService();
    }

    //密码登录
    public rx.Observable<BaseResponse<TokenInfo>> login(AppLoginBody body) {
        return service.mgrLogin(body);
    }

    //退出登录
    public rx.Observable<BaseResponse<Object>> logout(String phone) {
        return service.sendSmsCode(phone);
    }

    //注册
    public rx.Observable<BaseResponse<TokenInfo>> register(AppLoginBody body) {
        return service.login(body);
    }

    //验证码登录
    public rx.Observable<BaseResponse<TokenInfo>> loginBySms(String phone, String code) {
        return service.updatePhone(phone, code);
    }

    //修改密码
    public rx.Observable<BaseResponse<Object>> changePassword(String phone, String password) {
        return service.updatePassword(phone, password);
    }

    //注销账户
    public rx.Observable<BaseResponse<Object>> cancelAccount(String phone) {
        return service.verifyPhone(phone);
    }

}
