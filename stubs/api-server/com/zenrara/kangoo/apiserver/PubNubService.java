// Stand-in for PubNub's HTTP service, as pubnub-android 3.7.4 speaks it over plain HTTP to its
// own host (ssl off); the JVM proxy properties http.proxyHost/http.proxyPort bring those requests
// here: time, subscribe long-poll with timetokens, publish, and the presence calls (leave,
// heartbeat), which are answered OK.
package com.zenrara.kangoo.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the latest messages of every channel with their timetokens. A subscribe with timetoken 0
 * is answered at once with the current timetoken; a later one is held until a message newer than
 * its timetoken arrives on one of its channels, or for HOLD_MILLIS. A held request is answered
 * from another thread, so it never blocks the server's dispatcher.
 */
public final class PubNubService {

    private static final long HOLD_MILLIS = 5000;
    private static final int KEPT_MESSAGES = 500;

    private static final Object sLock = new Object();
    private static final List<Message> sMessages = new ArrayList<>();
    private static final List<Waiter> sWaiters = new ArrayList<>();
    private static final Set<String> sSubscribedChannels = new HashSet<>();
    private static long sTimetoken = System.currentTimeMillis() * 10000L;
    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor(
            runnable -> {
                Thread thread = new Thread(runnable, "PubNubService-hold");
                thread.setDaemon(true);
                return thread;
            });

    private PubNubService() {
    }

    public static void register(HttpServer server) {
        for (String path : new String[] {"/time/", "/subscribe/", "/publish/", "/v2/"}) {
            server.createContext(path, PubNubService::handle);
        }
    }

    /** For tests: whether a client has subscribed to channel, so it hears what is published next. */
    public static boolean hasSubscriber(String channel) {
        synchronized (sLock) {
            return sSubscribedChannels.contains(channel);
        }
    }

    /** Publishes as the app's server does: every subscriber of the channel receives a copy. */
    public static void publish(String channel, JsonObject message) {
        store(channel, new JsonParser().parse(message.toString()));
    }

    private static void handle(HttpExchange exchange) {
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        try {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = URLDecoder.decode(parts[i], "UTF-8");
            }
            if (parts[1].equals("time")) {
                send(exchange, 200, "[" + currentTimetoken() + "]");
            } else if (parts[1].equals("publish") && parts.length == 8) {
                // publish/<pub key>/<sub key>/<signature>/<channel>/0/<message as JSON>
                long timetoken = store(parts[5], new JsonParser().parse(parts[7]));
                send(exchange, 200, "[1,\"Sent\",\"" + timetoken + "\"]");
            } else if (parts[1].equals("subscribe") && parts.length == 6) {
                // subscribe/<sub key>/<channels, comma separated>/0/<timetoken>
                subscribe(exchange, new HashSet<>(Arrays.asList(parts[3].split(","))),
                        Long.parseLong(parts[5]));
            } else if (parts[1].equals("v2") && parts[2].equals("presence")) {
                String action = parts[parts.length - 1].equals("leave") ? "\"action\":\"leave\"," : "";
                send(exchange, 200, "{\"status\":200," + action + "\"message\":\"OK\",\"service\":\"Presence\"}");
            } else {
                send(exchange, 400, "[0,\"Invalid request\",\"0\"]");
            }
        } catch (RuntimeException | IOException ex) {
            send(exchange, 400, "[0,\"Invalid request: " + ex.getClass().getSimpleName() + "\",\"0\"]");
        }
    }

    private static void subscribe(HttpExchange exchange, Set<String> channels, long since) {
        String reply;
        synchronized (sLock) {
            sSubscribedChannels.addAll(channels);
            reply = since == 0 ? emptyReply(0) : reply(channels, since);
            if (reply == null) {
                final Waiter waiter = new Waiter(exchange, channels, since);
                sWaiters.add(waiter);
                waiter.mTimeout = sTimer.schedule(() -> {
                    boolean expired;
                    synchronized (sLock) {
                        expired = sWaiters.remove(waiter);
                    }
                    if (expired) {
                        answer(waiter);
                    }
                }, HOLD_MILLIS, TimeUnit.MILLISECONDS);
            }
        }
        if (reply != null) {
            send(exchange, 200, reply);
        }
    }

    private static long store(String channel, JsonElement message) {
        List<Waiter> ready = new ArrayList<>();
        long timetoken;
        synchronized (sLock) {
            timetoken = sTimetoken = Math.max(sTimetoken + 1, System.currentTimeMillis() * 10000L);
            sMessages.add(new Message(timetoken, channel, message));
            if (sMessages.size() > KEPT_MESSAGES) {
                sMessages.remove(0);
            }
            for (Iterator<Waiter> it = sWaiters.iterator(); it.hasNext(); ) {
                Waiter waiter = it.next();
                if (waiter.mChannels.contains(channel)) {
                    it.remove();
                    ready.add(waiter);
                }
            }
        }
        for (Waiter waiter : ready) {
            answer(waiter);
        }
        return timetoken;
    }

    private static void answer(Waiter waiter) {
        if (waiter.mTimeout != null) {
            waiter.mTimeout.cancel(false);
        }
        String reply;
        synchronized (sLock) {
            reply = reply(waiter.mChannels, waiter.mSince);
            reply = reply == null ? emptyReply(waiter.mSince) : reply;
        }
        send(waiter.mExchange, 200, reply);
    }

    private static long currentTimetoken() {
        synchronized (sLock) {
            return sTimetoken;
        }
    }

    /** [[messages newer than since], "timetoken", "channel of each message"], or null if none. */
    private static String reply(Set<String> channels, long since) {
        JsonArray messages = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (Message message : sMessages) {
            if (message.mTimetoken > since && channels.contains(message.mChannel)) {
                messages.add(message.mBody);
                names.append(names.length() == 0 ? "" : ",").append(message.mChannel);
            }
        }
        JsonArray reply = new JsonArray();
        reply.add(messages);
        reply.add(Long.toString(Math.max(since, sTimetoken)));
        reply.add(names.toString());
        return messages.size() == 0 ? null : reply.toString();
    }

    private static String emptyReply(long since) {
        return "[[],\"" + Math.max(since, sTimetoken) + "\"]";
    }

    private static void send(HttpExchange exchange, int code, String json) {
        try {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
        } catch (IOException ignored) {
            // The client went away, e.g. it dropped a held subscribe on unsubscribing.
        } finally {
            exchange.close();
        }
    }

    private static final class Message {
        final long mTimetoken;
        final String mChannel;
        final JsonElement mBody;

        Message(long timetoken, String channel, JsonElement body) {
            mTimetoken = timetoken;
            mChannel = channel;
            mBody = body;
        }
    }

    private static final class Waiter {
        final HttpExchange mExchange;
        final Set<String> mChannels;
        final long mSince;
        ScheduledFuture<?> mTimeout;

        Waiter(HttpExchange exchange, Set<String> channels, long since) {
            mExchange = exchange;
            mChannels = channels;
            mSince = since;
        }
    }
}
