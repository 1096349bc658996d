/*
 * Plays through one scripted session that calls the same entry points as the game's scripts,
 * roughly in the order a player meets them, and prints progress instead of asserting anything.
 * ShadowLog.stream sends every Log call to standard output, so the holders' and handlers' lines
 * appear between the step headings and the window listings printed by windows(). The activity
 * field is set at the ad SDK step and read by windows(), so windows() must not run before that
 * step.
 */
package com.drarolix.unityproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Properties;

/**
 * The start: plays the Unity host's part, calling what the game's C# scripts call, and prints the log
 * and what the window holds after each step. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private Activity activity;

    @Test
    public void playTheHost() throws Exception {
        // Routes all Log output to the console from here on.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        step("analytics");
        MtaManagerHolder.InitMtaSdk(app);
        // A thread dying from an uncaught exception, so the crash report shows in the output.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("a crash on a worker thread");
        }, "worker");
        worker.start();
        worker.join();
        TTJillionManagerHolder.InitJillionSdk(app, 1001, "Game", "official");
        TTJillionManagerHolder.SetCustomUserId("player-7");
        TTJillionManagerHolder.ActiveStart(app);
        // Advancing the paused clock 30 seconds should give the session end a 30000 ms duration,
        // as the analytics test checks with five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TTJillionManagerHolder.ActiveEnd(app);
        TTJillionManagerHolder.SetRegister("wechat", true);
        TTJillionManagerHolder.SetPurchase("gift", "gems", "g1", 2, "alipay", "CNY", true, 600);
        TTJillionManagerHolder.SetUpdataLevel(5);
        Properties properties = new Properties();
        properties.put("stage", "boss");
        properties.put("result", "win");
        TTJillionManagerHolder.TrackCustomKVEvent("battle", properties);

        step("ad SDK start");
        activity = Host.startAds();
        PangolinManager ads = PangolinManager.getInstance();
        windows();

        step("reward video");
        // A new handler per load, so each one prints only its own callbacks under the "Host" tag.
        ads.LoadRewardAd("901", 1, new Host.Handler());
        Host.idle();
        ads.ShowRewardAd();
        ads.ShowRewardAd(); // the second does nothing
        Host.idle();
        // An empty code id shows the error path.
        ads.LoadRewardAd("", 1, new Host.Handler());
        Host.idle();

        step("splash: the player skips it, taps it, then lets it time over");
        // Exit 0 clicks the first child, the skip control; exit 1 clicks the splash itself; exit 2
        // clicks nothing, so the clock advance is what ends that splash.
        for (int exit = 0; exit < 3; exit++) {
            ads.LoadSplashAd("887", 3000, new Host.Handler());
            Host.idle();
            windows();
            if (exit == 0) ((ViewGroup) Host.newestWindow(activity)).getChildAt(0).performClick();
            if (exit == 1) Host.newestWindow(activity).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.COUNTDOWN_MS));
            windows();
        }

        step("express banner");
        ads.LoadExpressBannerAd("946", 600, 90, new Host.Handler());
        Host.idle();
        ads.ShowExpressBannerAd();
        Host.idle();
        windows();
        // A show after a close adds nothing, so the next listing should hold no banner; a fresh
        // load precedes the next show.
        ads.CloseExpressBannerAd();
        ads.ShowExpressBannerAd(); // does nothing after a close
        Host.idle();
        windows();
        ads.LoadExpressBannerAd("946", 600, 90, new Host.Handler());
        Host.idle();
        ads.ShowExpressBannerAd();
        Host.idle();
        ((ViewGroup) Host.newestWindow(activity)).getChildAt(1).performClick(); // the player dislikes it
        Host.idle();
        windows();

        step("express interstitial");
        ads.LoadExpressInteractionAd("947", 300, 450, new Host.Handler());
        Host.idle();
        ads.ShowExpressInteractionAd();
        Host.idle();
        windows();
        // Dismisses the dialog directly instead of clicking one of its controls.
        ShadowDialog.getLatestDialog().dismiss(); // the player closes it
        Host.idle();
        windows();

        step("native banner: closed, then disliked, then clicked");
        NativeViewMgr views = NativeViewMgr.getInstance();
        // One native ad is reused for every banner and interstitial show below.
        TTNativeAd ad = Host.loadNativeAd(activity);
        for (int exit = 0; exit < 3; exit++) {
            views.showNativeBannerAd(activity, ad);
            // Waits for a window beyond the activity's own, which appears only once the image has
            // loaded.
            Host.idleUntil(() -> Host.windows(activity).size() > 1);
            System.out.println("HasShownBannerAD: " + views.HasShownBannerAD());
            windows();
            if (exit == 0) views.closeNativeBannerAd();
            if (exit == 1) Host.newestWindow(activity).findViewById(R.id.btn_dislike).performClick();
            if (exit == 2) Host.newestWindow(activity).performClick();
            Host.idle();
            windows();
        }

        step("native interstitial: closed, then disliked");
        // The first pass closes the interstitial with its close icon, the second with its dislike
        // text.
        for (int id : new int[] {R.id.native_insert_close_icon_img, R.id.native_insert_dislike_text}) {
            views.showNativeIntersititialAd(activity, ad);
            Host.idleUntil(() -> Host.windows(activity).size() > 1);
            windows();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(id).performClick();
            Host.idle();
            windows();
        }

        step("image loading");
        ImageView image = new ImageView(activity);
        // Loads the ad's first image straight into a new view; the callback prints its intrinsic
        // size, and the wait ends once the drawable is set, or after at most 500 rounds.
        views.LoadImgByVolley(ad.getImageList().get(0).getImageUrl(), image, 0, 0,
                () -> System.out.println("image loaded: " + image.getDrawable().getIntrinsicWidth() + "x"
                        + image.getDrawable().getIntrinsicHeight()));
        Host.idleUntil(() -> image.getDrawable() != null);
    }

    private static void step(String name) {
        System.out.println("\n== " + name);
    }

    /** Prints the views in the windows above the activity's own. */
    private void windows() {
        StringBuilder text = new StringBuilder("window holds:");
        for (View window : Host.windows(activity)) {
            // Skips the activity's own window so that only what sits above it is listed.
            if (window == activity.getWindow().getDecorView()) continue;
            // Dialog windows hold a content frame; those are marked "dialog" and described from
            // that frame instead of the root.
            View content = window.findViewById(android.R.id.content); // a dialog's content
            text.append(content == null ? " " : " dialog ").append(describe(content == null ? window : content));
        }
        System.out.println(text);
    }

    /**
     * Describes a view tree on one line: a TextView as its quoted text, checked first so its
     * subclasses print text too; other views by simple class name, an ImageView marked (empty) or
     * (image), and a ViewGroup's children described recursively inside brackets.
     */
    private static String describe(View view) {
        if (view instanceof TextView) return "\"" + ((TextView) view).getText() + "\"";
        String text = view.getClass().getSimpleName();
        if (view instanceof ImageView) text += ((ImageView) view).getDrawable() == null ? "(empty)" : "(image)";
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder children = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) children.append(' ').append(describe(group.getChildAt(i)));
            text += "[" + children.toString().trim() + "]";
        }
        return text;
    }
}
