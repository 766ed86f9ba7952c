/*
 * Stand-in base for the cloud object stores (netopen DFS, S3, WO cloud), for tests and the runner
 * (not any product's server): an HTTP or HTTPS server on the loopback address and a free port.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start with {@link #start()} (any free port), stop with {@link #stop()}; {@link #getDomain()} is
 * the "domain" to put in the storage query's parameter. HTTPS uses the cloud stand-in's key store
 * (stubs/cloud/cloud-stub.p12, certificate for localhost), which the app trusts.
 */
public abstract class StoreServer {

    private final boolean https;
    private HttpServer server;
    private ExecutorService executor;

    protected StoreServer(boolean https) {
        this.https = https;
    }

    public synchronized void start() throws IOException, GeneralSecurityException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        if (https) {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), CloudServer.KEYSTORE_PASSWORD.toCharArray());
            sslContext.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(address, 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            server = s;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", exchange -> {
            try {
                String query = exchange.getRequestURI().getRawQuery();
                byte[] body = CloudServer.readAll(exchange.getRequestBody());
                log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + " " + body.length + " bytes");
                serve(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), params(query), body);
            } catch (RuntimeException e) {
                log("  -> 500 " + e);
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        log("listening on " + getDomain());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** "http(s)://localhost:port", the value of the query parameter's "domain". */
    public String getDomain() {
        return (https ? "https" : "http") + "://localhost:" + getPort();
    }

    /** Answers one request; rawPath is not decoded, params holds the decoded query. */
    protected abstract void serve(HttpExchange exchange, String method, String rawPath, Map<String, String> params,
            byte[] body) throws IOException;

    protected void log(String text) {
        System.out.println("[" + getClass().getSimpleName() + "] " + text);
    }

    protected static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    protected static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Decoded name=value pairs of a query string or form body. */
    protected static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                map.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
        return map;
    }


    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = CloudServer.class.getResourceAsStream("cloud-stub.p12");
        if (in == null) {
            in = new FileInputStream(new File("stubs/cloud/cloud-stub.p12"));
        }
        try {
            keyStore.load(in, CloudServer.KEYSTORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        return keyStore;
    }
}
