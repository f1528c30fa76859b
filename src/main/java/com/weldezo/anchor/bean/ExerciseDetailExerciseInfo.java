/*
 * Groups an exercise test result: shared test details and indicators, plus actions that each carry
 * a heart rate, a remark and a list of RecordAttr values.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

public class ExerciseDetailExerciseInfo implements Serializable {
    public ExerciseDetailInfo exercise;//体测信息
    public ExerciseIndicatorInfo indicator;//体测指标
    public List<Action> actionList;//动作列表


    public class Action implements Serializable{
        public Integer heartRate;//心率
        public String remark;//备注
        public String actionTitle;//动作标题
        public List<RecordAttr> attrList;//属性
    }

    /**
     * RecordAttr holds one named attribute with unit, value and display order; because it is
     * non-static, it needs an enclosing instance.
     */
    public class RecordAttr implements Serializable{
        public Integer id;
        public String attrName;//属性名称
        public String attrUnit;//属性单位
        public String attrValue;//属性值
        public String remark;//备注
        public String tagName;
        public Integer showName;
        public Integer sortid;
    }

}
