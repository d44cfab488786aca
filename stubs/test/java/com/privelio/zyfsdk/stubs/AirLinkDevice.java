/*
 * Stand-in for a Wi-Fi module in smart-config mode: a UDP listener on loopback that keeps the
 * last datagram of the ESP-Touch replacement and answers each with its own BSSID.
 */
package com.privelio.zyfsdk.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class AirLinkDevice implements AutoCloseable {
    public final String bssid;
    public volatile String received;
    private final DatagramSocket socket;

    public AirLinkDevice(String bssid) throws IOException {
        this.bssid = bssid;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(this::serve, "AirLinkDevice").start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void serve() {
        try {
            // Answers every run until closed: a run cancelled after sending took the first answer.
            while (true) {
                DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                socket.receive(packet);
                received = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                byte[] answer = bssid.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            }
        } catch (IOException e) {
            // closed
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
