/*
 * Invoice kinds, serialized by Gson as the strings "0", "1" and "2".
 */
package com.bratarel.life.model.enums;

import com.google.gson.annotations.SerializedName;

public enum InvoiceType {
    @SerializedName("0")
    Unknown,
    @SerializedName("1")
    Personal,    // 个人
    @SerializedName("2")
    Corporate    // 公司
}
