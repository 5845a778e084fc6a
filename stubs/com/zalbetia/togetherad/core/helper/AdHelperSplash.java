/*
 * Stand-in for TogetherAd's splash helper (ad service, not rebuilt): a loaded splash is a plain
 * placeholder view in the container, dismissed on the main looper's next turn.
 */
package com.zalbetia.togetherad.core.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbetia.togetherad.core.listener.SplashListener;

import java.util.Map;

public final class AdHelperSplash {
    private AdHelperSplash() {}

    public static void show(Activity activity, String alias, Map<String, Integer> weights,
                            ViewGroup container, SplashListener listener) {
        AdHelper<SplashListener> helper = new AdHelper<>(alias, weights, listener) {
            @Override
            void shown(String providerType) {
                TextView ad = new TextView(activity);
                ad.setText("Ad " + providerType);
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(0, 90, 160));
                container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onAdExpose(providerType);
                // Dismissed on the main looper's next turn, whereas a real splash stays until its
                // countdown ends or it is skipped.
                new Handler(Looper.getMainLooper()).post(() -> {
                    container.removeView(ad);
                    listener.onAdDismissed(providerType);
                });
            }
        };
        helper.load();
        helper.show();
    }
}
