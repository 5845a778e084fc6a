/*
 * Sends ad events to the server as JSON POSTs whose results nobody receives, one public method per
 * event name, each naming the provider and ecpm. Also offers an MD5 hex digest and AES encryption
 * that share one digest routine.
 */
package sdk.internal.core.util;

import android.util.Base64;

import com.pelmebex.wakeupsdk.provider.SdkProviderType;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sdk.internal.core.base.AppInfo;
import sdk.internal.core.net.AdLoader;

/**
 * Digest, cipher and ad event reports (POST /api/ad/event).
 */
public class EventTracker {
    /** MD5 as 32 hex digits. */
    public static String hash(String text) throws Exception {
        // The positive BigInteger drops leading zeros: a digest whose first byte is 0x0f gives 31
        // hex digits, and %032x restores the leading 0.
        return String.format("%032x", new BigInteger(1, md5(text)));
    }

    /** AES/ECB/PKCS5Padding keyed with the MD5 of key; Base64 out. */
    public static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // MD5 yields 16 bytes, so the cipher is always AES-128 whatever the length of key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }

    public static void trackClick(SdkProviderType providerType, int ecpm) {
        track("click", providerType, ecpm);
    }

    public static void trackShow(SdkProviderType providerType, int ecpm) {
        track("show", providerType, ecpm);
    }

    public static void trackDownloadFinished(SdkProviderType providerType, int ecpm) {
        track("download_finished", providerType, ecpm);
    }

    public static void trackInstallFinished(SdkProviderType providerType, int ecpm) {
        track("install_finished", providerType, ecpm);
    }

    public static void trackLeftApplication(SdkProviderType providerType, int ecpm) {
        track("left_application", providerType, ecpm);
    }

    public static void trackPlayFinished(SdkProviderType providerType, int ecpm) {
        track("play_finished", providerType, ecpm);
    }

    private static void track(String event, SdkProviderType providerType, int ecpm) {
        try {
            JSONObject object = new JSONObject().put("appId", AppInfo.appId).put("event", event)
                    .put("provider", String.valueOf(providerType)).put("ecpm", ecpm);
            // The null callback means the result is dropped, and failures to build or send are
            // caught here, so a failed report does not reach the caller.
            AdLoader.getInstance().post("api/ad/event", object.toString(), "application/json;charset=utf-8", null);
        } catch (Exception e) {
        }
    }
}
