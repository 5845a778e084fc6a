/* Stand-in for TogetherAd's helper base (ad service, not rebuilt): load, then show what loaded. */
package com.zalbetia.togetherad.core.helper;

import com.zalbetia.togetherad.core.TogetherAd;
import com.zalbetia.togetherad.core.listener.BaseListener;

import java.util.Map;

public abstract class AdHelper<L extends BaseListener> {
    final String alias;
    final Map<String, Integer> weights;
    final L listener;
    private String loaded;

    AdHelper(String alias, Map<String, Integer> weights, L listener) {
        this.alias = alias;
        this.weights = weights;
        this.listener = listener;
    }

    public void load() {
        loaded = TogetherAd.pick(alias, weights, listener);
        if (loaded != null) {
            listener.onAdStartRequest(loaded);
            listener.onAdLoaded(loaded);
        }
    }

    /** Shows the loaded ad; nothing loaded, nothing shown. */
    public void show() {
        if (loaded != null) {
            shown(loaded);
        }
    }

    abstract void shown(String providerType);
}
