/*
 * Stand-in for Espressif's ESP-Touch library, which no registry reachable here serves: the task
 * that AirLinkManager runs. See EsptouchTask for what this replacement sends.
 */
package com.privelio.zyfsdk.wificonfig.esptouch;

import java.util.List;

public interface IEsptouchTask {
    /**
     * Blocks until expectCount devices have answered, the timeout ends or interrupt() is called.
     */
    List<IEsptouchResult> executeForResults(int expectCount);

    void interrupt();

    boolean isCancelled();
}
