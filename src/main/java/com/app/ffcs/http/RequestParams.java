/*
 * Accumulates a request body by plain concatenation, so callers supply complete JSON text
 * themselves.
 */
package com.app.ffcs.http;

public class RequestParams {
    private final StringBuilder body = new StringBuilder();

    public void add(String part) {
        body.append(part);
    }

    public String getBody() {
        return body.toString();
    }
}
