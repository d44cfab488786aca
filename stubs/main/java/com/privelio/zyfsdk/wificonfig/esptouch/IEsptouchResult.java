/*
 * Stand-in for Espressif's ESP-Touch library, which no registry reachable here serves: a device
 * that answered the smart-config datagram.
 */
package com.privelio.zyfsdk.wificonfig.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    String getBssid();

    InetAddress getInetAddress();
}
