/*
 * Holds one live broadcast's descriptive fields plus the appName, streamName, txSecret and txTime
 * values from which getLiveUrl and getPushUrl build the pull and push addresses. It can travel by
 * Java serialization or by Android Parcel. On the Parcel path, writeToParcel writes the twelve
 * fields and readFromParcel reads them back in the same order; both the CREATOR and the Parcel
 * constructor go through readFromParcel. Four getters replace a null field with a default, so
 * display code always gets a value.
 */
package com.weldezo.anchor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveInfo implements Serializable, Parcelable {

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

    /**
     * domain is stored and parcelled, but neither URL builder reads it.
     */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    private String domain;
    private String appName;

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

    public String getLiveName() {
        // Returns an empty string instead of null, so callers can display or compare it without a
        // null check; getLogo and getTeacher follow the same rule.
        if (liveName == null) return "";
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLogo() {
        if (logo == null) return "";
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
        if (teacher == null) return "";
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public Integer getState() {
        // A null state comes back as -1, so callers can treat it as an int without unboxing a
        // null.
        if (state == null) return -1;
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }


    private String txSecret;
    private String txTime;

    public String getTxSecret() {
        return txSecret;
    }

    public void setTxSecret(String txSecret) {
        this.txSecret = txSecret;
    }

    public String getTxTime() {
        return txTime;
    }

    public void setTxTime(String txTime) {
        this.txTime = txTime;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLiveUrl() {
        // Joins host, appName, streamName, txSecret and txTime in that order; with appName live,
        // streamName s1, txSecret a and txTime b the path part is
        // /live/s1.flv?txSecret=a&txTime=b. String.format writes a null field as the text null.
        return String.format("%s/%s/%s.flv?txSecret=%s&txTime=%s",
                "http://live.streaming.example", appName, streamName, txSecret, txTime);
    }

    public String getPushUrl() {
        // Uses the same fields as getLiveUrl but the push host and no .flv suffix, giving
        // /live/s1?txSecret=a&txTime=b for the same values.
        return String.format("%s/%s/%s?txSecret=%s&txTime=%s",
                "rtmp://push.streaming.example", appName, streamName, txSecret, txTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(endTime);
        dest.writeString(liveName);
        dest.writeString(logo);
        dest.writeString(startTime);
        dest.writeString(teacher);
        dest.writeString(streamName);
        // state is an Integer that may be null, so it goes through writeValue, which records the
        // type and accepts null, rather than writeInt.
        dest.writeValue(state);
        dest.writeString(appName);
        dest.writeString(domain);
        dest.writeString(txSecret);
        dest.writeString(txTime);
    }

    /**
     * Must read in exactly the order writeToParcel writes; reordering one side alone shifts every
     * later value into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        description = in.readString();
        endTime = in.readString();
        liveName = in.readString();
        logo = in.readString();
        startTime = in.readString();
        teacher = in.readString();
        streamName = in.readString();
        // readValue returns the boxed value written by writeValue, or null if null was written.
        state = (Integer) in.readValue(Integer.class.getClassLoader());
        appName = in.readString();
        domain = in.readString();
        txSecret = in.readString();
        txTime = in.readString();
    }

    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel parcel) {
            return new LiveInfo(parcel);
        }

        @Override
        public LiveInfo[] newArray(int i) {
            return new LiveInfo[i];
        }
    };

    public LiveInfo(Parcel in) {
        readFromParcel(in);
    }

    public LiveInfo() {
    }
}
