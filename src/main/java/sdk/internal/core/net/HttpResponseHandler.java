/*
 * Moves results from AdLoader's worker threads onto the main looper, so callbacks run on the main
 * thread; with a null callback both results are dropped.
 */
package sdk.internal.core.net;

import android.os.Handler;
import android.os.Looper;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;

import sdk.internal.core.net.client.RequestSender;

/**
 * Passes a response on to callback (if any) on the main thread.
 */
public class HttpResponseHandler implements RequestSender.Callback {
    private final RequestSender.Callback callback;

    public HttpResponseHandler(AdLoader loader, RequestSender.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String body) {
        post(() -> callback.onSuccess(body));
    }

    @Override
    public void onFail(ErrorMessage errorMessage) {
        post(() -> callback.onFail(errorMessage));
    }

    private void post(Runnable runnable) {
        if (null != callback) {
            // A new Handler per result; the callback runs on a later main-loop turn, even when
            // posted from the main thread itself.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
