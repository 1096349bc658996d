/*
 * Shows com.bytedance open-ad SDK native ads in two forms: a bottom banner added straight to the
 * WindowManager, and an interstitial inside a Dialog that can't be cancelled. The public show
 * calls store the context, create the shared Volley queue if needed, and post all view building to
 * a main-looper Handler. Each ad's first image is fetched through LoadImgByVolley, and the banner
 * is added or the dialog shown only from that load's completion callback, so an ad with no valid
 * image is never displayed. At most one banner and one interstitial are tracked, and showing a new
 * one first removes the current one.
 */
package com.drarolix.unityproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class NativeViewMgr {

    /**
     * Created lazily by CheckWindowManager and reused for every banner.
     */
    private WindowManager _windowManager = null;
    private WindowManager.LayoutParams _wmParams = null;
    /**
     * Show requests and image results are posted here so they run on the main thread.
     */
    private Handler mHandler;
    private Context _context;
    /**
     * Set together in showNativeIntersititialAd and cleared together by
     * CheckIfNeedRemoveInterstitialView.
     */
    private Dialog _dialog = null;
    /**
     * Non-null from inflation until removal, even while the image is still loading and the view is
     * not yet in the window.
     */
    private View _bannerAdView = null;
    private View _interstitialView = null;
    private static NativeViewMgr _instance = null;



    /**
     * Lazily creates the shared instance on first call; the public constructor can still make
     * separate instances, each with its own state.
     */
    public static NativeViewMgr getInstance()
    {
        if(null == _instance)
            _instance = new NativeViewMgr();
        return _instance;
    }
    /**
     * Binding to the main looper makes posted work run on the UI thread, whatever thread builds
     * the object.
     */
    public NativeViewMgr()
    {
        if(null == mHandler)
            mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Reapplied on each banner show: full width, content height, bottom center. The window is not
     * focusable and not touch-modal, so touches outside the banner go to the windows behind it.
     */
    private void CheckWindowManager(Context cx) {
        if (null == _windowManager)
            _windowManager = (WindowManager) cx.getSystemService(Context.WINDOW_SERVICE);
        if (null == _wmParams) {
            _wmParams = new WindowManager.LayoutParams();
        }
        _wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        _wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        _wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        _wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Does nothing when no banner exists; otherwise it detaches the banner if attached and drops
     * the reference.
     */
    private void CheckIfNeedRemoveBannerView()
    {
        if(null != _bannerAdView) {
            // A banner whose image has not loaded was never added to the window.
            if(null != _bannerAdView.getParent())
                _windowManager.removeView(_bannerAdView);
            _bannerAdView = null;
        }

    }
    /**
     * Sets the title, starts the load of the first image and wires the close actions; only the
     * image callback attaches the view. Example: an ad with an empty image list gets its title and
     * listeners but is never shown.
     */
    private void BuildBannerNativeData(View nativeView, TTNativeAd nativeAd) {
        ImageView abImage = nativeView.findViewById(R.id.iv_native_image);
        ImageButton dislikeView = nativeView.findViewById(R.id.btn_dislike);
        TextView titleView = nativeView.findViewById(R.id.tv_native_ad_title);
        titleView.setText( nativeAd.getTitle());
        if(nativeAd.getImageList()!=null && !nativeAd.getImageList().isEmpty()) {
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                // 图片加载完成后再把banner添加到窗口
                LoadImgByVolley(image.getImageUrl(), abImage, 0, 0, new CallBack() {
                    @Override
                    public void execute() {
                        // Not when the banner was closed or replaced while its image loaded.
                        if(nativeView == _bannerAdView)
                            _windowManager.addView(nativeView, _wmParams);
                    }
                });
            }
        }
        // Only a default branch exists, so every interaction type gets the same wiring.
        switch (nativeAd.getInteractionType()) {
            default:
                dislikeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckIfNeedRemoveBannerView();
                    }
                });
                // The whole banner is the click target; the creative list stays empty.
                List<View> clickViewList = new ArrayList<View>();
                clickViewList.add(nativeView);
                List<View> creativeViewList = new ArrayList<>();
                // Clicking the ad or its creative area removes the banner, as the dislike button
                // does.
                nativeAd.registerViewForInteraction((ViewGroup) nativeView,clickViewList,creativeViewList,dislikeView,
                        new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {
                                CheckIfNeedRemoveBannerView();
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                                CheckIfNeedRemoveBannerView();
                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {
                                // When the SDK reports the ad as shown, the non-focusable flags
                                // are reapplied and the layout updated on the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        _wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                                        _bannerAdView.clearFocus();
                                        _windowManager.updateViewLayout(_bannerAdView, _wmParams);
                                    }
                                });
                            }
                        });
                break;
        }
        }





    /**
     * True as soon as a banner is inflated, before its image loads or it is visible, until it is
     * removed.
     */
    public  boolean HasShownBannerAD()
    {
        return  _bannerAdView != null;
    }

    //展示原生banner广告
    public void showNativeBannerAd(Context cx, TTNativeAd nativeAd)
    {
        // A null context or ad is ignored. The Volley queue comes from the first context and is
        // kept, while _context is replaced on every call.
        if(null == cx || nativeAd == null)
            return;
         if(null == mQueue)
            mQueue = Volley.newRequestQueue(cx);
         _context = cx;
        // The old banner is removed before the field points to the new view, so the old view
        // leaves the window.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CheckIfNeedRemoveBannerView();
                CheckWindowManager(cx);
                // Inflated with no parent; BuildBannerNativeData decides when it is added.
                _bannerAdView =  LayoutInflater.from(_context).inflate(R.layout.native_ad,null,false);
                BuildBannerNativeData(_bannerAdView,nativeAd);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the show path, which posts to the handler.
     */
    public void closeNativeBannerAd()
    {
        CheckIfNeedRemoveBannerView();
    }




    /**
     * Dismisses and drops the current dialog and its view; with no dialog it does nothing.
     */
    private void CheckIfNeedRemoveInterstitialView()
    {
        if(null != _dialog)
        {

            if(null != _interstitialView)
                 _interstitialView = null;
            _dialog.dismiss();
            _dialog = null;
        }
    }

    /**
     * Sizes the image between a third of the screen width and the full width, loads it, and runs
     * callBack once the bitmap is set. Example: a 1080-pixel-wide screen gives a minimum of 360
     * and a maximum of 1080.
     */
    private void BuildInterstitialNativeData(View nativeView, TTNativeAd nativeAd,CallBack callBack) {
        ImageView abImage = nativeView.findViewById(R.id.native_insert_ad_img);
        ImageView closeButton = nativeView.findViewById(R.id.native_insert_close_icon_img);
        TextView dislikeView = nativeView.findViewById(R.id.native_insert_dislike_text);
        ImageView logoImg = nativeView.findViewById(R.id.native_insert_ad_logo);
        DisplayMetrics dm = _context.getResources().getDisplayMetrics();
        // Missing display metrics give 0 for both limits.
        int ScreenWidth = ((dm == null) ? 0 : dm.widthPixels);
        int minWidth =  (ScreenWidth /3);
        abImage.setMaxWidth(ScreenWidth);
        abImage.setMinimumWidth(minWidth);
        if(nativeAd.getImageList()!=null && !nativeAd.getImageList().isEmpty()) {
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                LoadImgByVolley(image.getImageUrl(), abImage, 0, 0, callBack);
            }
        }

        // The logo comes from the SDK as a Bitmap and is set at once, not through Volley.
        logoImg.setImageBitmap(nativeAd.getAdLogo());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckIfNeedRemoveInterstitialView();
            }
        });

        // Picking a dislike reason closes the dialog; cancelling the dislike dialog leaves it
        // open.
        BuildDisLikeAction(dislikeView, nativeAd, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                CheckIfNeedRemoveInterstitialView();
            }

            @Override
            public void onCancel() {
            }
        });

        // Only the image is registered for clicks and creative clicks, and the listener methods
        // are empty, so a click does not close the dialog.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(abImage);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(abImage);
        nativeAd.registerViewForInteraction((ViewGroup) nativeView,clickViewList,creativeViewList,dislikeView,
                new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }

        });
        }
    //展示原生插屏广告
    public void showNativeIntersititialAd(Context cx, TTNativeAd nativeAd)
    {
        // Same guard and queue setup as the banner path; _context is replaced on every call.
        if(null == cx || nativeAd == null)
            return;
        if(null == mQueue)
            mQueue = Volley.newRequestQueue(cx);
        _context = cx;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any open interstitial is dismissed first, so at most one dialog is tracked.
                CheckIfNeedRemoveInterstitialView();
                _interstitialView =  LayoutInflater.from(_context).inflate(R.layout.native_insert_ad_layout,null,false);
                _dialog =  new Dialog(_context);
                // Builds a transparent, content-sized window with no title. Android requires the
                // title feature to be requested before setContentView.
                WindowManager.LayoutParams p = _dialog.getWindow().getAttributes();
                p.format = PixelFormat.TRANSPARENT;
                p.alpha = 1.0f;
                p.width = WindowManager.LayoutParams.WRAP_CONTENT;
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                _dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                _dialog.getWindow().setAttributes(p);
                // With cancelable off, the back key and outside touches don't dismiss it; only the
                // close button or a dislike choice does.
                _dialog.setCancelable(false);
                _dialog.setContentView(_interstitialView);
                // 图片加载完成后再显示对话框
                BuildInterstitialNativeData(_interstitialView,nativeAd,new CallBack() {
                    @Override
                    public void execute() {
                        _dialog.show();
                    }
                });
            }
        });

    }

    /**
     * The context is cast to Activity, so _context must be one. If the SDK returns no dislike
     * dialog, a click calls the callback's onSelected with position -1 directly, which closes the
     * interstitial at once.
     */
    private void BuildDisLikeAction(View dislikeView,TTNativeAd nativeAd, TTAdDislike.DislikeInteractionCallback callback)
    {
        final TTAdDislike ttAdDislike = nativeAd.getDislikeDialog((Activity) _context);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(callback);
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
                else
                {
                    if(null != callback)
                        callback.onSelected(-1,"");
                }
            }
        });
    }


    /**
     * Run on the main thread after a loaded bitmap is placed in its ImageView.
     */
    public  interface CallBack
    {
        void execute();
    }
    /**
     * Created from the first context passed to either show call; LoadImgByVolley needs it set.
     */
    private RequestQueue mQueue;
    /**
     * Both callers pass 0 for maxWidth and maxHeight, so Volley decodes the image at full size, in
     * ARGB_8888. On success the bitmap is set and loadCompleted runs on the main thread; on
     * failure nothing is shown, except that a redirect is followed.
     */
    public  void LoadImgByVolley(String imgUrl, final ImageView imageView, int maxWidth, int maxHeight, CallBack loadCompleted)
    {
        Log.i("Unity","imgUrl:"+imgUrl);
        ImageRequest imgRequest = new ImageRequest(imgUrl,

                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(final Bitmap bitmap)
                    {
                         mHandler.post(new Runnable() {
                             @Override
                             public void run() {
                                 Log.i("Unity","Mark"+bitmap.getWidth()+"|"+bitmap.getHeight());
                                 imageView.setImageBitmap(bitmap);
                                 if(null != loadCompleted) loadCompleted.execute();
                             }
                         });

                    }
                },

                maxWidth,

                maxHeight,

                Bitmap.Config.ARGB_8888,

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors with no HTTP response are only logged.
                        if(null == error.networkResponse)
                        {
                            Log.i("Unity","LoadError:"+error);
                            return;
                        }
                        Log.i("Unity","LoadError:"+error.networkResponse.statusCode);
                        int errorState = error.networkResponse.statusCode;
                        // 重定向时按Location重新加载
                        if(errorState == HttpURLConnection.HTTP_MOVED_PERM || errorState == HttpURLConnection.HTTP_MOVED_TEMP || errorState == HttpURLConnection.HTTP_SEE_OTHER)
                        {
                            // A 301, 302 or 303 reloads from the Location header with the same
                            // view, sizes and callback; any other status is logged and dropped.
                            String location = error.networkResponse.headers.get("Location");
                            Log.i("Unity",location);
                            LoadImgByVolley(location,imageView,maxWidth,maxHeight,loadCompleted);
                        }
                    }
                });
        mQueue.add(imgRequest);
    }

}
