/*
 * Sends a prepared JSON string as the request body, encoded as UTF-8 and marked with the JSON
 * content type. The response still reaches the caller as a string through StringRequest's
 * listener.
 */
package com.volleyRequest;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A string request that sends body as JSON. Callers add their headers by overriding getHeaders.
 */
public class CustomStringRequest extends StringRequest {
    private final String body;

    public CustomStringRequest(int method, String url, String body, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends no body; otherwise the exact string goes out as UTF-8 bytes.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }
}
