/*
 * Reports the device's OS release, API level, model and manufacturer under fixed snake_case keys.
 */
package com.zendesk.sdk.network.impl;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts that go with each blip.
 */
class DeviceInfo {

    /**
     * Builds a fresh map on each call, so callers may change it; an API level of 28 becomes "28".
     */
    Map<String, String> getDeviceInfoAsMap() {
        Map<String, String> info = new HashMap<>();
        info.put("device_os", "Android");
        info.put("device_os_version", Build.VERSION.RELEASE);
        info.put("device_api", String.valueOf(Build.VERSION.SDK_INT));
        info.put("device_model", Build.MODEL);
        info.put("device_manufacturer", Build.MANUFACTURER);
        return info;
    }
}
