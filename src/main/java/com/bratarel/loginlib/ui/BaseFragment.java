/*
 * Base fragment for the library's screens. It reports page start and end to MobclickAgent
 * analytics under the subclass's simple class name. On destroy it cancels API requests tagged with
 * its toString and passes itself to LoginLibrary.watchObject. It also offers helpers that swap the
 * fragment filling the activity's content view.
 */
package com.bratarel.loginlib.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.SDKApiClient;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
    protected View rootView;
    /**
     * Evaluated per instance, so each subclass reports its own name, for example
     * InputPasswordFragment.
     */
    private String pageName = getClass().getSimpleName();

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //------------------------------统计BEGIN--------------------------------//
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so each visible period is reported as one page view.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
    //------------------------------统计END--------------------------------//

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests queued under this fragment's toString tag are cancelled here.
        SDKApiClient.getInstance().cancelAll(this.toString());
        LoginLibrary.getInstance().watchObject(this);
    }

    public void replaceFullscreenFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replaces whatever fills android.R.id.content with no back-stack entry, so Back does not
        // return to the replaced fragment. commitAllowingStateLoss lets the commit run even after
        // the activity saved its state.
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commitAllowingStateLoss();
    }

    public void pushFragmentToStack(Fragment fragment, String tag, String backStackName) {
        pushFragmentToStack(fragment, tag, backStackName, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }

    public void pushFragmentToStack(Fragment fragment, String tag, String backStackName, int transition) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.setTransition(transition);
        // Records the replacement on the back stack, so Back restores the previous fragment.
        // backStackName may be null.
        transaction.addToBackStack(backStackName);
        transaction.commitAllowingStateLoss();
    }

}
