/*
 * Keeps the first view the base class builds and returns that same view on later onCreateView
 * calls, detaching it from its old parent so it can be attached again. isReLayoutInflater turns
 * false once a cached view is reused, and needShowLeftTopBackView decides on every call whether
 * the navigation bar's back view is shown.
 */
package com.bratarel.life.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.loginlib.ui.BaseUiFragment;

/**
 * Des:不重复创建视图的fragment基类
 * <p/>
 */
public class BaseNotReCreateViewFragment extends BaseUiFragment{
    private View cacheView;
    public boolean isReLayoutInflater = true;
    public boolean needShowLeftTopBackView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (cacheView == null) {
            cacheView = super.onCreateView(inflater,container,savedInstanceState);
        }else{
            isReLayoutInflater = false;
        }
        ViewGroup parent = (ViewGroup) cacheView.getParent();
        if (parent != null) {
            parent.removeView(cacheView);
        }
        if(!needShowLeftTopBackView){
            navigationBar.hideBackView();
        }else{
            navigationBar.showBackView();
        }
        return cacheView;
    }
}
