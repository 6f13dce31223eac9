/*
 * Sends a POST with session headers whose body is either the JSON model or, when files are given,
 * a multipart form with one part per file. The content type and the body are chosen by the same
 * test on the file list, so the two always match. Each file is read fully into memory, and any
 * file that can't be read fails the whole request.
 */
package com.bratarel.loginlib.api.request;

import com.android.volley.AuthFailureError;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.request.RequestModel;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class MultipartRequest<T extends ResponseModel> extends SessionIdHeaderRequest {
    /**
     * Combined with BOUNDARY to form the Content-Type value, e.g. "multipart/form-data; boundary="
     * followed by the boundary string.
     */
    private final String MULTIPART_FORM_DATA = "multipart/form-data";
    private static final String CHARSET = "utf-8";
    /**
     * The same fixed boundary string is used for every part and for the closing line.
     */
    private String BOUNDARY = "--------------";
    /**
     * Null or empty means a plain JSON request; null entries are skipped when the body is built.
     */
    private List<File> mListItem;

    /**
     * Always POST; skipSessionId is passed through, so a true value builds the request without a
     * SessionId header.
     */
    public MultipartRequest(String url, RequestModel model, Class clazz, ApiCallback callback, boolean skipSessionId, List<File> listItem) {
        super(Method.POST, url, model, clazz, callback, skipSessionId);
        mListItem = listItem;
    }

    public MultipartRequest(String url, RequestModel model, Class clazz, ApiCallback callback, List<File> listItem) {
        this(url, model, clazz,callback,false,listItem);
    }

    @Override
    public String getBodyContentType() {
        // With no files the JSON content type and body from ApiRequest are used.
        if (mListItem == null || mListItem.size() == 0)
            return super.getBodyContentType();
        return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mListItem == null || mListItem.size() == 0)
            return super.getBody();
        // When files are present the model is not written into the body; only the file parts and
        // the closing boundary are.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuffer sb;
        File item;
        int length = mListItem.size();
        for (int index = 0; index < length; index++) {
            item = mListItem.get(index);
            if (item == null) continue;
            sb = new StringBuffer();
            // Each part reads: "--" + boundary, a Content-Disposition line naming field
            // "UploadFile" and the file name, an octet-stream Content-Type line, a blank line, the
            // raw bytes, then CRLF.
            sb.append("--" + BOUNDARY).append("\r\n");
            String baseName = "UploadFile";
            sb.append("Content-Disposition: form-data;").append(" name=\"").append(baseName).append("\"");
            sb.append("; filename=\"").append(item.getName()).append("\"").append("\r\n");
            sb.append("Content-Type: application/octet-stream; charset=").append(CHARSET).append("\r\n");
            sb.append("\r\n");
            // A file that is missing or can't be read fails the request, so no empty or partial
            // part is sent as if it were the file.
            try {
                bos.write(sb.toString().getBytes(CHARSET));
                byte[] bytes = getFileBytes(item);
                bos.write(bytes);
                bos.write("\r\n".getBytes(CHARSET));
            } catch (IOException e) {
                e.printStackTrace();
                throw new AuthFailureError(e.getMessage(), e);
            }

        }

        // The closing delimiter adds "--" after the boundary, which ends the form.
        final StringBuffer buffer = new StringBuffer();
        buffer.append("--" + BOUNDARY + "--").append("\r\n");

        try {
            bos.write(buffer.toString().getBytes(CHARSET));
        } catch (IOException e) {
            e.printStackTrace();
        }

        DebugLog.d("=====formImage====\n" + bos.toString());
        return bos.toByteArray();
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; a null file gives an empty array, and a missing
     * or unreadable one throws.
     */
    private byte[] getFileBytes(File file) throws IOException {
        if (file == null) {
            return new byte[0];
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
            throw e;
        } finally {
            // Both streams are closed whether the read worked or not; errors while closing are
            // only logged.
            try {
                baos.close();
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                DebugLog.e(e.getMessage());
            }
        }
        return baos.toByteArray();
    }
}
