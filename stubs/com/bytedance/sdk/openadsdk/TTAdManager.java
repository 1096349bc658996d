// Stand-in for the Pangolin ad SDK, which no registry serves here: a plain replacement written from this
// project's calls, so that its ad code runs. It serves no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
