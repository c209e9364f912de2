// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.exception;

public class AdSdkException extends Exception {

    private final int code;

    public AdSdkException(int code, Throwable cause) {
        super("code=" + code + ", " + cause, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
