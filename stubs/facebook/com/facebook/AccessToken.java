// Stand-in for the Facebook SDK's AccessToken: holds the token string that the app sends to its
// own backend (auth/facebook/token).
package com.facebook;

public final class AccessToken {

    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
