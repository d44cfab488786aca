/*
 * Builds a RequestQueue over HttpClientStack and starts it, so the queue can take requests at
 * once.
 */
package com.privelio.zyfsdk.http.zhttp.core;

import com.privelio.zyfsdk.http.zhttp.httpstacks.HttpClientStack;

public class ZHttp {

    public static RequestQueue newRequestQueue() {
        RequestQueue requestQueue = new RequestQueue(new HttpClientStack());
        requestQueue.start();
        return requestQueue;
    }
}
