/*
 * Adds ad views straight to the activity's window through WindowManager, and keeps one banner
 * reference and one splash reference so each can be removed later. Init must run before
 * AddSplashView, which uses the WindowManager without checking it, while AddBannerView runs the
 * setup again itself.
 */
package com.drarolix.unityproject;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class PangolinViewManager {
    private static PangolinViewManager _instance = null;
    private Activity _activity = null;
    private WindowManager _windowManager = null;
    private WindowManager.LayoutParams _bannerParams = null;
    private View _bannerView = null;
    private View _splashView = null;

    public static PangolinViewManager getInstance(){
        if(_instance == null){
            _instance = new PangolinViewManager();
        }
        return _instance;
    }

    public void Init(Activity activity){
        _activity = activity;
        CheckWindowManager(_activity);
        Log.i("Unity","广告界面管理器初始化完成");
    }

    /**
     * Creates the WindowManager and params once, then reapplies them on every call:
     * bottom-centred, full width, sized to content, not focusable and not touch-modal, so touches
     * outside the banner reach the activity.
     */
    private void CheckWindowManager(Activity activity){
        if(_windowManager == null){
            _windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        }
        if(_bannerParams == null){
            _bannerParams = new WindowManager.LayoutParams();
        }

        _bannerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        _bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        _bannerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        _bannerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void CheckIfNeedRemoveBannerView(){
        if(_bannerView != null){
            // The reference is cleared after removal, so a second call does nothing.
            _windowManager.removeView(_bannerView);
            _bannerView = null;
        }
    }
    public void RemoveBannerView(){
        CheckIfNeedRemoveBannerView();
    }
    public void AddBannerView(View bannerView){
        CheckWindowManager(_activity);
        _bannerView = bannerView;     //覆盖之前的view，就不remove了
        _windowManager.addView(bannerView, _bannerParams);
    }

    public void AddSplashView(View splashView){
        _splashView = splashView;
        // Default LayoutParams match the parent in both dimensions, so the splash fills the
        // window.
        _windowManager.addView(_splashView, new WindowManager.LayoutParams());
    }

    public void RemoveSplashView(){
        if(_splashView != null){
            _windowManager.removeView(_splashView);
            _splashView = null;
        }
    }
}
