/*
 * Holds one row of the prescription list: id, counts, add, expiry and next-exercise times, state
 * and title. The fields are public and also have getters and setters that read and write those
 * same fields, so a value set either way is seen by both.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * 运动处方列表
 */
public class PrescriptionInfo implements Serializable {
    //处方codeId
    public Integer id;
    //总共运动次数
    public Integer practiceCount;
    //第几次运动  实际上是已完成次数 结束运动后得
    public Integer exerciseNo;
    //运动计划添加时间
    public String practiceAddTime;
    //运动计划过期时间
    public String practiceExpireTime;
    //下一次运动时间
    public String exerciseTime;
    /**
     * state
     * Integer  0 - 未开始 1- 进行中
     * 2- 涉及完成  3-已过期
     */
    public Integer state;
    //当前运动计划名称
    public String title;

    public Integer getExerciseNo() {
        return exerciseNo;
    }

    public void setExerciseNo(Integer exerciseNo) {
        this.exerciseNo = exerciseNo;
    }

    public String getExerciseTime() {
        return exerciseTime;
    }

    public void setExerciseTime(String exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPracticeAddTime() {
        return practiceAddTime;
    }

    public void setPracticeAddTime(String practiceAddTime) {
        this.practiceAddTime = practiceAddTime;
    }

    /**
     * practiceCount and exerciseNo are both Integer and may be null; unboxing either for
     * arithmetic without a check throws NullPointerException.
     */
    public Integer getPracticeCount() {
        return practiceCount;
    }

    public void setPracticeCount(Integer practiceCount) {
        this.practiceCount = practiceCount;
    }

    public String getPracticeExpireTime() {
        return practiceExpireTime;
    }

    public void setPracticeExpireTime(String practiceExpireTime) {
        this.practiceExpireTime = practiceExpireTime;
    }

    /**
     * Returns the raw Integer; unlike LiveInfo.getState there is no -1 default, so unboxing a null
     * state to int throws NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
