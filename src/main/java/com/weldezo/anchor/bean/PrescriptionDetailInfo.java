/*
 * Holds a prescription's detail: header fields about the plan and doctor, then arrangements that
 * each list their exercises with day and group counts and RecordAttr attributes.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 运动处方详情
 */
public class PrescriptionDetailInfo implements Serializable {
    //计划名称
    public String title;
    //处方Id
    public String prescriptionNo;
    //场景id
    public Integer sceneId;
    //主任医生id
    public Integer doctorId;
    //主任医生姓名
    public String doctorName;
    //运动处方类型   1是体检异常   2慢病
    public Integer diseaseType;
    //医生建议
    public String doctorAdvice;
    //运动计划失效时间
    public String practiceExpireTime;
    //传达 运动内容 和 附带内容
    public List<Arrange> arrangeList;
    //运动计划
    public class Arrange implements Serializable{
        /**
         * Arrange and PrescriptionExercise are non-static inner classes, so their instances need
         * an enclosing PrescriptionDetailInfo.
         */
        public Integer arrangeId;
        public String arrangeTitle;
        public List<PrescriptionExercise> actionList;
    }
    //运动code
    public class PrescriptionExercise implements Serializable{
        public Integer actionNo;
        public Integer actionId;
        public String actionTitle;
        public String exerciseNo;
        public Integer actionDays;
        public Integer actionGroup;
        /**
         * RecordAttr here is the top-level com.weldezo.anchor.bean.RecordAttr, since this class
         * declares no nested type of that name.
         */
        public List<RecordAttr> recordAttrList;
        public Integer arrangeId;
    }
}
