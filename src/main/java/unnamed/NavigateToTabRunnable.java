/*
 * Runnable that remembers an activity and a tab string, and when run passes both to the static
 * MainActivity.navigateToTab.
 */
package unnamed;

import com.bratarel.life.ui.MainActivity;

public final class NavigateToTabRunnable implements Runnable {

  private final MainActivity activity;
  private final String tab;

  private NavigateToTabRunnable(MainActivity activity, String tab) {
    this.activity = activity;
    this.tab = tab;
  }

  public static Runnable create(MainActivity activity, String tab) {
    return new NavigateToTabRunnable(activity, tab);
  }

  @Override
  public void run() {
    // The tab is whatever string was given to create; nothing is checked here.
    MainActivity.navigateToTab(this.activity, this.tab);
  }
}
