/*
 * Drives PangolinManager's load and show paths for splash, reward video, express banner and
 * express interstitial ads, through one Host.Handler per test that records every callback by name
 * in order. Each test starts ads on a fresh activity with Host.startAds, then runs posted work
 * with Host.idle before it checks the recorded calls and the windows the activity's window manager
 * holds. Because the list is shared across a test's steps, later assertions read the whole call
 * history, including calls from earlier steps.
 */
package com.drarolix.unityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The ad SDK's start and the ads that PangolinManager loads and shows. */
@RunWith(RobolectricTestRunner.class)
public class ExpressAdTest {
    private final PangolinManager ads = PangolinManager.getInstance();
    private final Host.Handler handler = new Host.Handler();
    private Activity activity;

    @Before
    public void start() {
        activity = Host.startAds();
    }

    /**
     * Loads with code "887" and 3000 as the second argument, runs posted work, and takes the
     * newest window to be the splash.
     */
    private View loadSplash() {
        ads.LoadSplashAd("887", 3000, handler);
        Host.idle();
        return Host.newestWindow(activity);
    }

    /**
     * The splash must be built on the activity itself, attached, and report only onVideoShow;
     * clicking its first child, the skip control, then takes it down.
     */
    @Test
    public void startBindsTheAdNativeAndViewManagerToTheActivity() {
        View splash = loadSplash();
        assertSame(activity, splash.getContext());
        assertTrue(splash.isAttachedToWindow());
        assertEquals(Arrays.asList("onVideoShow"), handler.calls);
        ((ViewGroup) splash).getChildAt(0).performClick();
        Host.idle();
    }

    @Test
    public void rewardVideoShowsOnceAfterItLoads() {
        // A show before any load must produce no callback at all.
        ads.ShowRewardAd();
        Host.idle();
        assertTrue(handler.calls.isEmpty());

        ads.LoadRewardAd("901", 1, handler);
        Host.idle();
        assertEquals(Arrays.asList("onVideoLoadCompleted"), handler.calls);
        // Two shows after one load must play once: a single show, complete, reward and close
        // sequence follows the load's callback.
        ads.ShowRewardAd();
        ads.ShowRewardAd();
        Host.idle();
        assertEquals(Arrays.asList("onVideoLoadCompleted", "onVideoShow", "onVideoComplete",
                "onVideoRewardVerify true", "onClose"), handler.calls);

        // An empty code id must fail; its onError is the sixth call, index 5, after the five
        // already recorded.
        ads.LoadRewardAd("", 1, handler);
        Host.idle();
        assertTrue(handler.calls.get(5).startsWith("onError"));
    }

    @Test
    public void rewardVideoPlaysOnceWhenShownBeforeItIsCachedOrTwiceFromTheGameThread() throws InterruptedException {
        ads.LoadRewardAd("901", 1, handler);
        // runOneTask runs only the first posted task; a show at that point must still play once,
        // and the expected list starts at onVideoShow, with no onVideoLoadCompleted.
        shadowOf(Looper.getMainLooper()).runOneTask(); // loaded, not yet cached
        ads.ShowRewardAd();
        Host.idle();
        assertEquals(Arrays.asList("onVideoShow", "onVideoComplete", "onVideoRewardVerify true", "onClose"), handler.calls);

        handler.calls.clear();
        ads.LoadRewardAd("901", 1, handler);
        Host.idle();
        // Both shows come from a thread other than the main one; after joining and idling, only
        // one playback is expected after the load.
        Thread game = new Thread(() -> {
            ads.ShowRewardAd();
            ads.ShowRewardAd();
        });
        game.start();
        game.join();
        Host.idle();
        assertEquals(Arrays.asList("onVideoLoadCompleted", "onVideoShow", "onVideoComplete",
                "onVideoRewardVerify true", "onClose"), handler.calls);
    }

    /**
     * Three splashes leave three ways: clicking the first child reports onSkipping, clicking the
     * root reports onClose, and advancing the clock by COUNTDOWN_MS reports onViewTimeOver.
     */
    @Test
    public void splashLeavesTheWindowOnSkipClickOrTimeOver() {
        View skipped = loadSplash();
        ((ViewGroup) skipped).getChildAt(0).performClick();
        Host.idle();
        assertFalse(skipped.isAttachedToWindow());

        View clicked = loadSplash();
        clicked.performClick();
        Host.idle();
        assertFalse(clicked.isAttachedToWindow());

        View timedOut = loadSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.COUNTDOWN_MS));
        assertFalse(timedOut.isAttachedToWindow());
        assertEquals(Arrays.asList("onVideoShow", "onSkipping", "onVideoShow", "onClose", "onVideoShow",
                "onViewTimeOver"), handler.calls);
    }

    @Test
    public void expressBannerShowsUntilClosedOrDisliked() {
        // The requested 600 by 90 comes back through onRenderSize as floats, printed "600.0x90.0".
        ads.LoadExpressBannerAd("946", 600, 90, handler);
        Host.idle();
        ads.ShowExpressBannerAd();
        Host.idle();
        View banner = Host.newestWindow(activity);
        assertTrue(banner.isAttachedToWindow());
        assertEquals(Arrays.asList("onLoadCompleted", "onRenderSize 600.0x90.0", "onAdShow"), handler.calls);

        ads.CloseExpressBannerAd();
        Host.idle();
        assertFalse(banner.isAttachedToWindow());
        // A show after a close must add nothing, so the list stays at its three calls.
        ads.ShowExpressBannerAd();
        Host.idle();
        assertEquals(3, handler.calls.size());

        // A fresh load is needed before the banner can be shown again; its second child is the
        // dislike control.
        ads.LoadExpressBannerAd("946", 600, 90, handler);
        Host.idle();
        ads.ShowExpressBannerAd();
        Host.idle();
        View disliked = Host.newestWindow(activity);
        ((ViewGroup) disliked).getChildAt(1).performClick();
        Host.idle();
        assertFalse(disliked.isAttachedToWindow());
    }

    @Test
    public void expressInterstitialShowsOnRenderAndReportsItsClose() {
        // The dialog must be showing after the show call, with the render size echoing 300 by 450.
        ads.LoadExpressInteractionAd("947", 300, 450, handler);
        Host.idle();
        ads.ShowExpressInteractionAd();
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("onLoadCompleted", "onRenderSize 300.0x450.0", "onAdShow"), handler.calls);

        // The close control is the first child of the first child of the dialog's content frame;
        // clicking it dismisses the dialog and adds onAdClose as the fourth call.
        ViewGroup box = (ViewGroup) dialog.findViewById(android.R.id.content);
        ((ViewGroup) box.getChildAt(0)).getChildAt(0).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertEquals("onAdClose", handler.calls.get(3));
    }
}
