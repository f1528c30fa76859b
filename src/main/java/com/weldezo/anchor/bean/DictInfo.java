package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A system dictionary (the Borg scale), cached whole, so it is Serializable.
 */
public class DictInfo extends BaseInfo implements Serializable {
    public List<DicTypeInfo> data;

    public List<DicTypeInfo> getData() {
        return data;
    }
}
