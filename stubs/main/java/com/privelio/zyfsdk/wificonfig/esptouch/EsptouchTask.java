/*
 * Stand-in for Espressif's ESP-Touch library, which no registry reachable here serves. Not
 * Espressif's protocol: it sends "ssid\nbssid\npassword" (UTF-8) in one UDP datagram to the host
 * and port of the settings zyfsdk.esptouch.host and zyfsdk.esptouch.port (default 127.0.0.1:18266)
 * and takes each answer, a device's BSSID as text, as one configured device.
 */
package com.privelio.zyfsdk.wificonfig.esptouch;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private final String apSsid;
    private final String apBssid;
    private final String apPassword;
    private final int timeoutMillisecond;
    private volatile boolean cancelled;
    private volatile DatagramSocket socket;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isHiddenWifi,
                        int timeoutMillisecond, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
        this.timeoutMillisecond = timeoutMillisecond;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        long deadline = System.currentTimeMillis() + timeoutMillisecond;
        try (DatagramSocket datagramSocket = new DatagramSocket()) {
            socket = datagramSocket;
            byte[] data = (apSsid + "\n" + apBssid + "\n" + apPassword).getBytes(StandardCharsets.UTF_8);
            InetAddress host = InetAddress.getByName(System.getProperty("zyfsdk.esptouch.host", "127.0.0.1"));
            datagramSocket.send(new DatagramPacket(data, data.length, host, Integer.getInteger("zyfsdk.esptouch.port", 18266)));
            byte[] buffer = new byte[256];
            // Short waits, so that an interrupted AsyncTask thread stops here too.
            datagramSocket.setSoTimeout(100);
            while (!isCancelled() && results.size() < expectCount && System.currentTimeMillis() < deadline) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    datagramSocket.receive(answer);
                } catch (SocketTimeoutException e) {
                    if (Thread.currentThread().isInterrupted()) interrupt();
                    continue;
                }
                String bssid = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8);
                InetAddress address = answer.getAddress();
                results.add(new IEsptouchResult() {
                    public String getBssid() {
                        return bssid;
                    }

                    public InetAddress getInetAddress() {
                        return address;
                    }
                });
            }
        } catch (IOException e) {
            // Closed by interrupt(), or the datagram could not be sent: the answers so far stand.
        }
        return results;
    }

    @Override
    public void interrupt() {
        cancelled = true;
        DatagramSocket datagramSocket = socket;
        if (datagramSocket != null) datagramSocket.close();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
