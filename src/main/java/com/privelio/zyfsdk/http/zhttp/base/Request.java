/*
 * Holds one HTTP call's method, URL, callback and form parameters, and leaves turning a Response
 * into T to each subclass. RequestQueue reads the listener, hands the request to its HttpStack and
 * then calls parseResponse, so subclasses must be ready for any status code.
 */
package com.privelio.zyfsdk.http.zhttp.base;

import com.privelio.zyfsdk.http.zhttp.listener.RequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：方法、地址、参数与回调；子类负责把响应解析为 T
 */
public abstract class Request<T> {

    public enum HttpMethod {
        GET, POST
    }

    private final HttpMethod httpMethod;
    private final String url;
    private final RequestListener<T> requestListener;
    /**
     * Starts as an empty map, so getBody gives a zero-length body for a request whose params were
     * never set.
     */
    private Map<String, String> params = new HashMap<>();

    public Request(HttpMethod method, String url, RequestListener<T> listener) {
        this.httpMethod = method;
        this.url = url;
        this.requestListener = listener;
    }

    /**
     * Copies the params: callers such as ZYFSdk reuse one map for every call.
     */
    public void setParams(Map<String, String> params) {
        // A null map throws NullPointerException here, from the HashMap copy constructor.
        this.params = new HashMap<>(params);
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public RequestListener<T> getRequestListener() {
        return requestListener;
    }

    /**
     * The params as a UTF-8 form body, e.g. "userName=138&userPassword=a%26b".
     */
    public byte[] getBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        // Pairs come out in HashMap order, not in the order the caller put them.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            // A null key or value makes URLEncoder throw NullPointerException. Spaces become '+',
            // and '&' and '=' inside values are escaped, so a value cannot split the body into
            // extra pairs.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString().getBytes("UTF-8");
    }

    public abstract T parseResponse(Response response);
}
