/*
 * Serves as the single entry point of an ad SDK: init checks the app credentials, registers ad
 * providers, keeps or discards a cached configuration, and starts background requests for the
 * configuration, a switch status and a one-time app report. Each ad method wraps the caller's
 * listener so that clicks, shows, downloads, installs, departures and (where the listener type has
 * it) play completion reach EventTracker before being forwarded. It then checks initialization,
 * the activity, the position id and the accessible flag in that order. Finally it asks AdManager2
 * to resolve the position into a provider key, source id and code id, and the provider stored in
 * AppInfo.providers under that key does the actual load. Shared state lives in static AppInfo
 * fields and one private preferences file, so init has to run before any ad request can get past
 * the checks.
 */
package com.pelmebex.wakeupsdk;

import sdk.internal.core.ad.dispatch.model.AdRequestInfo;
import sdk.internal.core.base.AdSdkBase;
import sdk.internal.core.base.AppInfo;
import sdk.internal.core.config.loader.ConfigLoader;
import sdk.internal.core.manager.AdManager2;
import sdk.internal.core.net.AdLoader;
import sdk.internal.core.net.HttpResponseHandler;
import sdk.internal.core.net.client.RequestSender;
import sdk.internal.core.util.DeviceInfo;
import sdk.internal.core.util.EventTracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.error.SDKError;
import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;
import com.pelmebex.wakeupsdk.provider.BaseSdkProvider;
import com.pelmebex.wakeupsdk.provider.MangoProvider;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide singleton obtained through getInstance. The instance itself holds only the two
 * loading flags; everything else it reads or writes sits in AppInfo, AdManager2 and
 * SharedPreferences.
 */
public class ManGoSDK extends AdSdkBase {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed object
     * published by another thread.
     */
    public static volatile ManGoSDK mInstance = null;

    /**
     * Double-checked locking: the outer null test skips the lock on every call after the first.
     * The inner test under the class lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static ManGoSDK getInstance() {
        if (null == mInstance) {
            synchronized (ManGoSDK.class) {
                if (null == mInstance) {
                    mInstance = new ManGoSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * 激励视频广告是否正在加载中
     */
    public boolean mLoadingReward = false;

    /**
     * 全屏视频广告是否正在加载中
     */
    public boolean mLoadingFullScreen = false;

