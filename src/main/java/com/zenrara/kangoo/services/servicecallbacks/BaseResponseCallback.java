/*
 * Holds the failure handling shared by the response callbacks: a hook for status codes and a
 * builder of readable error messages. getErrorString starts with the status code. It then appends
 * either a message pulled from a JSON error body or the HTTP status message, and finally the
 * BaseResponse message if there is one. getLastJSONObject picks the nested object under "errors"
 * that holds the message.
 */
package com.zenrara.kangoo.services.servicecallbacks;

import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Response;

public class BaseResponseCallback {
    private static final String LOG_TAG = BaseResponseCallback.class.getSimpleName();

    /**************************************************************************************************************
     * Handle the failure
     * @param responseCode code from server
     **************************************************************************************************************/
    public static void onHandleResponseCodeFailure(int responseCode) {
        LogsUtil.i(LOG_TAG, "onHandleResponseCodeFailure(): " + responseCode);
        switch (responseCode) {
            case 401:
                LogsUtil.i(LOG_TAG, "401 detected, try to relogin the user automatically");
                LogsUtil.i(LOG_TAG, "If that fails pop the login fragment");
                break;
        }
    }

    /**
     * Example: status 422 with error body {"errors":{"email":{"message":"taken"}}} gives
     * "statusCode: 422 message: taken". If baseResponse.message is "x", the result is "statusCode:
     * 422 message: taken: x".
     */
    public String getErrorString(Response<?> response, BaseResponse baseResponse) {
        String errorMsg = "statusCode: " + response.code();

        if (response != null && response.errorBody() != null) {
            String errorBodyString = "";

            try {
                // string() consumes the error body, so it can be read only once per response.
                errorBodyString = response.errorBody().string();
            } catch (IOException ex) {
                LogsUtil.w(LOG_TAG, "unable to parse error body: " + Utils.getErrorLabel(ex));
            }

            if (!StringUtils.isStringEmpty(errorBodyString)) {
                // response is a string that we need to parse into a JSON object
                try {
                    // go down to the last nested object under "errors" and use its "message" value
                    JSONObject jsonObject = new JSONObject(errorBodyString);

                    // Without an "errors" key, the top-level object itself is searched for
                    // "message".
                    if (jsonObject != null && jsonObject.has("errors")) {
                        // get the last object
                        jsonObject = getLastJSONObject(jsonObject.getJSONObject("errors"));
                    }

                    if (jsonObject != null && jsonObject.has("message")) {
                        // add the contents to the message
                        errorMsg += " message: " + jsonObject.optString("message", "none");
                    } else {
                        // When no "message" key is found, the whole remaining JSON object is
                        // appended as text.
                        errorMsg += " message: " + jsonObject.toString();
                    }
                } catch (JSONException ex) {
                    // A body that is not JSON adds nothing beyond the status code.
                    LogsUtil.w(LOG_TAG, "error body is not in JSON format: " + Utils.getErrorLabel(ex));
                }
            }
        } else {
            // add the content to the error message
            errorMsg += " message: " + (response.message() == null ? "none" : response.message());
        }

        if (baseResponse != null && !StringUtils.isStringEmpty(baseResponse.message)) {
            errorMsg += ": " + baseResponse.message;
        }

        return errorMsg;
    }

    /**
     * Takes the key iterator from the object passed in, but looks each key up in the current
     * jsonObject, which changes after the first key whose value is an object. A later key that is
     * missing from the new object throws JSONException, which is logged, and the loop goes on. For
     * {"email":{"message":"taken"}} the result is {"message":"taken"}.
     */
    private JSONObject getLastJSONObject(JSONObject jsonObject) {
        Iterator<?> keys = jsonObject.keys();

        while (keys.hasNext()) {

            String currentKey = (String) keys.next();

            try {
                if (jsonObject.get(currentKey) instanceof JSONObject) {
                    jsonObject = jsonObject.getJSONObject(currentKey);
                }
            } catch (JSONException ex) {
                LogsUtil.w(LOG_TAG, "Error getting JSONObject: " + Utils.getErrorLabel(ex));
            }
        }

        return jsonObject;
    }
}
