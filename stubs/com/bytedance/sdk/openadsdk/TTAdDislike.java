// Stand-in for the Pangolin ad SDK, which no registry serves here: a plain replacement written from this
// project's calls, so that its ad code runs. It serves no real ads.
package com.bytedance.sdk.openadsdk;

/** The stand-in's dislike "dialog" picks its one reason at once. */
public class TTAdDislike {
    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        if (callback != null) callback.onSelected(0, "不感兴趣");
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);
        void onCancel();
    }
}
