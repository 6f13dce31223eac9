/*
 * Request body for a return or exchange request, with order, product, quantity, reason and
 * logistics details.
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

public class RetreatChageGoodsSubmit implements RequestModel {

    public static final String EXCHANGES_TYPE_RETURN = "Return";  //退货类型为退货
    public static final String EXCHANGES_TYPE_EXCHANGE = "Exchange";//退货类型为换货



    /**
     * Boxed fields start null, while id, logisticNo and logisticsId are primitives that start at
     * 0.
     */
    public Long orderId;            //订单ID
    public Long productId;     //产品ID
    public Integer qty;             //申请数量
    public String type;
    public String applyRemarks; //申请原因
    public String sessionId;
    public long id;

    public int logisticNo;   //物流单号
    public long logisticsId  ;   //物流公司id
}
