/*
 * Robolectric tests of GameLogicUtil's companion calls against the local GameServer. Callbacks
 * push short strings into a blocking queue that next() drains with a 10 s limit. Calls with no
 * callback are checked through the request bodies the server recorded. The server is started and
 * reset before every test, since some tests stop it to reach the no-server failure paths.
 */
package org.cocos2dx.javascript.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.cocos2dx.javascript.bean.AdPointBean;
import org.cocos2dx.javascript.bean.GameLogicInitBean;
import org.cocos2dx.javascript.util.DeviceUtil;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameLogicUtilTest {
    private final GameServer server = GameServer.INSTANCE;
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A blocking queue is used because callbacks arrive from request threads while next() waits on
     * the test thread.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    private final GameLogicUtil.InitCallBack initCallBack = new GameLogicUtil.InitCallBack() {
        public void onSuccess(GameLogicInitBean data) { results.add("success " + data.getAdPoints().size()); }
        public void onFailed() { results.add("failed"); }
    };

    private final GameLogicUtil.LoadVideoCallBack loadCallBack = new GameLogicUtil.LoadVideoCallBack() {
        public void onSuccess(AdPointBean data) { results.add("success " + data); }
        public void onFailed(int code) { results.add("failed " + code); }
        public void onServerFailed() { results.add("serverFailed"); }
    };

    @Before
    public void startServer() throws Exception {
        server.start();
        server.reset();
    }

    private String next() throws InterruptedException {
        // poll gives null after 10 s, so a missing callback fails the assertion instead of
        // hanging.
        return results.poll(10, TimeUnit.SECONDS);
    }

    static JSONObject received(String path) throws Exception {
        // Waits up to about 10 s, 100 tries of 100 ms, for a request on path, then parses the
        // first body. If none came, get(0) fails the test.
        for (int i = 0; i < 100 && GameServer.INSTANCE.received(path).isEmpty(); i++) {
            Thread.sleep(100);
        }
        return new JSONObject(GameServer.INSTANCE.received(path).get(0).body);
    }

    @Test
    public void trackRecordReachesServerWithDeviceValues() throws Exception {
        GameLogicUtil.Companion.postTrackRecord(context, "ad_splash", "ad_splash_7");
        JSONObject record = received("/game/trackRecord");
        assertEquals("ad_splash", record.getString("eventId"));
        assertEquals("ad_splash_7", record.getString("eventMsg"));
        // Device fields are compared with the values the same Robolectric environment gives.
        assertEquals(DeviceUtil.INSTANCE.getDeviceId(context), record.getString("deviceId"));
        assertEquals(Build.MODEL, record.getString("deviceModel"));
        assertEquals(DeviceUtil.INSTANCE.getIpAddress(), record.getString("deviceIp"));
    }

    @Test
    public void initGivesBeanOnSuccessAndFailsOnErrorOrNoServer() throws Exception {
        GameLogicUtil.Companion.gameLogicInit(context, initCallBack);
        // The default init reply carries four ad points.
        assertEquals("success 4", next());
        server.reply("/game/init", 500, "{}");
        GameLogicUtil.Companion.gameLogicInit(context, initCallBack);
        assertEquals("failed", next());
        // With the server down, init still reaches onFailed rather than giving no callback.
        server.stop();
        GameLogicUtil.Companion.gameLogicInit(context, initCallBack);
        assertEquals("failed", next());
    }

    @Test
    public void loadSplashAndVideoKeepTheirOutcomesApart() throws Exception {
        String[] paths = {"/game/loadSplash", "/game/loadVideo"};
        for (String path : paths) {
            // Picks the splash or the video call by path, so one loop body checks both endpoints.
            Consumer<GameLogicUtil.LoadVideoCallBack> load = path.endsWith("Splash")
                    ? c -> GameLogicUtil.Companion.gameLogicLoadSplash(context, c)
                    : c -> GameLogicUtil.Companion.gameLogicLoadVideo(context, c);
            server.reply(path, 200, "{\"platform\":\"CSJ\",\"type\":\"ad_reward\",\"appId\":\"9\"}");
            load.accept(loadCallBack);
            // The comparison is on strings, so it relies on AdPointBean's string form.
            assertEquals("success " + new AdPointBean("CSJ", "ad_reward", "9"), next());
            server.reply(path, 503, "{}");
            load.accept(loadCallBack);
            // An HTTP error passes its status code to onFailed.
            assertEquals("failed 503", next());
            server.reply(path, 200, null);
            load.accept(loadCallBack);
            // A 200 with no body goes to onServerFailed, not onFailed.
            assertEquals("serverFailed", next());
        }
        server.stop();
        GameLogicUtil.Companion.gameLogicLoadSplash(context, loadCallBack);
        // With no server there is no HTTP status, so both loads report -1.
        assertEquals("failed -1", next());
        GameLogicUtil.Companion.gameLogicLoadVideo(context, loadCallBack);
        assertEquals("failed -1", next());
    }

    @Test
    public void deviceLoginSendsDeviceMessage() throws Exception {
        // This call has no callback, so the test reads the login request the server recorded.
        GameLogicUtil.Companion.gameLoginDeviceLogin(context);
        JSONObject login = received("/game/deviceLogin");
        assertEquals(DeviceUtil.INSTANCE.getDeviceId(context), login.getString("deviceId"));
        assertEquals(DeviceUtil.INSTANCE.getDeviceInfoMsg(context), login.getString("deviceMsg"));
    }
}
