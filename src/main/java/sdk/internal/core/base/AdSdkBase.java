/*
 * Declares the SDK's public entry points: init with an app ID and key, queries for init state and
 * version, and one request call per ad format. Each request takes an Activity, a position ID and a
 * listener for that format, and the native express formats also take the requested width and
 * height.
 */
package sdk.internal.core.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;

/**
 * The SDK's public calls.
 */
public abstract class AdSdkBase {
    public abstract void init(Context context, String appId, String appKey, OnInitListener listener);

    public abstract boolean isInit();

    public abstract String sdkVersion();

    public abstract void splashAd(Activity activity, ViewGroup container, String positionId, OnSplashAdListener listener);

    /**
     * Unlike splashAd, this form falls back: AdManager2.SplashTwiceListener dispatches the
     * position's next untried source on each error, inside a SplashContainer added to the
     * container.
     */
    public abstract void splashAdTwice(Activity activity, ViewGroup container, String positionId, OnSplashAdListener listener);

    public abstract void bannerAd(Activity activity, String positionId, OnBannerAdListener listener);

    public abstract void interstitialAd(Activity activity, String positionId, OnInterstitialAdListener listener);

    public abstract void rewardVideo(Activity activity, String positionId, OnRewardVideoListener listener);

    public abstract void fullScreenVideo(Activity activity, String positionId, OnFullScreenAdListener listener);

    public abstract void nativeExpressAd(Activity activity, String positionId, int width, int height, OnNativeExpressAdListener listener);

    /**
     * Takes a plain Object; in the tests it is one of the views a native listener received in
     * onLoad, and any other view produces no event.
     */
    public abstract void nativeExpressAdRender(Object object);

    public abstract void nativeExpressDrawAd(Activity activity, String positionId, int width, int height, OnNativeExpressDrawAdListener listener);
}
