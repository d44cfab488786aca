/*
 * Runs one EspTouch Wi-Fi provisioning attempt at a time on an AsyncTask and reports start, result
 * and cancellation through an AirLinkCallback. airLink cancels any earlier attempt, configures a
 * fresh EsptouchAsyncTask and starts it with the SSID, password, BSSID and expected device count
 * passed as strings. The background step builds an EsptouchTask under a lock and then blocks on
 * its results, while cancelTask takes the same lock to interrupt it. The outer class and the task
 * share the callback field, and clearing it in cancelAsyncTask stops later delivery.
 */
package com.privelio.zyfsdk.wificonfig;

import android.content.Context;
import android.os.AsyncTask;

import com.privelio.zyfsdk.utils.NetUtils;
import com.privelio.zyfsdk.wificonfig.esptouch.EsptouchTask;
import com.privelio.zyfsdk.wificonfig.esptouch.IEsptouchResult;
import com.privelio.zyfsdk.wificonfig.esptouch.IEsptouchTask;

import java.util.List;

/**
 * AirLink
 */
public class AirLinkManager {
    private Context         context;
    private EsptouchAsyncTask esptouchAsyncTask;
    private AirLinkCallback airLinkCallback;

    public interface AirLinkCallback {
        void onPreLink();

        void onLinkResult(List<IEsptouchResult> resultList);

        void onLinkCanceled();
    }

    public AirLinkManager(Context context) {
        this.context = context;
    }

    public void airLink(String ssid, String pwd, String bssid, int expectedDeviceCount, boolean isHiddenWifi,
                        int timeoutMillisecond, AirLinkCallback linkCallback) {
        // Cancelling first can fire onLinkCanceled on the old callback before the new callback is
        // stored.
        cancelAsyncTask();

        esptouchAsyncTask = new EsptouchAsyncTask();
        esptouchAsyncTask.setHiddenWifi(isHiddenWifi);
        esptouchAsyncTask.setTimeout(timeoutMillisecond);
        this.airLinkCallback = linkCallback;

        // A count of zero or below becomes "1", so -3 asks for one device; doInBackground parses
        // this string back into an int.
        esptouchAsyncTask.execute(ssid, pwd, bssid, expectedDeviceCount <= 0 ? "1" : String.valueOf(expectedDeviceCount));
    }

    public void cancelAsyncTask() {
        // A task already cancelled, whether by an earlier cancel or by its own onPostExecute, is
        // skipped, so onLinkCanceled fires at most once per attempt.
        if (esptouchAsyncTask != null && !esptouchAsyncTask.isCancelled()) {
            // cancel(true) makes AsyncTask skip onPostExecute, so no result is delivered, and
            // interrupts the worker thread.
            esptouchAsyncTask.cancel(true);
            esptouchAsyncTask.cancelTask();
        }

        // Cleared only after cancelTask has used it to report the cancellation.
        airLinkCallback = null;
    }

    private class EsptouchAsyncTask extends AsyncTask<String, Void, List<IEsptouchResult>> {
        private final Object mLock = new Object();
        private boolean isHiddenWifi = false;
        private IEsptouchTask mEsptouchTask;
        /**
         * Milliseconds; this default is used only if setTimeout is never called, and airLink
         * always calls it.
         */
        private int timeout = 21000;

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setHiddenWifi(boolean hiddenWifi) {
            isHiddenWifi = hiddenWifi;
        }

        protected void cancelTask() {
            if (airLinkCallback != null) airLinkCallback.onLinkCanceled();
            // mLock keeps the check and interrupt from running while doInBackground is still
            // building the task; a task built after this sees isCancelled() there.
            synchronized (mLock) {
                if (mEsptouchTask != null && !mEsptouchTask.isCancelled()) {
                    mEsptouchTask.interrupt();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread before the background work starts.
            if (airLinkCallback != null) airLinkCallback.onPreLink();
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount = -1;
            synchronized (mLock) {
                String apSsidParam = NetUtils.getWifiConnectedSsidAscii(context, params[0]);
                String apPassword = params[1];
                String apBssidParam = params[2];
                String taskResultCountStr = params[3];
                // parseInt receives the decimal string built in airLink.
                taskResultCount = Integer.parseInt(taskResultCountStr);
                // 初始化一个新的EsptouchTask
                mEsptouchTask = new EsptouchTask(apSsidParam, apBssidParam, apPassword, isHiddenWifi, timeout, context);
                if (isCancelled()) mEsptouchTask.interrupt();
            }
            // 在子线程执行耗时操作
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> iEsptouchResults) {
            // Marking the finished task as cancelled makes a later cancelAsyncTask skip
            // onLinkCanceled for it.
            cancel(true);
            // Dropping the reference leaves cancelTask nothing to interrupt.
            mEsptouchTask = null;
            if (airLinkCallback != null) airLinkCallback.onLinkResult(iEsptouchResults);
        }
    }
}
