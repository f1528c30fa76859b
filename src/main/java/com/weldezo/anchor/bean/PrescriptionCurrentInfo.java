/*
 * Describes the current exercise prescription: its code, title, total and completed counts, timing
 * strings, a state and a list of scheduled exercises.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

public class PrescriptionCurrentInfo implements Serializable {
    //处方codeId
    public String prescriptionNo;
    //当前运动处方 计划名称
    public String title;
    //总共运动次数
    public Integer practiceCount;
    //已完成次数
    public Integer completeCount;
    //下一项运动时间
    public String nextExerciseTime;
    //运动计划添加时间
    public String practiceAddTime;
    //运动计划过期时间
    public String practiceExpireTime;
    //传达结构
    public List<Exercise> exerciseList;
    public Integer state;

    /**
     * Non-static inner class, so an Exercise can only be created through an enclosing
     * PrescriptionCurrentInfo instance.
     */
    public class Exercise implements Serializable {
        public Integer id;
        public Integer exerciseNo;
        public String exerciseTime;
    }
}
