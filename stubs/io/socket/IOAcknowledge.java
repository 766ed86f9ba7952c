package io.socket;

/**
 * Stand-in replacement for io.socket.IOAcknowledge of the Gottox socket.io-java-client 0.x (not served by the Maven
 * registry). Handed to IOCallback for a server frame that carries an "id"; ack(...) answers that frame (see the wire
 * format in SocketIO.java). Frames without an "id" get a null acknowledge, as in the library.
 */
public interface IOAcknowledge {

    /** Sends the acknowledgement with the given arguments. */
    void ack(Object... args);
}
