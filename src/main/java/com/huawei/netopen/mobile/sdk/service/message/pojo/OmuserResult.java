/*
 * Carries a user's nickname, account and phone number as three strings and passes them between
 * Android components as a Parcelable. writeToParcel and the CREATOR handle the strings in the same
 * order: nickname, account, phone number. toString prints them for logging.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class OmuserResult implements Parcelable
{
    private String nickName;
    private String account;
    private String phoneNumber;

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match the reads in createFromParcel; because the parcel holds only
        // unnamed strings, swapping two lines here would swap the values on the receiving side.
        dest.writeString(nickName);
        dest.writeString(account);
        dest.writeString(phoneNumber);
    }

    /**
     * Builds a fresh instance and fills it from the parcel through the setters; a string written
     * as null reads back as null.
     */
    public static final Parcelable.Creator<OmuserResult> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            OmuserResult result = new OmuserResult();
            result.setNickName(in.readString());
            result.setAccount(in.readString());
            result.setPhoneNumber(in.readString());
            return result;
        }

        @Override
        public Object[] newArray (int size) {
        // Lets the framework create typed arrays of this class.
        return new OmuserResult[size];
        }
    };

    @Override
    public String toString()
    {
        return "OmuserResult{" +
                "account='" + account + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
