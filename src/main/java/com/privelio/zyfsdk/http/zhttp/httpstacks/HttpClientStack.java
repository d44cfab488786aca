package com.privelio.zyfsdk.http.zhttp.httpstacks;

import com.privelio.zyfsdk.http.zhttp.base.Request;
import com.privelio.zyfsdk.http.zhttp.base.Response;

public class HttpClientStack implements HttpStack {
    @Override
    public Response performRequest(Request<?> data) {
        return null;
    }
}
