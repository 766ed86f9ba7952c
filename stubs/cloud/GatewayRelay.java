/*
 * Stand-in for the cloud platform, for tests and the runner (not the product's server).
 * Hook through which the cloud stand-in passes channel requests on to a gateway (stand-in).
 */
package cloud;

import com.google.gson.JsonObject;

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
}
