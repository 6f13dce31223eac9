/*
 * Tracks whether an invoice should be issued at checkout and keeps the invoice view in step with
 * it. Switch events from the view set the flags, and the first turn-on fetches invoice info
 * through the interactor; later turn-ons reuse what was loaded. Three booleans are shared between
 * the switch handlers and the asynchronous response callbacks. Every change ends in
 * refreshInvoiceDisplay, which pushes the issue flag and the interactor's current invoice info to
 * the view, and edits returned from InvoiceModifyActivity replace that info through
 * onInvoiceModified.
 */
package com.bratarel.life.ui.checkout;

import android.app.Activity;

import com.bratarel.life.model.response.DefaultInvoiceResponse;

public class CheckoutInvoicePresenterImpl implements CheckoutInvoicePresenter {
    private CheckoutInvoiceView view;
    private CheckoutInvoiceInteractor interactor;
    /**
     * The value shouldIssueInvoice reports; it is true only while the switch is on and invoice
     * info has loaded.
     */
    private boolean issueInvoice;
    private boolean invoiceInfoLoaded;
    private boolean invoiceSwitchOn;

    public CheckoutInvoicePresenterImpl(CheckoutInvoiceView view) {
        this.view = view;
        this.interactor = new CheckoutInvoiceInteractorImpl();
    }

    @Override
    public void onInvoiceSwitchTurnedOn() {
        invoiceSwitchOn = true;
        if (invoiceInfoLoaded) {
            issueInvoice = true;
            refreshInvoiceDisplay();
        } else {
            interactor.requestGetInvoiceInfo(view.getInvoiceViewContext(),
                    view.toString(), new CheckoutInvoiceInteractor.OnGetInvoiceInfoResponseListener() {
                        @Override
                        public void onGetInvoiceInfoResponseSuccess() {
                            // Takes the switch's state at response time rather than true, so a
                            // switch turned off while the request was pending still yields no
                            // invoice.
                            issueInvoice = invoiceSwitchOn;
                            invoiceInfoLoaded = true;
                            refreshInvoiceDisplay();
                        }

                        @Override
                        public void onGetInvoiceInfoResponseFailure() {
                            // Clearing the loaded flag makes the next turn-on send the request
                            // again instead of reusing failed data.
                            issueInvoice = false;
                            invoiceInfoLoaded = false;
                            refreshInvoiceDisplay();
                        }
                    });
        }

    }

    @Override
    public void onInvoiceSwitchTurnedOff() {
        invoiceSwitchOn = false;
        issueInvoice = false;
        refreshInvoiceDisplay();
    }

    @Override
    public void launchInvoiceModifyActivity(Activity activity, int requestCode) {
        // Passes the interactor's current info as prefill, so the edit screen opens on what is
        // being shown.
        InvoiceModifyActivity.launchFromForResult(activity, interactor.getInvoiceInfo(), requestCode);
    }

    @Override
    public void onInvoiceModified(DefaultInvoiceResponse.InvoiceInfo invoiceInfo) {
        this.interactor.setInvoiceInfo(invoiceInfo);
        refreshInvoiceDisplay();
    }

    @Override
    public boolean shouldIssueInvoice() {
        return issueInvoice;
    }

    @Override
    public DefaultInvoiceResponse.InvoiceInfo getInvoiceInfo() {
        return interactor.getInvoiceInfo();
    }

    private void refreshInvoiceDisplay() {
        view.updateInvoiceDisplay(issueInvoice, interactor.getInvoiceInfo());
    }

}
