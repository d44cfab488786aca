/*
 * Stand-in for a Wi-Fi module in SoftAP mode: a TCP listener on loopback that reads the "ssid-pwd"
 * message of SoftApManager, keeps it and closes the connection.
 */
package com.privelio.zyfsdk.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SoftApDevice implements AutoCloseable {
    public volatile String received;
    private final ServerSocket serverSocket;

    public SoftApDevice() throws IOException {
        serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(this::serve, "SoftApDevice").start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    private void serve() {
        try (Socket socket = serverSocket.accept()) {
            // The message has no terminator: read what arrives within a short wait, then close.
            socket.setSoTimeout(500);
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[512];
            int count = in.read(buffer);
            received = new String(buffer, 0, Math.max(count, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
