/*
 * Adds an os header to every request. Except for login and SMS-code calls, it also adds a Bearer
 * Authorization header using the token cached in MMKV. It prefers the TokenInfo under
 * "kv_token_info" and falls back to "kv_anchor_token_info".
 */
package app.net.interceptor;

import android.text.TextUtils;

import app.util.SystemUtil;

import com.weldezo.anchor.bean.TokenInfo;
import com.tencent.mmkv.MMKV;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取header拦截器
 *
 */

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        Request.Builder newBuilder = builder.addHeader("os", "android " + SystemUtil.getSystemVersion());

        // && binds tighter than ||, so this reads (contains /app/login and not /app/loginout) or
        // contains /sms/sendCode; /app/loginout therefore still carries the token.
        if (request.url().toString().contains("/app/login") && !request.url().toString().contains("/app/loginout") || request.url().toString().contains("/sms/sendCode")) {
            return chain.proceed(newBuilder.build());
        }

        MMKV kv = MMKV.defaultMMKV();
        TokenInfo tokenInfo = kv.decodeParcelable("kv_token_info", TokenInfo.class);

        // When neither key holds a TokenInfo with a non-empty token, the request goes out with
        // only the os header.
        if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getToken())) {
            tokenInfo = kv.decodeParcelable("kv_anchor_token_info", TokenInfo.class);
            if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getToken())) {
                return chain.proceed(newBuilder.build());
            }
        }

        String token = tokenInfo.getToken();
        // header() replaces any Authorization header already on the original request, whereas
        // addHeader appends the os value.
        return chain.proceed(request.newBuilder().header("Authorization", String.format("Bearer %s", token)).addHeader("os", "android " + SystemUtil.getSystemVersion()).build());
    }
}
