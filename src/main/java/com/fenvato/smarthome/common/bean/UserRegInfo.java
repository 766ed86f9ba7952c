/*
 * Carries a user's registration details (id, password, mobile, IMEI, email and a type code) so
 * they can be sent between Android components in a Parcel. The static CREATOR rebuilds instances
 * through the protected Parcel constructor.
 */
package com.fenvato.smarthome.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User register information entity.
 */

public class UserRegInfo implements Parcelable {
    private long ol_user_id;
    private String passwd;
    private String mobile;
    private String imei;
    private String email;
    /**
     * A new object starts with type 1, while a parceled copy takes whatever int was written.
     */
    private int type = 1;

    public UserRegInfo() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these six values back in this exact order, so both must
        // change together.
        dest.writeLong(this.ol_user_id);
        dest.writeString(this.passwd);
        dest.writeString(this.mobile);
        dest.writeString(this.imei);
        dest.writeString(this.email);
        dest.writeInt(this.type);
    }

    protected UserRegInfo(Parcel in) {
        this.ol_user_id = in.readLong();
        this.passwd = in.readString();
        this.mobile = in.readString();
        this.imei = in.readString();
        this.email = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<UserRegInfo> CREATOR = new Creator<UserRegInfo>() {
        @Override
        public UserRegInfo createFromParcel(Parcel source) {
            return new UserRegInfo(source);
        }

        @Override
        public UserRegInfo[] newArray(int size) {
            return new UserRegInfo[size];
        }
    };
}
