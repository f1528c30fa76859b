/*
 * Passes each request down the OkHttp chain, reads the response body as text with
 * ResponseBodyUtils, and checks that text for an expired-token reply. The response object is
 * returned as received. checkTokenExpired parses the text into BaseResponse with Gson. When that
 * reports an expired token, it posts a CodeWrapper(1) event on the default EventBus for
 * subscribers to act on.
 */
package app.net.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.weldezo.anchor.bean.BaseResponse;

import java.io.IOException;

import app.common.CodeWrapper;
import org.greenrobot.eventbus.EventBus;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        response = chain.proceed(request);

        String json = ResponseBodyUtils.readBody(response.body());

        checkTokenExpired(json);

        return response;
    }

    /**
     * Returns true only after posting the event. Null or empty text, and text that Gson rejects
     * with JsonParseException, both give false, so non-JSON bodies pass through silently.
     */
    public final boolean checkTokenExpired(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        Gson gson = new Gson();
        BaseResponse baseResponse;
        try {
            baseResponse = gson.fromJson(content, BaseResponse.class);
        } catch (JsonParseException e) {
            return false;
        }
        if (baseResponse.isTokenExpired()) {
            EventBus.getDefault().post(new CodeWrapper(1));
            return true;
        }
        return false;
    }

}
