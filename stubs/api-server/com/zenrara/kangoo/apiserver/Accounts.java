// Stand-in for the account side of the app's REST API server: sign-up, log-in (password and
// Facebook), tokens, profiles, phone verification, devices, cards (from Stripe tokens),
// referral promotions, courier applications (the OnboardIQ stand-in approves them) and the
// Cloudinary upload signature. State lives in memory.
package com.zenrara.kangoo.apiserver;

import static com.zenrara.kangoo.apiserver.ApiServer.array;
import static com.zenrara.kangoo.apiserver.ApiServer.error;
import static com.zenrara.kangoo.apiserver.ApiServer.fieldError;
import static com.zenrara.kangoo.apiserver.ApiServer.isoTime;
import static com.zenrara.kangoo.apiserver.ApiServer.log;
import static com.zenrara.kangoo.apiserver.ApiServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps accounts, live access tokens and spent card tokens in memory, and register attaches each
 * account route to the server. Handlers get the caller's account through the request, which
 * authenticate resolves from a bearer token until the token expires. Sign-up, password log-in and
 * Facebook log-in all end in issueTokens. issueTokens records only the access token; the refresh
 * token it returns is never stored. Cards, devices, phone codes, referrals and courier
 * applications all live on each Account. Verification codes and reset codes are written to the log
 * rather than delivered by SMS or mail.
 */
final class Accounts {

    static final List<String> VEHICLE_TYPES = List.of("bicycle", "scooter", "car", "truck");
    private static final long TOKEN_SECONDS = 5 * 3600;
    private static final long REFRESH_SECONDS = 30 * 24 * 3600;
    private static final int REFERRAL_CREDIT_CENTS = 500;

    static final class Account {
        final String mId;
        final long mCreatedAt = System.currentTimeMillis();
        String mName;
        String mSurname;
        String mEmail;
        String mSalt;
        String mPasswordHash;
        String mProvider = "local";
        String mFacebookId;
        String mPhone;
        boolean mPhoneVerified;
        String mPhoneCode;
        String mAvatar;
        String mReferralCode;
        String mRedeemedCode;
        int mEarned;
        int mRatingSum;
        int mRatingCount;
        final Map<String, JsonObject> mCards = new LinkedHashMap<>();
        String mDefaultCardId;
        final Map<String, JsonObject> mApplications = new LinkedHashMap<>();
        final Map<String, String> mDevices = new LinkedHashMap<>();
        final List<JsonObject> mReferrals = new ArrayList<>();
        final List<JsonObject> mPushes = new ArrayList<>();
        boolean mOnline;
        String mVehicleType;
        double mLat;
        double mLng;
        boolean mLocated;

        Account(String id) {
            mId = id;
        }

        /** The app treats an approval as the courier's, not the vehicle's: any approved application counts. */
        boolean isApproved() {
            for (JsonObject application : mApplications.values()) {
                if ("approved".equals(application.get("status").getAsString())) {
                    return true;
                }
            }
            return false;
        }

        /** Sends a push message (GCM data) to this account's devices. */
        void push(JsonObject data) {
            mPushes.add(data);
            log("push to " + mEmail + " (devices " + mDevices.keySet() + "): " + data);
        }
    }

    /** An issued token: its account and when it stops being valid. */
    private static final class Grant {
        final Account mAccount;
        final long mExpiresAt;

        Grant(Account account, long expiresAt) {
            mAccount = account;
            mExpiresAt = expiresAt;
        }
    }

    private final ApiServer mServer;
    private final Map<String, Account> mById = new LinkedHashMap<>();
    private final Map<String, Grant> mAccessTokens = new HashMap<>();
    private final Set<String> mUsedStripeTokens = new HashSet<>();
    final Map<String, String> mSmsCodes = new HashMap<>();
    final Map<String, String[]> mFacebookPeople = new HashMap<>();

    Accounts(ApiServer server) {
        mServer = server;
    }

