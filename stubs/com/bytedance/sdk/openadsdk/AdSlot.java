// Stand-in for the Pangolin ad SDK, which no registry serves here: a plain replacement written from this
// project's calls, so that its ad code runs. It serves no real ads.
package com.bytedance.sdk.openadsdk;

/** What a load asks for. The stand-in's ads are made from it. */
public class AdSlot {
    String codeId;
    int rewardAmount, adCount = 1;
    float expressWidth, expressHeight;
    String rewardName;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { slot.expressWidth = width; slot.expressHeight = height; return this; }
        public AdSlot build() { return slot; }
    }
}
