/*
 * Loads an image URL into a plain ImageView or a Fresco SimpleDraweeView. A null view is ignored,
 * and the optional listener is attached through a custom controller.
 */
package com.bratarel.life.util;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImageLoader {

    public static void displayImage(ImageView imageView,
                                    String url) {
        if (imageView != null) {
            // A null url becomes an empty Uri rather than a null one.
            imageView.setImageURI(Uri.parse(url == null ? "" : url));
        }
    }

    public static void displayImage(SimpleDraweeView simpleDraweeView, String url) {
        if (simpleDraweeView != null) {
            simpleDraweeView.setImageURI(url);
        }
    }

    public static void displayImage(SimpleDraweeView simpleDraweeView,
                                    String url, ControllerListener<ImageInfo> controllerListener) {
        if (simpleDraweeView != null) {
            // Without a listener the plain setImageURI path is enough. A controller is built only
            // when load callbacks are needed, and a null url then gives a null Uri.
            if (controllerListener == null) {
                displayImage(simpleDraweeView, url);
            } else {
                Uri uri = null;
                if (url != null) {
                    uri = Uri.parse(url);
                }
                DraweeController controller = Fresco
                        .newDraweeControllerBuilder().setControllerListener(controllerListener)
                        .setUri(uri).build();
                simpleDraweeView.setController(controller);
            }
        }
    }
}
