/*
 * Checked exception that wraps a failure cause together with an integer error code, which defaults
 * to -1.
 */
package com.meizu.flyme.find.api;

public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;
    private int errorCode = -1;

    public ApiException(int errorCode, Throwable t) {
        super(t);
        this.errorCode = errorCode;
    }
}
