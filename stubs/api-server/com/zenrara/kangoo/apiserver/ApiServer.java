// Stand-in for the app's own REST API server (its host does not exist): serves, on 127.0.0.1, the
// /api/ and /auth/ endpoints that RetrofitInterface and RetrofitListInterface call, on state kept
// in memory, and hands every other path to the PubNub, Cloudinary and Stripe stand-ins.
package com.zenrara.kangoo.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    private static final String LOG_TAG = "ApiServer";

    /** One route: a method, a path pattern whose "{}" segments are captured, and its handler. */
    private static final class Route {
        final String mMethod;
        final String[] mSegments;
        final boolean mAuth;
        final Handler mHandler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            mMethod = method;
            mSegments = pattern.substring(1).split("/");
            mAuth = auth;
            mHandler = handler;
        }
    }

    interface Handler {
        JsonElement handle(Req req);
    }

    /** An error answer: its status and JSON body (read by BaseResponseCallback.getErrorString). */
    static final class ApiError extends RuntimeException {
        final int mStatus;
        final JsonObject mBody;

        ApiError(int status, JsonObject body) {
            super(status + " " + body);
            mStatus = status;
            mBody = body;
        }
    }

    /** Thrown by {@link #call} when the server answers with an error status. */
    public static final class Failure extends RuntimeException {
        public final int status;
        public final JsonObject body;

        Failure(int status, JsonObject body) {
            super(status + " " + body);
            this.status = status;
            this.body = body;
        }
    }

    /** One request as the handlers see it. */
    static final class Req {
        final List<String> mParams = new ArrayList<>();
        final Map<String, String> mQuery;
        final JsonObject mBody;
        /** Work that follows once the answer has gone out (a charge after the drop-off answer). */
        final List<Runnable> mAfterAnswer = new ArrayList<>();
        Accounts.Account mUser;
        int mStatus = 200;

        Req(Map<String, String> query, JsonObject body) {
            mQuery = query;
            mBody = body;
        }

        String param(int index) {
            return mParams.get(index);
        }

        /** The string at key, or null when absent or JSON null. */
        String str(String key) {
            JsonElement e = mBody.get(key);
            if (e != null && !e.isJsonNull() && !e.isJsonPrimitive()) {
                throw fieldError(key, "The " + key + " field must be a string");
            }
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** The non-blank string at key, or a 400 naming the field. */
        String need(String key) {
            String value = str(key);
            if (value == null || value.trim().isEmpty()) {
                throw fieldError(key, "The " + key + " field is required");
            }
            return value.trim();
        }

        /** The number at key, or a 400 naming the field. */
        double num(String key) {
            JsonElement e = mBody.get(key);
            try {
                if (e != null && !e.isJsonNull()) {
                    return e.getAsDouble();
                }
            } catch (RuntimeException ex) {
                // falls through to the 400 below
            }
            throw fieldError(key, "The " + key + " field must be a number");
        }

        /** The number at key, or 0 when absent. */
        double optNum(String key) {
            return mBody.has(key) && !mBody.get(key).isJsonNull() ? num(key) : 0;
        }

        boolean flag(String key) {
            JsonElement e = mBody.get(key);
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final List<Route> mRoutes = new ArrayList<>();
    private final Accounts mAccounts = new Accounts(this);
    private final Deliveries mDeliveries = new Deliveries(this, mAccounts);
    private long mIdCounter;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    private ApiServer() {
        mAccounts.register();
        mDeliveries.register();
    }

    /** Starts a server on 127.0.0.1 at port (0 = any free port) and returns it. */
    public static ApiServer start(int port) {
        ApiServer api = new ApiServer();
        try {
            api.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException ex) {
            throw new UncheckedIOException("Unable to listen on 127.0.0.1:" + port, ex);
        }
        api.mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, LOG_TAG);
            thread.setDaemon(true);
            return thread;
        });
        api.mServer.setExecutor(api.mExecutor);
        api.mServer.createContext("/api/", api::exchange);
        api.mServer.createContext("/auth/", api::exchange);
        PubNubService.register(api.mServer);
        CloudinaryService.register(api.mServer);
        StripeService.register(api.mServer);
        api.mServer.start();
        return api;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer api = start(Integer.getInteger("kangoo.server.port", 8089));
        System.out.println(LOG_TAG + " listening on http://127.0.0.1:" + api.port() + "/");
        Thread.currentThread().join();
    }

    //===========================================================
    // Helpers for tests acting as the other party
    //===========================================================

    /** The last verification code texted to phone (as the SMS would bring it), or null. */
    public synchronized String lastVerificationCode(String phone) {
        return mAccounts.mSmsCodes.get(phone);
    }

    /**
     * The push messages (GCM data: alert, delivery, offer, expiresOn, collapse_key) sent so far to
     * the account with this email, oldest first; a courier-side test hands them to the app's
     * MyGcmListenerService or answers them itself with {@link #call}.
     */
    public synchronized List<JsonObject> pushesFor(String email) {
        Accounts.Account account = mAccounts.byEmail(email);
        return account == null ? new ArrayList<>() : new ArrayList<>(account.mPushes);
    }

    /** Makes a Facebook access token name this person (otherwise a token names a new person). */
    public synchronized void facebookUser(String accessToken, String name, String surname, String email) {
        mAccounts.mFacebookPeople.put(accessToken, new String[] {name, surname, email});
    }

    /** The device tokens (token to service) that the account with this email has registered. */
    public synchronized Map<String, String> devicesOf(String email) {
        Accounts.Account account = mAccounts.byEmail(email);
        return account == null ? new HashMap<>() : new HashMap<>(account.mDevices);
    }

    /** Whether the account with this email is online as a courier, as its last status update set. */
    public synchronized boolean isOnline(String email) {
        Accounts.Account account = mAccounts.byEmail(email);
        return account != null && account.mOnline;
    }

    /**
     * Runs one request in process, signed in as the account with this email (null: signed out),
     * exactly as over HTTP; e.g. call("courier@x.io", "PUT", "/api/users/me/status",
     * body). Returns the answer's body, or throws {@link Failure} with its status.
     */
    public synchronized JsonElement call(String email, String method, String pathAndQuery, JsonObject body) {
        String[] parts = pathAndQuery.split("\\?", 2);
        Req req = new Req(parseQuery(parts.length > 1 ? parts[1] : null), body == null ? new JsonObject() : body);
        try {
            Accounts.Account user = email == null ? null : mAccounts.byEmail(email);
            if (email != null && user == null) {
                throw new Failure(404, obj("message", "No account for " + email));
            }
            JsonElement answer = dispatch(method, parts[0], req, null, user);
            req.mAfterAnswer.forEach(Runnable::run);
            return answer;
        } catch (ApiError error) {
            throw new Failure(error.mStatus, error.mBody);
        }
    }

    //===========================================================
    // Routing and HTTP
    //===========================================================

    void on(String method, String pattern, boolean auth, Handler handler) {
        mRoutes.add(new Route(method, pattern, auth, handler));
    }

    private JsonElement dispatch(String method, String path, Req req, String authorization,
                                 Accounts.Account user) {
        String[] segments = path.replaceAll("/+$", "").substring(1).split("/");
        for (Route route : mRoutes) {
            if (!route.mMethod.equals(method) || route.mSegments.length != segments.length) {
                continue;
            }
            req.mParams.clear();
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                if (route.mSegments[i].equals("{}")) {
                    req.mParams.add(segments[i]);
                } else {
                    match = route.mSegments[i].equals(segments[i]);
                }
            }
            if (match) {
                if (route.mAuth) {
                    req.mUser = user != null ? user : mAccounts.authenticate(authorization);
                }
                return route.mHandler.handle(req);
            }
        }
        throw error(404, "Not found: " + method + " " + path);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int status;
        JsonElement answer;
        Req req = null;
        try {
            JsonObject body = readBody(exchange.getRequestBody());
            req = new Req(parseQuery(exchange.getRequestURI().getRawQuery()), body);
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                answer = dispatch(method, path, req, exchange.getRequestHeaders().getFirst("Authorization"), null);
            }
            status = req.mStatus;
        } catch (ApiError error) {
            status = error.mStatus;
            answer = error.mBody;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            status = 500;
            answer = obj("message", "Internal error: " + ex);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        if (req != null) {
            synchronized (this) {
                req.mAfterAnswer.forEach(Runnable::run);
            }
        }
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        String text = buffer.toString(StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement parsed = new JsonParser().parse(text);
            if (parsed.isJsonObject()) {
                return parsed.getAsJsonObject();
            }
        } catch (JsonParseException ex) {
            // answered below
        }
        throw error(400, "The request body is not a JSON object");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    //===========================================================
    // Shared helpers
    //===========================================================

    /** An error answer {message, name}. */
    static ApiError error(int status, String message) {
        return new ApiError(status, obj("message", message, "name", status == 401 ? "UnauthorizedError" : "Error"));
    }

    /** A 400 whose body names the field under "errors", as a validation failure does. */
    static ApiError fieldError(String field, String message) {
        return new ApiError(400, obj("message", "Validation failed", "name", "ValidationError",
                "errors", obj(field, obj("message", message, "path", field))));
    }

    /** Builds a JSON object from key/value pairs (strings, numbers, booleans, JSON, or null). */
    static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            JsonElement element;
            if (value == null) {
                element = JsonNull.INSTANCE;
            } else if (value instanceof JsonElement) {
                element = (JsonElement) value;
            } else if (value instanceof Number) {
                element = new JsonPrimitive((Number) value);
            } else if (value instanceof Boolean) {
                element = new JsonPrimitive((Boolean) value);
            } else {
                element = new JsonPrimitive(value.toString());
            }
            object.add((String) keyValues[i], element);
        }
        return object;
    }

    static JsonArray array(List<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }

    /** A new id in the form the app expects (24 hex digits). */
    String newId() {
        return String.format("%08x%04x%012x", System.currentTimeMillis() / 1000,
                mRandom.nextInt(0x10000), ++mIdCounter);
    }

    String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        mRandom.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** A random number of exactly digits digits. */
    String randomDigits(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(mRandom.nextInt(10));
        }
        return code.toString();
    }

    /** The time in the form the app parses ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", UTC). */
    static String isoTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static void log(String line) {
        System.out.println(LOG_TAG + ": " + line);
    }
}
