package com.bratarel.life.webplugin.model;

/**
 * Envelope of a JavaScript bridge call: {"callback":"fn","data":"<JSON text>"}. data is itself a
 * JSON string, parsed again into one of ProxyBridgeJsParametersDataObjects.
 */
public class ProxyBridgeJsParameters {
    public String callback;
    public String data;
}
