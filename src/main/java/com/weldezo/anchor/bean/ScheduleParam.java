/*
 * Parameter object for an exercise schedule: prescription number, a borg answer, before and after
 * vitals, and a list of actions, each with its own borg answer and per-group heart-rate records.
 * ActionRecordList is also used by ScheduleTwoParam and PrescriptionDetailTwoInfo, so changing its
 * fields changes those payloads too.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 运动排期参数
 */
public class ScheduleParam implements Serializable {
    public Integer borgAnswer;
    public String prescriptionNo;
    public Double afterExerciseSpo;//运动后血氧
    public Double beforeExerciseSpo; //运动前血氧
    public Integer beforeHighBloodPressure; //运动前大血压
    public Integer beforeLowBloodPressure; //运动前小血压
    public Integer afterHighBloodPressure;//运动后最高血压
    public Integer afterLowBloodPressure; //运动后最低血压
    public Double beforeExerciseGi; //运动前血糖
    public Double afterExerciseGi; //运动后血糖
    public Integer beforeHeartRate;//运动前的心率
    public Integer afterHeartRate;
    public List<ActionList> actionList;
    public static class ActionList implements Serializable {
        public Integer actionId;
        public Integer actionNo;
        public Integer borgAnswer;
        public List<ActionRecordList> actionRecordList;
        public Integer arrangeId;
    }
    public static class ActionRecordList implements Serializable {
        public Integer heartRate;//当前组的心率
        public Integer groups;//组数
        public String remark;
    }
}
