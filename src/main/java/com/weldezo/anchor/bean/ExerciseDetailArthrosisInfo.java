/*
 * Groups a joint-range test result: the shared test details and before/after indicators, plus one
 * Action per movement with its angle and remark.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

public class ExerciseDetailArthrosisInfo implements Serializable {
    public ExerciseDetailInfo exercise;//体测信息
    public ExerciseIndicatorInfo indicator;//体测指标
    public List<Action> arthrosisList;//关节活动度

    public class Action implements Serializable{
        public Integer angle;//角度
        public String remark;//备注
        public String actionTitle;//动作标题
    }
}
