package com.bratarel.life.webplugin.model;

import com.bratarel.life.model.common.InternalTargetParameters;

/**
 * The data objects carried in ProxyBridgeJsParameters.data.
 */
public class ProxyBridgeJsParametersDataObjects {

    /**
     * showNativePage: a target as in OpenAdsIntent (e.g. "ProductDetails") with its parameters.
     */
    public static class ShowNativePageData {
        public String target;
        public InternalTargetParameters parameters;
    }

    /**
     * setShareOptions: the share button shows only when enabled.
     */
    public static class ShareOptionsData {
        public boolean enabled;
        public String title;
        public String description;
        public String url;
        public String iconUrl;
    }
}