    /**
     * Checks context, appId and appKey in that order and stops at the first failure, reporting
     * ERROR_CONTEXT_NULL, ERROR_APP_ID_NULL or ERROR_APP_KEY_NULL to the listener if there is one.
     * TextUtils.isEmpty makes an empty string fail the same way as null. On success every step
     * below runs on the calling thread, and the network replies arrive later through AdManager2
     * callback objects rather than as a return value.
     */
    @Override
    public void init(Context context, final String appId, final String appKey, final OnInitListener listener) {
        AdManager2 adManager = AdManager2.getInstance();
        if (null == context) {
            Log.e("ManGoWakeUpSDK", "Context\u4e3a\u7a7a");
            // The listener is optional throughout init; with a null listener the failure is only
            // logged.
            if (null != listener) {
                listener.onFail(new ErrorMessage(SDKError.ERROR_CONTEXT_NULL, "Context\u4e3a\u7a7a"));
            }
        } else if (TextUtils.isEmpty(appId)) {
            Log.e("ManGoWakeUpSDK", "APP_ID\u4e3a\u7a7a");
            if (null != listener) {
                listener.onFail(new ErrorMessage(SDKError.ERROR_APP_ID_NULL, "APP_ID\u4e3a\u7a7a"));
            }
        } else if (TextUtils.isEmpty(appKey)) {
            Log.e("ManGoWakeUpSDK", "APP_KEY\u4e3a\u7a7a");
            if (null != listener) {
                listener.onFail(new ErrorMessage(SDKError.ERROR_APP_KEY_NULL, "APP_KEY\u4e3a\u7a7a"));
            }
        } else {
            // MangoProvider is registered unconditionally, so at least one provider is added even
            // when none of the reflective loads below succeed. Calling init again calls
            // addProvider again; how a repeat is treated is decided inside AdManager2.
            adManager.addProvider(new MangoProvider());
            // 可选的第三方广告平台，未集成时忽略
            try {
                // Each optional provider is built through its no-argument constructor, looked up
                // by class name. If the class is not in the build, or construction or the cast
                // fails, the exception is swallowed and that provider is simply not registered.
                // Each load has its own try, so one failure never skips the loads after it.
                adManager.addProvider((BaseSdkProvider) Class.forName("com.pelmebex.wakeupsdk.provider.PangleProvider").newInstance());
            } catch (Exception e) {
            }
            try {
                adManager.addProvider((BaseSdkProvider) Class.forName("com.pelmebex.wakeupsdk.provider.UnionProvider").newInstance());
            } catch (Exception e) {
            }
            try {
                adManager.addProvider((BaseSdkProvider) Class.forName("com.pelmebex.wakeupsdk.provider.BaiduProvider").newInstance());
            } catch (Exception e) {
            }
            try {
                // Same pattern as the three loads above; a failure here leaves the earlier
                // registrations in place.
                adManager.addProvider((BaseSdkProvider) Class.forName("com.pelmebex.wakeupsdk.provider.KuaiShouProvider").newInstance());
            } catch (Exception e) {
            }
            // These static fields are shared by the whole SDK. They are written before any request
            // is built because the config query and the JSON bodies below read AppInfo.appId and
            // AppInfo.appKey, not the method parameters.
            AppInfo.appId = appId;
            AppInfo.appKey = appKey;
            AppInfo.packageName = context.getPackageName();
            // All persisted SDK state lives in this one private file: the accessible flag, the
            // last AppID and AppKey, the cached Config and the Reported flag.
            SharedPreferences sharedPreferences = context.getSharedPreferences("ManGo", Context.MODE_PRIVATE);
            // Defaults to true, so on a first run ad calls are allowed until a stored value says
            // otherwise. While it is false, every ad method rejects its request with
            // ERROR_SDK_ERROR.
            AppInfo.accessible = sharedPreferences.getBoolean("Accessable", true);
            // AppID 或 AppKey 变化时丢弃缓存的配置
            if (!appId.equals(sharedPreferences.getString("AppID", appId))
                    || !appKey.equals(sharedPreferences.getString("AppKey", appKey))) {
                // Each stored value is read with the new value as its default, so a first run,
                // where nothing is stored yet, compares equal and keeps the cache. Example: stored
                // AppID "A1" with new appId "A2" mismatches and Config is removed; stored "A1"
                // with new "A1" keeps it, unless the AppKey changed.
                sharedPreferences.edit().remove("Config").apply();
            }
            // apply() updates the in-memory preferences at once, so a Config removed just above
            // already reads back as null here, even if the disk write is still pending.
            String cachedConfig = sharedPreferences.getString("Config", null);
            // Passed to ConfigRequestCallback. It is true only when the stored Config was null or
            // empty, meaning ConfigLoader was not given a cached copy.
            boolean noCachedConfig;
            if (!TextUtils.isEmpty(cachedConfig)) {
                // A non-empty cached config is handed to ConfigLoader together with the listener
                // before the network request below is sent. The object is not kept; only the work
                // done during its construction matters.
                new ConfigLoader(context, cachedConfig, listener);
                noCachedConfig = false;
            } else {
                noCachedConfig = true;
            }
            // The new credentials are stored only after the comparison above, so the next init
            // compares against the values of this call.
            sharedPreferences.edit().putString("AppID", appId).putString("AppKey", appKey).apply();
            // AdLoader.getInstance() serves all three requests in init. It is typed as
            // RequestSender for the config and report calls, and as AdLoader for the switch call,
            // which also needs it for HttpResponseHandler.
            RequestSender configSender = AdLoader.getInstance();
            // The callback receives the preferences and the cache flag, so it can handle the reply
            // knowing whether ConfigLoader already had a cached copy. The same instance is also
            // used directly on the exception path below.
            AdManager2.ConfigRequestCallback configCallback =
                    new AdManager2.ConfigRequestCallback(adManager, sharedPreferences, noCachedConfig, context, listener);
            try {
                // Read once so that the hash and the query carry the identical value; reading the
                // clock twice could give two different milliseconds.
                long currentTimeMillis = System.currentTimeMillis();
                // The token is EventTracker.hash applied to appId, appKey and the timestamp joined
                // with no separators, then lower-cased. For appId "a", appKey "k" and time 1000,
                // the hashed input is "ak1000".
                String apiToken = EventTracker.hash(AppInfo.appId + AppInfo.appKey + currentTimeMillis).toLowerCase();
                // For the values above this builds ?appId=a&timeStamp=1000&apiToken= followed by
                // the lower-cased hash, appended to the relative path below.
                String query = "?appId=" + AppInfo.appId + "&timeStamp=" + currentTimeMillis + "&apiToken=" + apiToken;
                // The second argument is an empty string; the reply is delivered to
                // configCallback.
                configSender.get("api/ad/config" + query, "", configCallback);
            } catch (Exception e) {
                Log.e("ManGoWakeUpSDK", "\u6570\u636e\u51fa\u9519\uff1a" + e);
                // Any exception while building or sending the request is logged and turned into
                // configCallback.onFail with ERROR_SDK_ERROR, so the callback sees this failure
                // too.
                configCallback.onFail(new ErrorMessage(SDKError.ERROR_SDK_ERROR, "\u5185\u90e8\u53c2\u6570\u9519\u8bef"));
            }
            AdLoader switchLoader = AdLoader.getInstance();
            // SwitchStatusCallback receives the same preferences file from which
            // AppInfo.accessible was read above.
            AdManager2.SwitchStatusCallback switchCallback = new AdManager2.SwitchStatusCallback(adManager, sharedPreferences);
            try {
                // put can throw JSONException; the surrounding catch absorbs it together with any
                // encryption or sending failure.
                JSONObject object = new JSONObject();
                object.put("appId", AppInfo.appId);
                // The body is the JSON object holding appId, passed through EventTracker.encrypt
                // and sent as UTF-8 text/plain. The callback is wrapped in an HttpResponseHandler
                // bound to the same loader. Every exception in this block is swallowed, so init
                // never fails because of this request.
                switchLoader.post("http://api.sdk.example:8099/switch/getStatus",
                        EventTracker.encrypt(object.toString(), "YOUR_KEY"),
                        "text/plain;charset=utf-8", new HttpResponseHandler(switchLoader, switchCallback));
            } catch (Exception e) {
            }
            // The one-time report is sent only while Reported is false, which is also its default.
            // init itself never sets the flag; whether later inits skip the report depends on what
            // ReportCallback stores.
            if (!sharedPreferences.getBoolean("Reported", false)) {
                RequestSender reportSender = AdLoader.getInstance();
                AdManager2.ReportCallback reportCallback = new AdManager2.ReportCallback(adManager, sharedPreferences);
                try {
                    JSONObject object = new JSONObject();
                    // The report carries appId, appKey, packageName, deviceId and, when it can be
                    // read, appName.
                    object.put("appId", AppInfo.appId);
                    object.put("appKey", AppInfo.appKey);
                    object.put("packageName", context.getPackageName());
                    object.put("deviceId", DeviceInfo.getInstance().getDeviceId());
                    try {
                        // The app label is looked up through the package manager. If that fails,
                        // the exception is dropped and the report goes out without appName rather
                        // than not at all.
                        PackageManager packageManager = context.getPackageManager();
                        object.put("appName",
                                packageManager.getPackageInfo(AppInfo.packageName, 0).applicationInfo.loadLabel(packageManager)
                                        .toString());
                    } catch (Exception e) {
                    }
                    // Encrypted the same way as the switch-status body. Unlike that request, the
                    // callback is passed directly, without an HttpResponseHandler wrapper.
                    reportSender.post("http://api.sdk.example:8099/reportInfo/upload",
                            EventTracker.encrypt(object.toString(), "YOUR_KEY"),
                            "text/plain;charset=utf-8", reportCallback);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns AppInfo.initialized, the flag every ad-request method checks before dispatching.
     * This class only reads the flag and never sets it.
     */
    @Override
    public boolean isInit() {
        return AppInfo.initialized;
    }

    /**
     * Returns a fixed string that nothing else in this class reads.
     */
    @Override
    public String sdkVersion() {
        return "1.0.5";
    }

    /**
     * Shows a splash ad in the caller's container. The wrapper is built first so that every
     * outcome, including the check failures below, reaches the caller through one object that
     * records tracking events before forwarding.
     */
    @Override
    public void splashAd(final Activity activity, final ViewGroup container, final String positionId,
                         final OnSplashAdListener listener) {
        AdManager2 adManager = AdManager2.getInstance();
        // Tracking fires even when listener is null, because each EventTracker call sits outside
        // the null check. onLoad, onClose and onError only forward and record nothing.
        OnSplashAdListener wrapperListener = new OnSplashAdListener() {
            @Override
            public void onLoad(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onLoad(providerType);
                }
            }

            @Override
            public void onClick(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackClick(providerType, adEcpm);
                if (null != listener) {
                    listener.onClick(providerType, adEcpm);
                }
            }

            @Override
            public void onShow(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackShow(providerType, adEcpm);
                if (null != listener) {
                    listener.onShow(providerType, adEcpm);
                }
            }

            @Override
            public void onClose(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onClose(providerType);
                }
            }

            @Override
            public void onError(SdkProviderType providerType, ErrorMessage errorMessage) {
                if (null != listener) {
                    listener.onError(providerType, errorMessage);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackDownloadFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onDownloadFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackInstallFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onInstallFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackLeftApplication(providerType, adEcpm);
                if (null != listener) {
                    listener.onLeftApplication(providerType, adEcpm);
                }
            }
        };
        // The checks run in a fixed order and only the first failure is reported. The error is
        // attributed to SdkProviderType.MANGO because no provider has been chosen yet, and it is
        // delivered on the calling thread before this method returns.
        if (!AppInfo.initialized) {
            Log.e("ManGoWakeUpSDK", "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_NOT_INIT, "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a"));
        } else if (null == activity) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_POSITION_CONTEXT_NULL, "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a"));
        } else if (TextUtils.isEmpty(positionId)) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a"));
        } else if (!AppInfo.accessible) {
            // A false accessible flag, loaded from preferences during init, blocks all ad requests
            // with the generic ERROR_SDK_ERROR.
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_SDK_ERROR, "\u5185\u90e8\u53c2\u6570\u9519\u8bef"));
        } else {
            try {
                // resolveAdRequest maps the position id to a provider key, a source id and a code
                // id. Every single-shot method in this class passes null as the third argument.
                AdRequestInfo info = adManager.resolveAdRequest(activity, positionId, null);
                // get with a null default returns null for an unregistered provider key, and
                // calling dispatch on it throws the NullPointerException caught below, reported as
                // ERROR_PROVIDER_ERROR. A NullPointerException thrown inside resolution or
                // dispatch ends up in the same branch.
                AppInfo.providers.get(info.providerKey, null)
                        .dispatchSplashAd(activity, container, info.sourceId, info.codeId, wrapperListener);
            } catch (NullPointerException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_PROVIDER_ERROR, "\u672a\u5bfc\u5165\u4f9b\u5e94\u5546SDK\u5e93"));
            } catch (IndexOutOfBoundsException e) {
                // An IndexOutOfBoundsException from resolution or dispatch is reported with code
                // ERROR_POSITION_ID_NULL, but with a message string different from the empty-id
                // check above.
                wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u9519\u8bef"));
            } catch (EmptyStackException e) {
                // EmptyStackException maps to ERROR_BEAN_NULL with the shared text
                // ERROR_BEAN_NULL_TEXT_2. Any other runtime exception is not caught and propagates
                // to the caller.
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_2));
            }
        }
    }

    /**
     * Works like splashAd, except that the provider renders into a SplashContainer created here
     * instead of the caller's container. The provider reports to a SplashTwiceListener, which gets
     * adManager, the wrapper, the activity, the position id, the list of tried sources and that
     * container.
     */
    @Override
    public void splashAdTwice(final Activity activity, final ViewGroup container, final String positionId,
                              final OnSplashAdListener listener) {
        AdManager2 adManager = AdManager2.getInstance();
        // Identical to the splashAd wrapper, so a change to tracking has to be made in both.
        OnSplashAdListener wrapperListener = new OnSplashAdListener() {
            @Override
            public void onLoad(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onLoad(providerType);
                }
            }

            @Override
            public void onClick(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackClick(providerType, adEcpm);
                if (null != listener) {
                    listener.onClick(providerType, adEcpm);
                }
            }

            @Override
            public void onShow(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackShow(providerType, adEcpm);
                if (null != listener) {
                    listener.onShow(providerType, adEcpm);
                }
            }

            @Override
            public void onClose(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onClose(providerType);
                }
            }

            @Override
            public void onError(SdkProviderType providerType, ErrorMessage errorMessage) {
                if (null != listener) {
                    listener.onError(providerType, errorMessage);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackDownloadFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onDownloadFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackInstallFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onInstallFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackLeftApplication(providerType, adEcpm);
                if (null != listener) {
                    listener.onLeftApplication(providerType, adEcpm);
                }
            }
        };
        // Same check order as splashAd. These errors go straight to the wrapper and never pass
        // through SplashTwiceListener.
        if (!AppInfo.initialized) {
            Log.e("ManGoWakeUpSDK", "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_NOT_INIT, "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a"));
        } else if (null == activity) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_POSITION_CONTEXT_NULL, "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a"));
        } else if (TextUtils.isEmpty(positionId)) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a"));
        } else if (!AppInfo.accessible) {
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_SDK_ERROR, "\u5185\u90e8\u53c2\u6570\u9519\u8bef"));
        } else {
            try {
                // The container is created and attached at full width and height before
                // resolution, so it is already in the caller's layout when the provider starts
                // rendering. A null caller container throws NullPointerException at addView, which
                // the catch below reports as ERROR_PROVIDER_ERROR.
                AdManager2.SplashContainer splashContainer = new AdManager2.SplashContainer(adManager, activity);
                container.addView(splashContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                AdRequestInfo info = adManager.resolveAdRequest(activity, positionId, null);
                // 记录已请求过的广告源
                ArrayList<Integer> triedSources = new ArrayList<>();
                // The list now holds exactly one entry, the source id from the first resolution.
                // It is passed by reference, so anything SplashTwiceListener adds is visible to
                // every holder of the list.
                triedSources.add(info.sourceId);
                // The same splashContainer goes both to the provider and to SplashTwiceListener,
                // so both work on one view.
                AppInfo.providers.get(info.providerKey, null)
                        .dispatchSplashAd(activity, splashContainer, info.sourceId, info.codeId,
                                new AdManager2.SplashTwiceListener(adManager, wrapperListener, activity, positionId,
                                        triedSources, splashContainer));
            } catch (NullPointerException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_PROVIDER_ERROR, "\u672a\u5bfc\u5165\u4f9b\u5e94\u5546SDK\u5e93"));
            } catch (IndexOutOfBoundsException e) {
                wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u9519\u8bef"));
            } catch (EmptyStackException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_2));
            }
        }
    }

    /**
     * Requests a banner ad for the position. No container is passed; the caller receives the ad
     * view through onViewCreated, onShow, onClick and onClose.
     */
    @Override
    public void bannerAd(final Activity activity, final String positionId, final OnBannerAdListener listener) {
        AdManager2 adManager = AdManager2.getInstance();
        // Adds onViewCreated, which only forwards, to the usual callbacks. Click and show record
        // the eCPM and then pass the view on.
        OnBannerAdListener wrapperListener = new OnBannerAdListener() {
            @Override
            public void onLoad(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onLoad(providerType);
                }
            }

            @Override
            public void onClick(SdkProviderType providerType, int adEcpm, View view) {
                EventTracker.trackClick(providerType, adEcpm);
                if (null != listener) {
                    listener.onClick(providerType, adEcpm, view);
                }
            }

            @Override
            public void onShow(SdkProviderType providerType, int adEcpm, View view) {
                EventTracker.trackShow(providerType, adEcpm);
                if (null != listener) {
                    listener.onShow(providerType, adEcpm, view);
                }
            }

            @Override
            public void onClose(SdkProviderType providerType, View view) {
                if (null != listener) {
                    listener.onClose(providerType, view);
                }
            }

            @Override
            public void onError(SdkProviderType providerType, ErrorMessage errorMessage) {
                if (null != listener) {
                    listener.onError(providerType, errorMessage);
                }
            }

            @Override
            public void onViewCreated(SdkProviderType providerType, View view) {
                if (null != listener) {
                    listener.onViewCreated(providerType, view);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackDownloadFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onDownloadFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackInstallFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onInstallFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackLeftApplication(providerType, adEcpm);
                if (null != listener) {
                    listener.onLeftApplication(providerType, adEcpm);
                }
            }
        };
        // Same ordered checks and error codes as the splash methods.
        if (!AppInfo.initialized) {
            Log.e("ManGoWakeUpSDK", "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_NOT_INIT, "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a"));
        } else if (null == activity) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_POSITION_CONTEXT_NULL, "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a"));
        } else if (TextUtils.isEmpty(positionId)) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a"));
        } else if (!AppInfo.accessible) {
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_SDK_ERROR, "\u5185\u90e8\u53c2\u6570\u9519\u8bef"));
        } else {
            try {
                AdRequestInfo info = adManager.resolveAdRequest(activity, positionId, null);
                // dispatchBannerAd takes no container; the view reaches the caller only through
                // the wrapper's view-carrying callbacks.
                AppInfo.providers.get(info.providerKey, null)
                        .dispatchBannerAd(activity, info.sourceId, info.codeId, wrapperListener);
            } catch (NullPointerException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_PROVIDER_ERROR, "\u672a\u5bfc\u5165\u4f9b\u5e94\u5546SDK\u5e93"));
            } catch (IndexOutOfBoundsException e) {
                wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u9519\u8bef"));
            } catch (EmptyStackException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_2));
            }
        }
    }

    /**
     * Requests an interstitial ad. Apart from the listener type and the dispatch method it follows
     * the banner flow, and its wrapper also tracks onPlayFinished.
     */
    @Override
    public void interstitialAd(final Activity activity, final String positionId, final OnInterstitialAdListener listener) {
        AdManager2 adManager = AdManager2.getInstance();
        OnInterstitialAdListener wrapperListener = new OnInterstitialAdListener() {
            @Override
            public void onLoad(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onLoad(providerType);
                }
            }

            @Override
            public void onClick(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackClick(providerType, adEcpm);
                if (null != listener) {
                    listener.onClick(providerType, adEcpm);
                }
            }

            @Override
            public void onShow(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackShow(providerType, adEcpm);
                if (null != listener) {
                    listener.onShow(providerType, adEcpm);
                }
            }

            @Override
            public void onClose(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onClose(providerType);
                }
            }

            @Override
            public void onError(SdkProviderType providerType, ErrorMessage errorMessage) {
                if (null != listener) {
                    listener.onError(providerType, errorMessage);
                }
            }

            // Play completion is recorded with the eCPM before forwarding, in the same way as
            // clicks and shows.
            @Override
            public void onPlayFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackPlayFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onPlayFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackDownloadFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onDownloadFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackInstallFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onInstallFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackLeftApplication(providerType, adEcpm);
                if (null != listener) {
                    listener.onLeftApplication(providerType, adEcpm);
                }
            }
        };
        // There is no loading flag here, unlike in rewardVideo and fullScreenVideo, so each
        // repeated call starts its own request.
        if (!AppInfo.initialized) {
            Log.e("ManGoWakeUpSDK", "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_NOT_INIT, "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a"));
        } else if (null == activity) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_POSITION_CONTEXT_NULL, "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a"));
        } else if (TextUtils.isEmpty(positionId)) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a"));
        } else if (!AppInfo.accessible) {
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_SDK_ERROR, "\u5185\u90e8\u53c2\u6570\u9519\u8bef"));
        } else {
            try {
                AdRequestInfo info = adManager.resolveAdRequest(activity, positionId, null);
                AppInfo.providers.get(info.providerKey, null)
                        .dispatchInterstitialAd(activity, info.sourceId, info.codeId, wrapperListener);
            } catch (NullPointerException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_PROVIDER_ERROR, "\u672a\u5bfc\u5165\u4f9b\u5e94\u5546SDK\u5e93"));
            } catch (IndexOutOfBoundsException e) {
                wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u9519\u8bef"));
            } catch (EmptyStackException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_2));
            }
        }
    }

    /**
     * Allows at most one reward video request at a time: mLoadingReward is tested and set under
     * the ManGoSDK.class lock. A call made while the flag is set returns at once and never calls
     * the listener. The flag is cleared only in the wrapper's onClose and onError.
     */
    @Override
    public void rewardVideo(final Activity activity, final String positionId, final OnRewardVideoListener listener) {
        // The lock guards only the test-and-set; the rest of the method runs unlocked.
        synchronized (ManGoSDK.class) {
            if (mLoadingReward) {
                return;
            }
            // The flag is set before the checks, so every check below has to end in
            // wrapperListener.onError to release it. Each of them does, so an early failure clears
            // the flag as well.
            mLoadingReward = true;
        }
        AdManager2 adManager = AdManager2.getInstance();
        OnRewardVideoListener wrapperListener = new OnRewardVideoListener() {
            @Override
            public void onLoad(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onLoad(providerType);
                }
            }

            @Override
            public void onClick(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackClick(providerType, adEcpm);
                if (null != listener) {
                    listener.onClick(providerType, adEcpm);
                }
            }

            @Override
            public void onShow(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackShow(providerType, adEcpm);
                if (null != listener) {
                    listener.onShow(providerType, adEcpm);
                }
            }

            @Override
            public void onClose(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onClose(providerType);
                }
                // The flag is cleared after forwarding. A new rewardVideo call made from inside
                // the caller's onClose still finds it set and is dropped.
                synchronized (ManGoSDK.class) {
                    mLoadingReward = false;
                }
            }

            @Override
            public void onError(SdkProviderType providerType, ErrorMessage errorMessage) {
                if (null != listener) {
                    listener.onError(providerType, errorMessage);
                }
                // This clears the flag for check failures, for the exceptions caught below and for
                // any provider error reported through this wrapper, since all of them arrive here.
                synchronized (ManGoSDK.class) {
                    mLoadingReward = false;
                }
            }

            // Only forwards; it records nothing and leaves the loading flag untouched.
            @Override
            public void onReward(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onReward(providerType);
                }
            }

            @Override
            public void onPlayFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackPlayFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onPlayFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackDownloadFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onDownloadFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackInstallFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onInstallFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackLeftApplication(providerType, adEcpm);
                if (null != listener) {
                    listener.onLeftApplication(providerType, adEcpm);
                }
            }
        };
        if (!AppInfo.initialized) {
            Log.e("ManGoWakeUpSDK", "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_NOT_INIT, "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a"));
        } else if (null == activity) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_POSITION_CONTEXT_NULL, "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a"));
        } else if (TextUtils.isEmpty(positionId)) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a"));
        } else if (!AppInfo.accessible) {
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_SDK_ERROR, "\u5185\u90e8\u53c2\u6570\u9519\u8bef"));
        } else {
            try {
                AdRequestInfo info = adManager.resolveAdRequest(activity, positionId, null);
                // The provider receives two objects: a RewardVideoCallback built from adManager,
                // the activity, the position id and the wrapper, and the wrapper itself.
                AppInfo.providers.get(info.providerKey, null)
                        .dispatchRewardVideo(activity, info.sourceId, info.codeId,
                                new AdManager2.RewardVideoCallback(adManager, activity, positionId, wrapperListener),
                                wrapperListener);
            } catch (NullPointerException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_PROVIDER_ERROR, "\u672a\u5bfc\u5165\u4f9b\u5e94\u5546SDK\u5e93"));
            } catch (IndexOutOfBoundsException e) {
                wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u9519\u8bef"));
            } catch (EmptyStackException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_2));
            }
        }
    }

    /**
     * Mirrors rewardVideo but uses its own flag, mLoadingFullScreen. One reward video and one
     * full-screen video can therefore be loading at once, while a second call of the same kind is
     * dropped without a callback.
     */
    @Override
    public void fullScreenVideo(final Activity activity, final String positionId, final OnFullScreenAdListener listener) {
        synchronized (ManGoSDK.class) {
            if (mLoadingFullScreen) {
                return;
            }
            // Set before the checks; each failing check below releases it through
            // wrapperListener.onError.
            mLoadingFullScreen = true;
        }
        AdManager2 adManager = AdManager2.getInstance();
        OnFullScreenAdListener wrapperListener = new OnFullScreenAdListener() {
            @Override
            public void onLoad(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onLoad(providerType);
                }
            }

            @Override
            public void onClick(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackClick(providerType, adEcpm);
                if (null != listener) {
                    listener.onClick(providerType, adEcpm);
                }
            }

            @Override
            public void onShow(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackShow(providerType, adEcpm);
                if (null != listener) {
                    listener.onShow(providerType, adEcpm);
                }
            }

            @Override
            public void onClose(SdkProviderType providerType) {
                if (null != listener) {
                    listener.onClose(providerType);
                }
                // As with the reward flag, clearing happens after the caller's onClose, so a
                // fullScreenVideo call made from within it is ignored.
                synchronized (ManGoSDK.class) {
                    mLoadingFullScreen = false;
                }
            }

            @Override
            public void onError(SdkProviderType providerType, ErrorMessage errorMessage) {
                if (null != listener) {
                    listener.onError(providerType, errorMessage);
                }
                synchronized (ManGoSDK.class) {
                    // Reached by check failures, caught exceptions and provider errors alike, so
                    // every failure path frees the flag.
                    mLoadingFullScreen = false;
                }
            }

            @Override
            public void onPlayFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackPlayFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onPlayFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackDownloadFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onDownloadFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackInstallFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onInstallFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackLeftApplication(providerType, adEcpm);
                if (null != listener) {
                    listener.onLeftApplication(providerType, adEcpm);
                }
            }
        };
        if (!AppInfo.initialized) {
            Log.e("ManGoWakeUpSDK", "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_NOT_INIT, "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a"));
        } else if (null == activity) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_POSITION_CONTEXT_NULL, "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a"));
        } else if (TextUtils.isEmpty(positionId)) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a"));
        } else if (!AppInfo.accessible) {
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_SDK_ERROR, "\u5185\u90e8\u53c2\u6570\u9519\u8bef"));
        } else {
            try {
                AdRequestInfo info = adManager.resolveAdRequest(activity, positionId, null);
                // Only the wrapper is passed; there is no separate callback object as in
                // rewardVideo.
                AppInfo.providers.get(info.providerKey, null)
                        .dispatchFullScreenVideo(activity, info.sourceId, info.codeId, wrapperListener);
            } catch (NullPointerException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_PROVIDER_ERROR, "\u672a\u5bfc\u5165\u4f9b\u5e94\u5546SDK\u5e93"));
            } catch (IndexOutOfBoundsException e) {
                wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u9519\u8bef"));
            } catch (EmptyStackException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_2));
            }
        }
    }

    /**
     * Requests native express ads at the given width and height, which are passed to the provider
     * unchanged. Loaded items arrive as a list in onLoad, and render results come back view by
     * view.
     */
    @Override
    public void nativeExpressAd(final Activity activity, final String positionId, final int width,
                                final int height, final OnNativeExpressAdListener listener) {
        AdManager2 adManager = AdManager2.getInstance();
        // Render callbacks only forward. Click and show take the view before the eCPM, the reverse
        // of the banner wrapper's argument order.
        OnNativeExpressAdListener wrapperListener = new OnNativeExpressAdListener() {
            @Override
            public void onLoad(SdkProviderType providerType, List<?> views) {
                if (null != listener) {
                    listener.onLoad(providerType, views);
                }
            }

            @Override
            public void onRenderSuccess(SdkProviderType providerType, View view) {
                if (null != listener) {
                    listener.onRenderSuccess(providerType, view);
                }
            }

            @Override
            public void onRenderFail(SdkProviderType providerType, View view) {
                if (null != listener) {
                    listener.onRenderFail(providerType, view);
                }
            }

            @Override
            public void onClick(SdkProviderType providerType, View view, int adEcpm) {
                EventTracker.trackClick(providerType, adEcpm);
                if (null != listener) {
                    listener.onClick(providerType, view, adEcpm);
                }
            }

            @Override
            public void onShow(SdkProviderType providerType, View view, int adEcpm) {
                EventTracker.trackShow(providerType, adEcpm);
                if (null != listener) {
                    listener.onShow(providerType, view, adEcpm);
                }
            }

            @Override
            public void onError(SdkProviderType providerType, ErrorMessage errorMessage) {
                if (null != listener) {
                    listener.onError(providerType, errorMessage);
                }
            }

            @Override
            public void onPlayFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackPlayFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onPlayFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackDownloadFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onDownloadFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackInstallFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onInstallFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackLeftApplication(providerType, adEcpm);
                if (null != listener) {
                    listener.onLeftApplication(providerType, adEcpm);
                }
            }
        };
        // Same ordered checks and error codes as the other ad methods.
        if (!AppInfo.initialized) {
            Log.e("ManGoWakeUpSDK", "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_NOT_INIT, "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a"));
        } else if (null == activity) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_POSITION_CONTEXT_NULL, "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a"));
        } else if (TextUtils.isEmpty(positionId)) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a"));
        } else if (!AppInfo.accessible) {
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_SDK_ERROR, "\u5185\u90e8\u53c2\u6570\u9519\u8bef"));
        } else {
            try {
                AdRequestInfo info = adManager.resolveAdRequest(activity, positionId, null);
                // Width and height are not checked here; zero or negative values reach the
                // provider as given.
                AppInfo.providers.get(info.providerKey, null)
                        .dispatchNativeExpressAd(activity, info.sourceId, info.codeId, width, height, wrapperListener);
            } catch (NullPointerException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_PROVIDER_ERROR, "\u672a\u5bfc\u5165\u4f9b\u5e94\u5546SDK\u5e93"));
            } catch (IndexOutOfBoundsException e) {
                wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u9519\u8bef"));
            } catch (EmptyStackException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_2));
            }
        }
    }

    /**
     * Passes the object to every registered provider in index order, with no initialization check
     * and no error callback. With no providers nothing happens. If one provider throws, the loop
     * stops and the providers after it are skipped.
     */
    @Override
    public void nativeExpressAdRender(Object object) {
        for (int i = 0; i < AppInfo.providers.size(); i++) {
            AppInfo.providers.valueAt(i).dispatchNativeExpressAdRender(object);
        }
    }

    /**
     * Same flow as nativeExpressAd, using the draw listener type and dispatchNativeExpressDrawAd.
     * Its wrapper forwards and tracks exactly like that method's.
     */
    @Override
    public void nativeExpressDrawAd(final Activity activity, final String positionId, final int width,
                                    final int height, final OnNativeExpressDrawAdListener listener) {
        AdManager2 adManager = AdManager2.getInstance();
        OnNativeExpressDrawAdListener wrapperListener = new OnNativeExpressDrawAdListener() {
            @Override
            public void onLoad(SdkProviderType providerType, List<?> views) {
                if (null != listener) {
                    listener.onLoad(providerType, views);
                }
            }

            @Override
            public void onRenderSuccess(SdkProviderType providerType, View view) {
                if (null != listener) {
                    listener.onRenderSuccess(providerType, view);
                }
            }

            @Override
            public void onRenderFail(SdkProviderType providerType, View view) {
                if (null != listener) {
                    listener.onRenderFail(providerType, view);
                }
            }

            @Override
            public void onClick(SdkProviderType providerType, View view, int adEcpm) {
                EventTracker.trackClick(providerType, adEcpm);
                if (null != listener) {
                    listener.onClick(providerType, view, adEcpm);
                }
            }

            @Override
            public void onShow(SdkProviderType providerType, View view, int adEcpm) {
                EventTracker.trackShow(providerType, adEcpm);
                if (null != listener) {
                    listener.onShow(providerType, view, adEcpm);
                }
            }

            @Override
            public void onError(SdkProviderType providerType, ErrorMessage errorMessage) {
                if (null != listener) {
                    listener.onError(providerType, errorMessage);
                }
            }

            @Override
            public void onPlayFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackPlayFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onPlayFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onDownloadFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackDownloadFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onDownloadFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onInstallFinished(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackInstallFinished(providerType, adEcpm);
                if (null != listener) {
                    listener.onInstallFinished(providerType, adEcpm);
                }
            }

            @Override
            public void onLeftApplication(SdkProviderType providerType, int adEcpm) {
                EventTracker.trackLeftApplication(providerType, adEcpm);
                if (null != listener) {
                    listener.onLeftApplication(providerType, adEcpm);
                }
            }
        };
        // Same ordered checks; the width and height below are passed on unchecked.
        if (!AppInfo.initialized) {
            Log.e("ManGoWakeUpSDK", "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_NOT_INIT, "\u8bf7\u5148\u521d\u59cb\u5316\u518d\u8c03\u7528\u5e7f\u544a"));
        } else if (null == activity) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO,
                    new ErrorMessage(SDKError.ERROR_POSITION_CONTEXT_NULL, "\u5e7f\u544a\u4f4d\u7684Context\u4e0d\u80fd\u4e3a\u7a7a"));
        } else if (TextUtils.isEmpty(positionId)) {
            Log.e("ManGoWakeUpSDK", "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u4e3a\u7a7a"));
        } else if (!AppInfo.accessible) {
            wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_SDK_ERROR, "\u5185\u90e8\u53c2\u6570\u9519\u8bef"));
        } else {
            try {
                AdRequestInfo info = adManager.resolveAdRequest(activity, positionId, null);
                // An unregistered provider key again surfaces as a NullPointerException, reported
                // as ERROR_PROVIDER_ERROR.
                AppInfo.providers.get(info.providerKey, null)
                        .dispatchNativeExpressDrawAd(activity, info.sourceId, info.codeId, width, height, wrapperListener);
            } catch (NullPointerException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_PROVIDER_ERROR, "\u672a\u5bfc\u5165\u4f9b\u5e94\u5546SDK\u5e93"));
            } catch (IndexOutOfBoundsException e) {
                wrapperListener.onError(SdkProviderType.MANGO, new ErrorMessage(SDKError.ERROR_POSITION_ID_NULL, "\u5e7f\u544a\u4f4dID\u9519\u8bef"));
            } catch (EmptyStackException e) {
                wrapperListener.onError(SdkProviderType.MANGO,
                        new ErrorMessage(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_2));
            }
        }
    }

}
