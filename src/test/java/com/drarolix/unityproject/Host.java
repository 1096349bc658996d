package com.drarolix.unityproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the Unity host does, for the tests and the example: start, handlers, waiting on the main looper. */
final class Host {
    private Host() {
    }

    /** An activity with the ad SDK started and PangolinManager bound to it. */
    static Activity startAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTAdManagerHolder.init(activity, "5001", "Game");
        PangolinManager.getInstance().InitPangolinManager(activity);
        return activity;
    }

    /** A native ad loaded through the ad SDK, as the game's scripts load one. */
    static TTNativeAd loadNativeAd(Activity activity) {
        List<TTNativeAd> ads = new ArrayList<>();
        AdSlot slot = new AdSlot.Builder().setCodeId("945").setImageAcceptedSize(640, 320).setAdCount(1).build();
        TTAdManagerHolder.get().createAdNative(activity).loadNativeAd(slot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                ads.addAll(list);
            }
        });
        idle();
        return ads.get(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for work that comes back from other threads such as Volley's. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** The root views of the windows that the activity's window manager holds now. */
    static List<View> windows(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** The newest window that the activity's window manager holds. */
    static View newestWindow(Activity activity) {
        List<View> windows = windows(activity);
        return windows.get(windows.size() - 1);
    }

    /** Handles both ad handler kinds, recording and logging every callback it gets. */
    static class Handler implements PAdHandler, PVideoAdHandler {
        final List<String> calls = new ArrayList<>();

        private void got(String call) {
            calls.add(call);
            Log.i("Host", "handler: " + call);
        }

        @Override public void onAdShow() { got("onAdShow"); }
        @Override public void onRenderSize(float width, float height) { got("onRenderSize " + width + "x" + height); }
        @Override public void onLoadCompleted() { got("onLoadCompleted"); }
        @Override public void onAdClose() { got("onAdClose"); }
        @Override public void onError(int errorCode, String errorMessage) { got("onError " + errorCode); }
        @Override public void onVideoLoadCompleted() { got("onVideoLoadCompleted"); }
        @Override public void onVideoShow() { got("onVideoShow"); }
        @Override public void onSkipping() { got("onSkipping"); }
        @Override public void onClose() { got("onClose"); }
        @Override public void onVideoComplete() { got("onVideoComplete"); }
        @Override public void onVideoError() { got("onVideoError"); }
        @Override public void onVideoRewardVerify(boolean verify) { got("onVideoRewardVerify " + verify); }
        @Override public void onViewTimeOver() { got("onViewTimeOver"); }
    }
}
