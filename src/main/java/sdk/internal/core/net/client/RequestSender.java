package sdk.internal.core.net.client;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;

/**
 * Sends requests to the ad server. AdLoader runs the HTTP call on a background thread and posts
 * the result to the main thread (Looper.getMainLooper()): a 2xx status gives
 * Callback.onSuccess(body); any other status or a network error gives
 * Callback.onFail(ErrorMessage(SDKError.ERROR_SERVER_ERROR, ...)). A null callback is allowed.
 * A relative path or url resolves against http://api.sdk.example:8099/.
 */
public interface RequestSender {
    interface Callback {
        void onSuccess(String body);

        void onFail(ErrorMessage errorMessage);
    }

    /** GET; the body is not sent (HttpURLConnection sends none with GET). */
    void get(String path, String body, Callback callback);

    void post(String url, String body, String contentType, Callback callback);
}
