/*
 * Callback contract for an ad: shown, rendered size, loaded, closed, error.
 */
package com.drarolix.unityproject;

public interface PAdHandler {

    void onAdShow();

    void onRenderSize( float width, float height);

    void onLoadCompleted();

    void onAdClose();

    void onError(int errorCode,String errorMessage);
}
