/*
 * Performs one blocking HTTP exchange per call over HttpURLConnection, using the timeouts and
 * User-Agent of a default HttpConfig. performRequest opens the connection, sets the method and
 * writes a form-encoded body only for POST. It then reads the status code, the message and the
 * whole body into a Response, with readAll draining the stream. The connection is disconnected on
 * every path, including when an IOException escapes.
 */
package com.privelio.zyfsdk.http.zhttp.httpstacks;

import com.privelio.zyfsdk.http.zhttp.base.Request;
import com.privelio.zyfsdk.http.zhttp.base.Response;
import com.privelio.zyfsdk.http.zhttp.config.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientStack implements HttpStack {
    /**
     * Built once with its field defaults and never replaced, so every request uses 8000 ms
     * timeouts and User-Agent "default".
     */
    private final HttpConfig httpConfig = new HttpConfig();

    @Override
    public Response performRequest(Request<?> data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(data.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(httpConfig.connTimeout);
            connection.setReadTimeout(httpConfig.soTimeout);
            connection.setRequestProperty("User-Agent", httpConfig.userAgent);
            connection.setRequestMethod(data.getHttpMethod().name());
            if (data.getHttpMethod() == Request.HttpMethod.POST) {
                byte[] body = data.getBody();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int statusCode = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, so an error reply's body is
            // still returned; a null error stream is handled by readAll.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(statusCode, connection.getResponseMessage(), readAll(in));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream yields an empty array instead of failing.
        if (in == null) return out.toByteArray();
        try (InputStream input = in) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
