/*
 * Base class for ad providers. Initialization is split in two: a subclass starts its own setup in
 * dispatchInit and later reports the outcome through setInitResult. initSdk calls dispatchInit and
 * then returns a Callable that blocks on InitWaiter until InitDone is set, then yields this
 * provider. The Init fields are the state shared between those two sides. The dispatch methods
 * request each ad type.
 */
package com.pelmebex.wakeupsdk.provider;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnProviderNoAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;

import java.util.concurrent.Callable;

/**
 * SDK 提供者的基类
 */
public abstract class BaseSdkProvider {
    /**
     * Monitor for the Init fields: setInitResult writes them and notifies under it, and the
     * Callable waits on it.
     */
    public final Object InitWaiter = new Object();
    public boolean InitResult;
    public ErrorMessage InitErrorMessage;
    public boolean InitDone;

    /**
     * Reads without locking; the value is reliable for a thread only after its Callable has
     * returned.
     */
    public final ErrorMessage getInitErrorMessage() {
        return InitErrorMessage;
    }

    public final boolean getInitResult() {
        return InitResult;
    }

    /**
     * 获得provider的type名字
     */
    public abstract SdkProviderType getSdkProviderType();

    public abstract void dispatchInit(Context context, String appId, String appKey);

    public final Callable<BaseSdkProvider> initSdk(Context context, String appId, String appKey) {
        // Runs on the caller's thread before the Callable exists; if the subclass reports the
        // result inside it, InitDone is already true and call() returns at once.
        dispatchInit(context, appId, appKey);
        return new Callable<BaseSdkProvider>() {
            @Override
            public BaseSdkProvider call() throws Exception {
                synchronized (InitWaiter) {
                    // The loop re-checks InitDone after spurious wakeups. If setInitResult is
                    // never called, call() blocks until the thread is interrupted, and the
                    // InterruptedException propagates out of call().
                    while (!InitDone) {
                        InitWaiter.wait();
                    }
                    return BaseSdkProvider.this;
                }
            }
        };
    }

    /**
     * notifyAll wakes every waiting Callable. An ErrorMessage is built even on success, so
     * getInitErrorMessage is non-null once InitDone is set.
     */
    public final void setInitResult(boolean result, int errorCode, String message) {
        synchronized (InitWaiter) {
            InitDone = true;
            InitResult = result;
            InitErrorMessage = new ErrorMessage(errorCode, message);
            InitWaiter.notifyAll();
        }
    }

    public abstract void dispatchSplashAd(Activity context, ViewGroup adContainer, int time, String posId, final OnSplashAdListener adListener);

    public abstract void dispatchRewardVideo(Activity context, int time, String posId, OnProviderNoAdListener noAdListener, OnRewardVideoListener adListener);

    public abstract void dispatchBannerAd(Activity context, int time, String posId, OnBannerAdListener adListener);

    public abstract void dispatchNativeExpressAd(Activity context, int time, String posId, int width, int height, OnNativeExpressAdListener adListener);

    public abstract void dispatchNativeExpressDrawAd(Activity context, int time, String posId, int width, int height, OnNativeExpressDrawAdListener adListener);

    public abstract void dispatchInterstitialAd(Activity context, int time, String posId, OnInterstitialAdListener adListener);

    public abstract void dispatchFullScreenVideo(Activity context, int time, String posId, OnFullScreenAdListener adListener);

    /**
     * Takes Object, so callers can pass any provider's ad object.
     */
    public abstract void dispatchNativeExpressAdRender(Object nativeAD);
}
