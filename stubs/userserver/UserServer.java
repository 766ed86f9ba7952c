/*
 * Stand-in for the outside user server (the "MiniOA" third-party user registry that ThirdUserApi
 * posts to, oa.example:6819 in the code), for tests and the runner (not the real server).
 * Plain HTTP on this machine; it answers POST /MiniOA/ThirdUserMag form requests and records them.
 */
package userserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user server: "regedit" registers a user (error_code "0", or "1003" when the user_id is
 * already known), "editface" stores a user's picture (error_code "0", or "1004" for an unknown user).
 * Every form it receives is kept in order.
 */
public class UserServer {

    /** Port of the server named in the code. */
    public static final int PORT = 6819;

    private final int port;

    private final List<Map<String, String>> received = new ArrayList<>();

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();

    private HttpServer server;

    public UserServer(int port) {
        this.port = port;
    }

    /** Address to give the app's "oa.server" setting (host:port). */
    public String getAddress() {
        return "localhost:" + server.getAddress().getPort();
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/MiniOA/ThirdUserMag", this::serve);
        server.start();
        System.out.println("[user-stub] listening on http://" + getAddress() + "/MiniOA/ThirdUserMag");
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forms received so far (each one a map of its fields), oldest first. */
    public synchronized List<Map<String, String>> getReceived() {
        return new ArrayList<>(received);
    }

    /** The registered user with this user_id (its last regedit form), or null. */
    public synchronized Map<String, String> getUser(String userId) {
        return users.get(userId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer.addProperty("error_code", "1001");
            answer.addProperty("error_message", "POST only");
        } else {
            answer = handle(parseForm(readAll(exchange.getRequestBody())));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject handle(Map<String, String> form) {
        received.add(form);
        String function = form.get("function");
        String userId = form.get("user_id");
        System.out.println("[user-stub] " + function + " " + userId);
        JsonObject answer = new JsonObject();
        if (userId == null || userId.isEmpty()) {
            answer.addProperty("error_code", "1002");
            answer.addProperty("error_message", "user_id missing");
        } else if ("regedit".equals(function)) {
            boolean known = users.containsKey(userId);
            users.put(userId, form);
            answer.addProperty("error_code", known ? "1003" : "0");
            answer.addProperty("error_message", known ? "user exists" : "ok");
        } else if ("editface".equals(function)) {
            boolean known = users.containsKey(userId);
            answer.addProperty("error_code", known ? "0" : "1004");
            answer.addProperty("error_message", known ? "ok" : "no such user");
        } else {
            answer.addProperty("error_code", "1001");
            answer.addProperty("error_message", "unknown function");
        }
        return answer;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
