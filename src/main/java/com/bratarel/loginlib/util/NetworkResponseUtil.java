/*
 * Turns a Volley response body into a string, reading it as UTF-8 and inflating it first when the
 * Content-Encoding header is deflate.
 */
package com.bratarel.loginlib.util;

import com.android.volley.NetworkResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Utility class for NetworkResponse
 */
public class NetworkResponseUtil {

    public static String getDataString(NetworkResponse response) throws IOException {
        String data = "";
        String encoding = response.headers.get("Content-Encoding");
        if ("deflate".equals(encoding)) {
            // nowrap mode reads raw deflate data with no zlib header or checksum.
            Inflater nativeInflater = new Inflater(true);
            InflaterInputStream inflater = new InflaterInputStream(
                    new ByteArrayInputStream(response.data), nativeInflater);

            InputStreamReader inputStreamReader = new InputStreamReader(inflater, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                String readLine;
                // readLine strips line terminators, so a deflated body comes back with its lines
                // joined and no newlines, unlike the plain branch.
                while (((readLine = bufferedReader.readLine()) != null)) {
                    data += readLine;
                }
            } finally {
                inputStreamReader.close();
                bufferedReader.close();
                inflater.close();
                // end() frees the Inflater's native memory, which closing the stream does not do
                // for an Inflater the caller passed in.
                nativeInflater.end();
            }
        } else {
            // With no Content-Encoding header or any other value, the bytes are decoded as UTF-8
            // unchanged.
            data = new String(response.data, "utf-8");
        }

        return data;
    }
}
