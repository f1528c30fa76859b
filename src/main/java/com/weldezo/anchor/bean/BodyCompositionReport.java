/*
 * Serializable set of body measurements for one report, as plain public fields with no logic.
 * Every measure is boxed, so null means a value was not given. hip, waist and visceralFatLevel are
 * whole numbers, and the rest are Doubles.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * One body-composition report; attached is the uploaded photo's resource id.
 */
public class BodyCompositionReport implements Serializable {
    public Integer id;
    public String registerTime;
    public String attached;
    public String address;
    public Double height;
    public Double weight;
    public Double basalMetabolism;
    public Double bodyFat;
    public Double bodyProtein;
    public Double bodySkeletalMuscle;
    public Double bodyWater;
    public Double inorganicSalt;
    public Double fatPercentage;
    public Double bmi;
    public Double whr;
    public Integer hip;
    public Integer waist;
    public Integer visceralFatLevel;
}
