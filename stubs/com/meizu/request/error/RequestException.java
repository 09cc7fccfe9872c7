// Stands in for the maker's request library's RequestException (a failed service request).
package com.meizu.request.error;

public class RequestException extends Exception {
    private final int code;

    public RequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
