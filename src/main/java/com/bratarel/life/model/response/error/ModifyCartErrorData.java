/*
 * Plain data holder for one product's cart figures: quantity asked for, selection status, amount
 * already bought, amount still allowed, remaining stock and a restriction code, with no methods or
 * checks of its own.
 */
package com.bratarel.life.model.response.error;

import com.bratarel.life.model.response.CartListModel;

public class ModifyCartErrorData {

    /**
     * 当前预期购买数量
     */
    public int cartQuantity;

    /**
     * 商品选中
     */
    public CartListModel.CartProductDetail.Status status;

    /**
     * 产品Id
     */
    public long productId;

    /**
     * 错误类型
     */
    public int restrictions;

    /**
     * 已购买数量
     */
    public int buyedQuantity;

    /**
     * 还能购买的数量
     */
    public int canBuyQuantity;

    /**
     * 商品名称
     */
    public String productName;

    /**
     * 剩余库存
     */
    public int surplusStock;

    /**
     * 加入购物车数量
     */
    public int purchaseQuantity;


}
