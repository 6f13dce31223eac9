/*
 * Hosts the about screen by placing an AboutFragment in the window's content area. It looks the
 * fragment up by tag first, so a recreated activity whose fragment was restored does not get a
 * second copy.
 */
package com.bratarel.life.ui.me;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.life.LifeBaseActivity;

public class AboutActivity extends LifeBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addAboutFragment();
  }

  /**
   * @see com.bratarel.life.ui.me.AboutFragment
   */
  private void addAboutFragment() {
    String tag = AboutFragment.TAG;
    AboutFragment fragment =
        (AboutFragment) getSupportFragmentManager().findFragmentByTag(tag);
    if (fragment == null) {
      fragment = new AboutFragment();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(android.R.id.content, fragment, tag);
      ft.commit();
    }
  }
}
