/*
 * Contract for running a request synchronously and turning the reply into a Response, with network
 * failures thrown as IOException.
 */
package com.privelio.zyfsdk.http.zhttp.httpstacks;

import com.privelio.zyfsdk.http.zhttp.base.Request;
import com.privelio.zyfsdk.http.zhttp.base.Response;

import java.io.IOException;

/**
 * http请求的核心工作类
 *
 */
public interface HttpStack {
    Response performRequest(Request<?> request) throws IOException;
}
