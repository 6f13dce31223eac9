/*
 * Event wrapping a list of PayMode values in one public field, holding the same list reference the
 * constructor received.
 */
package com.bratarel.life.event;

import com.bratarel.life.model.PayMode;

import java.util.ArrayList;

public class PayingOrdersEvent {
    public ArrayList<PayMode> data;
    public PayingOrdersEvent(ArrayList<PayMode> data) {
        this.data = data;
    }
}
