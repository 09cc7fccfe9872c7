/*
 * Checked exception raised when a token is rejected; it can carry no message, a message, or a
 * message plus the underlying exception as its cause.
 */
package com.meizu.http.exception;

public class InvalidTokenException extends Exception {

    private static final long serialVersionUID = -2623309261569821357L;

    //401 Token is invalid 网络请求返回的错误的token码 
	public final static int INVALID_TOKEN_RESPONSE_CODE = 401;

	public InvalidTokenException() {
		super();
	}

	public InvalidTokenException(String errMsg) {
		super(errMsg);
	}

	public InvalidTokenException(String errMsg, Exception innerException) {
		super(errMsg, innerException);
	}
	
}
