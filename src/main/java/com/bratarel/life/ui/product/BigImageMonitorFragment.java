/*
 * Shows one image URL as a single zoomable page, loaded through Fresco into a PhotoDraweeView.
 * newInstance stores the URL both in a field and in the arguments, and onCreate prefers the
 * argument copy. When the final image arrives, its decoded size is passed to the view so that
 * zooming works on the real dimensions. Tapping the photo closes the hosting activity.
 * resetImageScale lets the owner snap the page back to a scale of 1.0.
 */
package com.bratarel.life.ui.product;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.bratarel.life.R;
import com.bratarel.loginlib.ui.BaseFragment;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class BigImageMonitorFragment extends BaseFragment {

    private String imageUrl;
    private PhotoDraweeView photoDraweeView;

    public static BigImageMonitorFragment newInstance(String url) {
        BigImageMonitorFragment fragment = new BigImageMonitorFragment();
        // The URL is also kept in the arguments, so a fragment recreated from saved state still has it.
        Bundle args = new Bundle();
        args.putString("image_url", url);
        fragment.setArguments(args);
        fragment.imageUrl = url;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The field value is the fallback, so if the key is missing, the URL set by
            // newInstance is kept.
            imageUrl = getArguments().getString("image_url", imageUrl);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        photoDraweeView = (PhotoDraweeView) inflater.inflate(R.layout.zoomable_drawee_view_layout,
                container, false);
        // 1024f / 1024f is 1.0, so the view keeps a square aspect ratio until the real size is
        // known.
        photoDraweeView.setAspectRatio(1024f / 1024f);
        // With a null URL the view is returned blank, with no controller and no tap listener.
        if (imageUrl != null) {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setUri(Uri.parse(imageUrl));
            // Passing the view's current controller lets Fresco reuse it rather than build
            // everything anew.
            builder.setOldController(photoDraweeView.getController());
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    updateViewSize(id, imageInfo, anim);
                }

                public void updateViewSize(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo != null) {
                        // An 800 x 600 image calls update(800, 600), so zoom limits are worked out
                        // from those pixels rather than from the square placeholder.
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            });
            photoDraweeView.setController(builder.build());
            photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Any tap on the photo ends the whole host activity, not just this page.
                    getActivity().finish();
                }
            });
        }
        return photoDraweeView;
    }

    private final float defaultScale = 1.0f;

    public void resetImageScale() {
        if (photoDraweeView != null) {
            /** 仅重置非默认缩放比的图片 */
            float currentScale = photoDraweeView.getScale();
            // The comparison is exact, so a scale of 1.0001 still counts as zoomed and is reset.
            if (currentScale != defaultScale) {
                photoDraweeView.setScale(defaultScale);
            }
        }
    }

}
