/*
 * Runs requests on a cached thread pool through the HttpStack and parses each response on that
 * worker thread. Only the listener callback is posted to the main looper. start() must come before
 * addRequest, because the executor is null until then.
 */
package com.privelio.zyfsdk.http.zhttp.core;

import android.os.Handler;
import android.os.Looper;

import com.privelio.zyfsdk.http.zhttp.base.Request;
import com.privelio.zyfsdk.http.zhttp.base.Response;
import com.privelio.zyfsdk.http.zhttp.httpstacks.HttpStack;
import com.privelio.zyfsdk.http.zhttp.listener.RequestListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列：在后台线程通过 HttpStack 执行请求，再在主线程回调 RequestListener
 */
public class RequestQueue {
    private final HttpStack httpStack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until start(), so addRequest before start() throws NullPointerException.
     */
    private ExecutorService executor;

    public RequestQueue(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    public void start() {
        executor = Executors.newCachedThreadPool();
    }

    public void addRequest(final Request<?> request) {
        executor.execute(() -> perform(request));
    }

    private <T> void perform(Request<T> request) {
        RequestListener<T> listener = request.getRequestListener();
        try {
            Response response = httpStack.performRequest(request);
            T data = request.parseResponse(response);
            // The status code is not checked, so a 404 still reaches parseResponse and, if that
            // parse succeeds, onComplete.
            mainHandler.post(() -> listener.onComplete(response.getStatusCode(), data, response.getMessage()));
        } catch (Exception e) {
            // Any exception from the network stack or from parseResponse ends here, and the
            // request is not retried.
            mainHandler.post(() -> listener.onError(e));
        }
    }
}
