/*
 * Carries a list of prescription records together with a total count, extending BaseInfo for
 * whatever that adds. Each record is a flat UserPrescriptionInfo holding user, schedule, live and
 * practice details. Times are plain strings and states and flags are boxed integers, so nothing is
 * parsed or checked here and any field may be null.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户处方信息列表
 */
public class UserPrescriptionListInfo extends BaseInfo {

    /**
     * These fields are public as well as reachable through the accessors, so callers may write
     * total and rows directly and skip the setters. Nothing keeps total equal to rows.size(), and
     * rows may be null rather than empty.
     */
    public Integer total;
    public List<UserPrescriptionInfo> rows;

    public List<UserPrescriptionInfo> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<UserPrescriptionInfo> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }


    /**
     * Implements Serializable so a single record can go through Java serialization on its own;
     * every field is a String or Integer, and both of those are serializable.
     */
    public static class UserPrescriptionInfo implements Serializable {

        public String userName;
        public String phone;
        public Integer userId;
        public String prescriptionNo;
        public String title;
        /**
         * State, live and delete values are raw integer codes with no meaning defined in this
         * class; compare them against the numbers the data uses and treat null as absent.
         */
        public Integer state;
        /**
         * Expire, create and execution times are kept exactly as received text, so ordering or
         * comparing them needs parsing elsewhere.
         */
        public String practiceExpireTime;
        public Integer isLive;
        public Integer scheduleId;
        public String createTime;
        public Integer practiceType;
        public String executionTime;
        public Integer deleteFlag;
        public Integer liveId;

        public String getCreateTime() {
            return createTime;
        }

        public Integer getDeleteFlag() {
            return deleteFlag;
        }

        public String getExecutionTime() {
            return executionTime;
        }

        public Integer getIsLive() {
            return isLive;
        }

        public Integer getLiveId() {
            return liveId;
        }

        public String getPhone() {
            return phone;
        }

        public String getPracticeExpireTime() {
            return practiceExpireTime;
        }

        public Integer getPracticeType() {
            return practiceType;
        }

        public String getPrescriptionNo() {
            return prescriptionNo;
        }

        public Integer getScheduleId() {
            return scheduleId;
        }

        public Integer getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public Integer getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDeleteFlag(Integer deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public void setExecutionTime(String executionTime) {
            this.executionTime = executionTime;
        }

        public void setIsLive(Integer isLive) {
            this.isLive = isLive;
        }

        public void setLiveId(Integer liveId) {
            this.liveId = liveId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPracticeExpireTime(String practiceExpireTime) {
            this.practiceExpireTime = practiceExpireTime;
        }

        public void setPracticeType(Integer practiceType) {
            this.practiceType = practiceType;
        }

        public void setPrescriptionNo(String prescriptionNo) {
            this.prescriptionNo = prescriptionNo;
        }

        public void setScheduleId(Integer scheduleId) {
            this.scheduleId = scheduleId;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

}
