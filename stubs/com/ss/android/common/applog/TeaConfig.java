// Replacement for TeaAgent/AppLog, which no registry serves here: a small working replacement written from this
// project's calls. Events are recorded to logcat under the tag AppLog, as they cannot be uploaded here.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    final Context context;
    final int aid;
    final String appName;
    final String channel;

    TeaConfig(Context context, int aid, String appName, String channel) {
        this.context = context;
        this.aid = aid;
        this.appName = appName;
        this.channel = channel;
    }
}
