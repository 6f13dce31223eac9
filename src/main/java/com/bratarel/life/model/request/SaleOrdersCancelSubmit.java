/*
 * Request body with a single id field that stays 0 until assigned.
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

/**
 * Member取消单个SaleOrder的提交信息
 */
public class SaleOrdersCancelSubmit implements RequestModel {

    public long id;

}
