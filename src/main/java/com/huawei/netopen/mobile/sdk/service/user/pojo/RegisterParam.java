package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Registration parameter entity class
 * <p>
 */
public class RegisterParam implements Parcelable {
    /**
     * Interface id returned by message id
     */
    private String sessionId;

    /**
     * Register account type
     */
    private AccountType accountType;

    /**
     * User account name
     */
    private String account;

    /**
     * User password
     */
    private String password;

    /**
     * Verification code
     */
    private String securityCode;

    /**
     * Email address
     */
    private String email;

    /**
     * Email verification code
     */
    private String emailSecurityCode;

    /**
     * Email verification code session id returned by the interface
     */
    private String emailSessionId;

    /**
     * Phone number
     */
    private String phone;

    /**
     * Mobile phone verification code
     */
    private String phoneSecurityCode;

    /**
     * Mobile phone verification code session id returned by the interface
     */
    private String phoneSessionId;

    /**
     * These four fields start as empty strings, not null. sessionId, accountType, account,
     * password, securityCode, email and emailSecurityCode still start null. An empty string
     * survives a parcel round trip as an empty string.
     */
    public RegisterParam() {
        this.emailSessionId = "";
        this.phone = "";
        this.phoneSecurityCode = "";
        this.phoneSessionId = "";
    }

    /**
     * Get account type
     *
     * @return AccountType
     * @see #setAccountType(AccountType)
     */
    public AccountType getAccountType() {
        return accountType;
    }

    /**
     * Account types, account name enum class
     *
     * @param accountType means account type
     */
    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    /**
     * Get message id
     *
     * @return String message id
     * @see #setSessionId(String)
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Get account name
     *
     * @return String account name
     * @see #setAccount(String)
     */

    public String getAccount() {
        return account;
    }

    /**
     * Access to the password
     *
     * @return String password
     * @see #setPassword(String)
     */
    public String getPassword() {
        return password;
    }

    /**
     * Get the verification code
     *
     * @return String verification code
     * @see #setSecurityCode(String)
     */
    public String getSecurityCode() {
        return securityCode;
    }

    /**
     * Set the message id
     *
     * @param sessionId indicates the message id
     */
    public void setSessionId(String sessionId) {
        // The id from the verification-code request. It is kept apart from emailSessionId and
        // phoneSessionId.
        this.sessionId = sessionId;
    }


    /**
     * Set account name user login
     *
     * @param account means account name
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Set the password for user login
     *
     * @param password indicates the password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Set verification code for user login
     *
     * @param securityCode verification code
     */
    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    /**
     * Get the email address of the registered account
     *
     * @return String the email address of the registered account
     * @see #setEmail(String)
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set the email address of the registered account
     *
     * @param email the email address of the registered account
     */

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Access to the mailbox authentication code for the registered account
     *
     * @return String mailbox authentication code for registered account
     * @see #setEmailSecurityCode(String)
     */
    public String getEmailSecurityCode() {
        return emailSecurityCode;
    }

    /**
     * Set the mailbox authentication code for the registered account
     *
     * @param emailSecurityCode Set the mailbox authentication code for the registered account
     */
    public void setEmailSecurityCode(String emailSecurityCode) {
        this.emailSecurityCode = emailSecurityCode;
    }

    /**
     * Access registration account phone number
     *
     * @return String registered account phone number
     * @see #setPhone(String)
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        // No format check is made. The value stays an empty string when never set.
        this.phone = phone;
    }

    /**
     * Get the mobile phone verification code
     *
     * @return String mobile phone verification code
     */
    public String getPhoneSecurityCode() {
        return phoneSecurityCode;
    }

    /**
     * Set the mobile phone verification code
     *
     * @param phoneSecurityCode mobile phone verification code
     */
    public void setPhoneSecurityCode(String phoneSecurityCode) {
        this.phoneSecurityCode = phoneSecurityCode;
    }

    /**
     * The interface session id for mailbox authentication codes
     *
     * @return String email session id
     * @see #setEmailSessionID(String)
     */
    public String getEmailSessionID() {
        return emailSessionId;
    }

    /**
     * The interface session id for mailbox authentication codes
     *
     * @param emailSessionId email session id
     */

    public void setEmailSessionID(String emailSessionId) {
        this.emailSessionId = emailSessionId;
    }

    /**
     * The phone authentication code corresponds to the session id of the interface
     *
     * @return String phone authentication code corresponding interface session id
     * @see #setPhoneSessionID(String)
     */
    public String getPhoneSessionID() {
        return phoneSessionId;
    }

    /**
     * Set the session id of the phone authentication code corresponding interface
     *
     * @param phoneSessionId indicates the mobile phone verification code session id
     */
    public void setPhoneSessionID(String phoneSessionId) {
        this.phoneSessionId = phoneSessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eleven values in a fixed order, which CREATOR reads back in the same order. accountType is
     * second and goes through writeValue. All the others are plain strings, and a null string
     * reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        // writeValue tags the value with its type, so a null accountType reads back as null.
        dest.writeValue(accountType);
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(securityCode);
        dest.writeString(email);
        dest.writeString(emailSecurityCode);
        dest.writeString(emailSessionId);
        dest.writeString(phone);
        dest.writeString(phoneSecurityCode);
        dest.writeString(phoneSessionId);
    }

    public static final Creator<RegisterParam> CREATOR = new Creator<RegisterParam>() {
        @Override
        public RegisterParam createFromParcel(Parcel source) {
            // The constructor's empty-string defaults are replaced here by whatever was written,
            // including null.
            RegisterParam registerParam = new RegisterParam();
            registerParam.setSessionId(source.readString());
            // AccountType's class loader is passed so readValue can rebuild the value written by
            // writeValue.
            registerParam.setAccountType((AccountType) source.readValue(AccountType.class.getClassLoader()));
            registerParam.setAccount(source.readString());
            registerParam.setPassword(source.readString());
            registerParam.setSecurityCode(source.readString());
            registerParam.setEmail(source.readString());
            registerParam.setEmailSecurityCode(source.readString());
            // The ID spelling matches the setter name. Each read must stay in step with the writes
            // in writeToParcel.
            registerParam.setEmailSessionID(source.readString());
            registerParam.setPhone(source.readString());
            registerParam.setPhoneSecurityCode(source.readString());
            registerParam.setPhoneSessionID(source.readString());
            return registerParam;
        }

        @Override
        public RegisterParam[] newArray(int size) {
            return new RegisterParam[size];
        }
    };
}
