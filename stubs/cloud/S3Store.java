/*
 * Stand-in for an S3-compatible object store (OceanStor S3 / Amazon S3 with AWS signature V2),
 * for tests and the runner (not any product's server): one bucket, objects held in memory.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP. Every request must carry "Authorization: AWS accessKey:signature", the signature being
 * base64 HmacSHA1(secretKey, "METHOD\nContent-MD5\nContent-Type\nDate\n/bucket[/key]") over the
 * request's raw path; else 403 SignatureDoesNotMatch. The Date is not checked against the clock.
 * GET /bucket lists (prefix, delimiter, max-keys, marker; ListBucketResult XML), GET/PUT/DELETE
 * /bucket/key (the key URL-encoded) read, write (Content-MD5 checked; x-amz-copy-source copies)
 * and remove an object.
 */
public class S3Store extends StoreServer {

    private static final class Stored {
        final byte[] data;
        final Date modified;

        Stored(byte[] data) {
            this.data = data;
            this.modified = new Date();
        }
    }

    private final String bucket;
    private final String accessKey;
    private final String secretKey;
    private final TreeMap<String, Stored> objects = new TreeMap<>();

    public S3Store(String bucket, String accessKey, String secretKey) {
        super(false);
        this.bucket = bucket;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    /** Stores an object under this key (e.g. "&lt;familyId&gt;/webCam/CAM1/a.jpg"). */
    public synchronized void put(String key, byte[] data) {
        objects.put(key, new Stored(data));
    }

    /** The object's bytes, or null. */
    public synchronized byte[] get(String key) {
        Stored s = objects.get(key);
        return s == null ? null : s.data;
    }

    /** The keys stored, in key order. */
    public synchronized List<String> keys() {
        return new ArrayList<>(objects.keySet());
    }

    @Override
    protected void serve(HttpExchange exchange, String method, String rawPath, Map<String, String> p, byte[] body)
            throws IOException {
        String contentMd5 = header(exchange, "Content-MD5");
        // The string to sign leaves out the x-amz-* headers, such as x-amz-copy-source, and
        // subresources such as ?acl, which S3 signature V2 includes; a client that signs them gets
        // 403 here.
        String expected = sign(method + "\n" + contentMd5 + "\n" + header(exchange, "Content-Type") + "\n"
                + header(exchange, "Date") + "\n" + rawPath);
        // An unknown access key also ends here as SignatureDoesNotMatch, where S3 answers 403
        // InvalidAccessKeyId.
        if (!expected.equals(header(exchange, "Authorization"))) {
            log("  signed " + exchange.getRequestHeaders().entrySet() + " path " + rawPath);
            error(exchange, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match");
            return;
        }
        // A GET on "/" gets NoSuchBucket here, where S3 answers it with the list of buckets.
        if (!rawPath.equals("/" + bucket) && !rawPath.startsWith("/" + bucket + "/")) {
            error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist");
            return;
        }
        String key = rawPath.length() > bucket.length() + 2
                ? URLDecoder.decode(rawPath.substring(bucket.length() + 2), "UTF-8") : "";
        if (key.isEmpty()) {
            if ("GET".equals(method)) {
                send(exchange, 200, "application/xml", list(p).getBytes(StandardCharsets.UTF_8));
            } else {
                error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed");
            }
            return;
        }
        switch (method) {
            case "GET": {
                byte[] data = get(key);
                if (data == null) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                } else {
                    send(exchange, 200, "application/octet-stream", data);
                }
                return;
            }
            case "PUT": {
                String source = exchange.getRequestHeaders().getFirst("x-amz-copy-source");
                if (source != null) {
                    String from = URLDecoder.decode(source.replaceFirst("^/?" + bucket + "/", ""), "UTF-8");
                    byte[] data = get(from);
                    if (data == null) {
                        error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                        return;
                    }
                    put(key, data);
                    // S3 answers a copy with a CopyObjectResult that holds the new ETag and
                    // LastModified; this one sends an empty element.
                    send(exchange, 200, "application/xml", "<CopyObjectResult/>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (!contentMd5.isEmpty() && !contentMd5.equals(Base64.getEncoder().encodeToString(md5(body)))) {
                    error(exchange, 400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
                    return;
                }
                put(key, body);
                exchange.getResponseHeaders().set("ETag", "\"" + hex(md5(body)) + "\"");
                send(exchange, 200, null, new byte[0]);
                return;
            }
            case "DELETE":
                synchronized (this) {
                    objects.remove(key);
                }
                send(exchange, 204, null, new byte[0]);
                return;
            default:
                error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed");
        }
    }

    private synchronized String list(Map<String, String> p) {
        String prefix = p.getOrDefault("prefix", "");
        String delimiter = p.getOrDefault("delimiter", "");
        String marker = p.getOrDefault("marker", "");
        long max = 1000;
        try {
            // S3 never returns more than 1000 keys, whatever max-keys asks for; here a larger
            // max-keys is used as given.
            max = Long.parseLong(p.getOrDefault("max-keys", "1000"));
        } catch (NumberFormatException e) {
            // the default
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder contents = new StringBuilder();
        TreeSet<String> prefixes = new TreeSet<>();
        long count = 0;
        boolean truncated = false;
        for (Map.Entry<String, Stored> e : objects.tailMap(marker, false).entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(prefix)) {
                continue;
            }
            int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
            String common = cut < 0 ? null : key.substring(0, cut + delimiter.length());
            if (common != null && prefixes.contains(common)) {
                continue;
            }
            if (count == max) {
                truncated = true;
                break;
            }
            count++;
            if (common != null) {
                prefixes.add(common);
            } else {
                contents.append("<Contents><Key>").append(xml(key)).append("</Key><LastModified>")
                        .append(iso.format(e.getValue().modified)).append("</LastModified><ETag>&quot;")
                        .append(hex(md5(e.getValue().data))).append("&quot;</ETag><Size>")
                        .append(e.getValue().data.length).append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
            }
        }
        // No NextMarker is written, even when the list is truncated and a delimiter was given,
        // which is the case where S3 returns one.
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Name>").append(xml(bucket))
                .append("</Name><Prefix>").append(xml(prefix)).append("</Prefix><Marker>").append(xml(marker))
                .append("</Marker><MaxKeys>").append(max).append("</MaxKeys><Delimiter>").append(xml(delimiter))
                .append("</Delimiter><IsTruncated>").append(truncated).append("</IsTruncated>").append(contents);
        for (String common : prefixes) {
            out.append("<CommonPrefixes><Prefix>").append(xml(common)).append("</Prefix></CommonPrefixes>");
        }
        return out.append("</ListBucketResult>").toString();
    }

    private String sign(String canonical) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return "AWS " + accessKey + ":"
                    + Base64.getEncoder().encodeToString(mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value.trim();
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        log("  -> " + status + " " + code);
        send(exchange, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
