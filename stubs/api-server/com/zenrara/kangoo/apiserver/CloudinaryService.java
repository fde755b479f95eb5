// Stand-in for Cloudinary's upload API and image delivery: cloudinary-core/android 1.3.0 post
// signed multipart uploads to <upload_prefix>/v1_1/<cloud>/image/upload, and the plain-http
// delivery URLs that its Url builder forms come here through the JVM proxy properties. The
// signature is checked, the bytes are kept and served back.
package com.zenrara.kangoo.apiserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Uploads are keyed by public_id. Any cloud name is accepted; a delivery URL
 * /<cloud>/image/upload/[v<version>/]<name> serves the upload whose public_id is the name, or
 * the name without its extension (Cloudinary adds the format to the public_id).
 */
public final class CloudinaryService {

    public static final String API_KEY = "468195327740512";
    private static final String API_SECRET = "kangoo-stand-in-cloudinary-secret";
    private static final long MAX_AGE_SECONDS = 3600;
    private static final Pattern UPLOAD = Pattern.compile("/v1_1/([^/]+)/image/upload");
    private static final Pattern DELIVERY = Pattern.compile("/([^/]+)/image/upload/(?:v\\d+/)?(.+)");

    private static final Map<String, byte[]> sImages = new ConcurrentHashMap<>();

    private CloudinaryService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/v1_1/", CloudinaryService::upload);
        server.createContext("/", CloudinaryService::deliver);
    }

    /**
     * Cloudinary's request signature: the non-empty params sorted by key, joined as k=v with &,
     * followed by the secret, SHA-1 in hex. The caller leaves out file, api_key and resource_type.
     */
    public static String sign(Map<String, String> params) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((stringToSign(params) + API_SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String stringToSign(Map<String, String> params) {
        StringBuilder toSign = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (param.getValue() != null && !param.getValue().trim().isEmpty()) {
                toSign.append(toSign.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                        .append(param.getValue());
            }
        }
        return toSign.toString();
    }

    private static void upload(HttpExchange exchange) throws IOException {
        Matcher path = UPLOAD.matcher(exchange.getRequestURI().getPath());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!path.matches() || !"POST".equals(exchange.getRequestMethod()) || !boundary.find()) {
            error(exchange, 404, "Unsupported upload request");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        byte[] file = readMultipart(exchange.getRequestBody().readAllBytes(), boundary.group(1), fields);
        String signature = fields.remove("signature");
        String apiKey = fields.remove("api_key");
        fields.remove("resource_type");
        String timestamp = fields.get("timestamp");
        long now = System.currentTimeMillis() / 1000;
        if (!API_KEY.equals(apiKey)) {
            error(exchange, 401, "Unknown API key " + apiKey);
        } else if (!sign(fields).equals(signature)) {
            error(exchange, 401, "Invalid Signature " + signature + ". String to sign - '" + stringToSign(fields) + "'.");
        } else if (timestamp == null || !timestamp.matches("\\d{1,12}")
                || Math.abs(now - Long.parseLong(timestamp)) > MAX_AGE_SECONDS) {
            error(exchange, 400, "Stale request - reported time is " + timestamp + " which is more than 1 hour ago");
        } else if (file == null || file.length == 0) {
            error(exchange, 400, "Missing required parameter - file");
        } else {
            // When no public_id is sent, this stub names the upload after System.nanoTime() in
            // hex, whereas Cloudinary assigns a random id of its own.
            String publicId = fields.containsKey("public_id") ? fields.get("public_id") : Long.toHexString(System.nanoTime());
            sImages.put(publicId, file);
            // Cloudinary's upload answer also carries fields such as secure_url, signature and
            // etag, which this stub leaves out; its url here points at whatever Host the request
            // named.
            JsonObject result = new JsonObject();
            result.addProperty("public_id", publicId);
            result.addProperty("version", now);
            // A body that ImageIO cannot read is still stored and answered with 200, only without
            // width and height, whereas Cloudinary turns an invalid image file away with a 400
            // error.
            BufferedImage image = readImage(file);
            if (image != null) {
                result.addProperty("width", image.getWidth());
                result.addProperty("height", image.getHeight());
            }
            result.addProperty("format", format(file));
            result.addProperty("resource_type", "image");
            result.addProperty("created_at", Instant.ofEpochSecond(now).toString());
            result.addProperty("bytes", file.length);
            result.addProperty("type", "upload");
            result.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/"
                    + path.group(1) + "/image/upload/v" + now + "/" + publicId);
            send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void deliver(HttpExchange exchange) throws IOException {
        Matcher path = DELIVERY.matcher(exchange.getRequestURI().getRawPath());
        byte[] image = null;
        if (path.matches()) {
            // Everything after the optional version segment is taken as the public_id, so a
            // delivery URL that carries a transformation such as w_100 finds nothing and gets 404,
            // where Cloudinary would serve the transformed image.
            String name = URLDecoder.decode(path.group(2).replace("+", "%2B"), "UTF-8");
            image = sImages.get(name);
            if (image == null && name.lastIndexOf('.') > 0) {
                image = sImages.get(name.substring(0, name.lastIndexOf('.')));
            }
        }
        if (image == null) {
            send(exchange, 404, "text/plain", "Resource not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String format = format(image);
            send(exchange, 200, format == null ? "application/octet-stream"
                    : "image/" + format.replace("jpg", "jpeg"), image);
        }
    }

    /** Puts the text fields of a multipart/form-data body into fields; returns the file part. */
    private static byte[] readMultipart(byte[] body, String boundary, Map<String, String> fields) {
        byte[] file = null;
        // ISO-8859-1 maps every byte to one char and back, so binary parts survive the split.
        String data = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        for (String part : data.split(Pattern.quote("\r\n--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (part.startsWith("--") || headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                continue;
            }
            byte[] content = part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headersEnd).contains("filename=")) {
                file = content;
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static BufferedImage readImage(byte[] file) {
        try {
            return ImageIO.read(new ByteArrayInputStream(file));
        } catch (IOException ex) {
            return null; // kept all the same, only without width and height
        }
    }

    private static String format(byte[] image) {
        if (image.length > 3 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N') {
            return "png";
        } else if (image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8) {
            return "jpg";
        } else if (image.length > 3 && image[0] == 'G' && image[1] == 'I' && image[2] == 'F') {
            return "gif";
        }
        return null;
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
