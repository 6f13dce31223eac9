/*
 * Wraps a list of cart product details; the constructor stores the list by reference and does not
 * copy it.
 */
package com.bratarel.life.event;

import com.bratarel.life.model.response.CartListModel;

import java.util.ArrayList;

public class CheckedProductEvent {
    public CheckedProductEvent(ArrayList<CartListModel.CartProductDetail> checkedData) {
        this.checkedData = checkedData;
    }

    public ArrayList<CartListModel.CartProductDetail> checkedData;
}
