/*
 * Request whose parsed result is the raw response body decoded as text.
 */
package com.privelio.zyfsdk.http.zhttp.requests;

import com.privelio.zyfsdk.http.zhttp.base.Request;
import com.privelio.zyfsdk.http.zhttp.base.Response;
import com.privelio.zyfsdk.http.zhttp.listener.RequestListener;

/**
 * 返回String类型的Http Request
 *
 */
public class StringRequest extends Request<String> {

    public StringRequest(HttpMethod method, String url,
                         RequestListener<String> listener) {
        super(method, url, listener);
    }

    @Override
    public String parseResponse(Response response) {

        // The body is decoded with the platform default charset, not a charset taken from the
        // response, and an empty body gives an empty string.
        return new String(response.getRawData());
    }


}
