/*
 * Carries the same member fields as MemberInfo but writes them to a parcel in its own order, with
 * the account id before the last login date, and CREATOR reads them back in exactly that order.
 * The two boolean flags travel as the strings "1" or "0".
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Family member information entity class with type information
 * <p>
 */
public class MemberFullInfo extends MemberInfo implements Parcelable {


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUserAccount());
        // On read, only a string equal to "1" becomes true, so any other value, including null,
        // comes back as false.
        dest.writeString(isAdminAccount() ? "1" : "0");
        dest.writeString(getUserHeadPortraitMd5());
        dest.writeString(getNickname());
        dest.writeString(getComment());
        dest.writeString(getPhone());
        dest.writeString(getEmail());
        dest.writeString(isDefaultAccount() ? "1" : "0");
        dest.writeString(getAccountId());
        // getLastLoginDate hands over a copy or null. On read, setLastLoginDate ignores a null, so
        // the field stays null.
        dest.writeValue(getLastLoginDate());
    }

    public static final Creator<MemberFullInfo> CREATOR = new Creator<MemberFullInfo>() {
        @Override
        public MemberFullInfo createFromParcel(Parcel source) {
            MemberFullInfo memberFullInfo = new MemberFullInfo();
            memberFullInfo.setUserAccount(source.readString());
            // This order differs from MemberInfo's CREATOR, so a parcel written by one class must
            // be read by that same class's CREATOR.
            memberFullInfo.setIfAdmin("1".equals(source.readString()));
            memberFullInfo.setUserHeadPortraitMd5(source.readString());
            memberFullInfo.setNickname(source.readString());
            memberFullInfo.setComment(source.readString());
            memberFullInfo.setPhone(source.readString());
            memberFullInfo.setEmail(source.readString());
            memberFullInfo.setDefaultAccount("1".equals(source.readString()));
            memberFullInfo.setAccountId(source.readString());
            memberFullInfo.setLastLoginDate((Date) source.readValue(Date.class.getClassLoader()));
            return memberFullInfo;
        }

        @Override
        public MemberFullInfo[] newArray(int size) {
            return new MemberFullInfo[size];
        }
    };

}
