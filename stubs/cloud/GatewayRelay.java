/*
 * Stand-in for the cloud platform, for tests and the runner (not the product's server).
 * Hook through which the cloud stand-in passes channel requests on to a gateway (stand-in).
 */
package cloud;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Carries a packet the app sent to rest/deviceChannel or rest/TransmissionOnt to the gateway with
 * the packet's MAC, as the cloud platform does for a gateway that is not on the phone's LAN.
 */
public interface GatewayRelay {

    /**
     * @param path "rest/deviceChannel" or "rest/TransmissionOnt"
     * @param mac the gateway's MAC, as the packet names it
     * @param packet the whole packet as the app sent it (token, clientId, MAC, RpcMethod,
     *        Plugin_Name, familyID, and the command as Base64 JSON text under "Parameter")
     * @return the gateway's answer as JSON text, as on its local channel:
     *         {"return_Parameter": "<Base64 of the reply JSON>"} (an "errCode" is added when it has
     *         none); null when the gateway does not answer (the app then gets errCode "020")
     */
    String relay(String path, String mac, JsonObject packet);

    /**
     * The gateway's answer to the platform's device-features query
     * (rest/home-gateway-proxy/v1/gateway-devices/{mac}/device-features/{names}).
     *
     * @param mac the gateway's MAC, as the path names it
     * @param names the features asked for
     * @return {name: {featureName, featureValue, hasFeature}}, or null when this gateway is not
     *         the one named (the platform then answers 404)
     */
    default JsonObject features(String mac, List<String> names) {
        return null;
    }
}
