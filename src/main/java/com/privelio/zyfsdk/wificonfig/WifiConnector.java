/*
 * Joins the phone to a named Wi-Fi network by adding a WifiConfiguration and enabling it. connect
 * then reports at once, on the calling thread, to the ConnectCallback set beforehand.
 */
package com.privelio.zyfsdk.wificonfig;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * 连接指定 Wi-Fi（如设备热点）
 */
public class WifiConnector {
    private final WifiManager wifiManager;
    /**
     * May stay null, in which case connect still changes the network but reports nothing.
     */
    private ConnectCallback connectCallback;

    public interface ConnectCallback {
        void onSuccess();

        void onFailure();
    }

    public WifiConnector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setConnectCallback(ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    /**
     * Adds the network (an open one when password is empty) and enables it.
     */
    public void connect(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiManager wants the SSID and key wrapped in double quotes: ZYF-AP is stored as
        // "ZYF-AP", including the quotes.
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        // addNetwork gives -1 when the system refuses the configuration.
        int networkId = wifiManager.addNetwork(config);
        // The && skips enableNetwork for -1. Success means the network was enabled, not that the
        // phone has associated with it.
        boolean connected = networkId != -1 && wifiManager.enableNetwork(networkId, true);
        if (connectCallback == null) return;
        if (connected) {
            connectCallback.onSuccess();
        } else {
            connectCallback.onFailure();
        }
    }
}
