/*
 * Plays the client side of a line-based JSON exchange. connect starts a reader thread that opens
 * the socket, calls onConnect and passes each received line to dispatch. emit and acknowledgements
 * only enqueue lines, which a writer thread started by open drains in order. The closed, connected
 * and socket fields are shared under lock, and END_OF_QUEUE tells the writer to stop.
 */
package io.socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in replacement for io.socket.SocketIO of the Gottox socket.io-java-client 0.x (not served by the Maven
 * registry). It has the members the SDK calls (service/message/SocketIoContext, XCSocketIoContext):
 * new SocketIO(), connect(String url, IOCallback) throws MalformedURLException, emit(String event, Object... args),
 * isConnected(), disconnect() and static setDefaultSSLSocketFactory(SSLContext).
 *
 * <p>It does not speak the socket.io protocol; it speaks this plain line protocol, which the push stand-in on this
 * machine (port 10003) is written to:
 * <pre>
 * Transport  One TCP connection to the host and port of the URL given to connect(url, callback); no port in the
 *            URL means 443 for https and 80 for http; the URL path is not used. An https URL runs TLS over it with
 *            the SSLContext given to setDefaultSSLSocketFactory (the platform default when none was given), and
 *            the server certificate must match the URL host (endpoint identification "HTTPS"). An http URL is
 *            plain TCP.
 * Framing    UTF-8 text, one JSON object per line, each line ended by "\n". There is no handshake: the connection
 *            is up (IOCallback.onConnect) once the TCP connect (and the TLS handshake) has completed.
 * Client to server
 *   {"event":"NAME","args":[ARG,...]}   emit(NAME, ARG...). Strings, numbers, booleans, null, JSONObject,
 *                                       JSONArray, collections, maps and arrays go as JSON values, other objects as
 *                                       their toString(). The SDK sends
 *                                       {"event":"iAccountRegister","args":[account,token,clientId]} or
 *                                       {"event":"iAccountRegisterNoAuth","args":[account,token,clientId]}.
 *   {"ack":ID,"args":[ARG,...]}         the callback's answer (IOAcknowledge.ack) to a server frame that had "id".
 * Server to client
 *   {"message":"TEXT"}                  IOCallback.onMessage(String TEXT, ack)   (a pushed string)
 *   {"message":{...}}                   IOCallback.onMessage(JSONObject, ack)
 *   {"event":"NAME","args":[...]}       IOCallback.on(NAME, ack, args...); a JSON null arrives as null, a missing
 *                                       "args" as no arguments.
 *   Any of these may carry "id":ID (a number); then ack is not null and ack.ack(...) sends {"ack":ID,"args":[...]};
 *   without "id" ack is null. Blank lines are skipped. A line that is not a JSON object, or has neither "message"
 *   nor "event", gives IOCallback.onError and the connection stays up.
 * End        Either side closes the connection; disconnect() closes it from this side. IOCallback.onDisconnect
 *            follows once, if onConnect was called before. A failed connect or a broken connection gives onError.
 * </pre>
 * Frames emitted before the connection is up are queued and sent first, in order (the SDK emits right after
 * connect); frames emitted after the connection has ended are dropped. connect returns at once: connecting and
 * reading run on a background thread, which makes all IOCallback calls; writing runs on a second background thread,
 * so emit never does network work on the caller's thread. A SocketIO is used for one connection only, as the SDK
 * does (a fresh one per attempt).
 */
public class SocketIO {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final int CONNECT_TIMEOUT_MS = 10000;

    /** Marks the end of the outgoing queue for the writer thread. */
    private static final String END_OF_QUEUE = new String("");

    private static volatile SSLContext defaultSslContext;

    private final Object lock = new Object();

    private final LinkedBlockingQueue<String> outgoing = new LinkedBlockingQueue<String>();

    private IOCallback callback;

    private Socket socket;

    private boolean connected;

    private boolean closed;

    public SocketIO() {
    }

    /**
     * Sets the SSLContext whose socket factory every later https connection uses.
     */
    public static void setDefaultSSLSocketFactory(SSLContext sslContext) {
        defaultSslContext = sslContext;
    }

