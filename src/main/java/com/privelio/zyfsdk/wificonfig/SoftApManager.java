/*
 * Sends Wi-Fi credentials as "ssid-pwd" to a device access point over a single TCP connection and
 * reports progress on the main thread. send stores the callback and starts a thread running
 * tcpSend. tcpSend closes any open socket, connects, writes the text, arms a timer on the
 * main-thread Handler and reads lines until the peer closes the stream. When the timeout elapses,
 * TimerRunnable closes the shared socket and ends the read. Outcomes are posted as message codes
 * that the Handler turns into SoftApCallback calls, and the socket, timer and callback are shared
 * between the worker thread and the main thread.
 */
package com.privelio.zyfsdk.wificonfig;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

/**
 * SoftAp Manager
 */
public class SoftApManager {

    /**
     * Message codes posted from the worker thread; handleMessage maps each one to a single
     * callback method.
     */
    private final static int PRE_SEND = 100;
    private final static int ON_CANCEL = 101;
    private final static int ON_SUCCESS = 102;

    private Socket socket;
    /**
     * Defaults kept by the no-argument constructor, read from the settings zyfsdk.softap.ip and
     * zyfsdk.softap.port when they are set.
     */
    private String ip = System.getProperty("zyfsdk.softap.ip", "192.168.4.1");
    private int port = Integer.getInteger("zyfsdk.softap.port", 5000);
    /**
     * Delay in milliseconds for the read timer: 200000 ms is 200 seconds.
     */
    private long timeout = 200000;
    private TimerRunnable timerRunnable;

    private SoftApCallback softApCallback;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread posts the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PRE_SEND:
                    if (softApCallback != null) softApCallback.onPreSend();
                    break;
                case ON_CANCEL:
                    if (softApCallback != null) softApCallback.onCancel();
                    break;
                case ON_SUCCESS:
                    if (softApCallback != null) softApCallback.onSuccess();
                    break;
            }
        }
    };

    /**
     * Replaces the property-based defaults for this instance.
     */
    public SoftApManager(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public SoftApManager() {
    }

    public void send(String ssid, String pwd, SoftApCallback softApCallback) {
        this.softApCallback = softApCallback;
        // There is no terminator or escaping, so ssid home and pwd abc123 are written as
        // "home-abc123".
        String msg = ssid + "-" + pwd;
        // Connecting and reading block, so they run on a new thread instead of the caller's.
        new Thread() {
            @Override
            public void run() {
                tcpSend(msg);
            }
        }.start();
    }

    private void cancelSend() {
        // Clearing the callback first means a message posted after the close reaches nobody.
        softApCallback = null;
        closeSocket();
    }

    private void tcpSend(String msg) {
        // Closing a socket left from an earlier send makes that send's blocked read throw, and
        // that send reports onCancel.
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Posted before connecting, so onPreSend comes before any outcome in the Handler queue.
        handler.sendEmptyMessage(PRE_SEND);
        // The timer closes and nulls the field at any time, so the loop checks this copy.
        Socket sendSocket = null;
        try {
            sendSocket = socket = new Socket(InetAddress.getByName(ip), port);

            // The text is written with no line ending in the default charset, and flush sends it
            // before reading starts.
            PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
            printWriter.write(msg);
            printWriter.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            if (timerRunnable == null) timerRunnable = new TimerRunnable();
            // Removing first restarts the countdown, so only one timer is pending per manager.
            handler.removeCallbacks(timerRunnable);
            handler.postDelayed(timerRunnable, timeout);

            Log.i("wificonfig", "tcpSend waiting read data========");
            String s;
            while (!sendSocket.isClosed() && ((s = in.readLine()) != null)) {
                Log.i("wificonfig", "Reveived: " + s);
            }
            // Success means the peer ended the stream normally, not that any reply line arrived;
            // a socket closed by the timer between reads is a timeout, reported as onCancel.
            if (handler != null) handler.sendEmptyMessage(sendSocket.isClosed() ? ON_CANCEL : ON_SUCCESS);
            Log.i("wificonfig", "tcpSend finish========");

            // Also cancels the pending timer, since the read ended without it.
            closeSocket();
        } catch (IOException e) {
            e.printStackTrace();
            if (handler != null) {
                handler.sendEmptyMessage(ON_CANCEL);
            }
            // Closes this send's socket unless a later send has already replaced it.
            if (sendSocket == socket) closeSocket();
        }
    }

    private void closeSocket() {
        try {
            // The timer is cancelled even when the socket is already closed.
            if (timerRunnable != null) handler.removeCallbacks(timerRunnable);
            if (socket != null && !socket.isClosed()) {
                socket.close();
                // The field is set to null only when this call closed the socket.
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread via postDelayed; closing the socket makes a blocked readLine throw,
     * and tcpSend reports that as onCancel.
     */
    private class TimerRunnable implements Runnable {
        @Override
        public void run() {
            closeSocket();
        }
    }

    /**
     * Takes effect when the next tcpSend arms its timer; a timer already pending keeps its old
     * delay.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public interface SoftApCallback {
        void onPreSend();

        void onCancel();

        void onSuccess();
    }
}
