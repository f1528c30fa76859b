/*
 * Reads a response body as UTF-8 text without consuming it. The method buffers the whole source
 * and then reads from a clone of the buffer, so the body can still be read afterwards. A null body
 * yields an empty string.
 */
package app.net.interceptor;

import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * ResponseBody获取字符串
 */
public class ResponseBodyUtils {

    public static String readBody(ResponseBody responseBody) throws IOException {
        if (responseBody == null) return "";
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE);

        return source.buffer().clone().readString(StandardCharsets.UTF_8);
    }
}
