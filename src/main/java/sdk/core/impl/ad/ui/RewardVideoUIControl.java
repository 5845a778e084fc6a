/*
 * Drives the ad video screen: load decodes the ad, looks up the listener stored under sdkId, wires
 * the VideoView and close button, and starts loading the video, while the hosting screen forwards
 * pause, resume and destroy. Playback events become listener calls, and both close and any error
 * end in destroy, which stops playback and drops the stored listener, followed by finishing the
 * activity. The completed and paused flags decide whether pause saves a position and whether
 * resume restarts from it.
 */
package sdk.core.impl.ad.ui;

import sdk.core.impl.ad.model.RewardVideoAd;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import com.pelmebex.wakeupsdk.R;
import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.error.SDKError;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.provider.MangoProvider;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;
import com.pelmebex.wakeupsdk.ui.WebViewActivity;

/**
 * 视频广告页面的播放控制：播放广告视频，并把事件交给 MangoProvider 以 sdkId 保存的监听
 * （OnFullScreenAdListener；激励视频的 OnRewardVideoListener 另有 onReward）
 */
public class RewardVideoUIControl {
    public final Activity activity;
    public final int sdkId;
    public final String jsonBase64;
    public final int type;
    public OnFullScreenAdListener listener;
    public RewardVideoAd ad;
    public VideoView videoView;
    public boolean shown;
    public boolean completed;
    public boolean paused;
    public int position;

    public RewardVideoUIControl(Activity activity, int sdkId, String jsonBase64, int type) {
        this.activity = activity;
        this.sdkId = sdkId;
        this.jsonBase64 = jsonBase64;
        this.type = type;
    }

    public void load() {
        listener = MangoProvider.videoListeners.get(sdkId);
        try {
            ad = RewardVideoAd.fromBase64(jsonBase64);
        } catch (Exception e) {
            ad = null;
        }
        // A Base64 or JSON failure and an empty videoUrl are treated alike: the listener gets
        // ERROR_PARAM_NULL and the screen closes before any view is touched.
        if (ad == null || TextUtils.isEmpty(ad.videoUrl)) {
            error(SDKError.ERROR_PARAM_NULL, SDKError.ERROR_PARAM_NULL_TEXT_1);
            return;
        }
        videoView = activity.findViewById(R.id.videoView);
        videoView.setOnPreparedListener(mp -> {
            videoView.start();
            // The shown flag limits onShow to the first preparation, even if the prepared callback
            // fires again.
            if (!shown) {
                shown = true;
                show();
            }
        });
        videoView.setOnCompletionListener(mp -> finished());
        // Returning true marks the error handled, so VideoView neither shows its own error dialog
        // nor calls the completion listener.
        videoView.setOnErrorListener((mp, what, extra) -> {
            error(SDKError.ERROR_VIDEO_ERROR, SDKError.ERROR_VIDEO_ERROR_TEXT);
            return true;
        });
        videoView.setOnClickListener(v -> {
            click();
            WebViewActivity.launch(activity, ad.clickUrl);
        });
        activity.findViewById(R.id.closeButton).setOnClickListener(v -> close());
        // Set last, after every listener is in place, so preparation and errors reach them.
        videoView.setVideoURI(Uri.parse(ad.videoUrl));
    }

    public void pause() {
        if (videoView != null && !completed) {
            // Skipped once the video has completed, so a finished video is neither saved here nor
            // restarted by resume.
            position = videoView.getCurrentPosition();
            videoView.pause();
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            videoView.seekTo(position);
            videoView.start();
        }
    }

    public void destroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Removing the entry means nothing later finds a listener under this sdkId; the lifecycle
        // test expects the map empty after destroy.
        MangoProvider.videoListeners.remove(sdkId);
        listener = null;
    }

    private void show() {
        if (listener != null) {
            listener.onShow(SdkProviderType.MANGO, ad.ecpm);
        }
    }

    private void click() {
        if (listener != null) {
            listener.onClick(SdkProviderType.MANGO, ad.ecpm);
        }
    }

    private void finished() {
        completed = true;
        if (listener != null) {
            listener.onPlayFinished(SdkProviderType.MANGO, ad.ecpm);
        }
        // Only a reward listener on a screen whose type is TYPE_REWARD_VIDEO (1) gets onReward; a
        // full-screen video stops at onPlayFinished.
        if (listener instanceof OnRewardVideoListener && type == RewardVideoAd.TYPE_REWARD_VIDEO) {
            ((OnRewardVideoListener) listener).onReward(SdkProviderType.MANGO);
        }
    }

    private void close() {
        // The listener hears onClose before destroy sets it to null.
        if (listener != null) {
            listener.onClose(SdkProviderType.MANGO);
        }
        destroy();
        activity.finish();
    }

    private void error(int code, String message) {
        if (listener != null) {
            listener.onError(SdkProviderType.MANGO, new ErrorMessage(code, message));
        }
        destroy();
        activity.finish();
    }
}
