/*
 * Stand-in for the cloud platform's storage query (rest/app/1.0/storage/query), for tests and the
 * runner (not the product's server): answers the cloud storage a test has chosen.
 */
package cloud;

import com.google.gson.JsonObject;

/**
 * Set with {@link #set}: cloudType "netopen" | "oceanstor_s3" | "wo" | "amazon_s3" and the
 * parameter JSON (domain, bucketId, account, password, region, token, accessToken, space,
 * spaceUsed). Until set, the query answers "no storage" (errCode 999). CloudPlatform answers it
 * for a logged-in caller, with the family of the MAC sent.
 */
public class StorageQuery {

    public static final String PATH = "rest/app/1.0/storage/query";

    private String cloudType;
    private JsonObject parameter;

    /** The storage the query answers from now on. */
    public synchronized void set(String cloudType, JsonObject parameter) {
        this.cloudType = cloudType;
        this.parameter = parameter;
    }

    synchronized JsonObject answer(String familyId) {
        if (cloudType == null) {
            return CloudPlatform.err(CloudPlatform.FAILED, "no cloud storage");
        }
        JsonObject r = CloudPlatform.ok();
        r.addProperty("error_code", CloudPlatform.OK);
        r.addProperty("cloudType", cloudType);
        r.addProperty("familyId", familyId);
        r.addProperty("key", "");
        r.addProperty("parameter", parameter.toString());
        return r;
    }
}
