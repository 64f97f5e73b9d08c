/*
 * Wraps one response body string, fixed at construction.
 */
package com.app.ffcs.model;

public class RetModel {
    private final String message;

    public RetModel(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
