package com.weldezo.anchor.bean;

/**
 * Sign-in request body: phone with a password or an SMS code.
 */
public class AppLoginBody {
    private String phone;
    private String pwd;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
