/*
 * Fetches and shows rewarded video, splash, banner and interstitial express ads through the ad
 * SDK, and passes SDK events to a caller's PVideoAdHandler or PAdHandler. InitPangolinManager must
 * run first. It stores the activity, sets up PangolinViewManager and creates the TTAdNative that
 * every Load method calls, so a load made before it dereferences a null ttAdNative. Each ad type
 * goes from load to show: the load callback stores the ad, and the matching Show method posts to
 * the UI thread, binds listeners and shows or renders the ad. Banner and splash views go on screen
 * through PangolinViewManager, while an interstitial shows itself once it has rendered.
 */
package com.drarolix.unityproject;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

/**
 * All state is held in instance fields of one shared object, so one ad of each kind is tracked at
 * a time, and a new load replaces the handler and, on success, the ad of the one before it.
 */
public class PangolinManager {
    private Activity _activity = null;
    private static PangolinManager sManager = null;
    private TTAdNative ttAdNative = null;

    //激励视频相关
    private PVideoAdHandler _rewardHandler = null;
    private TTRewardVideoAd _ttRewardVideoAd = null;

    //Banner
    private long _bannerStartTime = 0;
    /**
     * Set by CloseExpressBannerAd and cleared by the next LoadExpressBannerAd; while it is true,
     * neither a pending show nor a late render success puts a banner on screen.
     */
    private boolean needClose = false;
    private PAdHandler _bannerHandler = null;
    private TTNativeExpressAd _ttExpressBanner = null;

    //插屏
    private long _interactionStartTime = 0;
    private PAdHandler _interactionHandler = null;
    private TTNativeExpressAd _ttExpressInteractionAd = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static PangolinManager getInstance(){
        if(sManager == null){
            sManager = new PangolinManager();
        }
        return sManager;
    }

    /**
     * Call this with the activity the ads appear over, before any Load method. The view manager is
     * initialised first, so its WindowManager exists before any ad view is added.
     */
    public void InitPangolinManager(Activity context){
        _activity = context;
        PangolinViewManager.getInstance().Init(_activity);
        ttAdNative = TTAdManagerHolder.get().createAdNative(_activity);
        Log.i("Unity","穿山甲广告管理器初始化完成");
    }

