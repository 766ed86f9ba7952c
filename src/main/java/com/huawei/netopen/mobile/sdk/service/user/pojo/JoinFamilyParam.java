package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Join parameter Entity class
 */
public class JoinFamilyParam extends ReplaceGatewayParam implements Parcelable {

    /**
     * The nickname
     */
    private String nickName;
    /**
     * Family id
     */
    private String familyId;

    private String account;
    private UserNameTpye userNameTpye;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Get nickname
     *
     * @return String
     * @see #setNickName(String)
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * Set the nickname
     *
     * @param nickName indicates the nickname
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Get family ids
     *
     * @return String
     * @see #setFamilyId(String)
     */
    public String getFamilyId() {
        return familyId;
    }

    /**
     * Set family ids
     *
     * @param familyId Indicates the family id
     */
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public UserNameTpye getUserNameTpye() {
        return userNameTpye;
    }

    public void setUserNameTpye(UserNameTpye userNameTpye) {
        this.userNameTpye = userNameTpye;
    }

    /**
     * Kept so a parameter set can be built by hand. Declaring the Parcel constructor removes the
     * implicit no-argument one.
     */
    public JoinFamilyParam() {

    }

    /**
     * Reads account, nickname, family id and user name type in the same order writeToParcel writes them.
     */
    protected JoinFamilyParam(Parcel in) {
        account = in.readString();
        nickName = in.readString();
        familyId = in.readString();
        userNameTpye = (UserNameTpye) in.readValue(JoinFamilyParam.class.getClassLoader());
    }

    /**
     * These three strings and the user name type go into the parcel in this order. CREATOR reads them
     * back through the protected constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(nickName);
        dest.writeString(familyId);
        dest.writeValue(userNameTpye);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JoinFamilyParam> CREATOR = new Creator<JoinFamilyParam>() {
        @Override
        public JoinFamilyParam createFromParcel(Parcel in) {
            return new JoinFamilyParam(in);
        }

        @Override
        public JoinFamilyParam[] newArray(int size) {
            return new JoinFamilyParam[size];
        }
    };
}
