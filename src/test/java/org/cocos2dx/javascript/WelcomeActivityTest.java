/*
 * Robolectric tests of WelcomeActivity's first-screen flow: privacy dialog, phone permission
 * request, splash choice, then the hand-off to AppActivity. Each test resets the shared
 * GameServer, and launch stores whether privacy was agreed before and notes the launch time.
 * answer checks the requested permissions and feeds back a result in the shape the system uses.
 * splashFlow waits for the track record, steps the main looper until a splash view is added or the
 * activity finishes, and returns the tracked ad point and the splash text for each test to
 * compare.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.permissions.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2d.demo.R;
import org.cocos2dx.javascript.util.SharedPreferencesUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final GameServer server = GameServer.INSTANCE;
    /**
     * Main looper shadow, stepped by hand in splashFlow so the timing checks see each task as it
     * runs.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    /**
     * Wall-clock launch time; splashFlow measures its 1.5 s minimum and 20 s limit from here.
     */
    private long launched;

    @Before
    public void startServer() throws Exception {
        server.start();
        server.reset();
    }

    private WelcomeActivity launch(boolean agreedBefore) {
        // Written before the activity is built, since whether the dialog appears is decided while
        // the activity is set up.
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).setShowPrivacy(agreedBefore);
        launched = System.currentTimeMillis();
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Answers the permission request as Android does, after checking what was asked. */
    private void answer(Activity activity, int result) {
        // Idles first so the permission request posted by the activity has been started.
        looper.idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Permission.READ_PHONE_STATE, Permission.READ_SMS, Permission.READ_PHONE_NUMBERS),
                Arrays.asList(names));
        // The same result for every name, e.g. three entries of PERMISSION_DENIED.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // RESULT_OK with the names and results extras is the form in which the system returns a
        // permission answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * Follows the splash flow: the track record comes before the UI thread runs, the splash no
     * sooner than 1.5 s after launch, then the main screen. Returns the track record's ad point,
     * if it came, and the splash shown, if any.
     */
    private List<String> splashFlow(WelcomeActivity activity, boolean tracked) throws InterruptedException {
        long start = System.currentTimeMillis();
        // Only when a track record is expected; bounded at 15 s from entering this method.
        while (tracked && server.received("/game/trackRecord").isEmpty()) {
            assertTrue(System.currentTimeMillis() - start < 15000);
            Thread.sleep(20);
        }
        ViewGroup container = activity.findViewById(R.id.splash_container);
        // Runs one main-looper task at a time and sleeps only when the looper is idle, so delayed
        // work posted from other threads is picked up; bounded at 20 s from launch.
        while (container.getChildCount() == 0 && !activity.isFinishing()) {
            assertTrue(System.currentTimeMillis() - launched < 20000);
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(System.currentTimeMillis() - launched >= 1500);
        // Null when the activity finished with the container still empty, since getChildAt returns
        // null for a missing index.
        TextView splash = (TextView) container.getChildAt(0);
        // Idles so the queued start of the main screen has run before it is checked.
        looper.idle();
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        String point = null;
        // At most one track record is allowed: the assertion fails on a second record or on a body
        // without eventMsg. Example: "eventMsg":"ad_splash_7810168" gives point ad_splash_7810168.
        for (GameServer.Exchange record : server.received("/game/trackRecord")) {
            Matcher m = Pattern.compile("\"eventMsg\":\"([^\"]*)\"").matcher(record.body);
            assertTrue(point == null && m.find());
            point = m.group(1);
        }
        return Arrays.asList(point, splash == null ? null : splash.getText().toString());
    }

    @Test
    public void firstLaunchAgreeGrantedRunsSplashThenMain() throws Exception {
        WelcomeActivity activity = launch(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Agreeing closes the dialog and stores the agreed flag.
        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new SharedPreferencesUtils(activity).isShowPrivacy());
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // With no server reply set, the expected point is ad_splash_8062962856176299 and the
        // splash comes from gdt.
        assertEquals(Arrays.asList("ad_splash_8062962856176299", "Ad gdt"), splashFlow(activity, true));
    }

    @Test
    public void exitClosesDialogAndLeavesWithoutFlag() {
        WelcomeActivity activity = launch(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.privacy_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // The flag stays unset, so the next launch shows the dialog again.
        assertFalse(new SharedPreferencesUtils(activity).isShowPrivacy());
    }

    @Test
    public void laterLaunchSkipsDialogAndShowsServerPointOnItsPlatform() throws Exception {
        // The server names the BAIDU platform and an appId, so the splash uses that point on that
        // platform instead of the local pools.
        server.reply("/game/loadSplash", 200, "{\"platform\":\"BAIDU\",\"type\":\"ad_splash\",\"appId\":\"7810168\"}");
        WelcomeActivity activity = launch(true);
        assertNull(ShadowDialog.getLatestDialog());
        // A launch after agreement asks for no permissions either.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("ad_splash_7810168", "Ad baidu"), splashFlow(activity, true));
    }

    @Test
    public void splashFallsBackToLocalPoolsCsjGdtBaiduInOrder() throws Exception {
        List<String> csj = AppKtApplication.Companion.getCsjSplashMapKey();
        List<String> gdt = AppKtApplication.Companion.getGdtSplashMapKey();
        List<String> baidu = AppKtApplication.Companion.getBaiduSplashMapKey();
        csj.clear();
        gdt.clear();
        baidu.clear();
        gdt.add("8062962856176299"); // each network knows its own point
        baidu.add("7810168");
        server.stop(); // server down: gdt before baidu
        // tracked is false, so splashFlow does not wait for a record and the point is expected to
        // be null.
        assertEquals(Arrays.asList(null, "Ad gdt"), splashFlow(launch(true), false));
        server.start(); // no body: csj first
        server.reply("/game/loadSplash", 200, null);
        csj.add("887400001");
        // Null text means the activity finished with the container still empty.
        assertEquals(Arrays.asList("ad_splash_887400001", null), splashFlow(launch(true), true));
        server.reset(); // error status: baidu last
        server.reply("/game/loadSplash", 500, "{}");
        // With csj and gdt emptied, only the baidu pool is left.
        csj.clear();
        gdt.clear();
        assertEquals(Arrays.asList("ad_splash_7810168", "Ad baidu"), splashFlow(launch(true), true));
    }

    /** The activity, with assets that hold only the given privacy data, or none. */
    private static ContextWrapper withPrivacyData(Activity activity, String json) throws Exception {
        // A new AssetManager holding no app assets, so privacy.json cannot be found when json is
        // null.
        AssetManager assets = new AssetManager();
        if (json != null) {
            // Writes a zip laid out like an APK with only assets/privacy.json, then adds it as an
            // asset path so the AssetManager can open that file.
            File apk = File.createTempFile("privacy", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/privacy.json"));
                zip.write(json.getBytes(StandardCharsets.UTF_8));
            }
            assets.addAssetPath(apk.getPath());
        }
        // Only getAssets is overridden; every other call goes to the activity.
        return new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void missingPrivacyDataStillAsksAndHiddenDialogGoesStraightOn() throws Exception {
        WelcomeActivity activity = launch(false);
        Dialog shipped = ShadowDialog.getLatestDialog();
        // Without privacy data, initPrivacy still builds and shows a new dialog.
        activity.initPrivacy(withPrivacyData(activity, null));
        Dialog unread = ShadowDialog.getLatestDialog();
        assertNotSame(shipped, unread);
        assertTrue(unread.isShowing());
        // With hide set to "1", no new dialog is created and the flow goes straight to the splash
        // with the usual gdt point.
        activity.initPrivacy(withPrivacyData(activity, "{\"hide\":\"1\"}"));
        assertSame(unread, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("ad_splash_8062962856176299", "Ad gdt"), splashFlow(activity, true));
    }

    @Test
    public void deniedForGoodGoesOnAndOpensPermissionSettings() throws Exception {
        WelcomeActivity activity = launch(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree).performClick();
        answer(activity, PackageManager.PERMISSION_DENIED);
        // A denial for good opens this app's details page in system settings, and the splash flow
        // still runs afterwards.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:org.cocos2d.demo", settings.getDataString());
        splashFlow(activity, true);
    }
}
