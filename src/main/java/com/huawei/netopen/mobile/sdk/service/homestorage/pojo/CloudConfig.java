package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

import com.huawei.netopen.common.util.JsonUtil;

import org.json.JSONObject;

/**
 * Cloud storage credentials and location for one family. It is neither Parcelable nor exported to
 * JSON, and it is filled either by setters or from a JSON object.
 */
public class CloudConfig {

    private String accessKey;

    private String secretKey;

    private String bucketId;

    private String familyId;

    /**
     * Empty string rather than null for objects built with the no-arg constructor.
     */
    private String regionName = "";

    private String domain;

    private String cloudtype;

    private String accessToken;

    public CloudConfig() {
    }

    /**
     * Initialized User Cloud Configuration with parameters.
     *
     * @param familyId familyId。
     * @param json     The content of cloud configuration is represented with json.parameters.
     */
    public CloudConfig(JSONObject json, String familyId) {
        // The JSON keys differ from the field names: "account" feeds accessKey, "password" feeds
        // secretKey and "region" feeds regionName. cloudtype is never read here and stays null
        // unless set later.
        accessKey = JsonUtil.getParameter(json, "account");
        bucketId = JsonUtil.getParameter(json, "bucketId");
        domain = JsonUtil.getParameter(json, "domain");
        this.familyId = familyId;
        // This overwrites the "" default, so regionName holds whatever JsonUtil.getParameter
        // returns for "region".
        regionName = JsonUtil.getParameter(json, "region");
        secretKey = JsonUtil.getParameter(json, "password");
        accessToken = JsonUtil.getParameter(json, "accessToken");
    }

    /**
     * Gets a cloud doamin.
     *
     * @return domain will be gotten.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Sets a cloud doamin.
     *
     * @param domain domain will be set.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Gets cloud access key.
     *
     * @return String accessKey
     */
    public String getAccessKey() {
        return accessKey;
    }

    /**
     * Sets cloud access key.
     *
     * @param accessKey accessKey will be set.
     */
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * Gets cloud secret key.
     *
     * @return String secretKey
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Sets cloud secret key.
     *
     * @param secretKey secretKey will be set.
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Gets cloud bucket id.
     *
     * @return String bucketId
     */
    public String getBucketId() {
        return bucketId;
    }

    /**
     * Sets cloud bucket id.
     *
     * @param bucketId bucketId will be set.
     */
    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * Gets cloud region name.
     *
     * @return String regionName
     */
    public String getRegionName() {
        return regionName;
    }

    /**
     * Sets cloud region name.
     *
     * @param regionName regionName will be set.
     */
    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    /**
     * Gets family id.
     *
     * @return String familyId
     */
    public String getFamilyId() {
        return familyId;
    }

    /**
     * Sets family id.
     *
     * @param familyId familyId will be set.
     */
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getCloudtype() {
        return cloudtype;
    }

    public void setCloudtype(String cloudtype) {
        this.cloudtype = cloudtype;
    }

    /**
     * Reads and writes the accessToken field, which the JSON constructor fills from the
     * "accessToken" key.
     */
    public String getAccessToke() {
        return accessToken;
    }

    public void setAccessToke(String accessToke) {
        this.accessToken = accessToke;
    }
}
