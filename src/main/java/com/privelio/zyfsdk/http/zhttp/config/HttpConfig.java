/*
 * Mutable HTTP settings holding connect and read timeouts in milliseconds and a User-Agent string.
 */
package com.privelio.zyfsdk.http.zhttp.config;

public class HttpConfig {

    public int connTimeout = 8000;

    public int soTimeout = 8000;

    public String userAgent = "default";

}
