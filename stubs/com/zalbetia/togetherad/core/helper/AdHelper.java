/* Stand-in for TogetherAd's helper base (ad service, not rebuilt): load, then show what loaded. */
package com.zalbetia.togetherad.core.helper;

import com.zalbetia.togetherad.core.TogetherAd;
import com.zalbetia.togetherad.core.listener.BaseListener;

import java.util.Map;

public abstract class AdHelper<L extends BaseListener> {
    final String alias;
    final Map<String, Integer> weights;
    final L listener;
    private String loadedProviderType;

    AdHelper(String alias, Map<String, Integer> weights, L listener) {
        this.alias = alias;
        this.weights = weights;
        this.listener = listener;
    }

    public void load() {
        loadedProviderType = TogetherAd.pick(alias, weights, listener);
        if (loadedProviderType != null) {
            listener.onAdStartRequest(loadedProviderType);
            listener.onAdLoaded(loadedProviderType);
        }
    }

    /** Shows the loaded ad; nothing loaded, nothing shown. */
    public void show() {
        if (loadedProviderType != null) {
            shown(loadedProviderType);
        }
    }

    abstract void shown(String providerType);
}
