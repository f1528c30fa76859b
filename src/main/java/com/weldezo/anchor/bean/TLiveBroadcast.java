/*
 * Plain holder for a live broadcast's description, times, name, logo, teacher, stream name and
 * state, with getters and setters and no logic.
 */
package com.weldezo.anchor.bean;

public class TLiveBroadcast {

    private String description;
    private String endTime;
    private String liveName;
    private String logo;
    private String startTime;
    /**
     * 大使
     */
    private String teacher;

    private String streamName;
    private Integer state;

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the stored value as is, null included; LiveInfo's getters for the same name, logo,
     * teacher and state fields substitute empty text or -1 instead.
     */
    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    /**
     * A null state stays null here, so unboxing it to int throws NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
