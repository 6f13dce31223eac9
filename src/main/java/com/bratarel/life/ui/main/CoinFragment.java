/*
 * A WebView-backed screen that adds nothing to WebViewOuterFragment except a factory that stores
 * the given bundle as arguments; onCreateView returns the base view unchanged.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.webplugin.WebViewOuterFragment;

public class CoinFragment extends WebViewOuterFragment {

	public static final String TAG = "CoinFragment";

	public static CoinFragment newInstance(Bundle args) {
		CoinFragment fragment = new CoinFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}
}
