package io.socket;

import org.json.JSONObject;

/**
 * Stand-in replacement for io.socket.IOCallback of the Gottox socket.io-java-client 0.x (not served by the Maven
 * registry). Same methods as the library's interface; SocketIO calls them on its own reader thread. The wire format
 * behind them is described in SocketIO.java.
 */
public interface IOCallback {

    /** The connection has ended (closed by either side, or disconnect() was called). */
    void onDisconnect();

    /** The connection is up; frames emitted before this moment go out first, in order. */
    void onConnect();

    /** The server pushed a "message" frame holding a string. */
    void onMessage(String data, IOAcknowledge ack);

    /** The server pushed a "message" frame holding a JSON object. */
    void onMessage(JSONObject json, IOAcknowledge ack);

    /** The server emitted an event with its arguments. */
    void on(String event, IOAcknowledge ack, Object... args);

    /** Connecting failed, the connection broke, or the server sent a frame that cannot be read. */
    void onError(SocketIOException socketIOException);
}
