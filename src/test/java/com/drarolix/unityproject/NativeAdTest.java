/*
 * Checks NativeViewMgr's native banner and interstitial against an ad loaded through
 * Host.loadNativeAd, whose images Volley fetches on its own threads. The tests wait with
 * Host.idleUntil on something they can observe: a second window, a new showing dialog, a count of
 * "Mark" log lines, or a callback flag. HasShownBannerAD is checked beside the windows, since it
 * can be true while no banner window exists yet. The last test runs a local HTTP server to feed a
 * redirect and an error to LoadImgByVolley.
 */
package com.drarolix.unityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

/** Native ads drawn by NativeViewMgr, their images loaded by Volley. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final NativeViewMgr views = NativeViewMgr.getInstance();
    private Activity activity;
    private TTNativeAd ad;

    @Before
    public void start() {
        activity = Host.startAds();
        // Each test gets a freshly loaded ad on a fresh activity.
        ad = Host.loadNativeAd(activity);
    }

    /** Shows the ad as a banner and waits until its image has loaded and it is in the window. */
    private View showBanner() throws InterruptedException {
        views.showNativeBannerAd(activity, ad);
        // The banner window joins only once its image loads, so the wait is for more than the
        // activity's own window; index 1 assumes no other window is open.
        Host.idleUntil(() -> Host.windows(activity).size() > 1);
        return Host.windows(activity).get(1);
    }

    @Test
    public void nativeBannerShowsOnceItsImageLoadsAndLeavesOnCloseDislikeOrClick() throws InterruptedException {
        View banner = showBanner();
        assertTrue(banner.isAttachedToWindow());
        assertTrue(views.HasShownBannerAD());
        // The banner's title view must hold the ad's title and its image view a drawable.
        assertEquals(ad.getTitle(), ((TextView) banner.findViewById(R.id.tv_native_ad_title)).getText().toString());
        assertNotNull(((ImageView) banner.findViewById(R.id.iv_native_image)).getDrawable());
        // Closing must both detach the window and clear the shown flag.
        views.closeNativeBannerAd();
        Host.idle();
        assertFalse(banner.isAttachedToWindow());
        assertFalse(views.HasShownBannerAD());

        View disliked = showBanner();
        // Disliking and clicking the banner are the other two ways it must leave.
        disliked.findViewById(R.id.btn_dislike).performClick();
        Host.idle();
        assertFalse(disliked.isAttachedToWindow());

        View clicked = showBanner();
        clicked.performClick();
        Host.idle();
        assertFalse(clicked.isAttachedToWindow());
        assertFalse(views.HasShownBannerAD());
    }

    @Test
    public void nativeBannerIgnoresMissingArgumentsAndNeverShowsWithoutAValidImage() throws InterruptedException {
        // A null activity or a null ad must be ignored, leaving the flag false.
        views.showNativeBannerAd(null, ad);
        views.showNativeBannerAd(activity, null);
        Host.idle();
        assertFalse(views.HasShownBannerAD());

        int windows = Host.windows(activity).size();
        // An ad whose image list is empty: the flag goes true, yet no window is added since
        // nothing loads; the close must still clear the flag.
        views.showNativeBannerAd(activity, new TTNativeAd("no image", null) {
            @Override
            public List<TTImage> getImageList() {
                return Collections.emptyList();
            }
        });
        Host.idle();
        assertTrue(views.HasShownBannerAD());
        assertEquals(windows, Host.windows(activity).size());
        views.closeNativeBannerAd();
        assertFalse(views.HasShownBannerAD());
    }

    /**
     * Counts Unity log lines of the form "Mark" digits "|" digits, which the test treats as one
     * per finished image load.
     */
    private static long imagesLoaded() {
        return ShadowLog.getLogsForTag("Unity").stream().filter(log -> log.msg.matches("Mark\\d+\\|\\d+")).count();
    }

    @Test
    public void nativeBannerClosedOrReplacedBeforeItsImageLoadsNeverJoinsTheWindow() throws InterruptedException {
        int windows = Host.windows(activity).size();
        long loaded = imagesLoaded();
        // The first show is closed and the second replaced before their images arrive; after
        // waiting for all three loads, one window more than at the start is expected, and one
        // close returns to the starting count, so the earlier loads never add views.
        views.showNativeBannerAd(activity, ad);
        Host.idle();
        views.closeNativeBannerAd();
        views.showNativeBannerAd(activity, ad);
        Host.idle();
        views.showNativeBannerAd(activity, ad);
        Host.idleUntil(() -> imagesLoaded() == loaded + 3);
        assertEquals(windows + 1, Host.windows(activity).size());
        views.closeNativeBannerAd();
        assertEquals(windows, Host.windows(activity).size());
    }

    /** Shows the ad as an interstitial and waits until its dialog is showing. */
    private Dialog showInterstitial() throws InterruptedException {
        // Remembers the current latest dialog so the wait can tell a newly shown one apart from
        // it.
        Dialog before = ShadowDialog.getLatestDialog();
        views.showNativeIntersititialAd(activity, ad);
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void nativeInterstitialShowsWithItsImageAndLogoUntilClosedOrDisliked() throws InterruptedException {
        Dialog dialog = showInterstitial();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.native_insert_ad_img)).getDrawable());
        BitmapDrawable logo = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.native_insert_ad_logo)).getDrawable();
        // The logo bitmap must keep the ad logo's width, so it is set unscaled.
        assertEquals(ad.getAdLogo().getWidth(), logo.getBitmap().getWidth());
        // The close click dismisses at once, with no looper run needed.
        dialog.findViewById(R.id.native_insert_close_icon_img).performClick();
        assertFalse(dialog.isShowing());

        Dialog disliked = showInterstitial();
        disliked.findViewById(R.id.native_insert_dislike_text).performClick();
        assertFalse(disliked.isShowing());
    }

    @Test
    public void imageLoadingFollowsRedirectsAndIgnoresErrors() throws Exception {
        showBanner(); // a show makes Volley's queue
        // Binds to loopback on port 0 so the system picks a free port, read back through
        // getAddress for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers 302 with Location set to the ad's real image URL and no body, so a drawable
        // proves the redirect was followed.
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().set("Location", ad.getImageList().get(0).getImageUrl());
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Flags set by the load callbacks and read by the waits.
            boolean[] loaded = new boolean[2];
            ImageView moved = new ImageView(activity);
            views.LoadImgByVolley(base + "/moved", moved, 0, 0, () -> loaded[0] = true);
            Host.idleUntil(() -> loaded[0]);
            assertNotNull(moved.getDrawable());

            ImageView missing = new ImageView(activity);
            views.LoadImgByVolley(base + "/missing", missing, 0, 0, () -> loaded[1] = true);
            // For the 404 the callback must never run, so waiting on its flag would spin all 500
            // rounds; the wait is on the "LoadError:404" line instead, after which flag and
            // drawable must both be unset.
            Host.idleUntil(() -> ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.equals("LoadError:404")));
            assertFalse(loaded[1]);
            assertNull(missing.getDrawable());
        } finally {
            // Stops the server at once and closes the banner shown at the start, so neither
            // outlasts the test.
            server.stop(0);
            views.closeNativeBannerAd();
        }
    }
}
