/*
 * Wraps a response with a status code, a message and a DataBean holding a user type and a VIP
 * expiry string, plus a success test on the code.
 */
package com.weldezo.anchor.bean;

public class VipInfoBean {

    private Integer code;
    private String msg;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The null check must come first, because code == 200 unboxes code to an int and a null code
     * would throw NullPointerException. Comparing with an int literal makes this a numeric test
     * rather than a reference test.
     */
    public boolean isSuccess() {
        return code!=null && code==200;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        private Integer userType;
        private String vipExpire;

        public Integer getUserType() {
            return userType;
        }

        public String getVipExpire() {
            return vipExpire;
        }

        public void setUserType(Integer userType) {
            this.userType = userType;
        }

        public void setVipExpire(String vipExpire) {
            this.vipExpire = vipExpire;
        }
    }
}
