/*
 * Builds the right-hand pane of the category screen as a flat list of rows: a "hot category" title
 * followed by rows of up to three categories, then a "hot brand" title followed by rows of up to
 * three brands. Titles are stored as strings and rows as lists, and getItemViewType tells them
 * apart by type to pick the title layout or a RightListViewItem. A tap on a category or brand
 * inside a row comes back through childrenClicked, which combines it with the parent category
 * given to setListData into a GoodsFiltrate and opens the goods list.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.model.response.BaseCategoryMode;
import com.bratarel.life.model.response.CategoryResponse;
import com.bratarel.life.ui.goods.GoodsListActivity;
import com.bratarel.life.ui.widget.RightListViewItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightListAdapter extends LifeBaseAdapter implements RightListViewItem.ChildrenClickListener {

    /**
     * Mixed list of title strings and row lists, in display order.
     */
    private List<Object> items = new ArrayList<Object>();
    private Context context;
    private Resources resources;
    /**
     * Category whose sub-items are shown; null when the single-argument setListData is used.
     */
    private BaseCategoryMode parentCategory;

    public CategoryRightListAdapter(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    public void setListData(CategoryResponse.Data data, BaseCategoryMode category) {
        parentCategory = category;
        // Rebuilding starts from an empty list, so a null data object leaves the pane empty after
        // the notify below.
        clear();
        if (data != null) {
            List<List<CategoryResponse.Data.Category>> categoryList = buildCategoryRows(data.categories);
            // A section's title is added only when it has at least one row, so empty sections
            // disappear entirely.
            if (categoryList.size() > 0) {
                items.add(context.getString(R.string.hot_category));
                items.addAll(categoryList);
            }

            List<List<CategoryResponse.Data.Brand>> brand = buildBrandRows(data.brands);
            if (brand.size() > 0) {
                items.add(context.getString(R.string.hot_brand));
                items.addAll(brand);
            }
        }

        notifyDataSetChanged();
    }

    public void setListData(CategoryResponse.Data data) {
        setListData(data, null);
    }

    private List<List<CategoryResponse.Data.Category>> buildCategoryRows(List<CategoryResponse.Data.Category> categories) {
        List<List<CategoryResponse.Data.Category>> result = new ArrayList<List<CategoryResponse.Data.Category>>();

        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
            	//每行固定显示3个项目
                int row = i / 3;
                List<CategoryResponse.Data.Category> target = null;
                try {
                    // For a row not created yet, get throws IndexOutOfBoundsException, which is
                    // swallowed so target stays null and a new row list is created. Rows are
                    // created in order, so the add at index row always appends.
                    target = result.get(row);
                } catch (Exception e) {
                }
                if (target == null) {
                    target = new ArrayList<CategoryResponse.Data.Category>();
                    result.add(row, target);
                }
                target.add(categories.get(i));
            }
        }

        return result;
    }
    
    private List<List<CategoryResponse.Data.Brand>> buildBrandRows(List<CategoryResponse.Data.Brand> brands) {
        List<List<CategoryResponse.Data.Brand>> result = new ArrayList<List<CategoryResponse.Data.Brand>>();

        if (brands != null) {
            for (int i = 0; i < brands.size(); i++) {
            	//每行固定显示3个项目
                int row = i / 3;
                List<CategoryResponse.Data.Brand> target = null;
                try {
                    target = result.get(row);
                } catch (Exception e) {
                }
                if (target == null) {
                    target = new ArrayList<CategoryResponse.Data.Brand>();
                    result.add(row, target);
                }
                target.add(brands.get(i));
            }
        }

        return result;
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts: 0 for section titles and 1 for item rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof String) {
            return 0;
        } else if (item instanceof List) {
            List categories = (List) item;
            // Rows built by setListData always hold at least one element, so element 0 is present;
            // categories and brands share the same row layout.
            if (categories.get(0) instanceof CategoryResponse.Data.Category) {
                return 1;
            }else if (categories.get(0) instanceof CategoryResponse.Data.Brand) {
            	return 1;
            }
        }
        // Anything that is neither a title nor a category or brand row falls back to the parent's
        // view type.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CategoryRightViewHolder holder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            // Only a fresh view is inflated; the adapter registers itself as the row's click
            // listener at that point, and recycled rows keep it.
            switch (type) {
                case 0:
                    view = LayoutInflater.from(context).inflate(R.layout.category_tab_fragment_title, parent, false);
                    break;
                case 1:
                    RightListViewItem item = (RightListViewItem) LayoutInflater.from(context).inflate(R.layout.category_right_listview_item, parent, false);
                    item.setChildrenClickListener(this);
                    view = item;
            }
            if (view != null) {
                holder = new CategoryRightViewHolder(view);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (CategoryRightViewHolder) view.getTag();
        }
        if (holder != null) {
            Object obj = items.get(position);
            // Item rows receive their whole list to lay out; titles are bound from the string.
            if (holder.view instanceof RightListViewItem) {
                ((RightListViewItem) holder.view).notifyDataChanged((List) obj);
            } else {
                bindTitle(holder.view, obj);
            }
        }

        return view;
    }

    private void bindTitle(View view, Object obj) {
        String title = (String) obj;
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView text = (TextView) view.findViewById(R.id.title);
        
        if (icon != null && text != null) {
        	// The title is matched against the hot-category string; the only other title
        	// setListData adds is the hot-brand one, which gets the brand icon and secondary
        	// color.
        	if(context.getResources().getString(R.string.hot_category).equals(title)){
				icon.setBackgroundResource(R.drawable.hot_category_icon);
				text.setTextColor(resources.getColor(R.color.common_main_color));
						
			}else{
				icon.setBackgroundResource(R.drawable.hot_brand_icon);
				text.setTextColor(resources.getColor(R.color.common_sub_color));
			}
        	text.setText(title);
		}
    }

    @Override
    public void childrenClicked(BaseCategoryMode category) {
    	GoodsFiltrate filtrate = new GoodsFiltrate();
    	// Parent fields are filled first; a clicked category then overwrites categoryId and
    	// categoryName, while a clicked brand keeps the parent as the category filter. For
    	// example, clicking a brand under parent category P sends categoryId P.id together with
    	// the brand's id and name.
    	if(parentCategory != null){
    		filtrate.parentCategoryId = parentCategory.id;
    		filtrate.parentCategoryName = parentCategory.name;
    		filtrate.categoryId = parentCategory.id;
    		filtrate.categoryName = parentCategory.name;
    	}
    	
    	if (category instanceof CategoryResponse.Data.Brand) {
    		CategoryResponse.Data.Brand b = (CategoryResponse.Data.Brand)category;
        	filtrate.brandId = b.id;
        	filtrate.brandName = b.name;
        }else if(category instanceof CategoryResponse.Data.Category){
        	CategoryResponse.Data.Category c = (CategoryResponse.Data.Category)category;
        	filtrate.categoryId = c.id;
        	filtrate.categoryName = c.name;
        }
        
        Bundle bundle = new Bundle();
        bundle.putParcelable("goodsfilter", filtrate);
        GoodsListActivity.launchActivity(context, bundle);
    }

    class CategoryRightViewHolder {
        View view;

        public CategoryRightViewHolder(View view) {
            this.view = view;
        }
    }
    
}