    void register() {
        mServer.on("POST", "/auth/local", false, this::logIn);
        mServer.on("POST", "/auth/facebook/token", false, this::facebookLogIn);
        mServer.on("POST", "/api/users", false, this::signUp);
        mServer.on("POST", "/api/users/forgot", false, this::forgotPassword);
        mServer.on("GET", "/api/users/me", true, req -> me(req.mUser));
        mServer.on("PUT", "/api/users/me", true, this::updateProfile);
        mServer.on("PUT", "/api/users/me/phone", true, this::setPhone);
        mServer.on("POST", "/api/users/me/verify/phone", true, this::verifyPhone);
        mServer.on("POST", "/api/users/me/devices", true, this::addDevice);
        mServer.on("DELETE", "/api/users/me/devices/all", true, this::removeAllDevices);
        mServer.on("DELETE", "/api/users/me/devices/{}", true, this::removeDevice);
        mServer.on("POST", "/api/users/me/cards", true, this::addCard);
        mServer.on("GET", "/api/users/me/cards", true, this::listCards);
        mServer.on("PUT", "/api/users/me/cards/default", true, this::makeCardDefault);
        mServer.on("GET", "/api/users/me/referrals", true, req -> array(req.mUser.mReferrals));
        mServer.on("GET", "/api/users/me/applications", true,
                req -> array(new ArrayList<>(req.mUser.mApplications.values())));
        mServer.on("POST", "/api/users/me/applications", true, this::apply);
        mServer.on("GET", "/api/users/{}", true, req -> profile(find(req.param(0))));
        mServer.on("DELETE", "/api/users/{}", true, this::deleteAccount);
        mServer.on("POST", "/api/promotions/redeem", true, this::redeem);
        mServer.on("POST", "/api/utils/cloudinary/signature", true, this::cloudinarySignature);
    }

