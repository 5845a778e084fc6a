/*
 * Serves ads from the SDK's own ad server. Each dispatch method goes through fetch, which requests
 * the ads for a position id through AdLoader and parses the "ads" array; for image formats it
 * downloads every image on a background thread and posts the outcome to the main thread. Splash,
 * banner, interstitial and native ads become ImageViews from imageView. Video formats skip the
 * images and start a portrait or landscape video screen through openVideo, which stores the
 * listener in the shared static videoListeners under a new sdkId carried in the intent. Native
 * views carry a NativeTag, so dispatchNativeExpressAdRender can later report their render and
 * show.
 */
package com.pelmebex.wakeupsdk.provider;

import sdk.core.impl.ad.model.RewardVideoAd;
import sdk.internal.core.base.AppInfo;
import sdk.internal.core.net.AdLoader;
import sdk.internal.core.net.client.RequestSender;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.error.SDKError;
import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnProviderNoAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;
import com.pelmebex.wakeupsdk.ui.LandscapeRewardVideoActivity;
import com.pelmebex.wakeupsdk.ui.PortraitRewardVideoActivity;
import com.pelmebex.wakeupsdk.ui.WebViewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 自有的广告供应商：向广告服务器请求广告（api/ad/get），以最简单的形式展示
 */
public class MangoProvider extends BaseSdkProvider {
    /**
     * 视频广告页面的监听（激励视频的 OnRewardVideoListener 也是 OnFullScreenAdListener），键为页面的 sdkId
     */
    public static final SparseArray<OnFullScreenAdListener> videoListeners = new SparseArray<>();
    /**
     * Source of the video screens' sdkIds. It is pre-incremented, so the first id is 1. Because it
     * is static, ids never repeat within the process, across all provider instances. Only
     * openVideo touches it.
     */
    private static int lastSdkId = 0;

    /**
     * Success path of fetch. ads always has at least one entry. images is null when fetch was told
     * to skip images; otherwise it holds one decoded bitmap per ad, in the same order.
     */
    private interface Loaded {
        void run(JSONObject[] ads, Bitmap[] images);
    }

    /**
     * Failure path of fetch. It receives an SDKError code and text for parse, empty or image
     * failures, or the loader's own code and message.
     */
    private interface Failed {
        void run(int code, String message);
    }

    /** 原生广告视图的 tag */
    private static final class NativeTag {
        /**
         * Set as the native view's tag, because the render call receives only the view and needs
         * this listener and ecpm to report.
         */
        final OnNativeExpressAdListener listener;
        final int ecpm;

        NativeTag(OnNativeExpressAdListener listener, int ecpm) {
            this.listener = listener;
            this.ecpm = ecpm;
        }
    }

    @Override
    public SdkProviderType getSdkProviderType() {
        return SdkProviderType.MANGO;
    }

    @Override
    public void dispatchInit(Context context, String appId, String appKey) {
        // This provider needs no setup, so it reports success at once with code 0. context, appId
        // and appKey are not used.
        setInitResult(true, 0, "");
    }

