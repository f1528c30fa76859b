/*
 * Adds one typed data list to the code and msg envelope, with no count.
 */
package com.weldezo.anchor.bean;

import java.util.List;

/**
 * Unpaged list envelope {code,msg,data:[...]}.
 */
public class BaseNoPageListResponse<T> extends BaseInfo {
    public List<T> data;

    public List<T> getData() {
        return data;
    }
}
