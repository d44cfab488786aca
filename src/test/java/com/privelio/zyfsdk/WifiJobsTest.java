/*
 * Robolectric tests of the SDK's Wi-Fi setup paths: AirLink against a loopback UDP device, joining
 * a device's access point through Robolectric's shadow WifiManager, and SoftAP against a loopback
 * SoftApDevice. The system properties zyfsdk.esptouch.port, zyfsdk.softap.ip and
 * zyfsdk.softap.port point the SDK at these devices. Each property must be set before the call
 * that reads it, and none is cleared afterwards.
 */
package com.privelio.zyfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;


import com.privelio.zyfsdk.stubs.AirLinkDevice;
import com.privelio.zyfsdk.stubs.SoftApDevice;
import com.privelio.zyfsdk.wificonfig.AirLinkManager;
import com.privelio.zyfsdk.wificonfig.SoftApManager;
import com.privelio.zyfsdk.wificonfig.WifiConnector;
import com.privelio.zyfsdk.wificonfig.esptouch.IEsptouchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest {
    private final ZYFSdk sdk = ZYFSdk.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void airLinkSendsTheNetworkAndReportsTheDevice() throws Exception {
        // try-with-resources closes the device's socket, which also stops its serving thread.
        try (AirLinkDevice device = new AirLinkDevice("18:fe:34:00:00:01")) {
            // The AirLink task reads this port when it sends, so the property must be set before
            // airLinkSetNet.
            System.setProperty("zyfsdk.esptouch.port", String.valueOf(device.port()));
            Recorder<AirLinkManager.AirLinkCallback> first = new Recorder<>(AirLinkManager.AirLinkCallback.class);
            sdk.airLinkSetNet(context, "home", "abc", first.listener);
            // Calling again cancels the run still going.
            Recorder<AirLinkManager.AirLinkCallback> r = new Recorder<>(AirLinkManager.AirLinkCallback.class);
            sdk.airLinkSetNet(context, "home", "abc", r.listener);
            r.await("onLinkResult");
            // The cancelled run gets onLinkCanceled instead of a result, even if the device had
            // already answered it.
            assertEquals(Arrays.asList("onPreLink", "onLinkCanceled"), first.calls);
            assertEquals(Arrays.asList("onPreLink", "onLinkResult"), r.calls);
            // The argument of onLinkResult is the list of devices that answered, each described by
            // the BSSID it sent back.
            List<IEsptouchResult> results = r.result();
            assertEquals("18:fe:34:00:00:01", results.get(0).getBssid());
            // The datagram is ssid, BSSID and password joined by newlines, so it starts with
            // "home\n" and ends with "\nabc".
            assertTrue(device.received.startsWith("home\n"));
            assertTrue(device.received.endsWith("\nabc"));
        }
    }

    @Test
    public void cancelledAirLinkGivesNoResult() throws Exception {
        try (AirLinkDevice device = new AirLinkDevice("18:fe:34:00:00:01")) {
            System.setProperty("zyfsdk.esptouch.port", String.valueOf(device.port()));
            Recorder<AirLinkManager.AirLinkCallback> r = new Recorder<>(AirLinkManager.AirLinkCallback.class);
            AirLinkManager manager = new AirLinkManager(context);
            manager.airLink("home", "abc", null, 1, false, 5000, r.listener);
            // Cancelling right after the start must still give onLinkCanceled, and onLinkResult
            // must never follow.
            manager.cancelAsyncTask();
            // The sleep lets the background run finish. Idling the looper then delivers the
            // callbacks it posted.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("onPreLink", "onLinkCanceled"), r.calls);
        }
    }

    @Test
    public void connectDeviceApEnablesTheNetworkOrFails() throws Exception {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Recorder<WifiConnector.ConnectCallback> r = new Recorder<>(WifiConnector.ConnectCallback.class);
        // Robolectric's addNetwork succeeds by default, and connect reports synchronously, so no
        // await is needed.
        sdk.connectDeviceAp(context, "ZYF-AP", "12345678", r.listener);
        assertEquals(Arrays.asList("onSuccess"), r.calls);
        // first is the network id that was last enabled.
        int networkId = shadowOf(wifiManager).getLastEnabledNetwork().first;
        assertTrue(shadowOf(wifiManager).isNetworkEnabled(networkId));
        // The configured network keeps the quotes WifiConnector put around the SSID.
        assertEquals("\"ZYF-AP\"", wifiManager.getConfiguredNetworks().get(0).SSID);

        // After this, addNetwork gives -1, so connect reports onFailure without calling
        // enableNetwork. The empty password takes the open-network branch.
        shadowOf(wifiManager).setAddNetworkFailure();
        Recorder<WifiConnector.ConnectCallback> refused = new Recorder<>(WifiConnector.ConnectCallback.class);
        sdk.connectDeviceAp(context, "ZYF-AP", "", refused.listener);
        assertEquals(Arrays.asList("onFailure"), refused.calls);
    }

    @Test
    public void softApSendsSsidAndPasswordToTheDevice() throws Exception {
        try (SoftApDevice device = new SoftApDevice()) {
            System.setProperty("zyfsdk.softap.ip", "127.0.0.1");
            System.setProperty("zyfsdk.softap.port", String.valueOf(device.port()));
            Recorder<SoftApManager.SoftApCallback> r = new Recorder<>(SoftApManager.SoftApCallback.class);
            sdk.softApSetNet("home", "abc", r.listener);
            // Waits for whichever final callback comes first.
            r.await("onSuccess", "onCancel");
            assertEquals(Arrays.asList("onPreSend", "onSuccess"), r.calls);
            // The device received the SSID and password joined by '-'.
            assertEquals("home-abc", device.received);
        }
        // Nothing listens on the closed port any more.
        Recorder<SoftApManager.SoftApCallback> r = new Recorder<>(SoftApManager.SoftApCallback.class);
        // The properties still point at the closed port, so the send fails and the SDK reports
        // onCancel.
        sdk.softApSetNet("home", "abc", r.listener);
        r.await("onSuccess", "onCancel");
        assertEquals(Arrays.asList("onPreSend", "onCancel"), r.calls);
    }
}
