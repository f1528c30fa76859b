package com.weldezo.anchor.bean;

/**
 * Envelope {code,msg,data}. 401 means the token is missing or has expired.
 */
public class BaseResponse<T> extends BaseInfo {
    public T data;

    public T getData() {
        return data;
    }

    public boolean isTokenExpired() {
        return code != null && code == 401;
    }
}
