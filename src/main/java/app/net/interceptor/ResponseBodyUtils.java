package app.net.interceptor;

import h.h_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * ResponseBody获取字符串
 */
public class ResponseBodyUtils {

    public static String readBody(ResponseBody responseBody) throws IOException {
        // A null body yields an empty string instead of throwing.
        if (responseBody == null) return "";
        h_2 source = responseBody.source();
        source.request(Long.MAX_VALUE);

        return source.h().clone().M(StandardCharsets.UTF_8);
    }
}
