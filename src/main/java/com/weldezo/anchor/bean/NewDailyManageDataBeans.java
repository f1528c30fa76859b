/*
 * Carries one daily health record for a user: single readings such as weight, pulse and blood
 * pressure, several lists whose entries are string-keyed maps, and a list of timed blood-pressure
 * readings. It is a plain holder with getters and setters and no logic, and it implements
 * Serializable so it can be passed whole.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NewDailyManageDataBeans implements Serializable {
    /**
     * Each element is a map of string keys to string values; the class fixes no key set, so
     * readers must know the keys used by whoever filled the map. The same holds for drinkWineList,
     * giList and smokeList.
     */
    private List<Map<String, String>> dietList;
    private List<Map<String, String>> drinkWineList;
    private List<Map<String, String>> giList;
    private Integer highBloodPressure;
    private Integer id;
    private Integer lowBloodPressure;
    private Integer morningPulse;
    /**
     * pulseOxygen and weight are Double while the other readings are Integer, so fractional values
     * are kept only in these two fields.
     */
    private Double pulseOxygen;
    private String registerTime;
    private List<Map<String, String>> smokeList;
    private Integer userId;
    private Double weight;
    /**
     * Elements are the inner BloodPressure class, each with its own pair of readings and a
     * createTime, separate from the single highBloodPressure and lowBloodPressure fields above.
     */
    private List<BloodPressure> bloodPressureList;


    public List<BloodPressure> getBloodPressureList() {
        return bloodPressureList;
    }

    public void setBloodPressureList(List<BloodPressure> bloodPressureList) {
        this.bloodPressureList = bloodPressureList;
    }

    public List<Map<String, String>> getDietList() {
        return dietList;
    }

    public void setDietList(List<Map<String, String>> dietList) {
        this.dietList = dietList;
    }

    public List<Map<String, String>> getDrinkWineList() {
        return drinkWineList;
    }

    public void setDrinkWineList(List<Map<String, String>> drinkWineList) {
        this.drinkWineList = drinkWineList;
    }

    public List<Map<String, String>> getGiList() {
        return giList;
    }

    public void setGiList(List<Map<String, String>> giList) {
        this.giList = giList;
    }

    public Integer getHighBloodPressure() {
        return highBloodPressure;
    }

    public void setHighBloodPressure(Integer highBloodPressure) {
        this.highBloodPressure = highBloodPressure;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLowBloodPressure() {
        return lowBloodPressure;
    }

    public void setLowBloodPressure(Integer lowBloodPressure) {
        this.lowBloodPressure = lowBloodPressure;
    }

    public Integer getMorningPulse() {
        return morningPulse;
    }

    public void setMorningPulse(Integer morningPulse) {
        this.morningPulse = morningPulse;
    }

    public Double getPulseOxygen() {
        return pulseOxygen;
    }

    public void setPulseOxygen(Double pulseOxygen) {
        this.pulseOxygen = pulseOxygen;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public List<Map<String, String>> getSmokeList() {
        return smokeList;
    }

    public void setSmokeList(List<Map<String, String>> smokeList) {
        this.smokeList = smokeList;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Non-static inner class: each instance belongs to an enclosing NewDailyManageDataBeans, so
     * code outside must create it through an outer instance, as in outer.new BloodPressure(). Its
     * fields are public and have no accessors.
     */
    public class BloodPressure implements Serializable {
        public Integer highBloodPressure;
        public Integer lowBloodPressure;
        public String createTime;
    }
}
