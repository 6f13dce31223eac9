/*
 * Carries a list position with its quantity before and after a change.
 */
package com.bratarel.life.event;

/**
 * 通知购物车修改数量
 */
public class AmountDialogModifyCartSuccessEvent {
    public int position;
    public int oldValue;
    public int newValue;
}
