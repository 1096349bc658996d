// Stand-in for the Pangolin ad SDK, which no registry serves here: a plain replacement written from this
// project's calls, so that its ad code runs. It serves no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Loads ads made from the slot; every callback arrives on the main thread. */
public class TTAdNative {
    private static String sCreativeUrl;
    private static int sCreativeWidth, sCreativeHeight;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    /** A slot without a code id gets onError and no ad. */
    private boolean refused(AdSlot slot, ErrorListener listener) {
        if (slot.codeId != null && !slot.codeId.isEmpty()) return false;
        main.post(() -> listener.onError(40001, "empty code id"));
        return true;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (refused(slot, listener)) return;
        TTRewardVideoAd ad = new TTRewardVideoAd(slot, main);
        main.post(() -> listener.onRewardVideoAdLoad(ad));
        main.post(listener::onRewardVideoCached); // the video is cached after the ad has loaded
    }

    /**
     * The timeout argument is ignored and onTimeout is never called here, whereas the real SDK
     * calls onTimeout when no splash ad arrives within that time.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (refused(slot, listener)) return;
        main.post(() -> listener.onSplashAdLoad(new TTSplashAd(context, main)));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (refused(slot, listener)) return;
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) ads.add(new TTNativeExpressAd(context, slot, main));
        main.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        if (refused(slot, listener)) return;
        List<TTNativeAd> ads = new ArrayList<>();
        try {
            String url = creativeUrl();
            for (int i = 1; i <= slot.adCount; i++) {
                // Titles are made up from the code id and a running number, and every ad shares
                // one local placeholder image, where the real SDK fills them from the ads it
                // fetches.
                ads.add(new TTNativeAd("广告 " + slot.codeId + " #" + i, new TTImage(sCreativeWidth, sCreativeHeight, url)));
            }
        } catch (IOException e) {
            main.post(() -> listener.onError(40002, e.toString()));
            return;
        }
        main.post(() -> listener.onNativeAdLoad(ads));
    }

    /** Starts, once, a small HTTP server on 127.0.0.1 that serves the placeholder creative. */
    private static synchronized String creativeUrl() throws IOException {
        if (sCreativeUrl == null) {
            byte[] png;
            try (InputStream in = TTAdNative.class.getResourceAsStream("creative.png")) {
                png = in.readAllBytes();
            }
            sCreativeWidth = ByteBuffer.wrap(png, 16, 4).getInt(); // the PNG header's width and height
            sCreativeHeight = ByteBuffer.wrap(png, 20, 4).getInt();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/creative.png", exchange -> {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            });
            server.start();
            sCreativeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/creative.png";
        }
        return sCreativeUrl;
    }

    /** A plain text control of the stand-in's views. */
    static TextView control(Context context, String text, int textColor, int background) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setBackgroundColor(background);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    /** Runs shown each time the view joins a window. */
    static void onShown(View view, Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }
}
