package com.bratarel.loginlib.model.request;

/**
 * 请求体标记接口，实现类由 Gson 序列化为 JSON 请求体。
 */
public interface RequestModel {
}
