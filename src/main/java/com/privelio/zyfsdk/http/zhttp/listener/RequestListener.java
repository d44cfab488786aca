/*
 * Callback pair: success delivers the code, the parsed data and a message, and failure delivers an
 * exception.
 */
package com.privelio.zyfsdk.http.zhttp.listener;

/**
 * 定义请求回来的响应机制
 *
 */
public interface RequestListener<T> {
    void onComplete(int code, T data, String message);
    void onError(Exception e);
}
