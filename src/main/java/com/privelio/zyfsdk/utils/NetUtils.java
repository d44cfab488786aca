package com.privelio.zyfsdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetUtils {

    /**
     * The BSSID of the Wi-Fi network the phone is on, or null when there is none.
     */
    public static String getWifiConnectedBssid(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        return wifiInfo == null ? null : wifiInfo.getBSSID();
    }

    /**
     * The connected network's SSID without Android's quotes when the phone reports one, else ssid.
     */
    public static String getWifiConnectedSsidAscii(Context context, String ssid) {
        WifiInfo wifiInfo = getWifiInfo(context);
        String connectedSsid = wifiInfo == null ? null : wifiInfo.getSSID();
        if (connectedSsid != null && connectedSsid.length() > 1
                && connectedSsid.startsWith("\"") && connectedSsid.endsWith("\"")) {
            return connectedSsid.substring(1, connectedSsid.length() - 1);
        }
        return ssid;
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
