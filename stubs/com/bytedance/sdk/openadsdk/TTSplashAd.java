// Stand-in for the Pangolin ad SDK, which no registry serves here: a plain replacement written from this
// project's calls, so that its ad code runs. It serves no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A full-size view with a skip control; once shown it times over after COUNTDOWN_MS unless skipped or clicked. */
public class TTSplashAd {
    public static final long COUNTDOWN_MS = 3000;
    private final FrameLayout view;
    private final Handler main;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private final Runnable timeOver = () -> listener.onAdTimeOver();

    TTSplashAd(Context context, Handler main) {
        this.main = main;
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFF1565C0);
        TextView skip = TTAdNative.control(context, "跳过", Color.WHITE, 0xFF424242);
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        skip.setOnClickListener(v -> {
            main.removeCallbacks(timeOver);
            listener.onAdSkip();
        });
        view.setOnClickListener(v -> {
            main.removeCallbacks(timeOver);
            listener.onAdClicked(v, getInteractionType());
        });
        TTAdNative.onShown(view, () -> {
            listener.onAdShow(view, getInteractionType());
            main.postDelayed(timeOver, COUNTDOWN_MS);
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }
}
