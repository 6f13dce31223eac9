/*
 * Shows search suggestions: the frame inflates a layout holding a LinearListView, and each call to
 * replaceSearchList builds a new SearchAdapter from a QueryGuideResponse and installs it. The
 * adapter renders one row per keyword, with the keyword name capped at half the screen width and
 * its related keywords shown as tags in a TagFlowLayout. Tapping a tag opens GoodsListActivity,
 * using the keyword and the tag joined by a space as the query. Clicks on a whole row go to the
 * listener passed through setOnItemClickListener.
 */
package com.bratarel.life.ui.goods.list;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.model.response.QueryGuideResponse;
import com.bratarel.life.ui.goods.GoodsListActivity;
import com.bratarel.life.ui.widget.flowlayout.TagFlowLayout;
import com.bratarel.loginlib.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SearchListView extends FrameLayout {

    LinearListView listView;

    public SearchListView(Context context) {
        super(context);
        initView();
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor calls this, so listView is set before any public method runs. Inflating
     * with this as root attaches the layout's views directly to the frame.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.searchview, this);
        listView = (LinearListView) findViewById(R.id.listview);
    }

    /**
     * The q argument is not used. A null response gives an adapter with zero rows, which empties
     * the list.
     */
    public void replaceSearchList(String q, QueryGuideResponse response) {
        SearchAdapter adapter = new SearchAdapter(getContext(), response);
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(LinearListView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }


    public static class SearchAdapter extends BaseAdapter {
        List<QueryGuideResponse.Keywords> keywords;
        Context context;

        /**
         * Single-entry arrays passed to setTagModel, so every tag gets the same gray bordered
         * background and the same text color.
         */
        private int[] tagBackgrounds = {R.drawable.shape_corner_sidelines_bg_gray};
        private int[] tagTextColors = {R.color.text_color_333333};

        public SearchAdapter(Context context, QueryGuideResponse response) {
            // A null response leaves keywords null, which getCount reports as 0 rows. A non-null
            // response must carry non-null data.
            this.keywords = response == null ? null : response.data.keywords;
            this.context = context;
        }

        @Override
        public int getCount() {
            return keywords == null ? 0 : keywords.size();
        }

        @Override
        public QueryGuideResponse.Keywords getItem(int position) {
            return keywords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final QueryGuideResponse.Keywords keyword = keywords.get(position);
            // convertView is ignored, so each call inflates a fresh row.
            View view = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(keyword.name);
            tvName.setMaxWidth(LifeApplication.getApplication().getScreenWithPixels()/2);
            List<TagFlowLayout.TagModel> tagModels = new ArrayList<TagFlowLayout.TagModel>();
            for(QueryGuideResponse.RelateKeywords rk: keyword.relateKeywords) {
                // Each tag stores its parent keyword name as its object, and the click handler
                // below reads it back. For example, keyword "shoes" with related keyword "red"
                // gives a tag whose click searches "shoes red".
                tagModels.add(new TagFlowLayout.TagModel(rk.name,keyword.name));
            }
            TagFlowLayout tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.tag_flow);
            tagFlowLayout.setTagModel(tagModels, tagBackgrounds, tagTextColors, 12);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public void onTagClick(TagFlowLayout.TagModel tagModel) {
                    String key = (String) tagModel.object;
                    startGoodsListActivity(key + " "+ tagModel.tag);
                }
            });
            return view;
        }

        public void startGoodsListActivity(String q) {
           // Any exception from building or starting the intent is logged by its message and
           // swallowed, so a failed launch leaves the user on this screen.
           try {
               Intent intent = GoodsListActivity.getGoodsListActivityIntent(context, q, 1);
               context.startActivity(intent);
            } catch (Exception e) {
               DebugLog.e(e.getMessage());
           }
        }
    }
}
