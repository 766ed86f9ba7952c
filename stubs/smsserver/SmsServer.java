/*
 * Stand-in for the SMS / phone-binding server that JudgeAcountInfoActivity posts to (for tests and
 * the runner; not the product's server). Plain HTTP on loopback, JSON bodies:
 * POST /app/api/v1/sms/sendcode {"mobile","type"} keeps a code for the number and answers {"retcode":0};
 * POST /app/api/v1/user/bindmobile {"check_code","userreginfo":{"ol_user_id","mobile"}} answers
 * {"retcode":0} when the code is the one sent to that number, else {"retcode":1}.
 */
package smsserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmsServer {
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, String> boundPhones = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts on a free loopback port; returns "host:port" for the app's "smsServer" setting. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/api/v1/", this::handle);
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The code last sent to the number (what the user would read in the SMS), or null. */
    public String sentCode(String mobile) {
        return sentCodes.get(mobile);
    }

    /** The number bound for the user id, or null. */
    public String boundPhone(String olUserId) {
        return boundPhones.get(olUserId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject body = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
        String path = exchange.getRequestURI().getPath();
        int retcode = 1;
        if (path.endsWith("/sms/sendcode")) {
            String mobile = body.get("mobile").getAsString();
            sentCodes.put(mobile, String.format("%06d", Math.abs(mobile.hashCode()) % 1000000));
            retcode = 0;
        } else if (path.endsWith("/user/bindmobile")) {
            JsonObject info = body.getAsJsonObject("userreginfo");
            String mobile = info.get("mobile").getAsString();
            if (body.get("check_code").getAsString().equals(sentCodes.get(mobile))) {
                boundPhones.put(info.get("ol_user_id").getAsString(), mobile);
                retcode = 0;
            }
        }
        System.out.println("[sms-stub] POST " + path + " " + body + " -> retcode " + retcode);
        byte[] reply = ("{\"retcode\":" + retcode + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
