// Replacement for TeaAgent/AppLog, which no registry serves here: a small working replacement written from this
// project's calls. Events are recorded to logcat under the tag AppLog, as they cannot be uploaded here.
package com.ss.android.common.lib;

import org.json.JSONException;
import org.json.JSONObject;

/** The preset events, with their params under the names that the caller uses. */
public class EventUtils {
    public static void setRegister(String method, boolean isSuccess) {
        send("register", "method", method, "is_success", isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNum,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        send("purchase", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNum, "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess, "currency_amount", currencyAmount);
    }

    public static void setUpdateLevel(int level) {
        send("update_level", "level", level);
    }

    private static void send(String event, Object... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        AppLogNewUtils.onEventV3(event, params);
    }
}
