/*
 * Parses the config synchronously in the constructor and replaces AdManager2's position table,
 * then runs the gathered provider inits one after another on a new thread and reports success on
 * the main thread. A parse failure fails the listener instead and leaves the old table and the
 * init flag untouched.
 */
package sdk.internal.core.config.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.error.SDKError;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.provider.BaseSdkProvider;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import sdk.internal.core.ad.dispatch.model.AdRequestInfo;
import sdk.internal.core.base.AppInfo;
import sdk.internal.core.manager.AdManager2;

/**
 * Reads a config {"positions":{"positionId":[{"provider":"MANGO","sourceId":1,"codeId":"..."}]}},
 * inits the registered providers that it names, then calls onSuccess on the main thread.
 */
public class ConfigLoader {

    public ConfigLoader(Context context, String configJson, OnInitListener listener) {
        List<Callable<BaseSdkProvider>> inits = new ArrayList<>();
        try {
            JSONObject positions = new JSONObject(configJson).getJSONObject("positions");
            Map<String, List<AdRequestInfo>> parsed = new HashMap<>();
            // The set removes duplicates: a provider named by several sources or positions is
            // initialized once, e.g. MANGO in positions a and b gives one init.
            Set<BaseSdkProvider> named = new HashSet<>();
            for (Iterator<String> ids = positions.keys(); ids.hasNext(); ) {
                String positionId = ids.next();
                JSONArray array = positions.getJSONArray(positionId);
                List<AdRequestInfo> sources = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject source = array.getJSONObject(i);
                    // An unknown provider name makes valueOf throw and fails the whole config; a
                    // known but unregistered provider is still listed as a source but gets no
                    // init.
                    int providerKey = SdkProviderType.valueOf(source.getString("provider")).getValue();
                    sources.add(new AdRequestInfo(providerKey, source.getInt("sourceId"), source.getString("codeId")));
                    BaseSdkProvider provider = AppInfo.providers.get(providerKey);
                    if (null != provider && named.add(provider)) {
                        // The Callable it returns is run later on the worker thread below.
                        inits.add(provider.initSdk(context, AppInfo.appId, AppInfo.appKey));
                    }
                }
                parsed.put(positionId, sources);
            }
            // Assigned only after every position has parsed, so a failure midway keeps the
            // previous table.
            AdManager2.getInstance().positions = parsed;
        } catch (Exception e) {
            if (null != listener) {
                listener.onFail(new ErrorMessage(SDKError.ERROR_BEAN_NULL, SDKError.ERROR_BEAN_NULL_TEXT_6));
            }
            return;
        }
        new Thread(() -> {
            for (Callable<BaseSdkProvider> init : inits) {
                try {
                    // A throwing init is skipped and the rest still run; success is reported
                    // either way.
                    init.call();
                } catch (Exception e) {
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                AppInfo.initialized = true;
                if (null != listener) {
                    listener.onSuccess();
                }
            });
        }).start();
    }
}
