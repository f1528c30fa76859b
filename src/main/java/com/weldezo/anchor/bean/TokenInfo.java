/*
 * Wraps a single token string and passes it between Android components by Parcel, writing and
 * reading just that one string.
 */
package com.weldezo.anchor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenInfo implements Parcelable {

    private String token;

    public String getToken() {
        // A null token is returned as an empty string, so callers can append it without a check.
        if (token == null) return "";
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Uses the field directly, so a null token prints as null here even though getToken would
        // give empty text.
        return "TokenBean{" +
                "token='" + token + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }

    public static final Creator<TokenInfo> CREATOR = new Creator<TokenInfo>() {
        @Override
        public TokenInfo createFromParcel(Parcel parcel) {
            return new TokenInfo(parcel);
        }

        @Override
        public TokenInfo[] newArray(int i) {
            return new TokenInfo[i];
        }
    };

    public TokenInfo(Parcel parcel) {
        this.token = parcel.readString();
    }

    public TokenInfo() {
    }
}
