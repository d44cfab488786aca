/*
 * Sends requests through one shared RequestQueue from ZHttp and turns each outcome into a
 * ZYFSdkListener call. postJson puts the map on a POST StringRequest as its parameters and, on
 * HTTP 200, parses the body with Gson into the given class. getJson instead appends the map to the
 * URL as an encoded query and passes the body on as a raw string. Both turn non-200 codes and
 * connection failures into exceptions with fixed messages before calling onError.
 */
package com.privelio.zyfsdk.http.zhttp;

import android.util.Log;

import com.google.gson.Gson;
import com.privelio.zyfsdk.ZYFSdkListener;
import com.privelio.zyfsdk.http.zhttp.base.Request;
import com.privelio.zyfsdk.http.zhttp.core.RequestQueue;
import com.privelio.zyfsdk.http.zhttp.core.ZHttp;
import com.privelio.zyfsdk.http.zhttp.listener.RequestListener;
import com.privelio.zyfsdk.http.zhttp.requests.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

    /**
     * Created when the class loads and returned by getInstance; the constructor is private.
     */
    public static HttpHelper instance = new HttpHelper();

    /**
     * One queue, also created at class load, receives every request from both methods.
     */
    public static RequestQueue requestQueue = ZHttp.newRequestQueue();

    private HttpHelper() {

    }

    public static HttpHelper getInstance() {
        return instance;
    }

    /**
     * post请求，Json格式
     *
     * @param url       请求地址
     * @param bodyMap   参数
     * @param listener  请求回调监听
     * @param tClazz    返回数据类型
     */
    public void postJson(String url, Map<String, String> bodyMap, final ZYFSdkListener listener, final Class tClazz) {
        // Logs only the parameter names, never their values.
        Log.e("ZHttp", bodyMap.keySet().toString());
        StringRequest stringRequest = new StringRequest(Request.HttpMethod.POST, url, new RequestListener<String>() {
            @Override
            public void onComplete(int stCode, String result, String msg) {
                Log.i("ZHttp", "stCode: " + stCode + "result: " + result + "msg: " + msg);
                // Only 200 counts as success; any other code, such as 404 or 500, becomes an error
                // with a fixed message.
                if (200 == stCode) { //服务器响应响应码
                    // With status 200 but a null body, neither onComplete nor onError is called.
                    if (result != null) {
                        // A new Gson is built for each reply and parses into tClazz; the raw Class
                        // and listener types let one method return LoginEntity, CodeEntity or any
                        // other entity.
                        listener.onComplete(new Gson().fromJson(result, tClazz));
                    }
                } else {
                    listener.onError(new Exception("服务器连接失败"));
                }
            }

            @Override
            public void onError(Exception e) {
                String message = e.getMessage();
                if (message != null) {
                    Log.e("ZHttp", message);
                    // Connection failures whose message starts with this text are replaced by a
                    // generic network error; other messages pass through with the original
                    // exception.
                    if (message.startsWith("failed to connect to")) {
                        listener.onError(new Exception("网络连接异常"));
                    } else {
                        listener.onError(e);
                    }
                } else {
                    // An exception with no message is reported as a timeout.
                    listener.onError(new Exception("网络连接超时"));
                }
            }
        });
        stringRequest.setParams(bodyMap);
        requestQueue.addRequest(stringRequest);
    }

    /**
     * get请求
     *
     * @param url       请求地址
     * @param paramsMap 参数
     * @param listener  请求回调监听
     */
    public void getJson(String url, Map<String, String> paramsMap, final ZYFSdkListener listener) {
        StringRequest stringRequest = new StringRequest(Request.HttpMethod.GET, url + map2Params(paramsMap), new RequestListener<String>() {
            @Override
            public void onComplete(int stCode, String response, String msg) {
                if (200 == stCode) { //服务器响应响应码
                    // The body is passed on unparsed, as a String.
                    listener.onComplete(response);
                } else {
                    listener.onError(new Exception("服务器连接失败"));
                }
            }

            @Override
            public void onError(Exception e) {
                String message = e.getMessage();
                // Unlike postJson, a null message here passes the original exception on rather
                // than the timeout text.
                if (message != null && message.startsWith("failed to connect to")) {
                    listener.onError(new Exception("网络连接异常"));
                } else {
                    listener.onError(e);
                }
            }
        });
        requestQueue.addRequest(stringRequest);
    }


    /**
     * 拼接URL 和 参数
     *
     * @param paramsMap 参数集合
     * @return url
     */
    private static String map2Params(Map<String, String> paramsMap) {
        // Builds the query string appended to the URL: the first pair gets ?, later pairs get &,
        // and values are URL-encoded as UTF-8. For {a=1, b=x y} the output is ?a=1&b=x+y, with
        // pair order set by the map's iteration order; an empty map gives an empty string and
        // leaves the URL unchanged.
        StringBuilder params = new StringBuilder();
        int pos = 0;
        for (String key : paramsMap.keySet()) {
            params.append(pos > 0 ? "&" : "?");
            try {
                params.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            pos++;
        }
        return params.toString();
    }

}
