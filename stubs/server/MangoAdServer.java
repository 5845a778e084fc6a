/*
 * Stand-in for the ManGo ad server (http://api.sdk.example:8099), which is not rebuilt here: a
 * loopback server answering the SDK's config, switch status, report, ad and event calls from
 * mango-data.json, and serving the files of this folder under /files/.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class MangoAdServer extends LoopbackServer {
    public static final MangoAdServer INSTANCE = new MangoAdServer();

    private static final String FILES = "http://api.sdk.example:8099/files/";
    private final Map<String, Reply> replies = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private JSONObject apps;
    private JSONObject ads;

    private MangoAdServer() {
        super("api.sdk.example", 8099);
        reset();
    }

    /** Back to the data file's answers; clears the received requests and reports. */
    public synchronized void reset() {
        try {
            JSONObject data = new JSONObject(new String(dataFile("mango-data.json"), "UTF-8"));
            apps = data.getJSONObject("apps");
            ads = data.getJSONObject("ads");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        replies.clear();
        reports.clear();
        clearReceived();
    }

    /** Sets the answer for one path until reset(). */
    public synchronized void reply(String path, int status, String body) {
        replies.put(path, Reply.json(status, body));
    }

    /** The decrypted bodies of /reportInfo/upload, oldest first. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    protected synchronized Reply answer(Exchange request) throws Exception {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(request.query).split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        String name = request.path.replaceFirst("^/files/", "");
        JSONObject app = apps.optJSONObject(String.valueOf(query.get("appId")));
        if (replies.containsKey(request.path)) {
            return replies.get(request.path);
        } else if (request.path.equals("/api/ad/config") && null != app) {
            byte[] token = md5(query.get("appId") + app.getString("appKey") + query.get("timeStamp"));
            return String.format("%032x", new BigInteger(1, token)).equals(query.get("apiToken"))
                    ? Reply.json(200, app.getJSONObject("config").toString())
                    : Reply.json(403, "{\"code\":403,\"msg\":\"wrong apiToken\"}");
        } else if (request.path.equals("/switch/getStatus")) {
            app = apps.optJSONObject(new JSONObject(decrypt(request.body)).optString("appId"));
            if (null != app) {
                return Reply.json(200, "{\"accessible\":" + app.getBoolean("accessible") + "}");
            }
        } else if (request.path.equals("/reportInfo/upload")) {
            reports.add(new JSONObject(decrypt(request.body)));
            return Reply.json(200, "{\"code\":0}");
        } else if (request.path.equals("/api/ad/get")) {
            JSONArray list = ads.optJSONArray(String.valueOf(query.get("codeId")));
            for (int i = 0; null != list && i < list.length(); i++) {
                list.getJSONObject(i).put("imageUrl", FILES + "ad.png").put("videoUrl", FILES + "ad.mp4")
                        .put("clickUrl", "http://api.sdk.example:8099/landing");
            }
            return Reply.json(200, null == list ? "{\"code\":1005,\"msg\":\"no ad\"}"
                    : new JSONObject().put("code", 0).put("ads", list).toString());
        } else if (request.path.equals("/api/ad/event")) {
            return Reply.json(200, "{\"code\":0}");
        } else if (request.path.equals("/landing")) {
            return new Reply(200, "<h1>Ad landing page</h1>".getBytes("UTF-8"), "text/html;charset=utf-8");
        } else if (!name.equals(request.path) && name.matches("[\\w.-]+") && !name.startsWith(".")
                && Files.isRegularFile(Paths.get("stubs", "server", name))) {
            return new Reply(200, dataFile(name), name.endsWith(".png") ? "image/png" : "application/octet-stream");
        }
        return Reply.json(404, "{\"code\":404,\"msg\":\"not found\"}");
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }

    /** AES/ECB/PKCS5Padding keyed with the MD5 of "YOUR_KEY" (the SDK's key); Base64 in. */
    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5("YOUR_KEY"), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), "UTF-8");
    }
}
