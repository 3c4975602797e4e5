/*
 * Holds four strings (token, userId, display name and picture URL) as a Parcelable value. Callers
 * fill it through the four-argument constructor or through chained setters that return this. Every
 * field starts as the empty string, but the constructor and setters store whatever they are given,
 * null included. writeToParcel and the Parcel constructor both use the order token, userId,
 * displayName, pictureUrl. Reordering one side without the other would swap values on read.
 */
package com.talvavia.dysdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LineUserInfo implements Parcelable {
    public static final Parcelable.Creator<LineUserInfo> CREATOR = new Parcelable.Creator<LineUserInfo>() {
        @Override
        public LineUserInfo createFromParcel(Parcel in) {
            return new LineUserInfo(in);
        }

        @Override
        public LineUserInfo[] newArray(int size) {
            return new LineUserInfo[size];
        }
    };
    private String token = "";
    private String userId = "";
    private String displayName = "";
    private String pictureUrl = "";

    public LineUserInfo() {
    }

    public LineUserInfo(String token, String userId, String displayName, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
    }

    /**
     * Used by CREATOR. readString gives back null where null was written, so a null field comes
     * back as null rather than as the empty default.
     */
    protected LineUserInfo(Parcel in) {
        token = in.readString();
        userId = in.readString();
        displayName = in.readString();
        pictureUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public LineUserInfo setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public LineUserInfo setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
        return this;
    }

    public LineUserInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public LineUserInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public String toString() {
        // The token is printed in full along with the other fields, and pictureUrl is the only
        // value printed without quotes.
        return "LineUserInfo{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", pictureUrl=" + pictureUrl +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(userId);
        dest.writeString(displayName);
        dest.writeString(pictureUrl);
    }
}
