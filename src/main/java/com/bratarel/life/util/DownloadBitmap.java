/*
 * Fetches one image in the background, caches it on disk and hands back a bitmap scaled to fit the
 * screen. The constructor stores the settings and starts an AsyncTask at once. The task downloads
 * to a .temp file that is renamed into the cache, decodes with an integer sample size derived from
 * the ratio of image to screen, resizes the result to the exact scale, and returns a placeholder
 * drawable when anything fails. The result reaches the callback through onPostExecute on the main
 * thread.
 */
package com.bratarel.life.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.loginlib.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadBitmap {

    private Context context;
    private DownloadBitmapFinish finish;
    /**
     * When true, only width decides the scale; otherwise the larger of the width and height ratios
     * is used.
     */
    private boolean widthOnly;
    /**
     * Target width in pixels: screen width minus reduceSize.
     */
    private int screenWidth;

    public DownloadBitmap(Context context, DownloadBitmapFinish finish, String imageUrl) {
        this(context, finish, imageUrl, false);
    }

    public DownloadBitmap(Context context, DownloadBitmapFinish finish, String imageUrl, boolean widthOnly) {
        this(context, finish, imageUrl, widthOnly, 0);
    }

    public DownloadBitmap(Context context, DownloadBitmapFinish finish, String imageUrl, boolean widthOnly, int reduceSize) {
        this.context = context;
        this.finish = finish;
        this.widthOnly = widthOnly;
        // With a 1080 px screen and reduceSize 40 the target width is 1040.
        this.screenWidth = LifeApplication.getApplication().getScreenWithPixels() - reduceSize;
        // AsyncTask must be executed from the main thread, so these constructors must be called
        // there too.
        new LoadBitmapTask().execute(imageUrl);
    }

    class LoadBitmapTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliverResult(result);
        }

        protected Bitmap loadBitmap(String... params) {

            String imageUrl = params[0];

            Bitmap bitmap = null;
            FileOutputStream os = null;
            InputStream is = null;
            try {
                // 获取图片存放路径
                String dir = DiskCacheUtil.getFrescoImageCache(context);
                // The cache name is the URL's hashCode, an underscore and the text after the last
                // slash, so ".../img/b.png" becomes "<hash>_b.png"; the hash may be negative.
                File imagePath = new File(dir, imageUrl.hashCode() + "_" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
                // 本地是否有缓存图片文件
                if (!imagePath.exists()) {
                    // 创建缓存文件
                    File tempFile = new File(imagePath.getAbsolutePath() + ".temp");
                    // 删除临时文件
                    if (tempFile.exists()) {
                        // A leftover temp file from an earlier failed attempt is removed before
                        // writing again.
                        tempFile.delete();
                    }
                    // Data goes to the temp file first, so imagePath exists only after a complete
                    // copy and rename.
                    os = new FileOutputStream(tempFile);
                    // 网络下载
                    URL url = new URL(imageUrl);
                    // 连接获取文件流
                    is = url.openStream();
                    byte[] buffer = new byte[1024];
                    int read;
                    // 读取文件
                    while ((read = is.read(buffer, 0, buffer.length)) != -1) {
                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        os.write(buffer, 0, read);
                    }
                    // 临时文件重命名为缓存文件
                    tempFile.renameTo(imagePath.getAbsoluteFile());
                }

                // Checked again because the rename may have failed or the file may have been
                // cached already.
                if (imagePath.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // 仅读出图片大小
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth
                    // and outHeight.
                    bitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath(), options);
                    // 获取图片大宽高
                    float realWidth = options.outWidth;
                    float realHeight = options.outHeight;
                    // 计算宽高缩放率
                    float widthScale = realWidth / screenWidth;
                    float heightScale = realHeight / LifeApplication.getApplication().getScreenWithPixels();
                    // 不是仅按宽度缩放时取宽高缩放率中较大者
                    if (!widthOnly) {
                        // A 2500x1000 image with target width 1000 and a 1000 px screen gives
                        // widthScale 2.5 and heightScale 1.0, so 2.5 is kept.
                        widthScale = Math.max(widthScale, heightScale);
                    }
                    // 缩放大小(需要为整数)
                    options.inSampleSize = (int) widthScale < 1 ? 1 : (int) widthScale;
                    // 读入图片
                    options.inJustDecodeBounds = false;
                    // The fractional scale is cut to an int for inSampleSize, never below 1; 2.5
                    // gives 2 and a 1250x500 bitmap.
                    Bitmap decoded = BitmapFactory.decodeFile(imagePath.getAbsolutePath(), options);
                    bitmap = decoded;

                    // 对图片做处理(微缩放)
                    if (decoded != null && widthScale != 1 && widthScale > 0) {
                        // 图片处理
                        bitmap = resizeBitmap(decoded, realWidth / widthScale, realHeight / widthScale);
                    }

                    // 回收被缩放后替换掉的原图
                    if (decoded != null && decoded != bitmap) {
                        // The decoded bitmap is recycled only if resizing produced a different
                        // object, since createBitmap may return its source unchanged.
                        decoded.recycle();
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged, leaving bitmap null and triggering the placeholder
                // below.
                DebugLog.e(e.getMessage());
            } finally {
                try {
                    if (os != null) {
                        // Both streams are closed here whether the copy finished or threw.
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    DebugLog.e(e.getMessage());
                }
            }
            if (bitmap == null) {
                // 站位图
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default_main_banner);
            }
            return bitmap;
        }

        protected void deliverResult(Bitmap result) {
            // A null callback simply drops the bitmap.
            if (finish != null) {
                finish.onPostExecute(result);
            }
        }
    }


    /**
     * Invoked on the main thread with the final bitmap, which is the placeholder after a failure.
     */
    public interface DownloadBitmapFinish {
        void onPostExecute(Bitmap bitmap);
    }

    /**
     * Stretches source to newWidth by newHeight with a scale matrix and filtering; 1250x500 to
     * 1000x400 uses factors 0.8 and 0.8.
     */
    public static Bitmap resizeBitmap(Bitmap source, float newWidth, float newHeight) {
        int realWidth = source.getWidth();
        int realHeight = source.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = newWidth / realWidth;
        float scaleHeight = newHeight / realHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(source, 0, 0, realWidth, realHeight, matrix, true);
    }

}
