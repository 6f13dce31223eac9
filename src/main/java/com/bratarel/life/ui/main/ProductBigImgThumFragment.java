/*
 * Shows a single thumbnail image and reports clicks on it with its URL to a listener set from
 * outside. The URL comes from newInstance; the selected background and listener are set directly
 * on the instance.
 */
package com.bratarel.life.ui.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.ui.adapter.ProductBigImgThumAdapter;
import com.bratarel.loginlib.ui.BaseFragment;

public class ProductBigImgThumFragment extends BaseFragment implements View.OnClickListener {

    private String imageUrl;
    private boolean greenBg;
    private ProductBigImgThumAdapter.OnThumImgClickListener thumClickListener;

    /**
     * The URL is kept in a field and in fragment arguments, so it survives recreation.
     */
    public static ProductBigImgThumFragment newInstance(String imgUrl) {
        ProductBigImgThumFragment fragment = new ProductBigImgThumFragment();
        fragment.imageUrl = imgUrl;
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_IMAGE_URL = "image_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_big_img_thum, container, false);
        // greenBg is read only here, so showGreenBg must be called before the view is created to
        // take effect, and it is not kept in the arguments.
        if (greenBg) {
            view.setSelected(true);
        }
        SimpleDraweeView imgSmall = (SimpleDraweeView) view.findViewById(R.id.simple_drawee_view);
        imgSmall.setImageURI(Uri.parse(imageUrl));
        imgSmall.setOnClickListener(this);
        return view;
    }

    public void setImageOnclickListener(ProductBigImgThumAdapter.OnThumImgClickListener listener) {
        this.thumClickListener = listener;
    }

    public void showGreenBg(boolean green) {
        greenBg = green;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped until a listener has been set with setImageOnclickListener.
        if (thumClickListener != null) {
            thumClickListener.onThumImgClickListener(imageUrl);
        }
    }
}
