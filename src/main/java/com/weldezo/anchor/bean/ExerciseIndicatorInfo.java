/*
 * Holds paired before and after training readings; all fields are boxed, so any reading may be
 * null.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

public class ExerciseIndicatorInfo implements Serializable {
    public Integer beforeHeartRate;//训练前心率
    public Integer beforeHighBloodPressure;//训练前高压
    public Integer beforeLowBloodPressure;//训练前低压
    public Double beforeGi;//训练前血糖指数
    public Double beforeSpo;//训练前血氧
    public Integer afterHeartRate;//训练后心率
    public Integer afterHighBloodPressure;//训练后高压
    public Integer afterLowBloodPressure;//训练后低压
    public Double afterGi;//训练后血糖指数
    public Double afterSpo;//训练后血氧
}
