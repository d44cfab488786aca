/*
 * Callback pair through which HttpHelper delivers a parsed result or an exception.
 */
package com.privelio.zyfsdk;

public interface ZYFSdkListener<T> {
    void onComplete(T result);

    void onError(Exception e);
}
