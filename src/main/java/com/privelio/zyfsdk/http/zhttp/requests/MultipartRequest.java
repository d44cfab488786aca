/*
 * Class with no fields or methods; it does not extend Request.
 */
package com.privelio.zyfsdk.http.zhttp.requests;

public class MultipartRequest {
}
