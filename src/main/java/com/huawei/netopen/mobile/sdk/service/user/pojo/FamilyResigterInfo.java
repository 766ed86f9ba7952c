package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Family data model entity class
 *
 */
public class FamilyResigterInfo {

    /**
     * Indicates whether to join the family
     */
    private boolean joinFamily;
    /**
     * Family name
     */
    private String familyName;
    /**
     * Family id
     */
    private String familyId;
    /**
     * Indicates the creator account
     */
    private String creatorAccount;

    /**
     * Whether the user has joined the family
     *
     * @return boolean
     * @see #setJoinFamily(boolean)
     */
    public boolean isJoinFamily() {
        // Defaults to false until setJoinFamily is called.
        return joinFamily;
    }

    /**
     * Whether the home
     *
     * @param joinFamily This parameter indicates whether the user has joined the family, true And false
     */
    public void setJoinFamily(boolean joinFamily) {
        this.joinFamily = joinFamily;
    }

    /**
     * Family name
     *
     * @return String
     * @see #setFamilyName(String)
     */
    public String getFamilyName() {
        // The string fields stay null until set. The class does no checking or trimming of what it
        // stores.
        return familyName;
    }

    /**
     * Set up family surname
     *
     * @param familyName indicates the family name
     */
    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    /**
     * Family id
     *
     * @return String
     * @see #setFamilyId(String)
     */
    public String getFamilyId() {
        return familyId;
    }

    /**
     * Set up family ids
     *
     * @param familyId means family id
     */
    public void setFamilyId(String familyId) {
        // Stored as given. Nothing ties this id to familyName or creatorAccount.
        this.familyId = familyId;
    }

    /**
     * The account number of the creator
     *
     * @return String
     * @see #setCreatorAccount(String)
     */
    public String getCreatorAccount() {
        return creatorAccount;
    }

    /**
     * Set creator account
     *
     * @param creatorAccount means the creator account
     */
    public void setCreatorAccount(String creatorAccount) {
        this.creatorAccount = creatorAccount;
    }
}
