/*
 * Shows one web image full screen with zoom gestures, taking its URL from the "image" intent
 * extra. An AsyncTask downloads the file into the directory from DiskCacheUtil.getFrescoImageCache
 * on a background thread, unless a copy is already there. It then decodes the file downsampled by
 * the ratio of image size to screen size. On the main thread the bitmap is set on the view and the
 * PhotoViewAttacher is refreshed. If the decode yields nothing, the default banner drawable is
 * shown instead.
 */
package com.bratarel.life.ui.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.util.DiskCacheUtil;
import com.bratarel.loginlib.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowWebImageActivity extends LifeBaseActivity {

    private SimpleDraweeView imageView;
    private PhotoViewAttacher photoViewAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_webimage);
        if (getIntent() != null) {
            String img = getIntent().getStringExtra("image");
            DebugLog.d("img = " + img);
            imageView = (SimpleDraweeView) findViewById(R.id.view);
            // The attacher adds pinch-zoom and pan to the image view. It must be told to update
            // after its image changes, which showBitmap does.
            photoViewAttacher = new PhotoViewAttacher(imageView);
            new ImageLoadTask().execute(img) ;
        }
    }

    //内部类继承AsyncTask
    class ImageLoadTask extends AsyncTask<String,Integer,Bitmap> {

        private ImageLoadTask() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected Bitmap loadBitmap(String... params) {
            Bitmap bitmap = null;
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            File file = null;
            try {
                String url = params[0];

                String cachePath = DiskCacheUtil.getFrescoImageCache(ShowWebImageActivity.this);
                // The cache file name is the URL's hashCode, an underscore and the text after the
                // last slash. For a URL ending in /pic.jpg that is the hash, then _pic.jpg; a
                // negative hash keeps its minus sign.
                file = new File(cachePath, url.hashCode() + "_" + url.substring(url.lastIndexOf("/") + 1));
                if (!file.exists()){
                    //下载图片
                    File temp = new File(file.getAbsolutePath() + ".temp");
                    //如果有下载了一半的图片，要删除
                    if (temp.exists()) {
                        // A leftover temp file from an earlier interrupted download is deleted
                        // first.
                        temp.delete();
                    }
                    fileOutputStream = new FileOutputStream(temp);
                    URL bitmapUrl = new URL(url);
                    //调用openStream()获取得到该网络文件的InputStream

                    inputStream = bitmapUrl.openStream();
                    byte[] buf = new byte[1024];
                    int size = 0;
                    //从InputStream中读取到了缓存数组中
                    while ((size = inputStream.read(buf, 0, buf.length)) != -1) {
                        fileOutputStream.write(buf, 0, size);
                    }
                    // Bytes go to the .temp file and are renamed only after the whole stream is
                    // read. An interrupted download therefore never sits under the final name that
                    // later runs treat as a finished cached copy.
                    temp.renameTo(file.getAbsoluteFile());
                }
                // Checked again because the rename may not have produced the file.
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    //避免图片过大导致内存溢出，只读取图片尺寸
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    //获得图片宽高
                    int b_width = options.outWidth;
                    int b_height = options.outHeight;
                    //前面已经获得手机屏幕宽高
                    int scale = Math.max(b_width / LifeApplication.getApplication().getScreenWithPixels(),
                            b_height / LifeApplication.getApplication().getScreenHeightPixels());
                    // Integer division gives the downsampling factor. A 3000x2000 image on a
                    // 1080x1920 screen gives max(2, 1) = 2. An image smaller than the screen gives
                    // 0, which is raised to 1 (no downsampling).
                    options.inSampleSize = Math.max(1, scale);
                    //重新获取图片
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
            } catch (Exception e) {
                // Any failure, such as a bad URL, network error or unwritable cache, is only
                // logged, so the fallback below decides the result.
                DebugLog.e(e.getMessage());
            } finally{
                try{
                    if(fileOutputStream!=null){
                        fileOutputStream.close();
                    }
                    if(inputStream!=null){
                        inputStream.close();
                    }
                } catch(IOException e){
                    DebugLog.e(e.getMessage());
                }
            }
            if (bitmap == null){
                // When nothing could be decoded, the bundled default banner image is returned
                // instead of null.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default_main_banner);
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap result) {
            // Called from onPostExecute on the main thread, so touching the view here is allowed.
            imageView.setImageBitmap(result);
            photoViewAttacher.update();
        }
    }
}
