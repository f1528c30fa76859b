package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * One dictionary entry; status "0" means active.
 */
public class DicTypeInfo implements Serializable {
    public String dictCode;
    public String dictLabel;
    public String status;
}
