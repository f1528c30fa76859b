/*
 * Form body posted for one schedule: the same vitals as ScheduleParam plus the schedule id, and an
 * action list whose records reuse ScheduleParam.ActionRecordList. Unlike ScheduleParam it does not
 * implement Serializable, so Java object serialization rejects it. Its static Action needs no
 * outer instance.
 */
package com.weldezo.anchor.bean;

import java.util.List;

/**
 * 运动排期 表单上传类 post
 */
public class ScheduleTwoParam {
    public Integer id;//当前运动计划的排期id
    public Integer borgAnswer;//borg的问题
    public String prescriptionNo;//处方Id 运动计划id
    public Double afterExerciseSpo;//运动后血氧
    public Double beforeExerciseSpo; //运动前血氧
    public Integer beforeHighBloodPressure; //运动前大血压
    public Integer beforeLowBloodPressure; //运动前小血压
    public Integer afterHighBloodPressure;//运动后最高血压
    public Integer afterLowBloodPressure; //运动后最低血压
    public Double beforeExerciseGi; //运动前血糖
    public Double afterExerciseGi; //运动后血糖
    public Integer beforeHeartRate;//运动前的心率
    public Integer afterHeartRate;//结束运动时的心率
    //运动内容
    public List<Action> actionList;
    public static class Action{
        public Integer actionNo;
        public Integer arrangeId;
        public Integer actionId;
        public Integer borgAnswer;
        public List<ScheduleParam.ActionRecordList> actionRecordList;
    }

}
