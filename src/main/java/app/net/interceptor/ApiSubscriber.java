/*
 * Adapts an RxJava 1 Observer to two callbacks. onNext passes each emitted value to onSuccess, and
 * onError turns the throwable into a message for onFailure. onCompleted does nothing, so
 * subclasses implement only onSuccess and onFailure.
 */
package app.net.interceptor;

import android.accounts.NetworkErrorException;
import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * Desc 自定义Subscriber
 */
public abstract class ApiSubscriber<T> implements rx.Observer<T> {

    /**
     * 成功回调函数
     */
    public abstract void onSuccess(T t);

    /**
     * 失败回调函数
     */
    public abstract void onFailure(Throwable e, String errorMsg);

    @Override
    public void onCompleted() {
    }

    /**
     * 错误回调
     */
    @Override
    public void onError(Throwable e) {
        // Connection, timeout, network and unknown-host failures map to the network message, and
        // JSON or parse failures map to the parse message. Anything else, such as an HTTP error,
        // keeps the generic default; for example, an UnknownHostException yields "网络异常". An
        // exception thrown inside onFailure is caught and printed instead of propagating back into
        // Rx.
        try {
            String msg = "请求失败";
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                msg = "网络异常";
            } else if (e instanceof JsonParseException
                    || e instanceof JSONException
                    || e instanceof JsonSyntaxException
                    || e instanceof NotSerializableException
                    || e instanceof ParseException) {
                msg = "数据解析失败";
            }
            onFailure(e, msg);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * net sucess
     */
    @Override
    public void onNext(T t) {
        // Each emission goes straight to onSuccess, so an Observable that emits several items
        // calls it several times.
        onSuccess(t);
    }
}
