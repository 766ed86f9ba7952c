/*
 * Stand-in for the WO cloud storage API (/sapi), for tests and the runner (not the product's
 * server): a tree of folders and files with numeric ids, held in memory.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP. Every call needs the header "access-token" equal to the token given (the query
 * parameter's "accessToken"), else 401. Root folder id "-1". POST /sapi/backup/pageitem?action=get
 * (form parentid, search, offset, limit) lists a folder; GET /sapi/newmedia/file?action=get&ids=id
 * describes a file; POST its url downloads it (same bytes with &thumbnail=…), its url with
 * action=delete deletes it (body id={"ids":[…]}); /sapi/media/bfolder?action=save makes a folder;
 * /sapi/upload/…?action=save-metadata then ?action=save (x-wocloud-id, whole body or
 * Content-Range parts, 308 + Range until complete) uploads.
 */
public class WoStore extends StoreServer {

    private static final class Item {
        long id;
        String parentId;
        String name;
        boolean folder;
        byte[] data = new byte[0];
        long size;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        boolean complete = true;
    }

    private final String token;
    private final Map<Long, Item> items = new LinkedHashMap<>();
    private long nextId = 1000;

    public WoStore(String token) {
        super(false);
        this.token = token;
    }

    /** Stores a file in the folder path (e.g. "webCam/CAM1", folders made as needed); returns its id. */
    public synchronized long put(String folderPath, String name, byte[] data) {
        Item item = add(folderId(folderPath, true), name, false);
        item.data = data;
        item.size = data.length;
        return item.id;
    }

    /** The bytes of the file of this name in the folder path, or null. */
    public synchronized byte[] get(String folderPath, String name) {
        Item item = child(folderId(folderPath, false), name);
        return item == null || item.folder ? null : item.data;
    }

    /** The names in the folder path. */
    public synchronized List<String> names(String folderPath) {
        List<String> names = new ArrayList<>();
        String parent = folderId(folderPath, false);
        for (Item item : items.values()) {
            if (item.parentId.equals(parent) && item.complete) {
                names.add(item.name);
            }
        }
        return names;
    }

