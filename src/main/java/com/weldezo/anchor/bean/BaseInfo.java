package com.weldezo.anchor.bean;

/**
 * The server's envelope: a status code and a message. 200 is success.
 */
public class BaseInfo {
    public Integer code;
    public String msg;

    public boolean isSuccess() {
        return code != null && code == 200;
    }

    public int getCode() {
        return code == null ? 0 : code;
    }

    public String getMsg() {
        return msg;
    }
}
