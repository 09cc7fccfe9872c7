// Stand-in for the Meizu policy SDK's result bean (com.meizu.flyme.policy.sdk): the outcome of a policy request.
package com.meizu.flyme.policy.sdk.bean;

public class PolicySdkResultBean {
    /** 200: the policy was shown; 404: no policy has the requested key. */
    private final int code;
    private final String message;

    public PolicySdkResultBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
