// Stand-in for the Xsolla SDK: the billing service is not rebuilt.
package com.xsolla.android.sdk.api.model;

public class XError {
    private final String message;

    public XError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "XError: " + message;
    }
}
