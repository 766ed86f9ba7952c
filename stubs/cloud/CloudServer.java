/*
 * Stand-in for the cloud platform, for tests and the runner (not the product's server).
 * HTTPS (TLS 1.2) front of CloudPlatform: it reads the SDK's NETOPEN requests (query string,
 * JSON body, token/clientId headers, multipart uploads) and writes CloudPlatform's JSON answers.
 */
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * Start with {@code new CloudServer(port).start()} (port 0 = any free port, see
 * {@link #getPort()}), stop with {@link #stop()}; or run {@link #main} with the port.
 * The key store is stubs/cloud/cloud-stub.p12 (password "cloudstub"), looked up in the system
 * property "cloud.stub.keystore", then beside this class on the class path, then under the
 * working directory; its certificate (CN=localhost, SAN localhost, 127.0.0.1, 10.0.2.2, ::1) is
 * stubs/cloud/trust.crt.
 */
public class CloudServer {

    public static final String KEYSTORE_PASSWORD = "cloudstub";

    private final InetSocketAddress address;
    private final CloudPlatform platform = new CloudPlatform();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpsServer server;
    private ExecutorService executor;

    /** A server on the loopback address and this port. */
    public CloudServer(int port) {
        this(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public CloudServer(InetSocketAddress address) {
        this.address = address;
    }

    /** The data behind the server: verify codes, accounts, gateways, apps, messages. */
    public CloudPlatform getPlatform() {
        return platform;
    }

    /** Verify code last sent to this account (phone, mail or name), or null. */
    public String getVerifyCode(String account) {
        return platform.getVerifyCode(account);
    }

    /** Sets the hook that passes rest/deviceChannel and rest/TransmissionOnt on to a gateway. */
    public void setGatewayRelay(GatewayRelay relay) {
        platform.setGatewayRelay(relay);
    }

    /** Serves these bytes to a GET of this path (e.g. a plug-in zip named by an app's downloadUrl). */
    public synchronized void addFile(String path, byte[] content) {
        files.put(trimPath(path), content);
    }

    public synchronized void start() throws IOException, GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadKeyStore(), KEYSTORE_PASSWORD.toCharArray());
        sslContext.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters sslParameters = getSSLContext().getDefaultSSLParameters();
                sslParameters.setProtocols(new String[] {"TLSv1.2"});
                params.setSSLParameters(sslParameters);
            }
        });
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        log("listening on https://" + address.getHostString() + ":" + getPort() + "/");
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            log("stopped");
        }
    }

    /** The port it listens on (the real one when started with port 0). */
    public synchronized int getPort() {
        return server == null ? address.getPort() : server.getAddress().getPort();
    }

    /** Arguments: port [bind address]; the default address is the loopback one. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9011;
        CloudServer cloud = args.length > 1 ? new CloudServer(new InetSocketAddress(args[1], port))
                : new CloudServer(port);
        cloud.start();
        Runtime.getRuntime().addShutdownHook(new Thread(cloud::stop));
    }

    static void log(String text) {
        System.out.println("[cloud-stub] " + text);
    }

    private KeyStore loadKeyStore() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        String property = System.getProperty("cloud.stub.keystore");
        InputStream in = property != null ? new FileInputStream(property)
                : CloudServer.class.getResourceAsStream("cloud-stub.p12");
        if (in == null) {
            in = new FileInputStream(new File("stubs/cloud/cloud-stub.p12"));
        }
        try {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        return keyStore;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = trimPath(exchange.getRequestURI().getPath());
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            putQuery(params, exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String[] upload = null;
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                upload = readMultipart(params, contentType, body);
            } else {
                putBody(params, body);
            }
            for (String header : new String[] {"token", "clientId"}) {
                String value = exchange.getRequestHeaders().getFirst(header);
                if (!CloudPlatform.isEmpty(value) && CloudPlatform.isEmpty(params.get(header))) {
                    params.put(header, value);
                }
            }
            log(method + " /" + path + " " + keysOf(params));
            if (upload != null || path.endsWith("feedbackLogUpload") || path.endsWith("feedbackPictureUpload")) {
                String answer = platform.upload(params, upload == null ? null : upload[0],
                        upload == null ? 0 : Integer.parseInt(upload[1]));
                send(exchange, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            if (file != null && "GET".equals(method)) {
                send(exchange, 200, "application/octet-stream", file);
                return;
            }
            JsonObject answer = platform.handle(method, path, params);
            if (answer == null) {
                log("  -> 404");
                send(exchange, 404, "application/json; charset=utf-8",
                        "{\"exceptionId\":\"404\",\"descArgs\":[\"not found\"]}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            log("  -> errCode " + answer.get("errCode").getAsString());
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("  -> 500 " + e);
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String trimPath(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("?") || p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static void putQuery(Map<String, String> params, String rawQuery) throws UnsupportedEncodingException {
        if (CloudPlatform.isEmpty(rawQuery)) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
    }

    /** A JSON object body adds its members (non-text values as their JSON text); a form body its pairs. */
    private static void putBody(Map<String, String> params, byte[] body) throws UnsupportedEncodingException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return;
        }
        if (text.startsWith("{")) {
            try {
                JsonObject json = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? "" : (v.isJsonPrimitive() ? v.getAsString() : v.toString()));
                }
                return;
            } catch (RuntimeException e) {
                log("body is not JSON: " + e);
            }
        }
        putQuery(params, text);
    }

    /** Adds the form fields; returns {file name, size} of the "file" part, or {"", "0"}. */
    private static String[] readMultipart(Map<String, String> params, String contentType, byte[] body) {
        String[] file = {"", "0"};
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return file;
        }
        String boundary = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                file = new String[] {fileName, String.valueOf(content.length())};
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static String keysOf(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            boolean secret = key.toLowerCase(java.util.Locale.ROOT).contains("password")
                    || key.equals("psw") || key.equals("pwd") || key.equals("photo") || key.equals("Parameter");
            sb.append(sb.length() > 1 ? ", " : "").append(key).append('=')
                    .append(secret ? "***" : (e.getValue().length() > 200 ? e.getValue().substring(0, 200) + "..."
                            : e.getValue()));
        }
        return sb.append('}').toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
