/*
 * Serializable draft of one action entry: two int positions, boxed ids that can be null, and
 * free-text heartRate and remark.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * A draft of one action's record row; heartRate is kept as the raw text entered.
 */
public class ActionInfo implements Serializable {
    public int index;
    public int subIndex;
    public Integer actionId;
    public Integer actionNo;
    public Integer arrangeId;
    public String actionTitle;
    public String heartRate;
    public String remark;

    /**
     * Stores each argument as given without any check, so the boxed ids and the strings may stay
     * null.
     */
    public ActionInfo(int index, int subIndex, Integer actionId, Integer actionNo, Integer arrangeId, String actionTitle, String heartRate, String remark) {
        this.index = index;
        this.subIndex = subIndex;
        this.actionId = actionId;
        this.actionNo = actionNo;
        this.arrangeId = arrangeId;
        this.actionTitle = actionTitle;
        this.heartRate = heartRate;
        this.remark = remark;
    }
}
