/*
 * Presenter contract for the checkout invoice section: it exposes invoice info, launches the edit
 * screen, accepts edits, tracks the on/off switch and decides whether to issue an invoice.
 */
package com.bratarel.life.ui.checkout;

import android.app.Activity;

import com.bratarel.life.model.response.DefaultInvoiceResponse;

public interface CheckoutInvoicePresenter {

    DefaultInvoiceResponse.InvoiceInfo getInvoiceInfo();

    void launchInvoiceModifyActivity(Activity activity, int requestCode);

    void onInvoiceModified(DefaultInvoiceResponse.InvoiceInfo invoiceInfo);

    void onInvoiceSwitchTurnedOn();

    void onInvoiceSwitchTurnedOff();

    boolean shouldIssueInvoice();

}
