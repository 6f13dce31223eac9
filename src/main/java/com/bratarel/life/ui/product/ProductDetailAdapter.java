/*
 * Pager adapter over a list of views built ahead of time: each page adds its stored view to the
 * container at full size, and destroying a page only removes that view, which stays in the list
 * for reuse.
 */
package com.bratarel.life.ui.product;

import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.ui.product.viewpager.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailAdapter extends PagerAdapter{

	private List<View>views;
	public ProductDetailAdapter() {
		views = new ArrayList<View>();
	}
	
	public void addData(View view) {
		// Null views are skipped, so getCount counts only real pages.
		if (view!=null) {
			views.add(view);
		}
	}
	
	public void clean() {
		views.clear();
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View cell = views.get(position);
		container.addView(cell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return cell;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages match by identity, because instantiateItem returns the stored view itself.
		return view == object;
	}

}
