/*
 * Holds what an HttpStack got back: status code, status message and body bytes. The array is
 * stored as given, and RequestQueue passes this object to parseResponse.
 */
package com.privelio.zyfsdk.http.zhttp.base;

/**
 * 网络响应：状态码、状态信息与响应体
 */
public class Response {
    private final int statusCode;
    private final String message;
    private final byte[] rawData;

    public Response(int statusCode, String message, byte[] rawData) {
        this.statusCode = statusCode;
        this.message = message;
        this.rawData = rawData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
