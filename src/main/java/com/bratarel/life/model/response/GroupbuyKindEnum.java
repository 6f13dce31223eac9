package com.bratarel.life.model.response;

/**
 * 团购类型枚举
 */
public enum GroupbuyKindEnum {
    /**
     * Gson matches these by constant name, so renaming one breaks parsing.
     */
    Official,//官方团购
    Personal//个人团购
}
