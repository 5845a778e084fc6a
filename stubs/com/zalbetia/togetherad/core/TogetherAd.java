/*
 * Stand-in for the TogetherAd ad library and its ad networks (ad services, not rebuilt): keeps
 * each registered network's alias -> id map and picks, by weight, a network that has an alias.
 */
package com.zalbetia.togetherad.core;

import com.zalbetia.togetherad.core.listener.BaseListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public final class TogetherAd {
    private static final Map<String, Map<String, String>> ID_MAPS = new HashMap<>();

    private TogetherAd() {}

    public static void register(String providerType, Map<String, String> idMap) {
        ID_MAPS.put(providerType, new HashMap<>(idMap));
    }

    /** Tries the networks of weight above 0, picked by weight: the first with an id for alias, or null. */
    public static String pick(String alias, Map<String, Integer> weights, BaseListener listener) {
        Map<String, Integer> left = new LinkedHashMap<>();
        int total = 0;
        for (Map.Entry<String, Integer> e : weights.entrySet()) {
            if (e.getValue() > 0) {
                left.put(e.getKey(), e.getValue());
                total += e.getValue();
            }
        }
        Random random = new Random();
        while (!left.isEmpty()) {
            int r = random.nextInt(total);
            String type = null;
            for (Map.Entry<String, Integer> e : left.entrySet()) {
                type = e.getKey();
                if ((r -= e.getValue()) < 0) {
                    break;
                }
            }
            total -= left.remove(type);
            Map<String, String> ids = ID_MAPS.get(type);
            if (ids != null && ids.containsKey(alias)) {
                return type;
            }
            listener.onAdFailed(type, type + ": no ad id for " + alias);
        }
        listener.onAdFailedAll("no network has an ad for " + alias);
        return null;
    }
}
