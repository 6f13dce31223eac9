/*
 * Shows a fixed layout and keeps the inflated view for the fragment's whole life, handing the same
 * instance back each time the view is recreated.
 */
package com.bratarel.life.ui.product.detailview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.R;
import com.bratarel.loginlib.ui.BaseFragment;

public class ElectricityPolicyFragment extends BaseFragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view is returned as is; getRootView has already detached it from its previous
        // parent, so it can be attached again.
        View root = getRootView();
        if (root != null) {
            return root;
        }
        root = inflater.inflate(R.layout.electricity_policy, container, false);
        rootView = root;
        return root;
    }

    public View getRootView() {
        View root = rootView;
        if (root == null) {
            return null;
        }
        // Detaching here keeps the view from still having a parent when it is added to the new
        // container.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }
}
