/*
 * Builds a multipart upload request that sends the given files to the MemberFiles endpoint and
 * parses the reply into AdsMemberFiles for the callback.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AdsMemberFiles;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.MultipartRequest;

import java.io.File;
import java.util.List;

public class UploadIconRequest extends MultipartRequest<AdsMemberFiles> {
    /**
     * 上传图片
     */
    public UploadIconRequest(Object tag, ApiCallback<AdsMemberFiles> callback, String token, List<File> files){
        // The token is joined after a literal question mark with no encoding, so it goes into the
        // URL exactly as passed.
        super(ApiClient.getAdsApi("/MemberFiles") + "?" + token, null, AdsMemberFiles.class, callback, files);
        setTag(tag);
    }
}
