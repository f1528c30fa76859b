/*
 * Adds a page of rows and the overall count to the code and msg envelope. total is 0 when unset.
 */
package com.weldezo.anchor.bean;

import java.util.List;

/**
 * Paged envelope {code,msg,total,rows}.
 */
public class BaseListResponse<T> extends BaseInfo {
    public int total;
    public List<T> rows;

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
