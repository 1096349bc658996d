// Stand-in for the Pangolin ad SDK, which no registry serves here: a plain replacement written from this
// project's calls, so that its ad code runs. It serves no real ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/** A native ad: the app draws it from its title, image and logo. */
public class TTNativeAd {
    private final String title;
    private final List<TTImage> imageList;
    private final Bitmap adLogo = Bitmap.createBitmap(32, 14, Bitmap.Config.ARGB_8888);

    protected TTNativeAd(String title, TTImage image) {
        this.title = title;
        imageList = Collections.singletonList(image);
        adLogo.eraseColor(0xFF757575);
    }

    public String getTitle() { return title; }

    public List<TTImage> getImageList() { return imageList; }

    public Bitmap getAdLogo() { return adLogo; }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    /** Clicks on the click views give onAdClicked, on the creative views onAdCreativeClick; onAdShow once the container is in a window. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, AdInteractionListener listener) {
        for (View view : clickViews) view.setOnClickListener(v -> listener.onAdClicked(v, this));
        for (View view : creativeViews) view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        TTAdNative.onShown(container, () -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }
}
