/*
 * Has getters only. Both times are strings and the pressures are boxed Integers, so a missing
 * value is null and unboxing it throws.
 */
package com.weldezo.anchor.bean;

/**
 * One blood-pressure reading of the history list.
 */
public class BloodHistoricBean {
    private String registerTime;
    private String createTime;
    private Integer highBloodPressure;
    private Integer lowBloodPressure;

    public String getRegisterTime() {
        return registerTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getHighBloodPressure() {
        return highBloodPressure;
    }

    public Integer getLowBloodPressure() {
        return lowBloodPressure;
    }
}
