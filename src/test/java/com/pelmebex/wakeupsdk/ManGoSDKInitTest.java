/*
 * Robolectric tests of the SDK's init and ad entry points, run against the shared MangoAdServer
 * singleton. setUp starts and resets that server and clears the SDK singleton, the static AppInfo
 * fields and the AdManager2 position map, so each test starts uninitialised and nothing left by
 * one test leaks into the next. Listeners are dynamic proxies that append each callback's method
 * name, plus the code of any ErrorMessage argument, to the shared calls list. await polls that
 * list while draining the main looper, and the tests then compare calls against exact expected
 * sequences, the saved preferences or the requests the server received.
 */
package com.pelmebex.wakeupsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sdk.internal.core.base.AppInfo;
import sdk.internal.core.manager.AdManager2;
import server.LoopbackServer;
import server.MangoAdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManGoSDKInitTest {
    /**
     * One instance shared by every test, which is why setUp calls reset on it before each one.
     */
    private static final MangoAdServer SERVER = MangoAdServer.INSTANCE;
    /**
     * Thread-safe list, since callbacks may be added from threads other than the test thread while
     * await reads its size.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        SERVER.start();
        SERVER.reset();
        // Drops the SDK object left by the previous test.
        ManGoSDK.mInstance = null;
        AppInfo.appId = AppInfo.appKey = AppInfo.packageName = null;
        // Starts out true; the closed-app test expects init to turn it to false.
        AppInfo.accessible = true;
        AppInfo.initialized = false;
        AppInfo.providers = new SparseArray<>();
        // Empty ad-position map, so positions loaded by an earlier test's init are gone.
        AdManager2.getInstance().positions = new HashMap<>();
        context = RuntimeEnvironment.getApplication();
        // The tests read the saved Config and the Accessable and Reported flags from this
        // preferences file.
        prefs = context.getSharedPreferences("ManGo", Context.MODE_PRIVATE);
    }

    /** A listener of the given type that records each call's name and error code. */
    private <T> T listener(Class<T> type) {
        // A JDK dynamic proxy lets any listener interface be recorded without writing an
        // implementation; each invoked method returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String call = method.getName();
            // args is null for a method with no parameters, hence the empty array. Example: onFail
            // with an ErrorMessage of code 1001 is recorded as "onFail 1001", onSuccess() as
            // "onSuccess"; other argument types add nothing.
            for (Object arg : null == args ? new Object[0] : args) {
                call += arg instanceof ErrorMessage ? " " + ((ErrorMessage) arg).getCode() : "";
            }
            calls.add(call);
            return null;
        }));
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // Up to 1500 rounds of 10 ms, about 15 s plus looper work, idling the main looper each
        // round so callbacks posted to the UI thread are delivered.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * results is the total size calls must reach, not the number this call adds, because calls
     * keeps entries from earlier init calls in the same test; the second init in a test passes 2.
     */
    private void init(String appId, String appKey, int results) throws Exception {
        ManGoSDK.getInstance().init(context, appId, appKey, listener(OnInitListener.class));
        await(() -> calls.size() >= results);
    }

    @Test
    public void initLoadsServerConfigThenCachedConfig() throws Exception {
        init("YOUR_APP_ID", "YOUR_APP_KEY", 1);
        assertEquals(List.of("onSuccess"), calls);
        assertTrue(ManGoSDK.getInstance().isInit());
        assertNotNull(prefs.getString("Config", null));
        // With the server stopped, the second init can only succeed from the Config saved by the
        // first.
        SERVER.stop();
        // Cleared so the second call is not treated as already initialised.
        AppInfo.initialized = false;
        init("YOUR_APP_ID", "YOUR_APP_KEY", 2);
        assertEquals(List.of("onSuccess", "onSuccess"), calls);
        assertTrue(ManGoSDK.getInstance().isInit());
    }

    @Test
    public void initErrors() throws Exception {
        ManGoSDK sdk = ManGoSDK.getInstance();
        // Argument checks answer with no wait, before any network call: null context 1000, empty
        // appId 1001, empty appKey 1002.
        sdk.init(null, "YOUR_APP_ID", "YOUR_APP_KEY", listener(OnInitListener.class));
        sdk.init(context, "", "YOUR_APP_KEY", listener(OnInitListener.class));
        sdk.init(context, "YOUR_APP_ID", "", listener(OnInitListener.class));
        assertEquals(List.of("onFail 1000", "onFail 1001", "onFail 1002"), calls);
        calls.clear();
        // A key the server rejects is expected to give onFail 2000.
        init("YOUR_APP_ID", "WRONG_KEY", 1);
        // The next config request gets status 200 with a body that is not a config, expected as
        // onFail 1005.
        SERVER.reply("/api/ad/config", 200, "not a config");
        init("YOUR_APP_ID", "YOUR_APP_KEY", 2);
        SERVER.stop();
        // Server down and no successful init earlier in this test, so there is no saved config to
        // fall back on and 2000 is expected again.
        init("YOUR_APP_ID", "OTHER_KEY", 3);
        assertEquals(List.of("onFail 2000", "onFail 1005", "onFail 2000"), calls);
        assertFalse(sdk.isInit());
    }

    @Test
    public void closedAppGets2002() throws Exception {
        init("CLOSED_APP_ID", "CLOSED_APP_KEY", 1);
        // Waits on the flag itself rather than the callback count, as it may be set after
        // onSuccess arrives.
        await(() -> !AppInfo.accessible);
        assertFalse(prefs.getBoolean("Accessable", true));
        // Once the app is closed, ad calls fail with 2002 even though init succeeded.
        ManGoSDK.getInstance().rewardVideo(activity(), "YOUR_POST_ID", listener(OnRewardVideoListener.class));
        assertEquals(List.of("onSuccess", "onError 2002"), calls);
    }

    @Test
    public void reportIsSentOnce() throws Exception {
        init("YOUR_APP_ID", "YOUR_APP_KEY", 1);
        // Waits for the Reported flag before reading the first report the server got.
        await(() -> prefs.getBoolean("Reported", false));
        JSONObject report = SERVER.reports().get(0);
        assertEquals("YOUR_APP_ID", report.getString("appId"));
        assertEquals("YOUR_APP_KEY", report.getString("appKey"));
        assertEquals(context.getPackageName(), report.getString("packageName"));
        assertFalse(report.getString("deviceId").isEmpty());
        assertEquals(context.getString(R.string.app_name), report.getString("appName"));
        // A second init must fetch the switch status again, giving two getStatus requests, yet
        // upload no second report; the 200 ms sleep gives a late upload time to arrive before the
        // count is checked.
        init("YOUR_APP_ID", "YOUR_APP_KEY", 2);
        await(() -> SERVER.received("/switch/getStatus").size() == 2);
        Thread.sleep(200);
        assertEquals(1, SERVER.received("/reportInfo/upload").size());
    }

    @Test
    public void adCallsBeforeInitGive1008() {
        ManGoSDK sdk = ManGoSDK.getInstance();
        Activity activity = activity();
        sdk.splashAd(activity, new FrameLayout(activity), "splash_1", listener(OnSplashAdListener.class));
        sdk.splashAdTwice(activity, new FrameLayout(activity), "splash_twice", listener(OnSplashAdListener.class));
        sdk.bannerAd(activity, "banner_1", listener(OnBannerAdListener.class));
        sdk.interstitialAd(activity, "inter_1", listener(OnInterstitialAdListener.class));
        sdk.rewardVideo(activity, "YOUR_POST_ID", listener(OnRewardVideoListener.class));
        sdk.fullScreenVideo(activity, "full_1", listener(OnFullScreenAdListener.class));
        sdk.nativeExpressAd(activity, "native_1", 300, 200, listener(OnNativeExpressAdListener.class));
        sdk.nativeExpressDrawAd(activity, "draw_1", 300, 400, listener(OnNativeExpressDrawAdListener.class));
        // Each entry point reports 1008 at once when init has not run, one error per call, eight
        // in all.
        assertEquals(Collections.nCopies(8, "onError 1008"), calls);
    }

    @Test
    public void sourceChoice() throws Exception {
        init("YOUR_APP_ID", "YOUR_APP_KEY", 1);
        ManGoSDK sdk = ManGoSDK.getInstance();
        Activity activity = activity();
        // An unknown position gives 1004 and pangle_1 gives 2003, both without any wait.
        sdk.bannerAd(activity, "no_such_position", listener(OnBannerAdListener.class));
        sdk.bannerAd(activity, "pangle_1", listener(OnBannerAdListener.class));
        assertEquals(List.of("onSuccess", "onError 1004", "onError 2003"), calls);
        // every source without an ad: each one is tried once, in order, then one error
        SERVER.reply("/api/ad/get", 200, "{\"code\":1005,\"msg\":\"no ad\"}");
        sdk.splashAdTwice(activity, new FrameLayout(activity), "splash_twice", listener(OnSplashAdListener.class));
        await(() -> calls.size() == 4);
        sdk.rewardVideo(activity, "reward_fallback", listener(OnRewardVideoListener.class));
        await(() -> calls.size() == 5);
        // Extra wait and idle so any further fallback request or second callback would show up
        // before the counts are asserted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.get(3).startsWith("onError") && calls.get(4).startsWith("onError"));
        String codeIds = "";
        // Each query is cut to what follows codeId=, so the string lists codeIds in request order:
        // the splash-twice call asks for none then splash_1, the reward call for none then
        // reward_1.
        for (LoopbackServer.Exchange exchange : SERVER.received("/api/ad/get")) {
            codeIds += exchange.query.replaceAll(".*codeId=", " ");
        }
        assertEquals(" none splash_1 none reward_1", codeIds);
        // Still five, so each failing call gave exactly one error.
        assertEquals(5, calls.size());
    }

    /**
     * A fully set-up Robolectric activity for the entry points that take an Activity.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
