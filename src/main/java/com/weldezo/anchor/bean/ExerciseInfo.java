/*
 * Holds one test listing entry with id, time, staff, place, title and type; fields are public and
 * also have getters and setters that read and assign them directly with no checks or conversion.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

public class ExerciseInfo implements Serializable {
    public Integer id;
    public String testTime;//检测时间
    public String serviceUser;//服务人员
    public String testAddr;//测试地点
    public String title;//检测标题
    public String testType;//检测类型

    /**
     * Returns the boxed id as stored, so callers must handle null; KxUserInfo.getUserId, by
     * contrast, maps null to -1.
     */
    public Integer getId() {
        return id;
    }

    public String getServiceUser() {
        return serviceUser;
    }

    public String getTestAddr() {
        return testAddr;
    }

    public String getTestTime() {
        return testTime;
    }

    public String getTestType() {
        return testType;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setServiceUser(String serviceUser) {
        this.serviceUser = serviceUser;
    }

    public void setTestAddr(String testAddr) {
        this.testAddr = testAddr;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
