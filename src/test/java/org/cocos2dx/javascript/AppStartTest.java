/*
 * Robolectric tests of AppKtApplication start-up against the GameServer and MangoAdServer
 * singletons. Both servers start once for the class and stop after it. resetStatics empties the
 * thirteen ad-point lists on AppKtApplication.Companion and clears AppInfo.initialized; it runs
 * before the first test and after each one, so lists filled by one start do not carry into the
 * next. The tests check the ad-point lists and logs left by onCreate, and that a second onCreate
 * reads the points saved by the first.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.pelmebex.wakeupsdk.ManGoSDK;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.cocos2dx.javascript.util.SharedPreferencesUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import sdk.internal.core.base.AppInfo;
import server.GameServer;
import server.MangoAdServer;

/** The real AppKtApplication from the manifest, which Robolectric creates before each test. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Kotlin companion object, reached from Java through its static Companion field and getters.
     */
    private static final AppKtApplication.Companion keys = AppKtApplication.Companion;

    @BeforeClass
    public static void startServers() throws Exception {
        GameServer.INSTANCE.start();
        GameServer.INSTANCE.reset();
        MangoAdServer.INSTANCE.start();
        MangoAdServer.INSTANCE.reset();
        resetStatics();
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    @AfterClass
    public static void stopServers() {
        GameServer.INSTANCE.stop();
        MangoAdServer.INSTANCE.stop();
    }

    static void resetStatics() {
        for (List<String> list : Arrays.asList(keys.getCsjSplashMapKey(), keys.getCsjInterMapKey(),
                keys.getCsjRewardMapKey(), keys.getCsjFullVideoMapKey(), keys.getGdtSplashMapKey(),
                keys.getGdtInterMapKey(), keys.getGdtRewardMapKey(), keys.getGdtFullVideoMapKey(),
                keys.getBaiduSplashMapKey(), keys.getBaiduInterMapKey(), keys.getBaiduRewardMapKey(),
                keys.getBaiduFullVideoMapKey(), keys.getMgRewardMapKey())) {
            list.clear();
        }
        AppInfo.initialized = false;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 100 ms, about 10 s, before the named condition times out; the looper is
        // idled before each check so posted main-thread work runs first.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void startInitialisesSdksAndLogsDeviceIn() throws Exception {
        assertEquals(Arrays.asList("947715606", "947715603", "947715578"), keys.getCsjRewardMapKey());
        assertEquals(Arrays.asList("8062962856176299"), keys.getGdtSplashMapKey());
        // Init success is detected from a ShadowLog entry under tag TAG that starts with
        // onSuccess.
        waitFor("ManGo init", () -> ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(log -> log.msg.startsWith("onSuccess")));
        assertTrue(ManGoSDK.getInstance().isInit());
        waitFor("device login", () -> !GameServer.INSTANCE.received("/game/deviceLogin").isEmpty());
    }

    @Test
    public void initStoresAdPointsForTheNextStart() throws Exception {
        AppKtApplication app = (AppKtApplication) RuntimeEnvironment.getApplication();
        // Waits until init has saved the id map, then empties the lists and reruns onCreate so
        // they are filled from that map; the csj reward list is expected to stay empty on this
        // second start.
        waitFor("ad points", () -> new SharedPreferencesUtils(app).getIdMap() != null);
        resetStatics();
        app.onCreate();
        assertEquals(Arrays.asList("887400001"), keys.getCsjSplashMapKey());
        assertEquals(Arrays.asList("4092786319048001"), keys.getGdtRewardMapKey());
        assertEquals(Arrays.asList("7883301"), keys.getBaiduFullVideoMapKey());
        assertEquals(Arrays.asList("YOUR_POST_ID"), keys.getMgRewardMapKey());
        assertTrue(keys.getCsjRewardMapKey().isEmpty());
    }
}
