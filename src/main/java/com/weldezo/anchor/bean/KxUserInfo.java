/*
 * Keeps a user's profile, both as Serializable and as an Android Parcelable. Writing goes through
 * writeToParcel, and reading goes through either the Parcel constructor, used by CREATOR, or
 * readFromParcel on an existing instance; all three walk the fields in one fixed order, and that
 * order is the wire format, so adding or moving a field means changing all three together. Boxed
 * numbers use writeValue and readValue so null survives the round trip. Two accessors add logic:
 * getUserId falls back to -1 and getDisplayPhone masks the number.
 */
package com.weldezo.anchor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import java.io.Serializable;

public class KxUserInfo implements Serializable, Parcelable {

    private Integer userId;//用户编号
    private String face;//头像
    private String birthday;//出生日期
    private Integer sex;//性别
    /**
     * Boxed Double, so an unset height stays null and is written with writeValue rather than
     * writeDouble.
     */
    private Double height;//身高(cm)
    private Double weight;//体重(kg)
    private String idCard;//身份证号码
    private String education;//教育程度
    private String myjob;//我的职位
    private String interst;//我的兴趣
    private String vipExpire;//vip到期时间
    private String mySaler;//我的专属销售
    private String myCoach;//我的教练
    /**
     * name and phone are plain strings; getDisplayPhone derives the masked form from phone on each
     * call.
     */
    private String name;
    private String phone;
    private Integer age;
    private String mySportsinstitute;//我的运动机构
    private String mySportsinstituteName;//我的运动机构名称
    private String myLeader;//我的专属店长
    private Integer expireTime;//过期时间
    private String userSig;

