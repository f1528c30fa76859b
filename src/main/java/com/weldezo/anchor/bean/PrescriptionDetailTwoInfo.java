package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 运动处方详情
 */
public class PrescriptionDetailTwoInfo implements Serializable {
    /**
     * id identifies the schedule entry, not the prescription. The prescription is identified by
     * prescriptionNo.
     */
    public Integer id;//当前运动计划的排期id
    public String prescriptionNo;//处方Id
    public Integer practiceType;//类型  1全部 2 白班运动 3夜班运动 4随机排期
    public Integer borgAnswer;//第一次填写的borg的问题
    public Integer beforeHighBloodPressure;//大运动前血压
    public Integer beforeLowBloodPressure;//小运动前血压
    public Double beforeExerciseGi; //大运动前血糖
    public Double beforeExerciseSpo; //运动前血氧
    public Integer beforeHeartRate;//大运动前心率
    public Integer afterHeartRate;//大运动后心率
    public Double afterExerciseGi;//大运动后血糖
    public Double afterExerciseSpo;//运动后血氧
    public Integer afterHighBloodPressure;//最高血压
    public Integer afterLowBloodPressure; //最低血压
    public List<Arrange> arrangeList;

    //运动计划
    public class Arrange implements Serializable {
        public Integer arrangeId;
        public String arrangeTitle;
        public List<Action> actionList;
    }

    //运动code
    public class Action implements Serializable {
        public Integer actionNo;
        public Integer actionId;
        public String actionTitle;
        /**
         * Each action keeps its own borgAnswer, apart from the plan-level borgAnswer above.
         */
        public Integer borgAnswer;
        public List<RecordAttr> recordAttrList;
        public List<ScheduleParam.ActionRecordList> actionRecordList;
    }
    /**
     * This nested RecordAttr hides com.weldezo.anchor.bean.RecordAttr inside this class.
     * Action.recordAttrList therefore uses this type, which lacks recordType, applicableType and
     * bId.
     */
    public class RecordAttr implements Serializable{
        public Integer id;
        public String attrName;
        public String attrUnit;
        public String tagName;
        public Integer showName;
        public String attrValue;
        public String remark;
        public Integer sortid;
    }
}