    /**
     * Starts connecting to url in the background and reports to callback.
     *
     * @throws MalformedURLException url is null or not a URL
     */
    public void connect(String url, IOCallback callback) throws MalformedURLException {
        final URL target = new URL(url);
        synchronized (lock) {
            if (this.callback != null) {
                throw new IllegalStateException("connect can be called only once on a SocketIO");
            }
            this.callback = callback;
        }
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(target);
            }
        }, "SocketIO-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Sends an event with its arguments, or queues it while the connection is not up yet.
     */
    public void emit(String event, Object... args) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("event", event);
            frame.put("args", toJsonArray(args));
        } catch (JSONException e) {
            // Only a null event name gets here; such a frame cannot be sent.
            return;
        }
        send(frame.toString());
    }

    public boolean isConnected() {
        synchronized (lock) {
            return connected;
        }
    }

    /**
     * Closes the connection (or stops the attempt still under way); onDisconnect follows if it was up.
     */
    public void disconnect() {
        Socket toClose;
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
            toClose = socket;
        }
        outgoing.offer(END_OF_QUEUE);
        closeQuietly(toClose);
    }

    private void send(String line) {
        synchronized (lock) {
            // A frame that org.json cannot write (e.g. a NaN number) gives a null line and is dropped.
            if (closed || line == null) {
                return;
            }
            outgoing.offer(line);
        }
    }

    private void runConnection(URL target) {
        boolean wasConnected = false;
        try {
            BufferedReader in = open(target);
            if (in == null) {
                return;
            }
            wasConnected = true;
            callback.onConnect();
            String line;
            while ((line = in.readLine()) != null) {
                dispatch(line);
            }
        } catch (IOException e) {
            boolean byUser;
            synchronized (lock) {
                byUser = closed;
            }
            if (!byUser) {
                callback.onError(new SocketIOException("Connection to " + target + " failed or broke", e));
            }
        } finally {
            Socket toClose;
            synchronized (lock) {
                closed = true;
                connected = false;
                toClose = socket;
            }
            outgoing.offer(END_OF_QUEUE);
            closeQuietly(toClose);
            if (wasConnected) {
                callback.onDisconnect();
            }
        }
    }

    /**
     * Connects (TCP, then TLS for https), starts the writer and marks the connection up. Returns null when
     * disconnect came first.
     */
    private BufferedReader open(URL target) throws IOException {
        String host = target.getHost();
        int port = target.getPort() != -1 ? target.getPort() : target.getDefaultPort();
        Socket raw = new Socket();
        if (!keep(raw)) {
            return null;
        }
        // This is a bare TCP connect to the URL's host and port, unlike the library, which first
        // makes the socket.io HTTP handshake against the URL and then picks a websocket or polling
        // transport.
        raw.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        Socket s = raw;
        if ("https".equalsIgnoreCase(target.getProtocol())) {
            SSLContext sslContext = defaultSslContext;
            SSLSocketFactory factory = sslContext != null
                ? sslContext.getSocketFactory() : (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLSocket ssl = (SSLSocket) factory.createSocket(raw, host, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            if (!keep(ssl)) {
                return null;
            }
            ssl.startHandshake();
            s = ssl;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF8));
        final Writer out = new OutputStreamWriter(s.getOutputStream(), UTF8);
        synchronized (lock) {
            if (closed) {
                return null;
            }
            connected = true;
        }
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                runWriter(out);
            }
        }, "SocketIO-writer");
        writer.setDaemon(true);
        writer.start();
        return in;
    }

    /** Records the socket so that disconnect can close it; false when disconnect came first. */
    private boolean keep(Socket s) {
        synchronized (lock) {
            if (closed) {
                closeQuietly(s);
                return false;
            }
            socket = s;
            return true;
        }
    }

    private void runWriter(Writer out) {
        try {
            while (true) {
                String line = outgoing.take();
                if (line == END_OF_QUEUE) {
                    return;
                }
                out.write(line);
                out.write('\n');
                out.flush();
            }
        } catch (IOException e) {
            // The reader thread sees the broken connection and reports it.
            Socket toClose;
            synchronized (lock) {
                toClose = socket;
            }
            closeQuietly(toClose);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void dispatch(String line) {
        if (line.trim().length() == 0) {
            return;
        }
        JSONObject frame;
        try {
            frame = new JSONObject(line);
        } catch (JSONException e) {
            callback.onError(new SocketIOException("Garbage from server: " + line, e));
            return;
        }
        IOAcknowledge ack = frame.has("id") ? new Acknowledge(frame.opt("id")) : null;
        if (frame.has("message")) {
            Object data = frame.opt("message");
            if (data instanceof JSONObject) {
                callback.onMessage((JSONObject) data, ack);
            } else {
                callback.onMessage(JSONObject.NULL.equals(data) ? null : String.valueOf(data), ack);
            }
        } else if (frame.has("event")) {
            JSONArray array = frame.optJSONArray("args");
            int count = array == null ? 0 : array.length();
            Object[] args = new Object[count];
            for (int i = 0; i < count; i++) {
                Object value = array.opt(i);
                args[i] = JSONObject.NULL.equals(value) ? null : value;
            }
            callback.on(frame.optString("event"), ack, args);
        } else {
            callback.onError(new SocketIOException("Garbage from server: " + line));
        }
    }

    private static JSONArray toJsonArray(Object[] args) {
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                Object value = JSONObject.wrap(arg);
                array.put(value != null ? value : String.valueOf(arg));
            }
        }
        return array;
    }

    private static void closeQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            // Nothing left to do with a socket that fails to close.
        }
    }

    /** Answers one server frame that carried an "id". */
    private class Acknowledge implements IOAcknowledge {

        private final Object id;

        Acknowledge(Object id) {
            this.id = id;
        }

        @Override
        public void ack(Object... args) {
            JSONObject frame = new JSONObject();
            try {
                frame.put("ack", id);
                frame.put("args", toJsonArray(args));
            } catch (JSONException e) {
                return;
            }
            send(frame.toString());
        }
    }
}
