/*
 * Plain holder for a payment result: an optional pay id, the service name, a status code and a
 * message. All four are strings with getters and setters.
 */
package com.bratarel.life.model;

public class PayResultEntity {
    private String payId;
    private String service;
    private String statusCode;
    private String message;

    public PayResultEntity() {
    }

    /**
     * Leaves payId null; the four-argument constructor below sets it as well.
     */
    public PayResultEntity(String service, String statusCode, String message){
        this.service = service;
        this.statusCode = statusCode;
        this.message = message;
    }

    public PayResultEntity(String payId, String service, String statusCode, String message){
        this.payId = payId;
        this.service = service;
        this.statusCode = statusCode;
        this.message = message;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Renders brace-wrapped, JSON-like text with each value in single quotes; null fields print as
     * the word null, and quotes inside values are not escaped.
     */
    @Override
    public String toString() {
        return "{" +
                "payId:'" + payId + '\'' +
                ", service:'" + service + '\'' +
                ", statusCode:'" + statusCode + '\'' +
                ", message:'" + message + '\'' +
                '}';
    }
}
