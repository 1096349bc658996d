// Stand-in for the Pangolin ad SDK, which no registry serves here: a plain replacement written from this
// project's calls, so that its ad code runs. It serves no real ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

/** An express ad: render() builds its view at the slot's express size, with a dislike control. */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final Handler main;
    private final TTAdDislike dislike = new TTAdDislike();
    private ExpressAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot, Handler main) {
        this.context = context;
        this.slot = slot;
        this.main = main;
    }

    /**
     * Empty here: the interval is ignored, whereas the real SDK rotates carousel banner ads at
     * this interval.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike.setDislikeInteractionCallback(callback);
    }

    /**
     * Always the browser type here, while the real SDK returns the type of the ad served, which
     * may be a download; so the download listener set below is never called.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void render() {
        ExpressAdInteractionListener l = listener;
        main.post(() -> {
            LinearLayout ad = new LinearLayout(context);
            ad.setBackgroundColor(0xFFFFB300);
            ad.setMinimumHeight((int) (slot.expressHeight * context.getResources().getDisplayMetrics().density));
            ad.addView(TTAdNative.control(context, "广告 " + slot.codeId, Color.BLACK, 0xFFFFB300),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            View dislikeControl = TTAdNative.control(context, "不感兴趣", Color.WHITE, 0xFF424242);
            dislikeControl.setOnClickListener(v -> dislike.showDislikeDialog());
            ad.addView(dislikeControl);
            ad.setOnClickListener(v -> l.onAdClicked(v, getInteractionType()));
            TTAdNative.onShown(ad, () -> l.onAdShow(ad, getInteractionType()));
            view = ad;
            l.onRenderSuccess(ad, slot.expressWidth, slot.expressHeight);
        });
    }

    /** Shows the rendered view in a dialog with a close control; its dismissal gives onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        View close = TTAdNative.control(activity, "关闭", Color.WHITE, 0xFF424242);
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(close);
        box.addView(view);
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> {
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
        dialog.show();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String message, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
