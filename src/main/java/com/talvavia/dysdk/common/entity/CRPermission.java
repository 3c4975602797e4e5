/*
 * Carries one permission name with a status code and a text description, and can be passed between
 * components as a Parcelable. The name is fixed when the object is built, while the code and
 * description change through chained setters that return the same object. A new object starts at
 * code 2 with a default error description until a status is set. The parcel constructor reads
 * name, code and description in the same order that writeToParcel writes them, so the two must
 * change together.
 */
package com.talvavia.dysdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public final class CRPermission implements Parcelable {

    public static final Parcelable.Creator<CRPermission> CREATOR = new Parcelable.Creator<CRPermission>() {
        @Override
        public CRPermission createFromParcel(Parcel in) {
            return new CRPermission(in);
        }

        @Override
        public CRPermission[] newArray(int size) {
            return new CRPermission[size];
        }
    };

    /**
     * Throws whenever it is called, so objects can only be made through the String constructor or
     * from a parcel.
     */
    private CRPermission() {
        throw new UnsupportedOperationException("请调用传参构造函数");
    }

    public CRPermission(String permission) {
        this.permission = permission;
    }

    private CRPermission(Parcel parcel) {
        permission = parcel.readString();
        code = parcel.readInt();
        describe = parcel.readString();
    }

    private final String permission;
    // 0 granted, 1 prohibited, 2 unknown/error, 4 needs to be asked
    private int code = 2;
    private String describe = "获取权限状态出错";

    public int getCode() {
        return code;
    }

    public CRPermission setCode(int code) {
        this.code = code;
        return this;
    }

    public CRPermission setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPermission() {
        return permission;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CRPermission{" +
                "permission='" + permission + '\'' +
                ", code=" + code +
                ", describe='" + describe + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permission);
        dest.writeInt(code);
        dest.writeString(describe);
    }
}
