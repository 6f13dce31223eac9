/*
 * Carries the InvoiceInfo passed to its constructor, held by reference in a public field.
 */
package com.bratarel.life.model.EventBus;

import com.bratarel.life.model.response.DefaultInvoiceResponse;

public class ModifyInvoiceEvent {


    public DefaultInvoiceResponse.InvoiceInfo invoiceInfo;

    public ModifyInvoiceEvent(DefaultInvoiceResponse.InvoiceInfo invoiceInfo){
        this.invoiceInfo = invoiceInfo;
    }
}
