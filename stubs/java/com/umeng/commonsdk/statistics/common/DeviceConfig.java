// Stand-in for the Umeng common SDK's DeviceConfig (not served by any registry here): answers the
// device's Android id and, as Android no longer reveals it, no MAC address.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {
    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "";
    }
}