    /**
     * Leaves every field null; getUserId still returns -1 until a user id is set.
     */
    public KxUserInfo() {

    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; a mismatch shifts every later
     * value into the wrong field or fails the Integer or Double casts.
     */
    public KxUserInfo(Parcel in) {
        // readValue returns the boxed value or null, which is why userId, sex, height, weight, age
        // and expireTime use it instead of readInt or readDouble.
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        face = in.readString();
        birthday = in.readString();
        sex = (Integer) in.readValue(Integer.class.getClassLoader());
        height = (Double) in.readValue(Double.class.getClassLoader());
        weight = (Double) in.readValue(Double.class.getClassLoader());
        idCard = in.readString();
        education = in.readString();
        myjob = in.readString();
        interst = in.readString();
        vipExpire = in.readString();
        mySaler = in.readString();
        myCoach = in.readString();
        name = in.readString();
        phone = in.readString();
        age = (Integer) in.readValue(Integer.class.getClassLoader());
        mySportsinstitute = in.readString();
        mySportsinstituteName = in.readString();
        myLeader = in.readString();
        expireTime = (Integer) in.readValue(Integer.class.getClassLoader());
        userSig = in.readString();

    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size arrays of this
     * type; both just defer to the constructor or array creation.
     */
    public static final Creator<KxUserInfo> CREATOR = new Creator<KxUserInfo>() {
        @Override
        public KxUserInfo createFromParcel(Parcel in) {
            return new KxUserInfo(in);
        }

        @Override
        public KxUserInfo[] newArray(int size) {
            return new KxUserInfo[size];
        }
    };

    public String getVipExpire() {
        return vipExpire;
    }

    public void setVipExpire(String vipExpire) {
        this.vipExpire = vipExpire;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getInterst() {
        return interst;
    }

    public void setInterst(String interst) {
        this.interst = interst;
    }

    public String getMyCoach() {
        return myCoach;
    }

    public void setMyCoach(String myCoach) {
        this.myCoach = myCoach;
    }

    public String getMyLeader() {
        return myLeader;
    }

    public void setMyLeader(String myLeader) {
        this.myLeader = myLeader;
    }

    public String getMySaler() {
        return mySaler;
    }

    public void setMySaler(String mySaler) {
        this.mySaler = mySaler;
    }

    public String getMySportsinstitute() {
        return mySportsinstitute;
    }

    public void setMySportsinstitute(String mySportsinstitute) {
        this.mySportsinstitute = mySportsinstitute;
    }

    public String getMySportsinstituteName() {
        return mySportsinstituteName;
    }

    public void setMySportsinstituteName(String mySportsinstituteName) {
        this.mySportsinstituteName = mySportsinstituteName;
    }

    public String getMyjob() {
        return myjob;
    }

    public void setMyjob(String myjob) {
        this.myjob = myjob;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Returns -1 instead of null, so callers can compare with a primitive without unboxing null;
     * the stored field itself stays null.
     */
    public Integer getUserId() {
        if (userId == null) return -1;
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

    public Integer getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    // Masks the middle digits of a valid phone number; other values are shown unchanged
    public String getDisplayPhone() {
        // A null phone yields an empty string rather than null.
        if (this.phone == null) return "";
        if (!StringUtils.isPhoneNumber(this.phone)) return this.phone;
        // Keeps characters 0 to 2 and everything from index 7, putting four asterisks in place of
        // characters 3 to 6; an 11-character number thus keeps its first three and last four
        // characters, and the masked result is the same length as the input.
        return String.format("%s****%s", this.phone.substring(0, 3), this.phone.substring(7));
    }

    /**
     * Fills an existing instance from a Parcel using the same field order as the constructor and
     * writeToParcel; it overwrites every field, so earlier values are lost.
     */
    public void readFromParcel(Parcel in) {
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        face = in.readString();
        birthday = in.readString();
        sex = (Integer) in.readValue(Integer.class.getClassLoader());
        height = (Double) in.readValue(Double.class.getClassLoader());
        weight = (Double) in.readValue(Double.class.getClassLoader());
        idCard = in.readString();
        education = in.readString();
        myjob = in.readString();
        interst = in.readString();
        vipExpire = in.readString();
        mySaler = in.readString();
        myCoach = in.readString();
        name = in.readString();
        phone = in.readString();
        age = (Integer) in.readValue(Integer.class.getClassLoader());
        mySportsinstitute = in.readString();
        mySportsinstituteName = in.readString();
        myLeader = in.readString();
        expireTime = (Integer) in.readValue(Integer.class.getClassLoader());
        userSig = in.readString();
    }

    /**
     * Returns 0 because no field is a file descriptor that would need the CONTENTS_FILE_DESCRIPTOR
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order both readers expect; flags is not used. Strings go through
     * writeString and boxed numbers through writeValue, which both record null so the reader can
     * restore it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeString(face);
        dest.writeString(birthday);
        dest.writeValue(sex);
        dest.writeValue(height);
        dest.writeValue(weight);
        dest.writeString(idCard);
        dest.writeString(education);
        dest.writeString(myjob);
        dest.writeString(interst);
        dest.writeString(vipExpire);
        dest.writeString(mySaler);
        dest.writeString(myCoach);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeValue(age);
        dest.writeString(mySportsinstitute);
        dest.writeString(mySportsinstituteName);
        dest.writeString(myLeader);
        dest.writeValue(expireTime);
        dest.writeString(userSig);

    }

    /**
     * Lists every field, including the full phone, idCard and userSig rather than the masked phone
     * from getDisplayPhone.
     */
    @Override
    public String toString() {
        return "KxUserInfo{" +
                "userId=" + userId +
                ", face='" + face + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex=" + sex +
                ", height=" + height +
                ", weight=" + weight +
                ", idCard='" + idCard + '\'' +
                ", education='" + education + '\'' +
                ", myjob='" + myjob + '\'' +
                ", interst='" + interst + '\'' +
                ", vipExpire='" + vipExpire + '\'' +
                ", mySaler='" + mySaler + '\'' +
                ", myCoach='" + myCoach + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", age=" + age +
                ", mySportsinstitute='" + mySportsinstitute + '\'' +
                ", mySportsinstituteName='" + mySportsinstituteName + '\'' +
                ", myLeader='" + myLeader + '\'' +
                ", expireTime=" + expireTime +
                ", userSig='" + userSig + '\'' +
                '}';
    }
}
