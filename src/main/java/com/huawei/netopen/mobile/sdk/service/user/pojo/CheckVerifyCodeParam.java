package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Registration Check Verification Parameter Entity Class
 * <p>
 */
public class CheckVerifyCodeParam {

    /**
     * CH_EMAIL: E-mail verification ; CH_COM_MMS: MOBILE phone message verification
     * verification type entity class
     */
    private SecurityCodeType securityCodeType;

    /**
     * Message id returned by obtaining verification codes
     */
    private String sessionId;

    /**
     * Phone or mailbox corresponding to verification code (securityCodeType specifies email, phone)
     */

    private String account;

    /**
     * Verification code
     */

    private String securityCode;


    /**
     * The corresponding type of verification code
     *
     * @return SecurityCodeType fields corresponding to the CH_EMAIL and CH_COM_MMS types
     * @see SecurityCodeType
     */

    public SecurityCodeType getSecurityCodeType() {
        // Null until set; no default type is chosen.
        return securityCodeType;
    }

    /**
     * Set the type of verification code corresponding, including the type of CH_EMAIL and CH_COM_MMS
     */
    public void setSecurityCodeType(SecurityCodeType securityCodeType) {
        // Stored as given, including null. Nothing checks that the type agrees with the form of
        // the account.
        this.securityCodeType = securityCodeType;
    }

    /**
     * Message id
     *
     * @return String sessionId
     * @see #setSessionId(String)
     */

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Set the message id returned by the verification code
     *
     * @param sessionId means message id
     */

    public void setSessionId(String sessionId) {
        // Pairs with securityCode: the id returned when the code was requested and the code itself
        // are used together.
        this.sessionId = sessionId;
    }

    /**
     * Email or phone number
     *
     * @return String name and mailbox
     * @see #setAccount(String)
     */

    public String getAccount() {
        return account;
    }

    /**
     * Set mobile phone number or mailbox
     *
     * @param account means phone or mailbox
     */
    public void setAccount(String account) {
        // Holds a phone number or a mailbox, whichever securityCodeType names.
        this.account = account;
    }

    /**
     * Return the obtained verification code
     *
     * @return String verification code
     * @see #setSecurityCode(String)
     */
    public String getSecurityCode() {
        return securityCode;
    }

    /**
     * Set the obtained verification code
     *
     * @param securityCode refers to the verification code
     */
    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
