/*
 * Stand-in for the home gateway (ONT and its kernel plug-in), for tests and the runner: not the
 * product's firmware. Serves the gateway's LAN ports and the cloud's relay to it.
 */
package gateway;

import cloud.GatewayRelay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The gateway on this machine: plain TCP on the gateway port (17998) and the kernel plug-in port
 * (27998), and {@link #relay} for the cloud stand-in's rest/TransmissionOnt and rest/deviceChannel.
 * <p>
 * Frames, both ways: a 4-byte big-endian length, then the UTF-8 JSON. A request is any JSON; when
 * it carries "Parameter" (Base64 of the command's JSON) the command is decoded and merged into it;
 * it is dispatched on "CmdType" (see {@link GatewayState}; the smart-home commands of
 * rest/deviceChannel - rooms, devices, inclusion, scenes, plug-in data, message send options - in
 * {@link SmartHome}). {@link #features} answers the cloud's device-features query. The answer is
 * {"return_Parameter": Base64(reply JSON)}, except to the mobile-operator password check, which
 * gets the reply JSON itself. A TLS ClientHello (the SDK tries TLS first) is answered by closing
 * the connection, so the SDK falls back to plain TCP.
 * <p>
 * Start with {@code new GatewayServer(state).start()} (or ports 0 for free ports, see
 * {@link #getOntPort()} / {@link #getKernelPort()}), stop with {@link #stop()}; or run
 * {@link #main} with the gateway MAC, admin account and password.
 */
public class GatewayServer implements GatewayRelay {

    public static final int ONT_PORT = 17998;

    public static final int KERNEL_PORT = 27998;

    private static final int TLS_HANDSHAKE = 0x16;

    private static final int MAX_FRAME = 1 << 20;

    private final GatewayState state;
    private final InetAddress address;
    private final int ontPort;
    private final int kernelPort;
    private final List<ServerSocket> servers = new ArrayList<>();
    private ExecutorService executor;

    /** A gateway on the loopback address and the standard ports. */
    public GatewayServer(GatewayState state) {
        // Listens only on the loopback address, so only clients on this machine can reach it. A
        // real gateway answers on its LAN address.
        this(state, InetAddress.getLoopbackAddress(), ONT_PORT, KERNEL_PORT);
    }

    /**
     * @param state the gateway
     * @param address address to listen on
     * @param ontPort gateway port (0 = any free port)
     * @param kernelPort kernel plug-in port (0 = any free port)
     */
    public GatewayServer(GatewayState state, InetAddress address, int ontPort, int kernelPort) {
        this.state = state;
        this.address = address;
        this.ontPort = ontPort;
        this.kernelPort = kernelPort;
    }

    public GatewayState getState() {
        return state;
    }

    public synchronized void start() throws IOException {
        executor = Executors.newCachedThreadPool();
        for (int port : new int[] {ontPort, kernelPort}) {
            final ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(address, port));
            servers.add(server);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    accept(server);
                }
            });
        }
    }

    public synchronized void stop() {
        for (ServerSocket server : servers) {
            try {
                server.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public synchronized int getOntPort() {
        return servers.isEmpty() ? ontPort : servers.get(0).getLocalPort();
    }

    public synchronized int getKernelPort() {
        return servers.size() < 2 ? kernelPort : servers.get(1).getLocalPort();
    }

    /**
     * Answers a packet the cloud passes on (rest/TransmissionOnt or rest/deviceChannel).
     *
     * @return {"return_Parameter": ...}, or null when the packet names another gateway
     */
    @Override
    public String relay(String path, String mac, JsonObject packet) {
        if (mac != null && !GatewayState.formatMac(mac).equals(state.getMac())) {
            return null;
        }
        JsonObject reply = state.execute(command(packet));
        return wrap(reply).toString();
    }

    @Override
    public JsonObject features(String mac, List<String> names) {
        if (!GatewayState.formatMac(mac).equals(state.getMac())) {
            return null;
        }
        return state.getFeatures(names);
    }

    /**
     * Answers one request as it came over the LAN (the JSON text of a frame).
     *
     * @return the answer's JSON text
     */
    public String answer(String request) {
        JsonObject packet;
        try {
            packet = new JsonParser().parse(request).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return wrap(GatewayState.fail("INVALID_JSON").json).toString();
        }
        JsonObject cmd = command(packet);
        JsonObject reply = state.execute(cmd);
        if ("1".equals(GatewayState.str(cmd, "IsMobileOnt"))) {
            return reply.toString();
        }
        return wrap(reply).toString();
    }

    /** The packet with its Base64 "Parameter" decoded and merged in. */
    static JsonObject command(JsonObject packet) {
        JsonObject cmd = new JsonObject();
        for (Map.Entry<String, JsonElement> e : packet.entrySet()) {
            if (!"Parameter".equals(e.getKey())) {
                cmd.add(e.getKey(), e.getValue());
            }
        }
        String parameter = GatewayState.str(packet, "Parameter");
        if (!parameter.isEmpty()) {
            try {
                String text = new String(Base64.getDecoder().decode(parameter), StandardCharsets.UTF_8);
                JsonObject inner = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : inner.entrySet()) {
                    cmd.add(e.getKey(), e.getValue());
                }
            } catch (IllegalArgumentException | JsonParseException | IllegalStateException e) {
                cmd.addProperty("CmdType", "");
            }
        }
        return cmd;
    }

    static JsonObject wrap(JsonObject reply) {
        JsonObject answer = new JsonObject();
        answer.addProperty("return_Parameter",
                Base64.getEncoder().encodeToString(reply.toString().getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                // executor shut down
                return;
            }
        }
    }

    /** One request and its answer per connection, as the SDK uses the ports. */
    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(5000);
            InputStream in = socket.getInputStream();
            byte[] header = readFully(in, 4);
            if (header == null || (header[0] & 0xFF) == TLS_HANDSHAKE) {
                return;
            }
            int length = ((header[0] & 0xFF) << 24) | ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8)
                    | (header[3] & 0xFF);
            if (length <= 0 || length > MAX_FRAME) {
                return;
            }
            String request = readRequest(in, length);
            if (request == null) {
                return;
            }
            byte[] body = answer(request).getBytes(StandardCharsets.UTF_8);
            byte[] frame = new byte[4 + body.length];
            frame[0] = (byte) (body.length >>> 24);
            frame[1] = (byte) (body.length >>> 16);
            frame[2] = (byte) (body.length >>> 8);
            frame[3] = (byte) body.length;
            System.arraycopy(body, 0, frame, 4, body.length);
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    /**
     * The SDK writes the length in characters, not bytes, so a request with non-ASCII text is
     * longer than its header says: read the stated length, then more until the JSON is whole.
     */
    private static String readRequest(InputStream in, int length) throws IOException {
        byte[] first = readFully(in, length);
        if (first == null) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(first);
        while (true) {
            String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            if (isWholeJson(text)) {
                return text;
            }
            int b;
            try {
                b = in.read();
            } catch (SocketTimeoutException e) {
                return text;
            }
            if (b < 0) {
                return text;
            }
            buffer.write(b);
        }
    }

    private static boolean isWholeJson(String text) {
        try {
            new JsonParser().parse(text).getAsJsonObject();
            return true;
        } catch (JsonParseException | IllegalStateException e) {
            return false;
        }
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                return null;
            }
            read += n;
        }
        return data;
    }

    /**
     * Runs a gateway on the standard ports of the loopback address.
     *
     * @param args MAC, admin account and admin password (defaults 00E0FC123456, telecomadmin, admin)
     */
    public static void main(String[] args) throws IOException {
        String mac = args.length > 0 ? args[0] : "00E0FC123456";
        String account = args.length > 1 ? args[1] : "telecomadmin";
        String password = args.length > 2 ? args[2] : "admin";
        // The serial number is a fixed value here, and every run starts from in-memory defaults. A
        // real gateway has its own serial and keeps its saved settings.
        GatewayServer server = new GatewayServer(new GatewayState(mac, "STANDIN0001", account, password));
        server.start();
        System.out.println("gateway stand-in " + mac + " on " + server.getOntPort() + " and " + server.getKernelPort());
    }
}
