/*
 * Builds the request body for saving a test: a test time plus daily habits, vital indicators, grip
 * strength and three groups of action data. The three groups share CirculateOrMuscleData, which
 * nests Action, then ActionRecord, then Attr, so each action can hold several records, each with
 * its own heart rate and attribute list. All nested types are static, so they can be created on
 * their own and filled field by field.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 保存训练项目
 */
public class ExerciseSaveParam implements Serializable {
    public String testTime;
    public ExerciseDaily exerciseDaily;
    public ExerciseIndicator exerciseIndicator;
    public GripStrength gripstrength;//握力
    public CirculateOrMuscleData circulateBefore;
    public CirculateOrMuscleData circulateAfter;
    public CirculateOrMuscleData muscle;

    public static class ExerciseDaily{
        public String sleepQuality;
        public String sleepCondition;
        public String sleepTimeStart;
        public String sleepTimeEnd;
        public String breakfastAppetite;
        public String lunchAppetite;
        public String dinnerAppetite;
        public String nightSnackAppetite;
        public String breakfastType;
        public String lunchType;
        public String dinnerType;

        /**
         * Boxed Integer fields, so an unset entry stays null instead of 0.
         */
        public Integer huangjiu;
        public Integer yangjiu;
        public Integer redWine;
        public Integer beer;
        public Integer baijiu;
        public Integer getUpTimes;
        public Integer lastMeal;
    }

    public static class ExerciseIndicator{
        public Integer beforeHighBloodPressure;
        public Integer beforeHeartRate;
        public Integer beforeLowBloodPressure;
        public Integer afterHighBloodPressure;
        public Integer afterHeartRate;
        public Integer afterLowBloodPressure;
        public Double beforeGi;
        public Double afterGi;
        public Double beforeSpo;
        public Double afterSpo;

        public Integer diabetes;
        public Integer hypertension;
    }

    public static class GripStrength{
        public Double gripLeft;
        public Double gripRight;
    }

    /**
     * One shape serves circulateBefore, circulateAfter and muscle, each with its own borgAnswer
     * and action list.
     */
    public static class CirculateOrMuscleData{
        public Integer borgAnswer;
        public List<Action> actionList;
    }

    public static class Action{
        public Integer actionId;
        public String actionTitle;
        public List<ActionRecord> recordList;
    }

    public static class ActionRecord{
        public Integer heartRate;
        public Integer dizzy;
        public Integer num;
        public List<Attr> attrList;
    }

    /**
     * Same fields as ExerciseDetailExerciseInfo.RecordAttr, but static, so no outer instance is
     * needed.
     */
    public static class Attr implements Serializable{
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
