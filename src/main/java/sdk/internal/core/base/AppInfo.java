/*
 * Static state shared across the SDK: app credentials, init and access flags, and the registered
 * providers.
 */
package sdk.internal.core.base;

import android.util.SparseArray;

import com.pelmebex.wakeupsdk.provider.BaseSdkProvider;

/**
 * The SDK's global state.
 */
public class AppInfo {
    public static String appId;
    public static String appKey;
    public static String packageName;
    /**
     * Starts true; SwitchStatusCallback overwrites it from the server.
     */
    public static boolean accessible = true;
    public static boolean initialized;
    /** Registered providers by SdkProviderType.getValue(). */
    public static SparseArray<BaseSdkProvider> providers = new SparseArray<>();
}
