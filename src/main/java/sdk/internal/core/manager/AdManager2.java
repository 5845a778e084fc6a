/*
 * Holds the position table and picks, for a position, the next source whose provider is
 * registered, keyed by the source IDs already tried. The nested classes are glue: three callbacks
 * store server replies in SharedPreferences and AppInfo, and two listeners drive fallback,
 * dispatching the next untried source when a splash or reward video source fails and passing every
 * other event to the caller's listener.
 */
package sdk.internal.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.error.SDKError;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.open.listener.OnProviderNoAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;
import com.pelmebex.wakeupsdk.provider.BaseSdkProvider;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.internal.core.ad.dispatch.model.AdRequestInfo;
import sdk.internal.core.base.AppInfo;
import sdk.internal.core.config.loader.ConfigLoader;
import sdk.internal.core.net.client.RequestSender;

/**
 * Providers, the choice of a position's source, and the init request callbacks.
 */
public class AdManager2 {
    /**
     * A single eagerly built instance; its position table is shared by every caller.
     */
    private static final AdManager2 INSTANCE = new AdManager2();

    /** Position ID -> sources in config order, from ConfigLoader. */
    public Map<String, List<AdRequestInfo>> positions = new HashMap<>();

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    public void addProvider(BaseSdkProvider provider) {
        // Keyed by the provider type's value, so a second provider of the same type replaces the
        // first.
        AppInfo.providers.put(provider.getSdkProviderType().getValue(), provider);
    }

    /** The first source not in tried; IndexOutOfBoundsException: unknown position; EmptyStackException: none left. */
    public AdRequestInfo resolveAdRequest(Activity activity, String positionId, List<Integer> tried) {
        // Sources are walked in config order; a null tried counts nothing as tried, so the first
        // source comes back. Two sources sharing a sourceId are both skipped once that ID has been
        // tried.
        List<AdRequestInfo> sources = positions.get(positionId);
        if (null == sources) {
            throw new IndexOutOfBoundsException(positionId);
        }
        for (AdRequestInfo info : sources) {
            if (null == tried || !tried.contains(info.sourceId)) {
                return info;
            }
        }
        throw new EmptyStackException();
    }

    /** Adds the next source of a registered provider to tried and returns it; null: none left. */
    AdRequestInfo next(Activity activity, String positionId, List<Integer> tried) {
        try {
            while (true) {
                AdRequestInfo info = resolveAdRequest(activity, positionId, tried);
                // The ID is marked before the provider check, so an unregistered source is never
                // offered again. E.g. sources 1 (registered), 2 (unregistered), 3 (registered)
                // with tried [1]: 2 is marked and skipped, then 3 is marked and returned, leaving
                // tried [1, 2, 3].
                tried.add(info.sourceId);
                if (null != AppInfo.providers.get(info.providerKey)) {
                    return info;
                }
            }
        } catch (EmptyStackException | IndexOutOfBoundsException e) {
            // An unknown position also ends here, giving the same null as an exhausted list.
            return null;
        }
    }

    /** Stores the config; with none cached, loads it or fails the listener. */
    public static class ConfigRequestCallback implements RequestSender.Callback {
        private final SharedPreferences prefs;
        private final boolean noCachedConfig;
        private final Context context;
        private final OnInitListener listener;

        public ConfigRequestCallback(AdManager2 adManager, SharedPreferences prefs, boolean noCachedConfig,
                                     Context context, OnInitListener listener) {
            this.prefs = prefs;
            this.noCachedConfig = noCachedConfig;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String body) {
            // The body is cached every time, whether or not it is loaded now.
            prefs.edit().putString("Config", body).apply();
            // With noCachedConfig false the fresh body is only stored, and the listener hears
            // nothing.
            if (noCachedConfig) {
                new ConfigLoader(context, body, listener);
            }
        }

        @Override
        public void onFail(ErrorMessage errorMessage) {
            // The listener hears a failure only when noCachedConfig is true.
            if (noCachedConfig && null != listener) {
                listener.onFail(errorMessage);
            }
        }
    }

    /** Keeps {"accessible":bool} as "Accessable" and in AppInfo.accessible. */
    public static class SwitchStatusCallback implements RequestSender.Callback {
        private final SharedPreferences prefs;

        public SwitchStatusCallback(AdManager2 adManager, SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void onSuccess(String body) {
            try {
                // A missing or non-boolean field throws before either write, so the flag and the
                // stored value stay as they were.
                AppInfo.accessible = new JSONObject(body).getBoolean("accessible");
                prefs.edit().putBoolean("Accessable", AppInfo.accessible).apply();
            } catch (Exception e) {
            }
        }

        @Override
        public void onFail(ErrorMessage errorMessage) {
        }
    }

