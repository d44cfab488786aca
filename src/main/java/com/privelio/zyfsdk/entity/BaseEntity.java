/*
 * Common reply fields filled by Gson: rtState flags success and rtMsg carries the server message.
 */
package com.privelio.zyfsdk.entity;

public class BaseEntity {
    private boolean rtState;
    private String rtMsg;

    public boolean isRtState() {
        return rtState;
    }


    public String getRtMsg() {
        return rtMsg;
    }

}
