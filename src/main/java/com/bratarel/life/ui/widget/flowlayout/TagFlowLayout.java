/*
 * Turns a list of TagModel entries into single-line TextView tags added as children of the flow
 * layout, replacing any children already shown. The shorter setTagModel overloads fill in the
 * default background and text color arrays and a text size of 14. Each tag view keeps its TagModel
 * as its view tag, and a click hands that model to the listener set through setOnTagClickListener.
 */
package com.bratarel.life.ui.widget.flowlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.R;

import java.util.List;

/**
 * 标签布局
 */
public class TagFlowLayout extends FlowLayout {

    //默认背景
    private static final int[] defaultBackgrounds = {R.drawable.shape_corner_sidelines_bg_default};
    //默认文字颜色
    private static final int[] defaultTextColors = {R.color.text_color_666666};
    //标签点击事件
    private OnTagClickListener tagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public void setTagModel(List<TagModel> list) {
        setTagModel(list, defaultBackgrounds, defaultTextColors);
    }

    public void setTagModel(List<TagModel> list, int[] backgrounds, int[] textColors) {
        setTagModel(list, backgrounds, textColors, 14);
    }

    /**
     * 设置标签布局
     */
    public void setTagModel(List<TagModel> list, int[] backgrounds, int[] textColors, int textSize) {
        // A null list leaves the current children as they are; null or empty style arrays fall
        // back to the defaults.
        if (list != null) {
            if (backgrounds == null || backgrounds.length == 0) {
                backgrounds = defaultBackgrounds;
            }

            if (textColors == null || textColors.length == 0) {
                textColors = defaultTextColors;
            }

            final int backgroundsLength = backgrounds.length;
            final int textColorsLength = textColors.length;

            removeAllViews();
            // At most getMaxColumn tags are built. Backgrounds and colors repeat by index modulo
            // their lengths: with two colors, tags 0, 1 and 2 get colors 0, 1 and 0.
            for (int i = 0; i < list.size() && i < getMaxColumn(); i++) {
                final TagModel tagModel = list.get(i);
                final TextView tagView = new TextView(getContext());
                tagView.setText(tagModel.tag);
                tagView.setTag(tagModel);
                tagView.setTextColor(getResources().getColor(textColors[i % textColorsLength]));
                // Text size is in dip, while setPadding below takes pixels.
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                tagView.setSingleLine();
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setBackgroundResource(backgrounds[i % backgroundsLength]);
                tagView.setPadding(12, 5, 12, 5);
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after setTagModel still
                        // receives the clicks.
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(((TagModel) tagView.getTag()));
                        }
                    }
                });
                addView(tagView);
            }
        }
    }

    public static class TagModel<T> {

        /**
         * 标签名称
         */
        public String tag;
        /**
         * 包含的对象
         */
        public T object;

        public TagModel(String tag, T object) {
            this.tag = tag;
            this.object = object;
        }
    }

    public interface OnTagClickListener {

        void onTagClick(TagModel tag);
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }
}