    /** Sets "Reported" once the server accepts, so the report is sent once. */
    public static class ReportCallback implements RequestSender.Callback {
        private final SharedPreferences prefs;

        public ReportCallback(AdManager2 adManager, SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void onSuccess(String body) {
            // A failed report leaves the flag unset.
            prefs.edit().putBoolean("Reported", true).apply();
        }

        @Override
        public void onFail(ErrorMessage errorMessage) {
        }
    }

    /** The view that splashAdTwice adds to the caller's container. */
    public static class SplashContainer extends FrameLayout {
        public SplashContainer(AdManager2 adManager, Activity activity) {
            super(activity);
        }
    }

    /** Hands events on; an error dispatches the next untried source into the container. */
    public static class SplashTwiceListener implements OnSplashAdListener {
        private final AdManager2 adManager;
        private final OnSplashAdListener wrapper;
        private final Activity activity;
        private final String positionId;
        /**
         * One list serves every error of a single request, so sources tried earlier stay excluded.
         */
        private final List<Integer> triedSources;
        private final ViewGroup container;

        public SplashTwiceListener(AdManager2 adManager, OnSplashAdListener wrapper, Activity activity, String positionId,
                                   ArrayList<Integer> triedSources, ViewGroup container) {
            this.adManager = adManager;
            this.wrapper = wrapper;
            this.activity = activity;
            this.positionId = positionId;
            this.triedSources = triedSources;
            this.container = container;
        }

        @Override
        public void onError(SdkProviderType type, ErrorMessage errorMessage) {
            // next marks the returned source as tried before it is dispatched, so its own failure
            // moves on rather than retrying it.
            AdRequestInfo info = adManager.next(activity, positionId, triedSources);
            if (null == info) {
                // With no source left, the caller gets the error and provider type of the last
                // failing source.
                wrapper.onError(type, errorMessage);
            } else {
                // Clears the failed source's views before the next one fills the container.
                container.removeAllViews();
                // Passes this listener again, so the next source's failure also comes back here.
                AppInfo.providers.get(info.providerKey)
                        .dispatchSplashAd(activity, container, info.sourceId, info.codeId, this);
            }
        }

        @Override
        public void onLoad(SdkProviderType type) {
            wrapper.onLoad(type);
        }

        @Override
        public void onClick(SdkProviderType type, int ecpm) {
            wrapper.onClick(type, ecpm);
        }

        @Override
        public void onShow(SdkProviderType type, int ecpm) {
            wrapper.onShow(type, ecpm);
        }

        @Override
        public void onClose(SdkProviderType type) {
            wrapper.onClose(type);
        }

        @Override
        public void onDownloadFinished(SdkProviderType type, int ecpm) {
            wrapper.onDownloadFinished(type, ecpm);
        }

        @Override
        public void onInstallFinished(SdkProviderType type, int ecpm) {
            wrapper.onInstallFinished(type, ecpm);
        }

        @Override
        public void onLeftApplication(SdkProviderType type, int ecpm) {
            wrapper.onLeftApplication(type, ecpm);
        }
    }

    /** No ad: dispatches the next untried source, else wrapper.onError. */
    public static class RewardVideoCallback implements OnProviderNoAdListener {
        private final AdManager2 adManager;
        private final Activity activity;
        private final String positionId;
        private final OnRewardVideoListener wrapper;
        /**
         * Starts empty and fills across the onNoAd calls of one request.
         */
        private final List<Integer> tried = new ArrayList<>();

        public RewardVideoCallback(AdManager2 adManager, Activity activity, String positionId,
                                   OnRewardVideoListener wrapper) {
            this.adManager = adManager;
            this.activity = activity;
            this.positionId = positionId;
            this.wrapper = wrapper;
        }

        @Override
        public void onNoAd(int errorCode) {
            if (tried.isEmpty()) {
                // the first source, which ManGoSDK dispatched
                adManager.next(activity, positionId, tried);
            }
            // E.g. sources 1 and 2: the first onNoAd marks 1, then dispatches 2 with tried [1, 2];
            // if 2 also has no ad, next returns null and the caller gets onError with the
            // provider's errorCode.
            AdRequestInfo info = adManager.next(activity, positionId, tried);
            if (null == info) {
                wrapper.onError(SdkProviderType.MANGO, new ErrorMessage(errorCode, SDKError.ERROR_BEAN_NULL_TEXT_2));
            } else {
                // Passes this callback along with the wrapper, so a later no-ad comes back here.
                AppInfo.providers.get(info.providerKey)
                        .dispatchRewardVideo(activity, info.sourceId, info.codeId, this, wrapper);
            }
        }
    }
}
