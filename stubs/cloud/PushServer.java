/*
 * Stand-in for the cloud platform's message push channel (the socket.io server on port 10003), for
 * tests and the runner (not the product's server). It speaks the line protocol written at the top of
 * stubs/io/socket/SocketIO.java over TLS with the cloud stand-in's key store: a client registers with
 * {"event":"iAccountRegister","args":[accountID, token, clientId]} (or iAccountRegisterNoAuth), and
 * every message the cloud stand-in then creates (CloudPlatform.addMessage) for a family of that
 * session is pushed to it as {"message":"<one MsgList item of rest/queryNewFamilyNews, as text>"}.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Push channel beside a {@link CloudServer}: start with {@link #start()}, stop with {@link #stop()}.
 * It listens on the loopback address (port {@link #PORT} unless given).
 */
public class PushServer {

    public static final int PORT = 10003;

    /** Running push servers, so that {@link #messageAdded} finds those of a platform. */
    private static final List<PushServer> RUNNING = new CopyOnWriteArrayList<>();

    private final CloudServer cloud;

    private final int port;

    private final List<Client> clients = new CopyOnWriteArrayList<>();

    /** One thread asks the platform and writes, so pushes keep the order of the messages. */
    private final ExecutorService pusher = Executors.newSingleThreadExecutor();

    private ServerSocket serverSocket;

    /** A registered connection: its session and writer. */
    private static final class Client {
        final Socket socket;
        final Writer writer;
        volatile String token;
        volatile String clientId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }
    }

    public PushServer(CloudServer cloud) {
        this(cloud, PORT);
    }

    public PushServer(CloudServer cloud, int port) {
        this.cloud = cloud;
        this.port = port;
    }

    /** Called by CloudPlatform.addMessage: pushes the new message to the sessions of its family. */
    static void messageAdded(final CloudPlatform platform, final String familyId, final long sn) {
        for (final PushServer server : RUNNING) {
            if (server.cloud.getPlatform() == platform) {
                server.pusher.execute(new Runnable() {
                    @Override
                    public void run() {
                        server.push(familyId, sn);
                    }
                });
            }
        }
    }

    public synchronized void start() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = keyStoreStream()) {
            keyStore.load(in, CloudServer.KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, CloudServer.KEYSTORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket socket = (SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        serverSocket = socket;
        RUNNING.add(this);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        CloudServer.log("push channel on port " + port);
    }

    public synchronized void stop() {
        RUNNING.remove(this);
        pusher.shutdownNow();
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            CloudServer.log("push close: " + e);
        }
        for (Client client : clients) {
            close(client);
        }
        clients.clear();
    }

    /** Connections that have registered a session that the platform knows. */
    public int getRegisteredCount() {
        int count = 0;
        for (Client client : clients) {
            if (client.token != null && session(client) != null) {
                count++;
            }
        }
        return count;
    }

    private java.io.InputStream keyStoreStream() throws IOException {
        String property = System.getProperty("cloud.stub.keystore");
        if (property != null) {
            return new java.io.FileInputStream(property);
        }
        java.io.InputStream in = CloudServer.class.getResourceAsStream("cloud-stub.p12");
        return in != null ? in : new java.io.FileInputStream("stubs/cloud/cloud-stub.p12");
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            }, "push-client");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            client = new Client(socket);
            clients.add(client);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                // Frames are one JSON object per line over plain TLS, whereas a socket.io server
                // exchanges Engine.IO packets over HTTP long polling or WebSocket, so a stock
                // socket.io client cannot connect here.
                JsonObject frame = new JsonParser().parse(line).getAsJsonObject();
                String event = frame.has("event") ? frame.get("event").getAsString() : "";
                JsonArray args = frame.has("args") ? frame.getAsJsonArray("args") : new JsonArray();
                if (("iAccountRegister".equals(event) || "iAccountRegisterNoAuth".equals(event)) && args.size() >= 3) {
                    client.token = args.get(1).isJsonNull() ? "" : args.get(1).getAsString();
                    client.clientId = args.get(2).isJsonNull() ? "" : args.get(2).getAsString();
                    CloudServer.log("push register " + args.get(0) + (session(client) == null ? " (unknown session)" : ""));
                }
            }
        } catch (IOException | RuntimeException e) {
            CloudServer.log("push connection ended: " + e);
        } finally {
            if (client != null) {
                clients.remove(client);
                close(client);
            } else {
                try {
                    socket.close();
                } catch (IOException e) {
                    CloudServer.log("push close: " + e);
                }
            }
        }
    }

    /** The platform's answer to isLogined for the client's session, or null when it is not valid. */
    private JsonObject session(Client client) {
        Map<String, String> p = new HashMap<>();
        p.put("token", client.token);
        p.put("clientId", client.clientId);
        JsonObject r = cloud.getPlatform().handle("GET", "rest/checkLoginNew", p);
        return r != null && r.has("errCode") && CloudPlatform.OK.equals(r.get("errCode").getAsString()) ? r : null;
    }

    /** Asks the platform for the message as each registered session sees it and sends it to those who see it. */
    private void push(String familyId, long sn) {
        for (Client client : clients) {
            if (client.token == null) {
                continue;
            }
            Map<String, String> p = new HashMap<>();
            p.put("token", client.token);
            p.put("clientId", client.clientId);
            p.put("familyID", familyId);
            p.put("sn", String.valueOf(sn - 1));
            p.put("direction", "UP");
            p.put("rows", "1");
            JsonObject r = cloud.getPlatform().handle("GET", "rest/queryNewFamilyNews", p);
            if (r == null || !r.has("MsgList") || r.getAsJsonArray("MsgList").size() == 0) {
                continue;
            }
            JsonObject frame = new JsonObject();
            frame.addProperty("message", r.getAsJsonArray("MsgList").get(0).toString());
            try {
                synchronized (client.writer) {
                    client.writer.write(frame.toString() + "\n");
                    client.writer.flush();
                }
                CloudServer.log("pushed message " + sn);
            } catch (IOException e) {
                CloudServer.log("push failed: " + e);
            }
        }
    }

    private static void close(Client client) {
        try {
            client.socket.close();
        } catch (IOException e) {
            CloudServer.log("push close: " + e);
        }
    }
}
