/*
 * Generic envelope for a server reply: a return code, a message and a URL as strings, plus a
 * payload of type T. The fields are package-private, so code elsewhere uses the getters and
 * setters, and none of them validate input.
 */
package com.meizu.flyme.find.info;

public class HttpResponseBean<T> {

    String returnCode;
    String returnMessage;
    String returnUrl;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public T getReturnValue() {
        return returnValue;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setReturnValue(T returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * The payload stays null until it is assigned.
     */
    T returnValue;
}
