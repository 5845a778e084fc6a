/*
 * Holds one ad from the server and carries it between screens as a Base64 string of its JSON:
 * toBase64 encodes a JSONObject on one line, and fromBase64 decodes it back and builds the ad.
 */
package sdk.core.impl.ad.model;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 视频广告：广告服务器下发的一条广告
 */
public class RewardVideoAd {
    public static final int TYPE_REWARD_VIDEO = 1;

    public String id;
    public String title;
    public String imageUrl;
    public String videoUrl;
    public String clickUrl;
    public int ecpm;
    public int duration;

    /**
     * Missing keys leave the strings empty and ecpm and duration at 0, so a JSON holding only
     * videoUrl still builds an ad.
     */
    public RewardVideoAd(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        imageUrl = json.optString("imageUrl");
        videoUrl = json.optString("videoUrl");
        clickUrl = json.optString("clickUrl");
        ecpm = json.optInt("ecpm");
        duration = json.optInt("duration");
    }

    /**
     * 页面 Intent 中 "json" 参数的内容：Base64 编码的广告 JSON
     */
    public static String toBase64(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static RewardVideoAd fromBase64(String jsonBase64) throws Exception {
        return new RewardVideoAd(new JSONObject(new String(Base64.decode(jsonBase64, Base64.NO_WRAP), StandardCharsets.UTF_8)));
    }
}
