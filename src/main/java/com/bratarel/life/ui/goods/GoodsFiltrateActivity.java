/*
 * Hosts the goods filter screen, started through launchActivity for a result that returns to the
 * launching fragment. On creation it passes the intent extras, or an empty Bundle when there are
 * none, as arguments to a GoodsFiltrateTabOneFragment added into the content container.
 */
package com.bratarel.life.ui.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;

public class GoodsFiltrateActivity extends BaseUiActivity {

    public static final String INTENT_KEY = "GOODSFILTRATEACTIVITY_INTENT_KEY";
    public static final int ACTIVITY_REQUEST_CODE_1 = 2001;


    /**
     * extras参数获取到的bundler
     */
    private Bundle arguments = null;

    /**
     * The result comes back to the fragment's onActivityResult with activityRequestCode, and the
     * bundle's entries travel as intent extras.
     */
    public static void launchActivity(Fragment fragment, Bundle bundle, int activityRequestCode) {
        final Activity activity = fragment.getActivity();
        final Intent intent = new Intent(activity, GoodsFiltrateActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, activityRequestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState stops the framework from restoring saved
        // fragments, so on recreation the unconditional add below does not stack a second copy of
        // the tab fragment.
        super.onCreate(null);
        getNavigationBar().setTitleText(R.string.un_filtrate);


        loadExtras();

        GoodsFiltrateTabOneFragment goodsFiltrateTabOneFragment = new GoodsFiltrateTabOneFragment();
        goodsFiltrateTabOneFragment.setArguments(arguments);
        final Fragment fragment = goodsFiltrateTabOneFragment;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.llloginsdk_content, fragment, "GoodsFiltrateTabOneFragment");
        transaction.commit();
    }

    /**
     * 处理extras参数
     */
    private void loadExtras() {
        final Intent intent = getIntent();
        if (intent != null) {
            arguments = intent.getExtras();
        }
        // Makes sure the fragment never receives null arguments, even when the activity was
        // started without extras.
        if (arguments == null) {
            arguments = new Bundle();
        }
    }
}
