package io.socket;

/**
 * Stand-in replacement for io.socket.SocketIOException of the Gottox socket.io-java-client 0.x (not served by the
 * Maven registry). Handed to IOCallback.onError.
 */
public class SocketIOException extends Exception {

    private static final long serialVersionUID = 4965561569568761814L;

    public SocketIOException(String message) {
        super(message);
    }

    public SocketIOException(String message, Exception ex) {
        super(message, ex);
    }
}
