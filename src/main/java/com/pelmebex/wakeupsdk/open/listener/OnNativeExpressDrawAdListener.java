package com.pelmebex.wakeupsdk.open.listener;

/**
 * Native express draw ad events: the same as the native express ones.
 */
public interface OnNativeExpressDrawAdListener extends OnNativeExpressAdListener {
}
