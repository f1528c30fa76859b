/*
 * Models a list response with a status code, message, total count and rows, where each RowsBean
 * row holds only an id and a registration time kept as an unparsed string. The accessors only
 * store and return values, so every field stays null until set, and nothing ties total to the size
 * of rows.
 */
package com.weldezo.anchor.bean;

import java.util.List;

public class UserDailyManagerDataBean {

    private Integer code;
    private String msg;
    private Integer total;
    private List<RowsBean> rows;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public static class RowsBean {

        private Integer id;
        private String registerTime;

        public Integer getId() {
            return id;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }
    }

}
