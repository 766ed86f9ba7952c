/*
 * Stand-in for the cloud platform's P2P (TURN) service, for tests and the runner (not the
 * product's server): POST rest/app/1.0/tunserver/query answers the TURN account, password and
 * realm that RtspService.getTurnServerAuthenValue (service 12001) reads; P2PManager hashes them
 * for RtspClient.startp2p. The relay itself (port 3478) is played by the RtspClient stand-in.
 */
package cloud;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Answers the TURN credentials query of a logged-in app for a gateway.
 */
final class TurnServer {

    static final String ACCOUNT = "turn-standin";

    static final String PASSWORD = "turn-pass";

    static final String REALM = "standin.realm";

    private TurnServer() {
    }

    /** {errCode "0", account, password, realm} for the gateway the packet names. */
    static JsonObject query(Map<String, String> p) {
        JsonObject r = CloudPlatform.ok();
        r.addProperty("account", ACCOUNT + "-" + p.get("MAC"));
        r.addProperty("password", PASSWORD);
        r.addProperty("realm", REALM);
        return r;
    }
}
