// Replacement for TeaAgent/AppLog, which no registry serves here: a small working replacement written from this
// project's calls. Events are recorded to logcat under the tag AppLog, as they cannot be uploaded here.
package com.ss.android.common.applog;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TeaAgent {
    public static final String TAG = "AppLog";
    private static TeaConfig sConfig;
    private static String sUserUniqueId;
    private static long sSessionStart = -1;

    public static synchronized void init(TeaConfig config) {
        sConfig = config;
    }

    public static synchronized void setUserUniqueID(String id) {
        sUserUniqueId = id;
    }

    /** Starts a session. */
    public static synchronized void onResume(Context context) {
        sSessionStart = SystemClock.elapsedRealtime();
        record("session_start", new JSONObject());
    }

    /** Ends the session that onResume started, recording its length. */
    public static synchronized void onPause(Context context) {
        if (sSessionStart < 0) return;
        try {
            record("session_end", new JSONObject().put("duration_ms", SystemClock.elapsedRealtime() - sSessionStart));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sSessionStart = -1;
    }

    /** Records one event with the settings in force now. */
    public static synchronized void record(String event, JSONObject params) {
        try {
            JSONObject entry = new JSONObject().put("event", event).put("params", params)
                    .put("user_unique_id", sUserUniqueId);
            if (sConfig != null) {
                entry.put("aid", sConfig.aid).put("app_name", sConfig.appName).put("channel", sConfig.channel);
            }
            Log.i(TAG, entry.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