    @Override
    protected void serve(HttpExchange exchange, String method, String rawPath, Map<String, String> p, byte[] body)
            throws IOException {
        if (!token.equals(exchange.getRequestHeaders().getFirst("access-token"))) {
            sendJson(exchange, 401, "{\"error\":\"invalid access-token\"}");
            return;
        }
        String action = p.getOrDefault("action", "");
        synchronized (this) {
            if ("/sapi/backup/pageitem".equals(rawPath) && "get".equals(action)) {
                sendJson(exchange, 200, page(params(new String(body, StandardCharsets.UTF_8))).toString());
            } else if ("/sapi/newmedia/file".equals(rawPath)) {
                JsonArray data = new JsonArray();
                Item item = file(p.get("ids"));
                if (item != null) {
                    JsonObject o = describe(item);
                    o.addProperty("type", type(item));
                    data.add(o);
                }
                JsonObject r = new JsonObject();
                r.add("data", data);
                sendJson(exchange, 200, r.toString());
            } else if (rawPath.startsWith("/sapi/media/") && "get".equals(action)) {
                Item item = file(p.get("id"));
                if (item == null) {
                    sendJson(exchange, 404, "{\"error\":\"no such file\"}");
                } else {
                    send(exchange, 200, "application/octet-stream", item.data);
                }
            } else if (rawPath.startsWith("/sapi/media/") && "delete".equals(action)) {
                String ids = p.containsKey("id") ? p.get("id") : params(new String(body, StandardCharsets.UTF_8)).get("id");
                int removed = 0;
                for (com.google.gson.JsonElement id : new JsonParser().parse(ids).getAsJsonObject().getAsJsonArray("ids")) {
                    removed += remove(Long.parseLong(id.getAsString()));
                }
                sendJson(exchange, removed > 0 ? 200 : 404, "{\"removed\":" + removed + "}");
            } else if ("/sapi/media/bfolder".equals(rawPath) && "save".equals(action)) {
                JsonObject data = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonObject("data");
                Item folder = add(data.get("parentId").getAsString(), data.get("name").getAsString(), true);
                sendJson(exchange, 200, "{\"id\":" + folder.id + "}");
            } else if (rawPath.startsWith("/sapi/upload/") && "save-metadata".equals(action)) {
                JsonObject data = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonObject("data");
                Item item = add(data.get("folderId").getAsString(), data.get("name").getAsString(), false);
                item.size = data.get("size").getAsLong();
                item.complete = false;
                sendJson(exchange, 200, "{\"id\":\"" + item.id + "\"}");
            } else if (rawPath.startsWith("/sapi/upload/") && "save".equals(action)) {
                upload(exchange, body);
            } else {
                sendJson(exchange, 404, "{\"error\":\"not found\"}");
            }
        }
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        Item item = file(exchange.getRequestHeaders().getFirst("x-wocloud-id"));
        if (item == null) {
            sendJson(exchange, 404, "{\"error\":\"no such upload\"}");
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        if (range == null) {
            item.received.reset();
            item.received.write(body);
        } else if (!range.startsWith("bytes */")) {
            long start = Long.parseLong(range.substring("bytes ".length(), range.indexOf('-')));
            if (start != item.received.size()) {
                sendJson(exchange, 416, "{\"error\":\"range not at " + item.received.size() + "\"}");
                return;
            }
            item.received.write(body);
        }
        if (item.received.size() < item.size) {
            if (item.received.size() > 0) {
                exchange.getResponseHeaders().set("Range", "0-" + (item.received.size() - 1));
            }
            send(exchange, 308, null, new byte[0]);
            return;
        }
        item.data = item.received.toByteArray();
        item.complete = true;
        sendJson(exchange, 200, "{\"id\":\"" + item.id + "\"}");
    }

    private JsonObject page(Map<String, String> form) {
        String parent = form.getOrDefault("parentid", "-1");
        String search = form.getOrDefault("search", "");
        long offset = Long.parseLong(form.getOrDefault("offset", "0"));
        long limit = Long.parseLong(form.getOrDefault("limit", "100"));
        JsonArray files = new JsonArray();
        long index = 0;
        for (Item item : items.values()) {
            if (item.parentId.equals(parent) && item.complete && item.name.contains(search)) {
                if (index >= offset && files.size() < limit) {
                    files.add(describe(item));
                }
                index++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("backupfiles", files);
        data.addProperty("total", index);
        JsonObject r = new JsonObject();
        r.add("data", data);
        return r;
    }

    private JsonObject describe(Item item) {
        JsonObject o = new JsonObject();
        o.addProperty("id", item.id);
        o.addProperty("name", item.name);
        o.addProperty("url", "/sapi/media/" + type(item) + "?action=get&id=" + item.id);
        o.addProperty("size", item.folder ? 0 : item.data.length);
        o.addProperty("sourceUri", item.folder ? "DIRECTORY" : kind(item.name));
        return o;
    }

    private static String type(Item item) {
        if (item.folder) {
            return "bfolder";
        }
        switch (kind(item.name)) {
            case "VIDEO":
                return "bvideo";
            case "PICTURE":
                return "bpicture";
            case "MUSIC":
                return "bmusic";
            default:
                return "bfile";
        }
    }

    private static String kind(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.matches("jpg|jpeg|png|bmp|gif")) {
            return "PICTURE";
        }
        if (ext.matches("mp4|flv|3gp|avi")) {
            return "VIDEO";
        }
        return "mp3".equals(ext) ? "MUSIC" : "OTHER";
    }

    private Item file(String id) {
        try {
            return id == null ? null : items.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private int remove(long id) {
        Item item = items.remove(id);
        if (item == null) {
            return 0;
        }
        int removed = 1;
        for (Item child : new ArrayList<>(items.values())) {
            if (child.parentId.equals(String.valueOf(id))) {
                removed += remove(child.id);
            }
        }
        return removed;
    }

    private Item add(String parentId, String name, boolean folder) {
        Item item = new Item();
        item.id = ++nextId;
        item.parentId = parentId;
        item.name = name;
        item.folder = folder;
        items.put(item.id, item);
        return item;
    }

    private Item child(String parentId, String name) {
        for (Item item : items.values()) {
            if (item.parentId.equals(parentId) && item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** The id of the folder path from the root ("-1"), made when asked; "" when missing. */
    private String folderId(String folderPath, boolean make) {
        String id = "-1";
        for (String part : folderPath.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            Item folder = child(id, part);
            if (folder == null) {
                if (!make) {
                    return "";
                }
                folder = add(id, part, true);
            }
            id = String.valueOf(folder.id);
        }
        return id;
    }
}
