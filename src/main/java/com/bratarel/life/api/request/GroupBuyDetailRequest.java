/*
 * Fetches a group-buy's detail with a GET to /Api/Groupbuys/Detail and parses the reply into
 * GroupBuyDetail.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.GroupBuyDetail;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GroupBuyDetailRequest extends SessionIdHeaderRequest<GroupBuyDetail>{
    public GroupBuyDetailRequest(Object tag,String ssId,String memberId,ApiCallback<GroupBuyDetail> api) {
        // ssId fills the code value and memberId the ownerId value. A null argument is rendered as
        // the text "null" by String.format.
        super(Method.GET, ApiClient.getAbsoluteUrlWithQuery("/Api/Groupbuys/Detail")+ String.format("code=%s&ownerId=%s",ssId,memberId),null, GroupBuyDetail.class, api);
        setTag(tag);
    }
    
}
