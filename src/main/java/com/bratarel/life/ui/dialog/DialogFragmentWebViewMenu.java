/*
 * Bottom menu for a web page with copy-link, refresh and cancel entries, plus two share entries
 * when share data is enabled. The host supplies click callbacks through the setters and share data
 * through setShareOptionsData. Copy, refresh and cancel each dismiss first and then forward the
 * click to the matching callback. The menu view is inflated once and reused when the view is
 * recreated. The share row is a ViewStub inflated the first time share data is enabled, then shown
 * or hidden by updateShareButtons. onDestroyView clears the share data, so it has to be supplied
 * again for the next showing.
 */
package com.bratarel.life.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.webplugin.model.ProxyBridgeJsParametersDataObjects;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.util.ToastUtil;
import com.bratarel.umeng.UmengConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class DialogFragmentWebViewMenu extends DialogFragment implements View.OnClickListener {
	private View menuView;
	private View.OnClickListener copyUrlListener;
	private View.OnClickListener refreshListener;
	private View.OnClickListener cancelListener;

	private RelativeLayout wxLayout;
	private ViewStub wxStub;

	public static DialogFragmentWebViewMenu newInstance() {
		return new DialogFragmentWebViewMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// to change the dialog theme(remove title)
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setCanceledOnTouchOutside(true); // if touch on outside,the dialog will disappear
		setCancelable(true); // cancel on clicking back-key
		// A kept menu view is detached from its previous parent so it can be returned again;
		// otherwise adding it to the new dialog would fail.
		if (menuView != null) {
			ViewGroup parent = (ViewGroup) menuView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		} else {
			menuView = inflater.inflate(R.layout.dialog_web_view_menu, container, false);
			menuView.findViewById(R.id.menu_item_copy_url).setOnClickListener(this);
			menuView.findViewById(R.id.menu_item_refresh).setOnClickListener(this);
			menuView.findViewById(R.id.menu_item_cancel).setOnClickListener(this);
			wxStub = (ViewStub) menuView.findViewById(R.id.wx);
			// Applies share data that arrived before the view existed, since the stub was still
			// null at that time.
			updateShareButtons();
		}
		return menuView;
	}

	private void updateShareButtons() {
		// Null or disabled data hides the row if it was ever inflated; if it was never inflated,
		// nothing needs hiding.
		if (shareOptions != null && shareOptions.enabled) {
			if (isWxLayoutInflated()) {
				wxLayout.setVisibility(View.VISIBLE);
			} else {
				inflateWxLayout();
			}
		} else {
			if (isWxLayoutInflated()) {
				wxLayout.setVisibility(View.GONE);
			}
		}
	}

	private boolean isWxLayoutInflated() {
		return wxLayout != null;
	}

	private void inflateWxLayout() {
		// A ViewStub can inflate only once and is null before onCreateView, hence both checks.
		if (wxStub != null && !isWxLayoutInflated()) {
			wxLayout = (RelativeLayout) wxStub.inflate();
			wxLayout.findViewById(R.id.wx_friend).setOnClickListener(this);
			wxLayout.findViewById(R.id.wx_pyq).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		applyDialogWindow();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseResources();
		// Dropping the data makes a share tap on a reused menu show the toast until new data is
		// set.
		shareOptions = null;
	}

	private void releaseResources() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_item_copy_url:
				dismiss();
				if (copyUrlListener != null) {
					copyUrlListener.onClick(v);
				}
				break;

			case R.id.menu_item_refresh:
				dismiss();
				if (refreshListener != null) {
					refreshListener.onClick(v);
				}
				break;

			case R.id.menu_item_cancel:
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				break;

			case R.id.wx_friend:
				shareTo(SHARE_MEDIA.WEIXIN);
				break;

			case R.id.wx_pyq:
				shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
		}
	}

	private void shareTo(SHARE_MEDIA shareMedia) {
		// Shows a toast instead of sharing when no share data is present.
		if (shareOptions == null) {
			ToastUtil.showToast(
					getActivity(),
					"分享数据加载失败，请刷新重试");
		} else {
			// Created lazily on the first share and reused for later shares from this fragment.
			if (umengConfig == null) {
				umengConfig = new UmengConfig(getActivity());
			}
			// Passes the page's icon, title, description and URL, null for three optional
			// arguments, and the member id when signed in.
			umengConfig.performShare(
					shareMedia,
					shareOptions.iconUrl,
					shareOptions.title,
					shareOptions.description,
					shareOptions.url,
					null,
					null,
					null,
					LoginLibrary.getInstance().getMemberIdIfSignedIn());
		}
	}

	/**
	 * Same full-width, bottom-centre placement as BaseBottomDialogFragment, applied on each
	 * resume.
	 */
	private void applyDialogWindow() {
		Window window = getDialog().getWindow();
		int screenWidth = LifeApplication.getApplication().getScreenWithPixels();
		window.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public View.OnClickListener getOnClickListenerCopyUrl() {
		return copyUrlListener;
	}

	public void setOnClickListenerCopyUrl(View.OnClickListener copyUrlListener) {
		this.copyUrlListener = copyUrlListener;
	}

	public View.OnClickListener getOnClickListenerRefresh() {
		return refreshListener;
	}

	public void setOnClickListenerRefresh(View.OnClickListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public View.OnClickListener getOnClickListenerCancel() {
		return cancelListener;
	}

	public void setOnClickListenerCancel(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	private ProxyBridgeJsParametersDataObjects.ShareOptionsData shareOptions;
	private UmengConfig umengConfig;

	/**
	 * Safe to call before or after the view exists: before, the stub is null and the row is built
	 * in onCreateView; after, the row is shown or hidden at once.
	 */
	public void setShareOptionsData(ProxyBridgeJsParametersDataObjects.ShareOptionsData data) {
		this.shareOptions = data;
		updateShareButtons();
	}
}
