/*
 * Copies text to the system clipboard through the application context, choosing the clipboard API
 * by SDK level.
 */
package com.bratarel.life.util;

import android.content.Context;
import android.os.Build;

import com.bratarel.life.LifeApplication;

public class ClipboardManagerUtil {
    /**
     * 将数据复制到剪贴板
     * @param content 待复制内容
     */
    public static void saveTextToClipboard(CharSequence content) {

        // HONEYCOMB is API 11; earlier devices use the older text-only
        // android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) LifeApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            // Stores the content as plain-text clip data with a null label.
            cmb.setPrimaryClip(android.content.ClipData.newPlainText(null, content));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) LifeApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        }
    }
}
