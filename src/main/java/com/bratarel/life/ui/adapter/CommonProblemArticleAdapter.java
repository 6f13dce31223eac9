/*
 * ListView adapter for article rows that expand in place: each row shows its title, and at most
 * one row at a time also shows its HTML body, with a down arrow instead of a right arrow.
 * expandedId holds the expanded row, -1 for none, and openOrCloseItem toggles it and refreshes the
 * list. Articles are accumulated through addArticle and emptied by clean, neither of which
 * notifies.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.Articles;

import java.util.ArrayList;

public class CommonProblemArticleAdapter extends BaseAdapter {

    private ArrayList<Articles.Data.Article> articles;
    private Context context;
    /**
     * -1 means no row is expanded; getView compares this value with the row position.
     */
    private long expandedId = -1;

    public CommonProblemArticleAdapter(Context context) {
        this.context = context;
    }

    public void addArticle(ArrayList<Articles.Data.Article> articles) {
        if (null == this.articles) {
            this.articles = articles;
        } else {
            if (null != articles) this.articles.addAll(articles);
        }
    }

    public void clean() {
        if (null != articles)
            articles.clear();
    }

    public void openOrCloseItem(long id) {
        // Passing the expanded value again collapses it; any other value moves the expansion
        // there. For example, calling with 2 then 2 closes row 2, while 2 then 5 closes row 2 and
        // opens row 5.
        if (id == expandedId) expandedId = -1;
        else expandedId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles == null ? 0 : articles.size();
    }

    @Override
    public Object getItem(int i) {
        return articles == null ? null : articles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonProblemArticleViewHolder holder;
        if (convertView == null) {
            holder = new CommonProblemArticleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_common_problem_article, parent, false);
            holder.textTop = (TextView) convertView.findViewById(R.id.text_top);
            holder.textBottom = (TextView) convertView.findViewById(R.id.text_bottom);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.img_arrow);
            convertView.setTag(holder);
        } else {
            holder = (CommonProblemArticleViewHolder) convertView.getTag();
        }
        Articles.Data.Article article = articles.get(position);
        // Both branches set visibility and arrow because a recycled row may carry the previous
        // row's expanded state.
        if (expandedId == position) {
            holder.textBottom.setVisibility(View.VISIBLE);
            // The body is parsed as HTML only for the expanded row.
            holder.textBottom.setText(Html.fromHtml(article.body));
            holder.arrowImage.setImageResource(R.drawable.common_down_arrow);
        } else {
            holder.textBottom.setVisibility(View.GONE);
            holder.arrowImage.setImageResource(R.drawable.common_right_arrow_small);
        }
        holder.textTop.setText(article.title);

        return convertView;
    }

    private class CommonProblemArticleViewHolder {
        public TextView textTop;
        public TextView textBottom;
        public ImageView arrowImage;
    }
}
