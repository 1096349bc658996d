/*
 * Callback contract for a video ad: load, show, skip, close, completion, errors, reward
 * verification and view-time-over.
 */
package com.drarolix.unityproject;

public interface PVideoAdHandler {

    void onVideoLoadCompleted();

    void onVideoShow();

    void  onSkipping();

    void onClose();

    void onVideoComplete();

    void onVideoError();
    void onVideoRewardVerify(boolean verify);
     void onError(int code,String message);

     void onViewTimeOver();



}
