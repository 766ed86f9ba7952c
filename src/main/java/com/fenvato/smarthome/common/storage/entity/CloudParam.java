/*
 * Holds one set of cloud storage parameters, which CloudServiceImpl.fetchCloudParam fills field by
 * field from the platform response. The same object is cached as JSON in preferences and read back
 * with Gson, so the field names act as the keys of the cached copy.
 */
package com.fenvato.smarthome.common.storage.entity;

/**
 * 云存储参数实体
 */
public class CloudParam {
    private String cloudType;
    private String familyId;
    private String account;
    private String password;
    /**
     * Total quota in bytes; fetchCloudParam converts the platform's MB figure before setting it.
     */
    private long space;

    private String key;
    private String domain;
    private String bucketId;

    private long spaceUsed;
    private String token;

    private String region;
    /**
     * Milliseconds since the epoch at which the parameters were fetched.
     */
    private long timestamp;

    private boolean enabled = false;

    public void setSpaceUsed(long spaceUsed) {
        this.spaceUsed = spaceUsed;
    }

    public void setSpace(long space) {
        this.space = space;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCloudType() {
        return cloudType;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
