// Stand-in for the delivery side of the app's REST API server: estimates, requests and their
// matching to online couriers (offers sent as push messages), accept/reject, pickup, drop-off,
// payment, rating, history, waypoints and courier status/location, publishing each change of a
// delivery on its PubNub channel as the app's Event ({user, type, data as a JSON string}).
package com.zenrara.kangoo.apiserver;

import static com.zenrara.kangoo.apiserver.ApiServer.array;
import static com.zenrara.kangoo.apiserver.ApiServer.error;
import static com.zenrara.kangoo.apiserver.ApiServer.fieldError;
import static com.zenrara.kangoo.apiserver.ApiServer.isoTime;
import static com.zenrara.kangoo.apiserver.ApiServer.log;
import static com.zenrara.kangoo.apiserver.ApiServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrara.kangoo.apiserver.Accounts.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Deliveries {

    private static final long OFFER_MILLIS = 2 * 60 * 1000;
    private static final double CLOSE_KM = 0.2;
    private static final double SPEED_KMH = 30;
    /** Per package size (s/m/l): base price and price per km, in cents. */
    private static final Map<String, int[]> PRICES = Map.of("s", new int[] {500, 120},
            "m", new int[] {800, 180}, "l", new int[] {1500, 300});
    private static final Map<String, Integer> SIZE_RANK = Map.of("s", 0, "m", 1, "l", 2);
    private static final Map<String, Integer> VEHICLE_CAPACITY = Map.of("bicycle", 0, "scooter", 0,
            "car", 1, "truck", 2);

    private static final class Delivery {
        final String mId;
        final Account mCustomer;
        final long mCreatedAt = System.currentTimeMillis();
        String mStatus = "created";
        String mType;
        String mSize;
        double mOriginLat;
        double mOriginLng;
        String mOriginAddress;
        double mDestinationLat;
        double mDestinationLng;
        String mDestinationAddress;
        String mRecipientName;
        String mRecipientPhone;
        String mSource;
        double mKm;
        int mTotal;
        String mReleaseCode;
        String mChannel;
        Account mCourier;
        Account mOfferedTo;
        String mOfferId;
        long mOfferExpiresAt;
        final Set<Account> mOffered = new HashSet<>();
        long mPickupAt;
        long mDropoffAt;
        String mPicture;
        boolean mPickupCloseSent;
        boolean mDropoffCloseSent;
        int mRating;
        String mComment;
        final List<JsonObject> mWaypoints = new ArrayList<>();

        Delivery(String id, Account customer) {
            mId = id;
            mCustomer = customer;
        }

        boolean isOpen() {
            return "created".equals(mStatus) || "in_progress".equals(mStatus);
        }
    }

    private final ApiServer mServer;
    private final Accounts mAccounts;
    private final Map<String, Delivery> mDeliveries = new LinkedHashMap<>();

    Deliveries(ApiServer server, Accounts accounts) {
        mServer = server;
        mAccounts = accounts;
    }

    void register() {
        mServer.on("POST", "/api/requests/estimates", true, this::estimate);
        mServer.on("POST", "/api/requests", true, this::request);
        mServer.on("GET", "/api/requests/{}", true, req -> details(visible(req), req.mUser));
        mServer.on("DELETE", "/api/requests/{}", true, req -> cancel(visible(req), req.mUser));
        mServer.on("GET", "/api/deliveries/current", true, req -> details(current(req.mUser), req.mUser));
        mServer.on("DELETE", "/api/deliveries/current", true, req -> cancel(current(req.mUser), req.mUser));
        mServer.on("GET", "/api/deliveries/history", true, this::history);
        mServer.on("DELETE", "/api/deliveries/{}", true, req -> cancel(visible(req), req.mUser));
        mServer.on("GET", "/api/deliveries/{}/waypoints", true, req -> array(visible(req).mWaypoints));
        mServer.on("POST", "/api/deliveries/{}/accept", true, this::accept);
        mServer.on("POST", "/api/deliveries/{}/reject", true, this::reject);
        mServer.on("POST", "/api/deliveries/{}/pickup", true, this::pickup);
        mServer.on("POST", "/api/deliveries/{}/dropoff", true, this::dropOff);
        mServer.on("PUT", "/api/deliveries/{}/location", true, this::deliveryLocation);
        mServer.on("POST", "/api/deliveries/{}/rating", true, this::rate);
        mServer.on("PUT", "/api/users/me/status", true, this::courierStatus);
        mServer.on("PUT", "/api/users/me/location", true, this::courierStatus);
    }

    //===========================================================
    // Estimates and requests
    //===========================================================

    private JsonElement estimate(ApiServer.Req req) {
        String size = packageSize(req);
        double km = distanceKm(coordinate(req, "origin_lat", 90), coordinate(req, "origin_lng", 180),
                coordinate(req, "destination_lat", 90), coordinate(req, "destination_lng", 180));
        double dollars = price(size, km) / 100.0;
        return obj("estimate", dollars, "subtotal", dollars);
    }

    private JsonElement request(ApiServer.Req req) {
        Account customer = req.mUser;
        Delivery d = new Delivery(mServer.newId(), customer);
        d.mType = req.need("delivery_type");
        if (!d.mType.equals("pictureDropOff") && !d.mType.equals("codeRelease")) {
            throw fieldError("delivery_type", "The delivery type must be pictureDropOff or codeRelease");
        }
        d.mSize = packageSize(req);
        d.mOriginLat = coordinate(req, "origin_lat", 90);
        d.mOriginLng = coordinate(req, "origin_lng", 180);
        d.mDestinationLat = coordinate(req, "destination_lat", 90);
        d.mDestinationLng = coordinate(req, "destination_lng", 180);
        d.mOriginAddress = req.str("origin_address");
        d.mDestinationAddress = req.str("destination_address");
        d.mRecipientName = req.str("recipient_name");
        d.mRecipientPhone = req.str("recipient_phone");
        d.mSource = req.str("source");
        sweepOffers();
        if (activeAsCustomer(customer) != null) {
            throw error(409, "You already have a delivery in progress");
        }
        Account courier = nearestCourier(d);
        if (courier == null) {
            throw error(412, "No couriers available at this moment");
        }
        d.mKm = distanceKm(d.mOriginLat, d.mOriginLng, d.mDestinationLat, d.mDestinationLng);
        d.mTotal = price(d.mSize, d.mKm);
        d.mReleaseCode = d.mType.equals("codeRelease") ? mServer.randomDigits(4) : null;
        d.mChannel = "delivery_" + d.mId;
        mDeliveries.put(d.mId, d);
        offer(d, courier);
        req.mStatus = 201;
        return obj("_id", d.mId, "channel", d.mChannel, "releaseCode", d.mReleaseCode,
                "message", "Looking for a courier");
    }

    /** The nearest online courier whose vehicle carries the package and who is free, or null. */
    private Account nearestCourier(Delivery d) {
        Account best = null;
        double bestKm = Double.MAX_VALUE;
        for (Account c : mAccounts.all()) {
            if (!c.mOnline || c == d.mCustomer || d.mOffered.contains(c) || isBusy(c)
                    || VEHICLE_CAPACITY.getOrDefault(c.mVehicleType, -1) < SIZE_RANK.get(d.mSize)) {
                continue;
            }
            double km = c.mLocated ? distanceKm(c.mLat, c.mLng, d.mOriginLat, d.mOriginLng) : Double.MAX_VALUE / 2;
            if (best == null || km < bestKm) {
                best = c;
                bestKm = km;
            }
        }
        return best;
    }

    private boolean isBusy(Account courier) {
        long now = System.currentTimeMillis();
        for (Delivery d : mDeliveries.values()) {
            if ((d.mCourier == courier && "in_progress".equals(d.mStatus))
                    || (d.mOfferedTo == courier && "created".equals(d.mStatus) && now <= d.mOfferExpiresAt)) {
                return true;
            }
        }
        return false;
    }

    /** Offers d to the courier by a push message, as the app's MyGcmListenerService reads it. */
    private void offer(Delivery d, Account courier) {
        d.mOfferedTo = courier;
        d.mOffered.add(courier);
        d.mOfferId = mServer.newId();
        d.mOfferExpiresAt = System.currentTimeMillis() + OFFER_MILLIS;
        courier.push(obj("alert", "There is a new delivery request", "delivery", d.mId,
                "offer", d.mOfferId, "expiresOn", isoTime(d.mOfferExpiresAt), "collapse_key", "delivery_request"));
    }

    /** Offers d to the next courier, or ends it unfulfilled when none is left. */
    private void offerNext(Delivery d) {
        Account courier = nearestCourier(d);
        if (courier != null) {
            offer(d, courier);
        } else {
            d.mOfferedTo = null;
            d.mOfferId = null;
            d.mStatus = "unfulfilled";
            publish(d, null, "delivery_unfulfilled", obj("reason", "no_courier"));
        }
    }

    /** Moves every offer that has expired unanswered on to the next courier. */
    private void sweepOffers() {
        long now = System.currentTimeMillis();
        for (Delivery d : new ArrayList<>(mDeliveries.values())) {
            if ("created".equals(d.mStatus) && d.mOfferedTo != null && now > d.mOfferExpiresAt) {
                log("offer of " + d.mId + " to " + d.mOfferedTo.mEmail + " expired");
                offerNext(d);
            }
        }
    }

    //===========================================================
    // Reading and cancelling
    //===========================================================

    private Delivery find(String id) {
        sweepOffers();
        Delivery d = mDeliveries.get(id);
        if (d == null) {
            throw error(404, "Delivery not found");
        }
        return d;
    }

    /** The delivery named in the path, if the caller is its customer, courier or offered courier. */
    private Delivery visible(ApiServer.Req req) {
        Delivery d = find(req.param(0));
        Account me = req.mUser;
        if (me != d.mCustomer && me != d.mCourier && !d.mOffered.contains(me)) {
            throw error(404, "Delivery not found");
        }
        return d;
    }

    private Delivery activeAsCustomer(Account customer) {
        Delivery latest = null;
        for (Delivery d : mDeliveries.values()) {
            if (d.mCustomer == customer && d.isOpen()) {
                latest = d;
            }
        }
        return latest;
    }

    private Delivery activeAsCourier(Account courier) {
        for (Delivery d : mDeliveries.values()) {
            if (d.mCourier == courier && "in_progress".equals(d.mStatus)) {
                return d;
            }
        }
        return null;
    }

    private Delivery current(Account me) {
        sweepOffers();
        Delivery d = activeAsCourier(me);
        d = d != null ? d : activeAsCustomer(me);
        if (d == null) {
            throw error(404, "No current delivery");
        }
        return d;
    }

    private JsonElement history(ApiServer.Req req) {
        String status = req.mQuery.get("status");
        String sort = req.mQuery.getOrDefault("sort", "createdAt");
        if (!sort.replaceFirst("^-", "").equals("createdAt")) {
            throw fieldError("sort", "Deliveries can only be sorted by createdAt");
        }
        List<Delivery> found = new ArrayList<>();
        for (Delivery d : mDeliveries.values()) {
            if ((d.mCustomer == req.mUser || d.mCourier == req.mUser) && (status == null || status.equals(d.mStatus))) {
                found.add(d);
            }
        }
        found.sort(Comparator.comparingLong(d -> d.mCreatedAt));
        if (sort.startsWith("-")) {
            Collections.reverse(found);
        }
        List<JsonObject> list = new ArrayList<>();
        found.forEach(d -> list.add(details(d, req.mUser)));
        return array(list);
    }

    /**
     * A customer cancels before pickup (the courier, if any, is told by a push message); a
     * courier gives a delivery up. Either way the delivery is over.
     */
    private JsonElement cancel(Delivery d, Account me) {
        if (!d.isOpen()) {
            throw error(409, "This delivery can no longer be cancelled");
        }
        if (me == d.mCustomer) {
            if (d.mPickupAt != 0) {
                throw error(409, "The package has already been picked up");
            }
            d.mStatus = "cancelled";
            d.mOfferedTo = null;
            if (d.mCourier != null) {
                d.mCourier.push(obj("alert", "The delivery was cancelled by the customer.", "delivery", d.mId,
                        "collapse_key", "delivery_cancel"));
                publish(d, me, "customer_cancel", obj("delivery", d.mId));
            } else {
                publish(d, me, "delivery_unfulfilled", obj("reason", "cancelled"));
            }
        } else if (me == d.mCourier) {
            d.mStatus = "unfulfilled";
            publish(d, me, "delivery_unfulfilled", obj("reason", "courier_cancelled"));
        } else {
            throw error(403, "Only the customer or the courier can cancel this delivery");
        }
        return obj("message", "Delivery cancelled", "status", d.mStatus);
    }

    //===========================================================
    // Courier's steps
    //===========================================================

    private JsonElement accept(ApiServer.Req req) {
        Delivery d = find(req.param(0));
        Account me = req.mUser;
        String offer = req.need("offer");
        if (!"created".equals(d.mStatus)) {
            throw error(409, "This delivery is no longer available");
        }
        if (d.mOfferedTo != me) {
            throw d.mOffered.contains(me) ? error(410, "This offer has expired")
                    : error(403, "This delivery was not offered to you");
        }
        if (!offer.equals(d.mOfferId)) {
            throw error(409, "This offer is not valid");
        }
        d.mCourier = me;
        d.mStatus = "in_progress";
        d.mOfferedTo = null;
        d.mOfferId = null;
        setLocation(me, req.optNum("latitude"), req.optNum("longitude"));
        JsonObject data = me.mLocated ? obj("courier", me.mId, "latitude", me.mLat, "longitude", me.mLng)
                : obj("courier", me.mId);
        publish(d, me, "courier_accept", data);
        publish(d, me, "pickup_accepted", data);
        return details(d, me);
    }

    private JsonElement reject(ApiServer.Req req) {
        Delivery d = find(req.param(0));
        if (!"created".equals(d.mStatus) || d.mOfferedTo != req.mUser) {
            throw error(409, "There is no open offer of this delivery for you");
        }
        if (!req.need("offer").equals(d.mOfferId)) {
            throw error(409, "This offer is not valid");
        }
        log(req.mUser.mEmail + " rejected the offer of " + d.mId);
        offerNext(d);
        return obj("message", "Offer rejected");
    }

    /** The delivery named in the path, in progress, with the caller as its courier. */
    private Delivery mine(ApiServer.Req req) {
        Delivery d = find(req.param(0));
        if (d.mCourier != req.mUser) {
            throw error(403, "You are not the courier of this delivery");
        }
        if (!"in_progress".equals(d.mStatus)) {
            throw error(409, "This delivery is " + d.mStatus);
        }
        return d;
    }

    /** The pickup happens at the origin (the app sends the destination's coordinates here). */
    private JsonElement pickup(ApiServer.Req req) {
        Delivery d = mine(req);
        if (d.mPickupAt != 0) {
            throw error(409, "The package has already been picked up");
        }
        d.mPickupAt = System.currentTimeMillis();
        publish(d, req.mUser, "pickup", obj("latitude", d.mOriginLat, "longitude", d.mOriginLng));
        return details(d, req.mUser);
    }

    private JsonElement dropOff(ApiServer.Req req) {
        Delivery d = mine(req);
        if (d.mPickupAt == 0) {
            throw error(409, "The package has not been picked up yet");
        }
        String picture = null;
        if (d.mType.equals("codeRelease")) {
            boolean match = d.mReleaseCode.equals(req.str("release_code"));
            publish(d, req.mUser, "release_attempt", obj("success", match));
            if (!match) {
                throw error(400, "The release code is not correct");
            }
        } else {
            picture = req.need("picture_url");
        }
        setLocation(req.mUser, req.optNum("latitude"), req.optNum("longitude"));
        d.mDropoffAt = System.currentTimeMillis();
        d.mPicture = picture;
        publish(d, req.mUser, "dropoff", obj("picture_url", picture,
                "latitude", d.mDestinationLat, "longitude", d.mDestinationLng));
        // The card is charged once the drop-off answer has gone out, as the courier's review expects.
        req.mAfterAnswer.add(() -> charge(d, req.mUser));
        return obj("message", "Delivery dropped off", "total", d.mTotal);
    }

    private static void charge(Delivery d, Account courier) {
        JsonObject card = paymentCard(d);
        if (card != null) {
            d.mStatus = "completed";
            log("charged " + d.mTotal + " cents to card " + card.get("id").getAsString() + " of " + d.mCustomer.mEmail);
            publish(d, null, "payment_complete", obj("amount", d.mTotal, "last4", card.get("last4")));
        } else {
            d.mStatus = "payment_failed";
            publish(d, null, "payment_error", obj("message", "The customer has no card to charge"));
        }
        publish(d, courier, "delivery_fulfilled", obj("delivery", d.mId));
    }

    /** The card named as the request's source, else the customer's default card, or null. */
    private static JsonObject paymentCard(Delivery d) {
        Map<String, JsonObject> cards = d.mCustomer.mCards;
        JsonObject card = d.mSource == null ? null : cards.get(d.mSource);
        return card != null ? card : cards.get(d.mCustomer.mDefaultCardId);
    }

    private JsonElement deliveryLocation(ApiServer.Req req) {
        mine(req);
        courierMoved(req.mUser, req.num("latitude"), req.num("longitude"));
        return obj("message", "Location updated");
    }

    private JsonElement rate(ApiServer.Req req) {
        Delivery d = find(req.param(0));
        if (d.mCustomer != req.mUser) {
            throw error(403, "Only the customer can rate this delivery");
        }
        if (d.mDropoffAt == 0 || d.mRating != 0) {
            throw error(412, d.mRating != 0 ? "This delivery was already rated" : "This delivery is not finished");
        }
        int rating = (int) req.num("rating");
        if (rating < 1 || rating > 5) {
            throw fieldError("rating", "The rating must be from 1 to 5");
        }
        d.mRating = rating;
        d.mComment = req.str("comment");
        d.mCourier.mRatingSum += rating;
        d.mCourier.mRatingCount++;
        return obj("message", "Thanks for rating");
    }

    /** Going online needs an approved application; the courier then goes with the vehicle type sent. */
    private JsonElement courierStatus(ApiServer.Req req) {
        Account me = req.mUser;
        if (req.flag("online")) {
            String vehicleType = req.need("vehicleType");
            if (!me.isApproved()) {
                throw error(403, "No approved application");
            }
            me.mVehicleType = vehicleType;
        }
        me.mOnline = req.flag("online");
        courierMoved(me, req.optNum("latitude"), req.optNum("longitude"));
        return obj("message", me.mOnline ? "online" : "offline", "online", me.mOnline);
    }

    /** A fix (0,0 = none): records it and, during a delivery, tells the customer what it means. */
    private void courierMoved(Account courier, double lat, double lng) {
        if (!setLocation(courier, lat, lng)) {
            return;
        }
        Delivery d = activeAsCourier(courier);
        if (d == null) {
            return;
        }
        JsonObject point = obj("latitude", lat, "longitude", lng);
        d.mWaypoints.add(obj("latitude", lat, "longitude", lng, "time", isoTime(System.currentTimeMillis())));
        publish(d, courier, "location_update", point);
        if (d.mPickupAt == 0 && !d.mPickupCloseSent
                && distanceKm(lat, lng, d.mOriginLat, d.mOriginLng) <= CLOSE_KM) {
            d.mPickupCloseSent = true;
            publish(d, courier, "pickup_close", point);
        } else if (d.mPickupAt != 0 && !d.mDropoffCloseSent
                && distanceKm(lat, lng, d.mDestinationLat, d.mDestinationLng) <= CLOSE_KM) {
            d.mDropoffCloseSent = true;
            publish(d, courier, "delivery_close", point);
        }
    }

    private static boolean setLocation(Account courier, double lat, double lng) {
        if (lat == 0 && lng == 0) {
            return false;
        }
        courier.mLat = lat;
        courier.mLng = lng;
        courier.mLocated = true;
        return true;
    }

    //===========================================================
    // JSON and helpers
    //===========================================================

    /** The delivery as GetDeliveryDetailsResponse reads it; only the customer sees the release code. */
    private static JsonObject details(Delivery d, Account viewer) {
        boolean isCustomer = viewer == d.mCustomer;
        String address = d.mDestinationAddress == null ? "" : d.mDestinationAddress;
        int comma = address.indexOf(',');
        JsonArray line = new JsonArray();
        line.add(lngLat(d.mOriginLat, d.mOriginLng));
        line.add(lngLat(d.mDestinationLat, d.mDestinationLng));
        JsonObject route = obj("summary", d.mOriginAddress + " to " + d.mDestinationAddress,
                "distance", Math.round(d.mKm * 1000), "duration", Math.round(d.mKm / SPEED_KMH * 3600),
                "geometry", obj("type", "LineString", "coordinates", line));
        return obj("_id", d.mId, "status", d.mStatus, "deliveryType", d.mType,
                "releaseCode", isCustomer ? d.mReleaseCode : null, "channel", d.mChannel,
                "isCustomer", isCustomer, "customer", d.mCustomer.mId,
                "courier", d.mCourier == null ? null : d.mCourier.mId, "packageSize", d.mSize,
                "total", d.mTotal, "source", d.mSource, "dropoffPicture", d.mPicture,
                "origin", obj("address", d.mOriginAddress, "geometry", point(d.mOriginLat, d.mOriginLng)),
                "destination", obj("name", d.mRecipientName, "address", d.mDestinationAddress,
                        "address_one", comma < 0 ? address : address.substring(0, comma),
                        "address_two", comma < 0 ? "" : address.substring(comma + 1),
                        "phone", d.mRecipientPhone, "geometry", point(d.mDestinationLat, d.mDestinationLng)),
                "pickup", stage(d.mOriginLat, d.mOriginLng, d.mPickupAt),
                "dropoff", stage(d.mDestinationLat, d.mDestinationLng, d.mDropoffAt),
                "route", obj("routes", array(List.of(route))), "createdAt", isoTime(d.mCreatedAt));
    }

    private static JsonObject stage(double lat, double lng, long at) {
        return obj("geometry", point(lat, lng), "time", at == 0 ? null : isoTime(at), "completed", at != 0);
    }

    /** A GeoJSON point: coordinates [lng, lat], as CoordinateDeserializer reads them. */
    private static JsonObject point(double lat, double lng) {
        return obj("type", "Point", "coordinates", lngLat(lat, lng));
    }

    private static JsonArray lngLat(double lat, double lng) {
        JsonArray coordinates = new JsonArray();
        coordinates.add(lng);
        coordinates.add(lat);
        return coordinates;
    }

    /** Publishes an event on the delivery's channel, in the form Event(JSONObject) reads. */
    private static void publish(Delivery d, Account actor, String type, JsonObject data) {
        JsonObject message = obj("user", (actor == null ? d.mCustomer : actor).mId, "type", type,
                "data", data.toString());
        log("publish on " + d.mChannel + ": " + message);
        PubNubService.publish(d.mChannel, message);
    }

    private static String packageSize(ApiServer.Req req) {
        String size = req.need("package_size");
        if (!PRICES.containsKey(size)) {
            throw fieldError("package_size", "The package size must be s, m or l");
        }
        return size;
    }

    private static double coordinate(ApiServer.Req req, String key, double limit) {
        double value = req.num(key);
        if (Math.abs(value) > limit) {
            throw fieldError(key, "The " + key + " field is out of range");
        }
        return value;
    }

    private static int price(String size, double km) {
        int[] price = PRICES.get(size);
        return price[0] + (int) Math.round(price[1] * km);
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
