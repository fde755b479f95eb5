// Stand-in for Stripe's API token endpoint: stripe-java 1.40.0 (under stripe-android 1.0.3's
// createToken) posts card[...] form fields to <api base>/v1/tokens once
// com.stripe.Stripe.overrideApiBase(..) points it here. The card is checked as Stripe does and a
// card token is answered, or the card_error that stripe-java turns into a CardException.
package com.zenrara.kangoo.apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StripeService {

    /** Leading digits of each card brand. */
    private static final String[][] BRANDS = {{"4", "Visa"}, {"3[47]", "American Express"},
            {"5[1-5]|2(2[2-9]|[3-6]|7[01]|720)", "MasterCard"}, {"6011|65|64[4-9]|622", "Discover"},
            {"35", "JCB"}, {"3(0[0-5]|[68])", "Diners Club"}};

    private static final SecureRandom sRandom = new SecureRandom();
    /** Card of every token created, by token id. */
    private static final Map<String, JsonObject> sCards = new ConcurrentHashMap<>();

    private StripeService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/v1/", StripeService::handle);
    }

    /** The card behind a token (id, brand, last4, exp_month, exp_year, funding, ...), or null. */
    public static JsonObject card(String tokenId) {
        JsonObject card = tokenId == null ? null : sCards.get(tokenId);
        return card == null ? null : new JsonParser().parse(card.toString()).getAsJsonObject();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("Authorization");
        key = key == null ? "" : key.replaceFirst("^Bearer ", "");
        if (key.startsWith("Basic ")) {
            key = new String(Base64.getDecoder().decode(key.substring(6)), StandardCharsets.UTF_8).replaceFirst(":$", "");
        }
        String path = exchange.getRequestURI().getPath();
        // Any key of this shape is accepted in this stub, unlike Stripe, which answers 401 to a
        // key that belongs to no account.
        if (!key.matches("[ps]k_(test|live)_\\w+")) {
            error(exchange, 401, "invalid_request_error", null, null, "Invalid API Key provided: " + key);
        } else if (!"POST".equals(exchange.getRequestMethod()) || !"/v1/tokens".equals(path)) {
            error(exchange, 404, "invalid_request_error", null, null,
                    "Unrecognized request URL (" + exchange.getRequestMethod() + ": " + path + ").");
        } else {
            createToken(exchange, readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    private static void createToken(HttpExchange exchange, Map<String, String> form) throws IOException {
        for (String required : new String[] {"number", "exp_month", "exp_year"}) {
            if (!form.containsKey("card[" + required + "]")) {
                error(exchange, 400, "invalid_request_error", null, "card[" + required + "]",
                        "Missing required param: card[" + required + "].");
                return;
            }
        }
        String number = form.get("card[number]").replaceAll("[ -]", "");
        int month = parseInt(form.get("card[exp_month]"));
        int year = parseInt(form.get("card[exp_year]"));
        year = year >= 0 && year < 100 ? year + 2000 : year;
        String cvc = form.get("card[cvc]");
        YearMonth now = YearMonth.now();
        if (!number.matches("\\d{12,19}")) {
            error(exchange, 402, "card_error", "invalid_number", "number", "This card number is not a valid credit card number.");
        } else if (!luhn(number)) {
            error(exchange, 402, "card_error", "incorrect_number", "number", "Your card number is incorrect.");
        } else if (month < 1 || month > 12) {
            error(exchange, 402, "card_error", "invalid_expiry_month", "exp_month", "Your card's expiration month is invalid.");
        } else if (year < now.getYear() || year > now.getYear() + 50 || YearMonth.of(year, month).isBefore(now)) {
            error(exchange, 402, "card_error", "invalid_expiry_year", "exp_year", "Your card's expiration year is invalid.");
        } else if (cvc != null && !cvc.matches("\\d{3,4}")) {
            error(exchange, 402, "card_error", "invalid_cvc", "cvc", "Your card's security code is invalid.");
        } else {
            JsonObject card = new JsonObject();
            card.addProperty("id", "card_" + randomId());
            card.addProperty("object", "card");
            card.addProperty("brand", brand(number));
            card.addProperty("type", brand(number)); // the older name, read by stripe-android
            // Funding is always credit, and country is always US, in this stub. Stripe reports the
            // card's real funding type and issuing country.
            card.addProperty("funding", "credit");
            card.addProperty("last4", number.substring(number.length() - 4));
            card.addProperty("exp_month", month);
            card.addProperty("exp_year", year);
            card.addProperty("fingerprint", Integer.toHexString(number.hashCode() ^ 0x5a17c0de));
            card.addProperty("country", "US");
            card.addProperty("cvc_check", cvc == null ? null : "unchecked"); // Stripe checks it at charge time
            for (String field : new String[] {"name", "address_line1", "address_line2", "address_city",
                    "address_state", "address_zip", "address_country"}) {
                if (form.containsKey("card[" + field + "]")) {
                    card.addProperty(field, form.get("card[" + field + "]"));
                }
            }
            JsonObject token = new JsonObject();
            token.addProperty("id", "tok_" + randomId());
            token.addProperty("object", "token");
            token.add("card", card);
            token.addProperty("client_ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            token.addProperty("created", System.currentTimeMillis() / 1000);
            // livemode is always false here, even for an sk_live_ or pk_live_ key, whereas Stripe
            // sets it true for requests made with a live-mode key.
            token.addProperty("livemode", false);
            token.addProperty("type", "card");
            token.addProperty("used", false);
            sCards.put(token.get("id").getAsString(), card);
            send(exchange, 200, token.toString());
        }
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = number.length() - 1, position = 0; i >= 0; i--, position++) {
            int digit = number.charAt(i) - '0';
            if (position % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String brand(String number) {
        for (String[] brand : BRANDS) {
            if (number.matches("(" + brand[0] + ").*")) {
                return brand[1];
            }
        }
        return "Unknown";
    }

    private static Map<String, String> readForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    private static String randomId() {
        return new BigInteger(128, sRandom).toString(36);
    }

    /** Stripe's error shape: {"error": {type, code, param, message}}. */
    private static void error(HttpExchange exchange, int code, String type, String errorCode, String param,
            String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        error.addProperty("code", errorCode);
        error.addProperty("param", param);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, code, body.toString());
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Request-Id", "req_" + randomId());
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
