/*
 * Adds nothing to BaseAdapter; GoodsFiltrateLabelAdapter extends it directly.
 */
package com.bratarel.life.ui.adapter;

import android.widget.BaseAdapter;

public abstract class LifeBaseAdapter extends BaseAdapter{

}
