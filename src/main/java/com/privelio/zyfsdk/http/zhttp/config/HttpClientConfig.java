/*
 * Configuration type with no fields; its constructor does nothing.
 */
package com.privelio.zyfsdk.http.zhttp.config;

public class HttpClientConfig {
    public HttpClientConfig() {
    }
}
