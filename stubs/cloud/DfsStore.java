/*
 * Stand-in for the netopen DFS cloud store (REST under rest/storage/), for tests and the runner
 * (not the product's server): OAuth client-credentials tokens and files held in memory.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * HTTPS. rest/storage/oauth/2.0/token (grant_type client_credentials, client_id, client_secret as
 * headers or query) gives an access_token; rest/storage/1.0/{fileList, file, fileInfo, fileIcon,
 * delete, upload} need it. Names are kept as storage paths with a leading "/" (as fileList gives
 * them, e.g. "/webCam/CAM1/a.jpg"); a folder lists the names directly under it, newest first.
 */
public class DfsStore extends StoreServer {

    private static final class Stored {
        final byte[] data;
        final long createTime;

        Stored(byte[] data, long createTime) {
            this.data = data;
            this.createTime = createTime;
        }
    }

    private final String account;
    private final String password;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Stored> files = new LinkedHashMap<>();
    private long clock = System.currentTimeMillis();

    /** A store whose OAuth client is account/password (the query parameter's "account", "password"). */
    public DfsStore(String account, String password) {
        super(true);
        this.account = account;
        this.password = password;
    }

    /** Stores a file under this name (e.g. "webCam/CAM1/20261215_0101.jpg"; leading "/" optional). */
    public synchronized void put(String name, byte[] data) {
        files.put("/" + trim(name), new Stored(data, ++clock));
    }

    /** The bytes stored under this name (leading "/" ignored), or null. */
    public synchronized byte[] get(String name) {
        String key = find(name);
        return key == null ? null : files.get(key).data;
    }

    /** The names stored, in the order they came. */
    public synchronized List<String> names() {
        return new ArrayList<>(files.keySet());
    }

    @Override
    protected void serve(HttpExchange exchange, String method, String rawPath, Map<String, String> p, byte[] body)
            throws IOException {
        String path = rawPath.replaceAll("^/+", "").replaceAll("/+$", "");
        if ("rest/storage/oauth/2.0/token".equals(path)) {
            sendJson(exchange, 200, token(exchange, p).toString());
            return;
        }
        if (!path.startsWith("rest/storage/1.0/")) {
            sendJson(exchange, 404, "{\"error_code\":\"404\",\"error_msg\":\"not found\"}");
            return;
        }
        String op = path.substring("rest/storage/1.0/".length());
        log("  " + op + " name=" + p.get("name") + " folderName=" + p.get("folderName") + " page=" + p.get("pageNum") + "/" + p.get("pageSize"));
        synchronized (this) {
            if (!tokens.contains(p.get("access_token"))) {
                sendJson(exchange, 200, error("1002", "invalid access_token").toString());
                return;
            }
        }
        if ("file".equals(op)) {
            byte[] data = get(nz(p.get("name")));
            if (data == null) {
                sendJson(exchange, 404, error("-1", "file not found").toString());
            } else {
                send(exchange, 200, "application/octet-stream", data);
            }
            return;
        }
        JsonObject answer;
        synchronized (this) {
            switch (op) {
                case "fileList":
                    answer = fileList(p);
                    break;
                case "fileInfo":
                case "fileIcon":
                    answer = fileInfo(p.get("name"), "fileIcon".equals(op));
                    break;
                case "delete":
                    String key = find(nz(p.get("name")));
                    answer = key == null ? error("-1", "file not found") : ok();
                    if (key != null) {
                        files.remove(key);
                    }
                    break;
                case "upload":
                    if (nz(p.get("name")).isEmpty()) {
                        answer = error("-5", "name is empty");
                    } else {
                        String old = find(p.get("name"));
                        files.remove(old == null ? "" : old);
                        put(p.get("name"), body);
                        answer = ok();
                    }
                    break;
                default:
                    sendJson(exchange, 404, error("404", "not found").toString());
                    return;
            }
        }
        sendJson(exchange, 200, answer.toString());
    }

    private synchronized JsonObject token(HttpExchange exchange, Map<String, String> p) {
        String grant = value(exchange, p, "grant_type");
        if (!"client_credentials".equals(grant) || !account.equals(value(exchange, p, "client_id"))
                || !password.equals(value(exchange, p, "client_secret"))) {
            return error("1001", "invalid client");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JsonObject r = ok();
        r.addProperty("access_token", token);
        // Tokens are announced as lasting 3600 seconds, but none is ever removed from the set, so
        // a token stays valid until the store is discarded; an OAuth server stops accepting a
        // token once its expires_in has passed.
        r.addProperty("expires_in", 3600);
        return r;
    }

    private static String value(HttpExchange exchange, Map<String, String> p, String name) {
        String header = exchange.getRequestHeaders().getFirst(name);
        return header != null ? header : p.get(name);
    }

    private JsonObject fileList(Map<String, String> p) {
        String folder = trim(nz(p.get("folderName")));
        int pageNum = Math.max(1, parse(p.get("pageNum"), 1));
        int pageSize = Math.max(1, parse(p.get("pageSize"), Integer.MAX_VALUE));
        List<String> names = new ArrayList<>();
        for (String name : files.keySet()) {
            String t = trim(name);
            String rest = folder.isEmpty() ? t : (t.startsWith(folder + "/") ? t.substring(folder.length() + 1) : null);
            if (rest != null && !rest.isEmpty() && !rest.contains("/")) {
                names.add(name);
            }
        }
        names.sort((a, b) -> Long.compare(files.get(b).createTime, files.get(a).createTime));
        if ("false".equals(p.get("descending"))) {
            java.util.Collections.reverse(names);
        }
        JsonArray list = new JsonArray();
        long from = (long) (pageNum - 1) * pageSize;
        for (int i = (int) Math.min(from, names.size()); i < names.size() && i < from + pageSize; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("name", names.get(i));
            o.addProperty("size", String.valueOf(files.get(names.get(i)).data.length));
            o.addProperty("createTime", String.valueOf(files.get(names.get(i)).createTime));
            list.add(o);
        }
        JsonObject r = ok();
        r.addProperty("count", String.valueOf(names.size()));
        r.add("fileList", list);
        r.add("foderList", new JsonArray());
        return r;
    }

    private JsonObject fileInfo(String name, boolean icon) {
        String key = find(nz(name));
        if (key == null) {
            JsonObject r = error("-1", "file not found");
            r.addProperty("size", "0");
            return r;
        }
        byte[] data = files.get(key).data;
        JsonObject r = ok();
        r.addProperty("md5", md5(data));
        r.addProperty("size", String.valueOf(data.length));
        if (icon) {
            r.addProperty("icon", Base64.getEncoder().encodeToString(data));
        }
        return r;
    }

    private String find(String name) {
        String t = trim(name);
        for (String key : files.keySet()) {
            if (trim(key).equals(t)) {
                return key;
            }
        }
        return null;
    }

    private static String trim(String name) {
        return name.replaceAll("^/+", "").replaceAll("/+$", "");
    }

    private static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("error_code", "0");
        r.addProperty("error_msg", "");
        return r;
    }

    private static JsonObject error(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error_code", code);
        r.addProperty("error_msg", message);
        r.addProperty("errDesc", message);
        return r;
    }
}