    @Override
    public void dispatchSplashAd(final Activity context, final ViewGroup adContainer, int time, String posId,
                                 final OnSplashAdListener adListener) {
        fetch(posId, true, (ads, images) -> {
            // Only the first ad is used, even when the server returns several. A missing ecpm
            // reads as 0 through optInt.
            final int ecpm = ads[0].optInt("ecpm");
            final ImageView view = imageView(context, ads[0], images[0], () -> adListener.onClick(SdkProviderType.MANGO, ecpm));
            adContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adListener.onLoad(SdkProviderType.MANGO);
            adListener.onShow(SdkProviderType.MANGO, ecpm);
            // The ad comes down after the ad's duration, given in seconds: a duration of 5 keeps
            // it up for 5000 ms. A missing duration reads as 0, so the ad closes on the main
            // looper's next turn.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                adContainer.removeView(view);
                adListener.onClose(SdkProviderType.MANGO);
            }, ads[0].optInt("duration") * 1000L);
        }, (code, message) -> adListener.onError(SdkProviderType.MANGO, new ErrorMessage(code, message)));
    }

    @Override
    public void dispatchRewardVideo(final Activity context, int time, String posId, final OnProviderNoAdListener noAdListener,
                                    final OnRewardVideoListener adListener) {
        // Videos need no image, so fetch downloads none. Unlike full-screen video, a failure goes
        // to noAdListener with the code only and never reaches adListener.onError.
        fetch(posId, false, (ads, images) -> {
            adListener.onLoad(SdkProviderType.MANGO);
            openVideo(context, ads[0], adListener);
        }, (code, message) -> noAdListener.onNoAd(code));
    }

    @Override
    public void dispatchBannerAd(final Activity context, int time, String posId, final OnBannerAdListener adListener) {
        fetch(posId, true, (ads, images) -> {
            final int ecpm = ads[0].optInt("ecpm");
            // A one-element array, because the click lambda must pass along a view that does not
            // exist yet when the lambda is created.
            final View[] holder = new View[1];
            holder[0] = imageView(context, ads[0], images[0], () -> adListener.onClick(SdkProviderType.MANGO, ecpm, holder[0]));
            adListener.onLoad(SdkProviderType.MANGO);
            // The banner is not attached to any layout here; the listener receives it through
            // onViewCreated to place it.
            adListener.onViewCreated(SdkProviderType.MANGO, holder[0]);
            adListener.onShow(SdkProviderType.MANGO, ecpm, holder[0]);
        }, (code, message) -> adListener.onError(SdkProviderType.MANGO, new ErrorMessage(code, message)));
    }

    @Override
    public void dispatchNativeExpressAd(Activity context, int time, String posId, int width, int height,
                                        OnNativeExpressAdListener adListener) {
        // Size and timeout are not used. Both native kinds share nativeAds, which accepts a draw
        // listener because that type extends OnNativeExpressAdListener.
        nativeAds(context, posId, adListener);
    }

    @Override
    public void dispatchNativeExpressDrawAd(Activity context, int time, String posId, int width, int height,
                                            OnNativeExpressDrawAdListener adListener) {
        nativeAds(context, posId, adListener);
    }

    @Override
    public void dispatchInterstitialAd(final Activity context, int time, String posId, final OnInterstitialAdListener adListener) {
        fetch(posId, true, (ads, images) -> {
            final int ecpm = ads[0].optInt("ecpm");
            Dialog dialog = new Dialog(context);
            dialog.setContentView(imageView(context, ads[0], images[0], () -> adListener.onClick(SdkProviderType.MANGO, ecpm)));
            // Every dismissal reports onClose, including the back key, since a Dialog can be
            // cancelled by default.
            dialog.setOnDismissListener(d -> adListener.onClose(SdkProviderType.MANGO));
            adListener.onLoad(SdkProviderType.MANGO);
            dialog.show();
            // onShow follows show(), so it arrives once the dialog is on screen.
            adListener.onShow(SdkProviderType.MANGO, ecpm);
        }, (code, message) -> adListener.onError(SdkProviderType.MANGO, new ErrorMessage(code, message)));
    }

    @Override
    public void dispatchFullScreenVideo(final Activity context, int time, String posId, final OnFullScreenAdListener adListener) {
        fetch(posId, false, (ads, images) -> {
            adListener.onLoad(SdkProviderType.MANGO);
            openVideo(context, ads[0], adListener);
        }, (code, message) -> adListener.onError(SdkProviderType.MANGO, new ErrorMessage(code, message)));
    }

    @Override
    public void dispatchNativeExpressAdRender(Object nativeAD) {
        // Anything that is not a view built by nativeAds, meaning one without a NativeTag, is
        // ignored and no callback fires.
        if (!(nativeAD instanceof View) || !(((View) nativeAD).getTag() instanceof NativeTag)) {
            return;
        }
        View view = (View) nativeAD;
        NativeTag tag = (NativeTag) view.getTag();
        // Each call reports render and show again, so passing the same view twice reports both
        // twice.
        tag.listener.onRenderSuccess(SdkProviderType.MANGO, view);
        tag.listener.onShow(SdkProviderType.MANGO, view, tag.ecpm);
    }

    /** 原生与 Draw 广告：每条广告一个视图 */
    private void nativeAds(final Activity context, String posId, final OnNativeExpressAdListener adListener) {
        fetch(posId, true, (ads, images) -> {
            List<View> views = new ArrayList<>();
            // ads and images share their indices, so view i shows the image for ad i.
            for (int i = 0; i < ads.length; i++) {
                final int ecpm = ads[i].optInt("ecpm");
                final View[] holder = new View[1];
                holder[0] = imageView(context, ads[i], images[i], () -> adListener.onClick(SdkProviderType.MANGO, holder[0], ecpm));
                holder[0].setTag(new NativeTag(adListener, ecpm));
                views.add(holder[0]);
            }
            adListener.onLoad(SdkProviderType.MANGO, views);
        }, (code, message) -> adListener.onError(SdkProviderType.MANGO, new ErrorMessage(code, message)));
    }

    /** 打开视频广告页面，横屏时用横屏页面 */
    private static void openVideo(Activity context, JSONObject ad, OnFullScreenAdListener listener) {
        // Each screen gets a new id, 1 for the first. The listener stays in the static map under
        // that id, so it can be looked up by the number the intent carries.
        int sdkId = ++lastSdkId;
        videoListeners.put(sdkId, listener);
        // The orientation comes from the launching activity. Anything other than landscape,
        // undefined included, picks the portrait screen.
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Intent intent = new Intent(context, landscape ? LandscapeRewardVideoActivity.class : PortraitRewardVideoActivity.class);
        intent.putExtra("json", RewardVideoAd.toBase64(ad));
        intent.putExtra("sdkId", sdkId);
        context.startActivity(intent);
    }

    /** 广告图片视图，点击时上报并打开落地页 */
    private static ImageView imageView(final Activity context, final JSONObject ad, Bitmap image, final Runnable onClick) {
        ImageView view = new ImageView(context);
        // FIT_CENTER scales the whole image into the view without cropping.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(image);
        view.setOnClickListener(v -> {
            // The click is reported before the landing page is launched.
            onClick.run();
            WebViewActivity.launch(context, ad.optString("clickUrl"));
        });
        return view;
    }

    /**
     * 请求 codeId 的广告，需要时在后台加载图片；结果在主线程。无广告为 1005，图片加载失败为 1010
     */
    private void fetch(String codeId, final boolean withImages, final Loaded loaded, final Failed failed) {
        // With appId 7 and codeId 100, for example, this requests api/ad/get?appId=7&codeId=100.
        String query = "?appId=" + AppInfo.appId + "&codeId=" + codeId;
        AdLoader.getInstance().get("api/ad/get" + query, "", new RequestSender.Callback() {
            @Override
            public void onSuccess(String body) {
                final JSONObject[] ads;
                try {
                    // A reply without an "ads" array gives zero ads. A reply that is not a JSON
                    // object, or an entry that is not an object, throws, and fetch reports a data
                    // error with the exception's text.
                    JSONArray array = new JSONObject(body).optJSONArray("ads");
                    ads = new JSONObject[null == array ? 0 : array.length()];
                    for (int i = 0; i < ads.length; i++) {
                        ads[i] = array.getJSONObject(i);
                    }
                } catch (Exception e) {
                    failed.run(SDKError.ERROR_DATA_ERROR, e.toString());
                    return;
                }
                if (ads.length == 0) {
                    failed.run(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_2);
                } else if (!withImages) {
                    loaded.run(ads, null);
                } else {
                    // The downloads run one after another on a new thread because loadImage blocks
                    // on the network. The outcome is posted to the main looper.
                    new Thread(() -> {
                        final Bitmap[] images = new Bitmap[ads.length];
                        boolean ok = true;
                        for (int i = 0; i < ads.length; i++) {
                            images[i] = loadImage(ads[i].optString("imageUrl"));
                            // Once any image is null, ok stays false. With three ads and a failed
                            // second image, the third is still downloaded, and then the image
                            // error drops all three ads.
                            ok &= null != images[i];
                        }
                        // A final copy is needed because the lambda cannot capture ok, which is
                        // reassigned.
                        final boolean allLoaded = ok;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (allLoaded) {
                                loaded.run(ads, images);
                            } else {
                                failed.run(SDKError.ERROR_IMAGE_ERROR, SDKError.ERROR_IMAGE_ERROR_TEXT);
                            }
                        });
                    }).start();
                }
            }

            @Override
            public void onFail(ErrorMessage errorMessage) {
                // Loader failures pass through with their code and message unchanged.
                failed.run(errorMessage.getCode(), errorMessage.getMessage());
            }
        });
    }

    /** 下载并解码一张图片，失败为 null */
    private static Bitmap loadImage(String url) {
        try {
            // Any exception, and any status other than 200, gives null. decodeStream also returns
            // null for data it cannot decode.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                // Runs on every path, including the early null return, after the stream has been
                // closed.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
