// Replacement for TeaAgent/AppLog, which no registry serves here: a small working replacement written from this
// project's calls. Events are recorded to logcat under the tag AppLog, as they cannot be uploaded here.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        TeaAgent.record(event, params);
    }
}