    Account byEmail(String email) {
        for (Account account : mById.values()) {
            if (account.mEmail != null && account.mEmail.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    Account find(String id) {
        Account account = mById.get(id);
        if (account == null) {
            throw error(404, "User not found");
        }
        return account;
    }

    List<Account> all() {
        return new ArrayList<>(mById.values());
    }

    /** The account of a live "Bearer <token>" header, or a 401. */
    Account authenticate(String authorization) {
        Grant grant = null;
        if (authorization != null && authorization.startsWith("Bearer ")) {
            grant = mAccessTokens.get(authorization.substring("Bearer ".length()).trim());
        }
        if (grant == null || grant.mExpiresAt < System.currentTimeMillis()) {
            throw error(401, "Unauthorized");
        }
        return grant.mAccount;
    }

    //===========================================================
    // Sign-up and log-in
    //===========================================================

    private JsonElement signUp(ApiServer.Req req) {
        String email = req.need("email").toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fieldError("email", "The specified email address is not valid.");
        }
        String password = req.need("password");
        if (byEmail(email) != null) {
            throw fieldError("email", "The specified email address is already in use.");
        }
        Account account = create(req.need("name"), req.need("surname"), email);
        account.mSalt = mServer.randomHex(16);
        account.mPasswordHash = hash(account.mSalt + password);
        req.mStatus = 201;
        return issueTokens(account);
    }

    private JsonElement logIn(ApiServer.Req req) {
        Account account = byEmail(req.need("email"));
        if (account == null) {
            throw error(401, "This email is not registered.");
        }
        if (account.mPasswordHash == null
                || !account.mPasswordHash.equals(hash(account.mSalt + req.need("password")))) {
            throw error(401, "This password is not correct.");
        }
        return issueTokens(account);
    }

    /**
     * Signs in the person the Facebook token names: one named through ApiServer.facebookUser, or
     * else a person derived from the token itself (Facebook is not reachable to ask).
     */
    private JsonElement facebookLogIn(ApiServer.Req req) {
        String token = req.need("access_token");
        // Facebook gives one person the same user id across all of their access tokens. Here the
        // id is instead the first 16 hex digits of a SHA-256 of the token. A fresh token for the
        // same person therefore gets a new id, and the account is found only by the email
        // registered through facebookUser, or else a new account is created.
        String facebookId = hash("facebook:" + token).substring(0, 16);
        String[] person = mFacebookPeople.getOrDefault(token,
                new String[] {"Facebook", "User", "fb" + facebookId + "@facebook.example"});
        Account account = null;
        for (Account candidate : mById.values()) {
            if (facebookId.equals(candidate.mFacebookId)) {
                account = candidate;
            }
        }
        if (account == null) {
            account = byEmail(person[2]);
        }
        if (account == null) {
            account = create(person[0], person[1], person[2].toLowerCase());
            account.mProvider = "facebook";
        }
        account.mFacebookId = facebookId;
        return issueTokens(account);
    }

    private Account create(String name, String surname, String email) {
        Account account = new Account(mServer.newId());
        account.mName = name;
        account.mSurname = surname;
        account.mEmail = email;
        String prefix = (name.replaceAll("[^A-Za-z]", "") + "KANGOO").substring(0, 4).toUpperCase();
        do {
            account.mReferralCode = prefix + mServer.randomDigits(4);
        } while (byReferralCode(account.mReferralCode) != null);
        mById.put(account.mId, account);
        return account;
    }

    private JsonObject issueTokens(Account account) {
        long now = System.currentTimeMillis();
        String token = mServer.randomHex(24);
        String refreshToken = mServer.randomHex(24);
        mAccessTokens.put(token, new Grant(account, now + TOKEN_SECONDS * 1000));
        return obj("token", token, "token_expires_in", TOKEN_SECONDS,
                "token_expiration_date", now + TOKEN_SECONDS * 1000,
                "refresh_token", refreshToken, "refresh_token_expires_in", REFRESH_SECONDS,
                "refresh_token_expiration_date", now + REFRESH_SECONDS * 1000,
                "userId", account.mId);
    }

    private JsonElement forgotPassword(ApiServer.Req req) {
        Account account = byEmail(req.need("email"));
        if (account == null) {
            throw error(404, "This email is not registered.");
        }
        log("mail to " + account.mEmail + ": reset your password with code " + mServer.randomHex(8));
        return obj("message", "Password reset instructions were sent to " + account.mEmail);
    }

    //===========================================================
    // Profile and phone
    //===========================================================

    JsonObject me(Account a) {
        return obj("_id", a.mId, "name", a.mName, "surname", a.mSurname, "email", a.mEmail,
                "phone", a.mPhone, "role", "user", "referralCode", a.mReferralCode,
                "provider", a.mProvider, "avatar", a.mAvatar, "verified", a.mPhoneVerified,
                "connectedStripe", false, "earned", a.mEarned);
    }

    private JsonObject profile(Account a) {
        String rating = a.mRatingCount == 0 ? null
                : String.valueOf(Math.round(10.0 * a.mRatingSum / a.mRatingCount) / 10.0);
        return obj("_id", a.mId, "name", a.mName, "surname", a.mSurname, "role", "user",
                "rating", rating, "connectedStripe", false, "phone", a.mPhone,
                "verified", a.mPhoneVerified, "avatar", a.mAvatar);
    }

    private JsonElement updateProfile(ApiServer.Req req) {
        Account a = req.mUser;
        String email = req.str("email");
        if (email != null && !email.isBlank()) {
            Account owner = byEmail(email.trim());
            if (owner != null && owner != a) {
                throw fieldError("email", "The specified email address is already in use.");
            }
            a.mEmail = email.trim().toLowerCase();
        }
        a.mName = nonBlank(req.str("name"), a.mName);
        a.mSurname = nonBlank(req.str("surname"), a.mSurname);
        a.mAvatar = nonBlank(req.str("avatar_url"), a.mAvatar);
        return profile(a);
    }

    /** A user deletes their own account; its tokens stop working. */
    private JsonElement deleteAccount(ApiServer.Req req) {
        Account a = find(req.param(0));
        if (a != req.mUser) {
            throw error(403, "You can only delete your own account");
        }
        mById.remove(a.mId);
        mAccessTokens.values().removeIf(grant -> grant.mAccount == a);
        return obj("message", "User deleted");
    }

    private JsonElement setPhone(ApiServer.Req req) {
        Account a = req.mUser;
        String phone = req.need("phone");
        if (phone.replaceAll("\\D", "").length() < 7) {
            throw fieldError("phone", "The phone number is not valid.");
        }
        a.mPhone = phone;
        a.mPhoneVerified = false;
        a.mPhoneCode = mServer.randomDigits(6);
        mSmsCodes.put(phone, a.mPhoneCode);
        log("SMS to " + phone + ": your verification code is " + a.mPhoneCode);
        return obj("message", "A verification code was sent to " + phone);
    }

    private JsonElement verifyPhone(ApiServer.Req req) {
        Account a = req.mUser;
        if (a.mPhoneCode == null || !a.mPhoneCode.equals(req.need("code"))) {
            throw error(400, "The verification code is not correct.");
        }
        a.mPhoneVerified = true;
        a.mPhoneCode = null;
        return obj("message", "Phone verified");
    }

    //===========================================================
    // Devices and cards
    //===========================================================

    private JsonElement addDevice(ApiServer.Req req) {
        req.mUser.mDevices.put(req.need("token"), req.need("service"));
        return obj("message", "Device associated");
    }

    private JsonElement removeDevice(ApiServer.Req req) {
        if (req.mUser.mDevices.remove(req.param(0)) == null) {
            throw error(404, "Device not found");
        }
        return obj("message", "Device dissociated");
    }

    private JsonElement removeAllDevices(ApiServer.Req req) {
        req.mUser.mDevices.clear();
        return obj("message", "All devices dissociated");
    }

    private JsonElement addCard(ApiServer.Req req) {
        Account a = req.mUser;
        String token = req.need("stripeToken");
        JsonObject card = StripeService.card(token);
        if (card == null) {
            throw error(400, "No such token: " + token);
        }
        if (!mUsedStripeTokens.add(token)) {
            throw error(400, "You cannot use a Stripe token more than once: " + token);
        }
        JsonObject stored = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : card.entrySet()) {
            stored.add(entry.getKey(), entry.getValue());
        }
        stored.addProperty("object", "card");
        // Stripe assigns its own customer ids. Here the customer id is cus_ followed by the
        // account id.
        stored.addProperty("customer", "cus_" + a.mId);
        String id = stored.get("id").getAsString();
        a.mCards.put(id, stored);
        if (a.mDefaultCardId == null) {
            a.mDefaultCardId = id;
        }
        req.mStatus = 201;
        return cardJson(a, stored);
    }

    private JsonElement listCards(ApiServer.Req req) {
        List<JsonObject> cards = new ArrayList<>();
        req.mUser.mCards.values().forEach(card -> cards.add(cardJson(req.mUser, card)));
        return array(cards);
    }

    private JsonElement makeCardDefault(ApiServer.Req req) {
        Account a = req.mUser;
        String cardId = req.need("cardId");
        if (!a.mCards.containsKey(cardId)) {
            throw error(404, "No such card: " + cardId);
        }
        a.mDefaultCardId = cardId;
        return obj("message", "Default card updated");
    }

    private static JsonObject cardJson(Account a, JsonObject card) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : card.entrySet()) {
            json.add(entry.getKey(), entry.getValue());
        }
        json.addProperty("default", card.get("id").getAsString().equals(a.mDefaultCardId));
        return json;
    }

    //===========================================================
    // Promotions, applications, Cloudinary
    //===========================================================

    private Account byReferralCode(String code) {
        for (Account account : mById.values()) {
            if (account.mReferralCode.equalsIgnoreCase(code)) {
                return account;
            }
        }
        return null;
    }

    /** Redeems another user's referral code, once per user; both users are credited. */
    private JsonElement redeem(ApiServer.Req req) {
        Account a = req.mUser;
        String code = req.str("code") == null ? "" : req.str("code").trim();
        if (a.mRedeemedCode != null) {
            throw error(412, "You have already already redeemed this promotion");
        }
        Account referrer = byReferralCode(code);
        if (referrer == null) {
            throw error(404, "That code does not match any promotion");
        }
        if (referrer == a) {
            throw error(400, "You cannot redeem your own referral code");
        }
        a.mRedeemedCode = referrer.mReferralCode;
        a.mEarned += REFERRAL_CREDIT_CENTS;
        referrer.mEarned += REFERRAL_CREDIT_CENTS;
        String now = isoTime(System.currentTimeMillis());
        referrer.mReferrals.add(obj("_id", mServer.newId(),
                "user", obj("_id", a.mId, "name", a.mName, "surname", a.mSurname),
                "date", now, "available", true, "availableOn", now, "credit", REFERRAL_CREDIT_CENTS));
        return obj("message", "Promotion redeemed", "earned", REFERRAL_CREDIT_CENTS);
    }

    /** Applies for a vehicle type; OnboardIQ is not reachable, so the stand-in approves it. */
    private JsonElement apply(ApiServer.Req req) {
        String vehicleType = req.need("vehicleType");
        if (!VEHICLE_TYPES.contains(vehicleType)) {
            throw fieldError("vehicleType", "The vehicle type must be one of " + VEHICLE_TYPES);
        }
        req.mUser.mApplications.put(vehicleType, obj("_id", mServer.newId(), "vehicleType", vehicleType,
                "status", "approved", "createdAt", isoTime(System.currentTimeMillis())));
        log("OnboardIQ stand-in approved " + req.mUser.mEmail + " for " + vehicleType);
        req.mStatus = 201;
        return obj("message", "Application approved for " + vehicleType);
    }

    private JsonElement cloudinarySignature(ApiServer.Req req) {
        String publicId = req.need("public_id");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> params = new TreeMap<>();
        params.put("public_id", publicId);
        params.put("timestamp", timestamp);
        return obj("signature", CloudinaryService.sign(params), "timestamp", timestamp,
                "api_key", CloudinaryService.API_KEY, "public_id", publicId);
    }

    //===========================================================
    // Helpers
    //===========================================================

    private static String nonBlank(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value.trim();
    }

    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
