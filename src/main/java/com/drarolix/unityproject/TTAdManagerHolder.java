package com.drarolix.unityproject;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once and hands out its manager. The host calls init at start, before
 * PangolinManager.InitPangolinManager.
 */
public class TTAdManagerHolder {

    /** Set once and never cleared, so only the first init call starts the SDK. */
    private static boolean _init = false;

    public static void init(Context context, String appId, String appName) {
        if (!_init) {
            _init = true;
            TTAdSdk.init(context, appId, appName);
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
