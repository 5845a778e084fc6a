/*
 * Callback through which a provider reports having no ad, passing only an int error code.
 */
package com.pelmebex.wakeupsdk.open.listener;

/**
 * 供应商无广告请求错误回调
 */
public interface OnProviderNoAdListener {
    void onNoAd(int errorCode);
}
