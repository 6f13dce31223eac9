/*
 * Callbacks the invoice presenter needs from its screen: a Context for the info request and a
 * redraw given the issue flag and non-null invoice info.
 */
package com.bratarel.life.ui.checkout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratarel.life.model.response.DefaultInvoiceResponse;

public interface CheckoutInvoiceView {
    Context getInvoiceViewContext();
    void updateInvoiceDisplay(boolean shouldIssueInvoice, @NonNull DefaultInvoiceResponse.InvoiceInfo invoiceInfo);
    @Deprecated
    void setInvoiceToggleButtonChecked(boolean checked);
}
