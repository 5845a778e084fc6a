package com.pelmebex.wakeupsdk.provider;

/**
 * Ad provider types; the value is the providerKey of AppInfo.providers.
 */
public enum SdkProviderType {
    MANGO(1),
    PANGLE(2);

    private final int value;

    SdkProviderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
