// Stand-in for the Xsolla SDK: the billing service is not rebuilt.
package com.xsolla.android.sdk.api.model.checkout;

public class XStatus {
    private final long invoice;

    public XStatus(long invoice) {
        this.invoice = invoice;
    }

    public long getInvoice() {
        return invoice;
    }
}
