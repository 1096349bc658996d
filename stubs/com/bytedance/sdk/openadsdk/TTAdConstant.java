// Stand-in for the Pangolin ad SDK, which no registry serves here: a plain replacement written from this
// project's calls, so that its ad code runs. It serves no real ads.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_DOWNLOAD = 4;

    enum RitScenes { CUSTOMIZE_SCENES }
}
