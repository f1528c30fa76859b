/*
 * Holds the shared header of a test: id, staff, time and place.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

public class ExerciseDetailInfo implements Serializable {
    public Integer id;
    public String serviceUser;//服务人员
    public String testTime;//测试时间
    public String testAddr;//测试地点
}
