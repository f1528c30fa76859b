/*
 * Holds a created test's time, title, audit status and list of ExerciseTypeInfo entries, with
 * plain accessors over the public fields.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取创建的检测信息
 */
public class ExerciseNewInfo implements Serializable {
    public String testTime;//测试时间
    public String title;//主题
    /**
     * Primitive int, so an instance that never sets it reads 0 rather than null.
     */
    public int auditStatus;//审核状态
    public List<ExerciseTypeInfo> typeList;

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getTestTime() {
        return testTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<ExerciseTypeInfo> getTypeList() {
        return typeList;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeList(List<ExerciseTypeInfo> typeList) {
        this.typeList = typeList;
    }
}
