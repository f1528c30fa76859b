package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * The schedule header as returned. It has the same measurement fields as ScheduleTwoParam plus
 * userid, practiceDate, state and remark. All are boxed, so unset values stay null.
 */
public class ScheduleVoInfo implements Serializable {
    public Integer borgAnswer;//第一次填写的borg的问题
    public Integer id;//当前运动计划的排期id
    public Integer userid;
    public Integer practiceType;//类型  1全部 2 白班运动 3夜班运动 4随机排期
    public String practiceDate;//该项运动的日期
    public String prescriptionNo;//处方Id
    public Double afterExerciseSpo;//运动后血氧
    public Double beforeExerciseSpo; //运动前血氧
    public Integer beforeHighBloodPressure; //大运动前血压
    public Integer beforeLowBloodPressure; //小运动前血压
    public Integer afterHighBloodPressure;//大运动后最高血压
    public Integer afterLowBloodPressure; //小运动后最低血压
    public Double beforeExerciseGi; //大运动前血糖
    public Double afterExerciseGi; //大运动后血糖
    public Integer beforeHeartRate;//大运动前心率
    public Integer afterHeartRate;//大运动后心率
    public Integer state;
    public String remark;
}
