/*
 * Holds a user's profile fields and access token as a bean that Android can pass between
 * components through a Parcel and that can be duplicated with copy or clone. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and the static CREATOR is what the
 * framework calls to rebuild an instance from a parcel.
 */
package com.fenvato.smarthome.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable, Cloneable {
    //用户登录账号
    private long ol_user_id;
    //用户昵称
    private String nickname;
    //手机号码
    private String mobile;
    //生日
    private String birth;
    private String area;
    /**
     * Kept as a plain int and parceled with writeInt; this class gives its values no meaning.
     */
    private int sex;
    //头像
    private String photo;
    //头像md5值
    private String photo_md5;
    //备注名
    private String remark_name;
    //签名
    private String signature;

    //用户token
    private String access_token;

    //getters
    public long getOlUserId() {
        return ol_user_id;
    }

    /**
     * Leaves every field at its Java default, 0 or null, until it is set elsewhere.
     */
    public UserInfo() {
    }

    public UserInfo copy() {
        UserInfo newUserInfo = null;

        try {
            // Object.clone makes a shallow field-by-field copy, which works because the class
            // implements Cloneable; if it ever threw, copy would return null.
            newUserInfo = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return newUserInfo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so both routes give the same shallow copy and the checked exception
        // never escapes from here.
        return copy();
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "ol_user_id=" + ol_user_id +
                ", nickname='" + nickname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", photo='" + photo + '\'' +
                ", photo_md5='" + photo_md5 + '\'' +
                ", remark_name='" + remark_name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven values are written in a fixed order that acts as the wire format, so adding or
        // moving a field means changing the Parcel constructor the same way.
        dest.writeLong(this.ol_user_id);
        dest.writeString(this.nickname);
        dest.writeString(this.mobile);
        dest.writeString(this.birth);
        dest.writeString(this.area);
        dest.writeInt(this.sex);
        dest.writeString(this.photo);
        dest.writeString(this.photo_md5);
        dest.writeString(this.remark_name);
        dest.writeString(this.signature);
        dest.writeString(this.access_token);
    }

    protected UserInfo(Parcel in) {
        this.ol_user_id = in.readLong();
        this.nickname = in.readString();
        this.mobile = in.readString();
        this.birth = in.readString();
        this.area = in.readString();
        this.sex = in.readInt();
        this.photo = in.readString();
        this.photo_md5 = in.readString();
        this.remark_name = in.readString();
        this.signature = in.readString();
        this.access_token = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel UserInfo objects and arrays.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
