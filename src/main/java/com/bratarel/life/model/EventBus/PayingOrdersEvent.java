/*
 * Wraps an ArrayList of orders, keeping the caller's list itself, so later edits show through.
 */
package com.bratarel.life.model.EventBus;

import com.bratarel.life.model.response.OrderListResponse;

import java.util.ArrayList;

public class PayingOrdersEvent {
    public PayingOrdersEvent(ArrayList<OrderListResponse.Data.Order> data){
        this.data = data;
    }
    public ArrayList<OrderListResponse.Data.Order> data;
}
