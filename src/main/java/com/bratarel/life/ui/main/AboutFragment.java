/*
 * About screen built inside the base fragment's navigation layout. It shows a fixed version text,
 * opens the customer-service dialog, and pushes an ArticleFragment for either the user agreement
 * or the terms onto the back stack named by BACK_STATE_NAME, with at most one fragment per article
 * code.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.util.DialogUtil;

public class AboutFragment extends BaseUiFragment implements View.OnClickListener {

    public static final String TAG = AboutFragment.class.getSimpleName();

    public static final String BACK_STATE_NAME = "STATE_" + AboutFragment.TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the outer view with the navigation bar and containerView; the
        // about layout is inflated into containerView, and the outer view is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.setting_about, containerView);
        v.findViewById(R.id.phone).setOnClickListener(this);
        v.findViewById(R.id.layout_about_agreement).setOnClickListener(this);
        v.findViewById(R.id.layout_about_measures).setOnClickListener(this);
        getNavigationBar().setTitleText(R.string.setting_about);
        TextView logo = (TextView) v.findViewById(R.id.logo);
        // The version text is fixed here, not read from the installed package.
        logo.setText("1.0.0");

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                // Casts the context, so the host must be a FragmentActivity.
                DialogUtil.showCustomerServiceDialog((FragmentActivity) getContext());
                break;
            case R.id.layout_about_agreement:
                openArticle("UserAgreement", getString(R.string.setting_about_site_agreement));
                break;
            case R.id.layout_about_measures:
                openArticle("TermsAndConditions", getString(R.string.setting_about_measures));
                break;
        }
    }
    
    private void openArticle(String articleCode, String title) {
        // Each article code gets its own tag; if a fragment with that tag already exists the tap
        // does nothing, so repeated taps don't push duplicates.
        String tag = "ArticleFragment" + articleCode;
        ArticleFragment articleFragment = (ArticleFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if (articleFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("articleCode", articleCode);
            bundle.putString("articleName", title);
            articleFragment = ArticleFragment.newInstance(bundle);

            pushFragmentToStack(articleFragment, tag, BACK_STATE_NAME);
        }
    }
}
