/*
 * Runs the SDK end to end under Robolectric against MangoAdServer: each test starts from cleared
 * static state and a fresh init, calls one public API, waits for listener events and checks them
 * in order along with the views, screens and server requests they cause. Listeners are recording
 * proxies, and await pumps the paused main looper while HTTP runs on background threads. Video
 * screens are driven by calling the VideoView shadow's stored listeners directly.
 */
package com.pelmebex.wakeupsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.error.SDKError;
import com.pelmebex.wakeupsdk.open.listener.*;
import com.pelmebex.wakeupsdk.provider.MangoProvider;
import com.pelmebex.wakeupsdk.ui.LandscapeRewardVideoActivity;
import com.pelmebex.wakeupsdk.ui.PortraitRewardVideoActivity;
import com.pelmebex.wakeupsdk.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import sdk.core.impl.ad.model.RewardVideoAd;
import sdk.internal.core.base.AppInfo;
import server.MangoAdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManGoAdsTest {
    private static final MangoAdServer SERVER = MangoAdServer.INSTANCE;
    private static final String VIDEO = "http://api.sdk.example:8099/files/ad.mp4";
    /**
     * Event names in arrival order; calls holds each event's arguments at the same index.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Object[]> calls = new ArrayList<>();
    private Activity activity;
    private ManGoSDK sdk;

    @Before
    public void setUp() throws Exception {
        SERVER.start();
        SERVER.reset();
        // Static singletons survive between tests, so they are cleared to make each init start
        // over.
        ManGoSDK.mInstance = null;
        AppInfo.initialized = false;
        AppInfo.providers.clear();
        MangoProvider.videoListeners.clear();
        // This activity hosts the SDK and records the screens it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = ManGoSDK.getInstance();
        sdk.init(activity, "YOUR_APP_ID", "YOUR_APP_KEY", record(OnInitListener.class));
        // Init completes asynchronously; events are cleared after it so each test sees only its
        // own.
        await("onSuccess");
        events.clear();
        calls.clear();
    }

    /** Notes each call ("onError code text") and its arguments. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString go to the test object, so proxies work as plain values
            // in maps such as videoListeners.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            String name = method.getName();
            // Errors get their code and text appended, e.g. "onError 1005 ...", so one string
            // checks both.
            if (args != null && args.length > 1 && args[1] instanceof ErrorMessage) {
                ErrorMessage error = (ErrorMessage) args[1];
                name += " " + error.getCode() + " " + error.getMessage();
            }
            events.add(name);
            calls.add(args);
            return null;
        });
    }

    private void await(String event) {
        long end = System.currentTimeMillis() + 15000;
        // Matches by prefix, so await("onError 1005") ignores the text.
        while (events.stream().noneMatch(e -> e.startsWith(event))) {
            assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
            // Runs callbacks posted to the main looper, and the short park gives the HTTP threads
            // time, until the event appears or 15 s pass.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** Opens the started screen: play, tap, end, close. */
    private void playAndClose(Class<? extends Activity> screenType) {
        // Takes the intent the SDK fired; its class shows which orientation of screen was chosen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screenType.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenType, intent).setup().get();
        VideoView videoView = screen.findViewById(R.id.videoView);
        ShadowVideoView video = shadowOf(videoView);
        assertEquals(VIDEO, video.getVideoURIString());
        // Preparation yields onShow; the tap yields onClick and opens WebViewActivity; completion
        // yields onPlayFinished.
        video.getOnPreparedListener().onPrepared(null);
        videoView.performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        video.getOnCompletionListener().onCompletion(null);
        // Close sends onClose and finishes the screen.
        screen.findViewById(R.id.closeButton).performClick();
        assertTrue(screen.isFinishing());
    }

    private void renderFirstView(int count) {
        // The second argument of onLoad is the list of ad views.
        List<?> views = (List<?>) calls.get(0)[1];
        assertEquals(count, views.size());
        // A view the SDK did not hand out produces no event; only the listed one renders and
        // shows.
        sdk.nativeExpressAdRender(new View(activity));
        sdk.nativeExpressAdRender(views.get(0));
        assertEquals(asList("onLoad", "onRenderSuccess", "onShow"), events);
        assertSame(views.get(0), calls.get(1)[1]);
    }

    @Test
    public void splashAd() {
        FrameLayout container = new FrameLayout(activity);
        sdk.splashAd(activity, container, "splash_1", record(OnSplashAdListener.class));
        await("onShow");
        assertTrue(container.getChildAt(0) instanceof ImageView);
        // After 3 s of looper time the splash closes itself and leaves the container empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(asList("onLoad", "onShow", "onClose"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashAdTwiceFallsBack() {
        FrameLayout container = new FrameLayout(activity);
        sdk.splashAdTwice(activity, container, "splash_twice", record(OnSplashAdListener.class));
        await("onShow");
        assertEquals(asList("onLoad", "onShow"), events);
        // The fallback's image sits inside the extra ViewGroup that splashAdTwice adds, and two ad
        // requests show that the first source failed.
        assertTrue(((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof ImageView);
        assertEquals(2, SERVER.received("/api/ad/get").size());
    }

    @Test
    public void bannerAdAndTapOpensWebView() {
        sdk.bannerAd(activity, "banner_1", record(OnBannerAdListener.class));
        await("onShow");
        // onViewCreated, between load and show, carries the banner view.
        assertEquals(asList("onLoad", "onViewCreated", "onShow"), events);
        View view = (View) calls.get(1)[1];
        // The view from onViewCreated is the same one passed as onShow's third argument.
        assertSame(view, calls.get(2)[2]);
        view.performClick();
        assertEquals("onClick", events.get(3));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.mWebView);
        assertEquals("http://api.sdk.example:8099/landing", shadowOf(webView).getLastLoadedUrl());
        // WebViewActivity started with an empty intent finishes at once.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void interstitialAdDialog() {
        sdk.interstitialAd(activity, "inter_1", record(OnInterstitialAdListener.class));
        await("onShow");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dismissing the dialog is what triggers onClose.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("onLoad", "onShow", "onClose"), events);
    }

    @Test
    public void rewardVideoScreenAndSecondCallIgnored() {
        OnRewardVideoListener listener = record(OnRewardVideoListener.class);
        sdk.rewardVideo(activity, "YOUR_POST_ID", listener);
        // Repeating the call with the same listener while the first is pending makes no second
        // server request.
        sdk.rewardVideo(activity, "YOUR_POST_ID", listener);
        await("onLoad");
        playAndClose(PortraitRewardVideoActivity.class);
        assertEquals(asList("onLoad", "onShow", "onClick", "onPlayFinished", "onReward", "onClose"), events);
        assertEquals(1, SERVER.received("/api/ad/get").size());
    }

    @Test
    public void rewardVideoFallsBack() {
        sdk.rewardVideo(activity, "reward_fallback", record(OnRewardVideoListener.class));
        await("onLoad");
        assertEquals(asList("onLoad"), events);
        // The second request asks for the fallback source's codeId and the screen still opens, so
        // the first source's no-ad never reached the caller.
        assertTrue(SERVER.received("/api/ad/get").get(1).query.endsWith("codeId=reward_1"));
        assertEquals(PortraitRewardVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The land qualifier makes the SDK open the landscape screen; as a full-screen video it ends
     * without onReward.
     */
    @Test
    @Config(qualifiers = "land")
    public void fullScreenVideoOnLandscapeScreen() {
        sdk.fullScreenVideo(activity, "full_1", record(OnFullScreenAdListener.class));
        await("onLoad");
        playAndClose(LandscapeRewardVideoActivity.class);
        assertEquals(asList("onLoad", "onShow", "onClick", "onPlayFinished", "onClose"), events);
    }

    @Test
    public void nativeExpressAdAndRender() {
        sdk.nativeExpressAd(activity, "native_1", 300, 200, record(OnNativeExpressAdListener.class));
        await("onLoad");
        // Native express yields two views here, the draw variant one.
        renderFirstView(2);
    }

    @Test
    public void nativeExpressDrawAdAndRender() {
        sdk.nativeExpressDrawAd(activity, "draw_1", 300, 200, record(OnNativeExpressDrawAdListener.class));
        await("onLoad");
        renderFirstView(1);
    }

    @Test
    public void positionErrors() {
        OnBannerAdListener listener = record(OnBannerAdListener.class);
        sdk.bannerAd(activity, "unknown", listener);
        sdk.bannerAd(activity, "", listener);
        sdk.bannerAd(null, "banner_1", listener);
        sdk.bannerAd(activity, "pangle_1", listener);
        // All four errors arrive during the calls themselves: unknown position, empty ID, null
        // Activity, then the provider error for the last position.
        assertEquals(asList("onError 1004 " + SDKError.ERROR_POSITION_ID_NULL_TEXT2,
                "onError 1004 " + SDKError.ERROR_POSITION_ID_NULL_TEXT1,
                "onError 1003 " + SDKError.ERROR_POSITION_CONTEXT_NULL_TEXT,
                "onError 2003 " + SDKError.ERROR_PROVIDER_ERROR_TEXT1), events);
    }

    @Test
    public void videoPositionWithoutSourcesReportsNoAdEachTime() {
        // Four calls give four no-ad errors without waiting, so an empty position neither hangs
        // nor silences a later call.
        for (int i = 0; i < 2; i++) {
            sdk.rewardVideo(activity, "empty_1", record(OnRewardVideoListener.class));
            sdk.fullScreenVideo(activity, "empty_1", record(OnFullScreenAdListener.class));
        }
        String noAd = "onError 1005 " + SDKError.ERROR_BEAN_NULL_TEXT_2;
        assertEquals(asList(noAd, noAd, noAd, noAd), events);
    }

    @Test
    public void noAdAndImageErrors() {
        // A 404 for the image turns a served splash into onError 1010 and leaves the container
        // empty.
        SERVER.reply("/files/ad.png", 404, null);
        FrameLayout container = new FrameLayout(activity);
        sdk.splashAd(activity, container, "splash_1", record(OnSplashAdListener.class));
        await("onError");
        // A 200 reply whose body carries code 1005 still counts as no ad.
        SERVER.reply("/api/ad/get", 200, "{\"code\":1005,\"msg\":\"no ad\"}");
        sdk.fullScreenVideo(activity, "full_1", record(OnFullScreenAdListener.class));
        await("onError 1005");
        assertEquals(asList("onError 1010 " + SDKError.ERROR_IMAGE_ERROR_TEXT,
                "onError 1005 " + SDKError.ERROR_BEAN_NULL_TEXT_2), events);
        assertEquals(0, container.getChildCount());
    }

    private ActivityController<PortraitRewardVideoActivity> openScreen(String videoUrl) throws Exception {
        // Registers the listener under sdkId 9, the key the intent carries, so the screen's
        // control finds it.
        MangoProvider.videoListeners.put(9, record(OnRewardVideoListener.class));
        String json = RewardVideoAd.toBase64(new JSONObject().put("videoUrl", videoUrl));
        Intent intent = new Intent().putExtra("json", json).putExtra("sdkId", 9);
        // After setup the screen has already decoded the ad; an empty URL has already finished it.
        return Robolectric.buildActivity(PortraitRewardVideoActivity.class, intent).setup();
    }

    @Test
    public void videoScreenEmptyUrlAndPlayError() throws Exception {
        // An empty videoUrl finishes the screen with 1007 before playback; a later playback error
        // gives 1009 and finishes it too.
        assertTrue(openScreen("").get().isFinishing());
        Activity screen = openScreen(VIDEO).get();
        // Fires the stored error listener directly with arbitrary codes.
        shadowOf((VideoView) screen.findViewById(R.id.videoView)).getOnErrorListener().onError(null, 1, 0);
        assertTrue(screen.isFinishing());
        assertEquals(asList("onError 1007 " + SDKError.ERROR_PARAM_NULL_TEXT_1,
                "onError 1009 " + SDKError.ERROR_VIDEO_ERROR_TEXT), events);
    }

    @Test
    public void videoScreenFollowsLifecycle() throws Exception {
        ActivityController<PortraitRewardVideoActivity> controller = openScreen(VIDEO);
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.videoView));
        video.getOnPreparedListener().onPrepared(null);
        // Pause and resume map to VideoView pause and start; destroy stops playback and removes
        // the sdkId 9 listener.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(0, MangoProvider.videoListeners.size());
    }
}
