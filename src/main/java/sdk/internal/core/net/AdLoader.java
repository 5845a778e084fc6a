/*
 * Sends each request on a cached thread pool with HttpURLConnection and hands the outcome to a
 * callback that HttpResponseHandler moves to the main thread. Paths resolve against BASE_URL, and
 * only a 2xx status counts as success.
 */
package sdk.internal.core.net;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.error.SDKError;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.internal.core.net.client.RequestSender;

/**
 * The ad server client: HttpURLConnection on a background thread, results to the main thread.
 */
public class AdLoader implements RequestSender {
    public static final String BASE_URL = "http://api.sdk.example:8099/";

    private static final AdLoader INSTANCE = new AdLoader();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public void get(String path, String body, Callback callback) {
        // The body argument is dropped; GET sends none.
        send("GET", path, null, null, callback);
    }

    @Override
    public void post(String url, String body, String contentType, Callback callback) {
        send("POST", url, body, contentType, callback);
    }

    private void send(String method, String url, String body, String contentType, Callback callback) {
        // Wrapping only unwrapped callbacks keeps results from being posted twice; a null callback
        // is wrapped too, and the handler then drops the result.
        Callback handler = callback instanceof HttpResponseHandler ? callback : new HttpResponseHandler(this, callback);
        executor.execute(() -> {
            try {
                // A relative path such as api/ad/event is resolved under the base; an absolute URL
                // replaces it.
                HttpURLConnection connection = (HttpURLConnection) new URL(new URL(BASE_URL), url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod(method);
                if (null != body) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                int status = connection.getResponseCode();
                // Integer division keeps the hundreds digit: 204 gives 2 and succeeds, while 302
                // or 404 fail with the status in the message.
                if (status / 100 != 2) {
                    handler.onFail(new ErrorMessage(SDKError.ERROR_SERVER_ERROR, "HTTP " + status));
                    return;
                }
                // The start-of-input delimiter makes the whole stream one token; an empty body has
                // no token, so an empty string is passed.
                Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                handler.onSuccess(scanner.hasNext() ? scanner.next() : "");
                scanner.close();
            } catch (Exception e) {
                // Timeouts, bad URLs and I/O errors all become onFail carrying the exception text.
                handler.onFail(new ErrorMessage(SDKError.ERROR_SERVER_ERROR, e.toString()));
            }
        });
    }
}
