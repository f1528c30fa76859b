/*
 * Models a response envelope with a numeric code, a message and a data body for a user's daily
 * record. The body keeps most readings and lists as Object, so each value's runtime type depends
 * on what was parsed into it, and callers must check and cast before use. Only the id, user id,
 * register time and timed blood-pressure list have concrete types. The nested classes are static,
 * so they can be created without an enclosing instance.
 */
package com.weldezo.anchor.bean;

import java.util.List;

public class UserDailyDataBean {

    private Integer code;
    /**
     * data stays null until setData is called, so callers check it before reading the body.
     */
    private DataBean data;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * This is the only list field with a concrete element type, so it can be iterated without
         * casting.
         */
        private List<BloodPressureListBean> bloodPressureList;
        /**
         * Declared as Object rather than a list type, so getDietList and its peers return whatever
         * object was stored; casting to a List or Map without an instanceof check can throw
         * ClassCastException.
         */
        private Object dietList;
        private Object drinkWineList;
        private Object giList;
        /**
         * Single readings are also Object, so a value read here must be tested, for example with
         * instanceof Number, and cast before arithmetic.
         */
        private Object highBloodPressure;
        private Integer id;
        private Object lowBloodPressure;
        private Object morningPulse;
        private Object pulseOxygen;
        private String registerTime;
        private Object smokeList;
        /**
         * id and userId are Integer and stay null until set, so unboxing them unchecked throws
         * NullPointerException.
         */
        private Integer userId;
        private Object weight;

        public List<BloodPressureListBean> getBloodPressureList() {
            return bloodPressureList;
        }

        public Object getDietList() {
            return dietList;
        }

        public Object getDrinkWineList() {
            return drinkWineList;
        }

        public Object getGiList() {
            return giList;
        }

        public Object getHighBloodPressure() {
            return highBloodPressure;
        }

        public Integer getId() {
            return id;
        }

        public Object getLowBloodPressure() {
            return lowBloodPressure;
        }

        public Object getMorningPulse() {
            return morningPulse;
        }

        public Object getPulseOxygen() {
            return pulseOxygen;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public Object getSmokeList() {
            return smokeList;
        }

        public Integer getUserId() {
            return userId;
        }

        public Object getWeight() {
            return weight;
        }

        public void setBloodPressureList(List<BloodPressureListBean> bloodPressureList) {
            this.bloodPressureList = bloodPressureList;
        }

        public void setDietList(Object dietList) {
            this.dietList = dietList;
        }

        public void setDrinkWineList(Object drinkWineList) {
            this.drinkWineList = drinkWineList;
        }

        public void setGiList(Object giList) {
            this.giList = giList;
        }

        public void setHighBloodPressure(Object highBloodPressure) {
            this.highBloodPressure = highBloodPressure;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setLowBloodPressure(Object lowBloodPressure) {
            this.lowBloodPressure = lowBloodPressure;
        }

        public void setMorningPulse(Object morningPulse) {
            this.morningPulse = morningPulse;
        }

        public void setPulseOxygen(Object pulseOxygen) {
            this.pulseOxygen = pulseOxygen;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }

        public void setSmokeList(Object smokeList) {
            this.smokeList = smokeList;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public void setWeight(Object weight) {
            this.weight = weight;
        }

        /**
         * Each entry has a createTime and Double high and low readings; the Double boxes may be
         * null, so unboxing without a check throws NullPointerException.
         */
        public static class BloodPressureListBean {

            private String createTime;
            private Double highBloodPressure;
            private Double lowBloodPressure;

            public String getCreateTime() {
                return createTime;
            }

            public Double getHighBloodPressure() {
                return highBloodPressure;
            }

            public Double getLowBloodPressure() {
                return lowBloodPressure;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setHighBloodPressure(Double highBloodPressure) {
                this.highBloodPressure = highBloodPressure;
            }

            public void setLowBloodPressure(Double lowBloodPressure) {
                this.lowBloodPressure = lowBloodPressure;
            }
        }
    }
}
