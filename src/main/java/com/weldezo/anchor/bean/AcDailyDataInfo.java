/*
 * Parcelable holder for one day's entries: the day, a gi2 string and a NewDailyManageDataBeans
 * object carried in the Parcel by Java serialization. writeToParcel and the Parcel constructor
 * must use the same order (registerTime, gi2, then the serializable), or values read back land in
 * the wrong fields.
 */
package com.weldezo.anchor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Today's entered daily values, kept in MMKV under "daily_cache_key"; valid only on its registerTime day.
 */
public class AcDailyDataInfo implements Parcelable {
    private String registerTime;
    private String gi2;
    private NewDailyManageDataBeans dailyBiochemistryDataInfo;

    public AcDailyDataInfo() {
    }

    protected AcDailyDataInfo(Parcel in) {
        registerTime = in.readString();
        gi2 = in.readString();
        // The cast needs the written object to be a NewDailyManageDataBeans. writeSerializable
        // already requires it to be Serializable, and a null written there reads back as null.
        dailyBiochemistryDataInfo = (NewDailyManageDataBeans) in.readSerializable();
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getGi2() {
        return gi2;
    }

    public void setGi2(String gi2) {
        this.gi2 = gi2;
    }

    public NewDailyManageDataBeans getDailyBiochemistryDataInfo() {
        return dailyBiochemistryDataInfo;
    }

    public void setDailyBiochemistryDataInfo(NewDailyManageDataBeans dailyBiochemistryDataInfo) {
        this.dailyBiochemistryDataInfo = dailyBiochemistryDataInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registerTime);
        dest.writeString(gi2);
        dest.writeSerializable(dailyBiochemistryDataInfo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<AcDailyDataInfo> CREATOR = new Creator<AcDailyDataInfo>() {
        @Override
        public AcDailyDataInfo createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the read order is defined in one place.
            return new AcDailyDataInfo(in);
        }

        @Override
        public AcDailyDataInfo[] newArray(int size) {
            // Returns an array of nulls for the Parcel machinery to fill.
            return new AcDailyDataInfo[size];
        }
    };
}