    //加载激励视频
    public void LoadRewardAd(String codeId, int rotateType,final PVideoAdHandler handler){

        Log.i("Unity","加载广告激励视频:旋转方向:"+rotateType);
        // Stored in a field so ShowRewardAd can bind it later; a second load before a show
        // replaces it, and the callbacks of the earlier request then report to the newer handler.
        _rewardHandler = handler;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("奖励") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID("Default")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(rotateType) //期望视频的播放方向
                .build();
        //请求广告
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("Unity","codeid:"+code+"error: "+message);
                _rewardHandler.onError(code,message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.i("Unity","视频加载完成");
                // Stores the ad as soon as it loads, so ShowRewardAd can play it even before
                // onRewardVideoCached has told the handler that caching finished.
                _ttRewardVideoAd = ttRewardVideoAd;
            }

            @Override
            public void onRewardVideoCached() {
                Log.i("Unity","视频缓存完成");
                // Null once ShowRewardAd has shown the ad before caching ended.
                if(null != _rewardHandler)
                    _rewardHandler.onVideoLoadCompleted();
            }
        });
    }

    //展示激励视频
    public void ShowRewardAd(){
        Log.i("Unity","Mark1");
        // With no loaded ad this returns silently, and the handler gets no callback.
        if(null == _ttRewardVideoAd){
            return;
        }
        Log.i("Unity","Mark2");
        // The work is posted to the UI thread, so this method returns before the ad is shown.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener captures the handler current at show time, so clearing the fields
                // below does not cut this ad's callbacks. Clearing them means each loaded ad is
                // shown at most once, and a new LoadRewardAd is needed before the next show. A
                // second show queued before this ran finds the ad already taken.
                if(null == _ttRewardVideoAd)
                    return;
                BindRewardListener(_ttRewardVideoAd,_rewardHandler);
                _ttRewardVideoAd.showRewardVideoAd(_activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "RewardScene");
                _ttRewardVideoAd = null;
                _rewardHandler = null;
            }
        });

    }

    //加载开屏广告
    public void LoadSplashAd(String codeId, int waitTime, final PVideoAdHandler handler){

        // Unlike the other loads, the handler is used from the parameter rather than a field, so
        // each splash request reports to its own handler; waitTime is the SDK load timeout, after
        // which onTimeout fires.
        Log.i("Unity","加载广告开屏广告");
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //请求广告
        ttAdNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("Unity","开屏加载失败");
                Log.i("Unity","codeid:"+code+"error: "+message);
                handler.onError(code,message);
            }

            @Override
            public void onTimeout() {
                Log.i("Unity","开屏加载时间超时");
                // A load timeout reaches the handler through onViewTimeOver, the same callback as
                // a splash that finished playing.
                handler.onViewTimeOver();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad, or a null view below, ends the flow with no handler callback at all.
                if (ttSplashAd == null) {
                    return;
                }
                //获取SplashView
                Log.i("Unity","开屏加载完成");
                View view = ttSplashAd.getSplashView();
                if (view == null)
                {
                    return;
                }
                // The view is added to the window before the listeners are set, and it stays there
                // until a click, skip or time-over removes it.
                PangolinViewManager.getInstance().AddSplashView(view);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("Unity","广告被点击");
                        // A click counts as a close: the view is removed and onClose fires, with
                        // no skip or time-over callback.
                        PangolinViewManager.getInstance().RemoveSplashView();
                        handler.onClose();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("Unity","广告展示");
                        handler.onVideoShow();
                    }

                    @Override
                    public void onAdSkip() {
                        Log.i("Unity","开屏广告跳过");
                        // Here the handler is told first and the view is removed afterwards, the
                        // reverse of the order used on click.
                        handler.onSkipping();
                        PangolinViewManager.getInstance().RemoveSplashView();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.i("Unity","开屏广告时间结束");
                        handler.onViewTimeOver();
                        PangolinViewManager.getInstance().RemoveSplashView();
                    }
                });
                //判断SplashView是否是下载类型广告，是就注册下载监听器
                if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {}

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("Unity","下载中，点击下载区域暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("Unity","下载暂停，点击下载区域继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("Unity","下载失败，点击下载区域重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("Unity","下载完成，点击下载区域重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("Unity","安装完成，点击下载区域打开");
                        }
                    });
                }
            }
        }, waitTime);
    }

    //加载展示Banner
    public void LoadExpressBannerAd(String codeId, final int width, final int height, final PAdHandler handler) {
        Log.i("Unity","加载广告Bannerwidth:"+width+"height:"+height);
        // Cleared on each new load, so a banner closed earlier can be shown again after a reload.
        needClose = false;

        // Kept for ShowExpressBannerAd to bind; the load callbacks below use the parameter
        // instead.
        _bannerHandler = handler;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width,height)
                .setImageAcceptedSize(640,320)
                .build();
        //请求广告
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("Unity","codeid:"+code+"error: "+message);
                handler.onError(code,message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list returns with no handler callback, so the caller gets
                // neither a load nor an error.
                if (list == null || list.size() == 0) {
                    return;
                }
                Log.i("Unity","Banner加载完成");
                _bannerStartTime = System.currentTimeMillis();
                // Only the first ad is used, which matches setAdCount(1) asking for one.
                _ttExpressBanner = list.get(0);
                handler.onLoadCompleted();
            }
        });
    }

    //显示Banner广告
    public void ShowExpressBannerAd(){
        // Rendering is asynchronous: the banner reaches the screen only in onRenderSuccess in
        // BindBannerListener, not here.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no banner is loaded or when CloseExpressBannerAd ran after the
                // load.
                if(_ttExpressBanner == null || needClose ){
                    return;
                }
                // Slide interval of 30 * 1000 = 30000 ms.
                _ttExpressBanner.setSlideIntervalTime(30*1000);
                BindBannerListener(_ttExpressBanner,_bannerHandler);
                _ttExpressBanner.render();
            }
        });
    }

    //关闭Banner广告
    public void CloseExpressBannerAd(){
        // Setting needClose stops a render already under way from adding the view back in
        // onRenderSuccess; because the ad reference is dropped, the banner must be loaded again
        // before it can show.
        needClose = true;
        _ttExpressBanner = null;
        PangolinViewManager.getInstance().RemoveBannerView();
    }

    //加载插屏广告
    public void LoadExpressInteractionAd(String codeId, final int width, final int height,final PAdHandler handler){
        Log.i("Unity","加载广告插屏:width:"+width+"height:"+height);
        // Kept for ShowExpressInteractionAd to bind; the load callbacks use the parameter instead.
        _interactionHandler = handler;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width,height)
                .setImageAcceptedSize(640,320)
                .build();
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("Unity","codeid:"+code+"error: "+message);
                handler.onError(code,message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                if (list == null || list.size() == 0) {
                    return;
                }
                Log.i("Unity","插屏加载完成");
                _interactionStartTime = System.currentTimeMillis();
                // A later load replaces the stored ad, and the earlier one is dropped without
                // being shown.
                _ttExpressInteractionAd = list.get(0);
                handler.onLoadCompleted();
            }
        });
    }

    //显示插屏广告
    public void ShowExpressInteractionAd(){
        // Unlike the rewarded path, the ad field is not cleared here, so calling this again
        // renders the same ad again.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if( _ttExpressInteractionAd == null ){
                    return;
                }
                //设置广告互动监听回调
                _ttExpressInteractionAd.setSlideIntervalTime(30*1000);
                BindInteractionListener(_ttExpressInteractionAd,_interactionHandler);
                _ttExpressInteractionAd.render();
            }
        });
    }

    /**
     * Maps each rewarded-video event one to one onto the handler, except the bar click, which is
     * ignored; the handler has to be non-null because every callback calls it without a check.
     */
    private void BindRewardListener(TTRewardVideoAd ad,final PVideoAdHandler handler){
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.i("Unity","激励视频展示");
                handler.onVideoShow();
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                Log.i("Unity","激励视频关闭");
                handler.onClose();
            }

            @Override
            public void onVideoComplete() {
                Log.i("Unity","视频播放完成");
                handler.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                Log.i("Unity","视频播放错误");
                handler.onVideoError();
            }

            @Override
            public void onRewardVerify(boolean verify, int amount, String name) {
                Log.i("Unity","verify:"+verify+" amount:"+amount+" name:"+name);
                // Only the verify flag reaches the handler; amount and name are only logged.
                handler.onVideoRewardVerify(verify);
            }

            @Override
            public void onSkippedVideo() {
                Log.i("Unity","视频跳过");
                handler.onSkipping();
            }
        });
        // Attached to every rewarded ad whatever its interaction type, and it only logs.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i("Unity","下载中，点击下载区域暂停");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i("Unity","下载暂停，点击下载区域继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i("Unity","下载失败，点击下载区域重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i("Unity","下载完成，点击下载区域重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i("Unity","安装完成，点击下载区域打开");
            }
        });
    }

    /**
     * The SDK hands back the rendered view, and it is placed in the window only on render success.
     */
    private void BindBannerListener(TTNativeExpressAd ad,final PAdHandler handler){
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("Unity","广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("Unity","广告展示");
                handler.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                // A render failure is only logged; the handler is not told.
                Log.i("Unity","render fail:"+(System.currentTimeMillis()-_bannerStartTime));
                Log.i("Unity","渲染错误"+message+" code:"+code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("Unity","render suc:"+(System.currentTimeMillis()-_bannerStartTime));
                Log.i("Unity","渲染成功width:"+width+"height:"+height);
                // needClose is checked again because rendering can finish after
                // CloseExpressBannerAd. The old view is removed before the new one is added, so
                // the window holds at most one banner.
                if(!needClose){
                    PangolinViewManager.getInstance().RemoveBannerView();
                    PangolinViewManager.getInstance().AddBannerView(view);
                    if(handler!=null){
                        handler.onRenderSize(width,height);
                    }
                }
            }
        });

        // Choosing a dislike reason removes the view but keeps _ttExpressBanner, so
        // ShowExpressBannerAd can render it again.
        ad.setDislikeCallback(_activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.i("Unity","Position:"+position+"value:"+value);
                PangolinViewManager.getInstance().RemoveBannerView();
            }

            @Override
            public void onCancel() {
                Log.i("Unity","点击取消Banner");
            }
        });

        //判断Banner是否是下载类型广告，是就注册下载监听器
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {}

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.i("Unity","下载中，点击下载区域暂停");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.i("Unity","下载暂停，点击下载区域继续");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.i("Unity","下载失败，点击下载区域重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.i("Unity","下载完成，点击下载区域重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.i("Unity","安装完成，点击下载区域打开");
                }
            });
        }

    }

    /**
     * An interstitial shows itself from onRenderSuccess rather than from ShowExpressInteractionAd,
     * and onAdDismiss is the only route to the handler's onAdClose.
     */
    private void BindInteractionListener(TTNativeExpressAd ad,final PAdHandler handler){
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.i("Unity","广告关闭");
                handler.onAdClose();
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.i("Unity","广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("Unity","广告展示");
                handler.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                Log.i("Unity","render fail:"+(System.currentTimeMillis()-_interactionStartTime));
                Log.i("Unity","渲染错误");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("Unity","render suc:"+(System.currentTimeMillis()-_interactionStartTime));
                Log.i("Unity","渲染成功");
                // Shows the ad held in the field, not the one passed in, so it displays whichever
                // interstitial is stored when rendering completes.
                _ttExpressInteractionAd.showInteractionExpressAd(_activity);
                if(handler!=null){
                    handler.onRenderSize(width,height);
                }
            }
        });
    }
}
