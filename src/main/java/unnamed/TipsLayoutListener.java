package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bratarel.life.ui.main.MainTabFragment;

/** After the tips row's first layout, the "go to UD" entry takes the row's full height; then it stops listening. */
public final class TipsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  private final ViewGroup tips;
  private final View gotoUD;

  public TipsLayoutListener(MainTabFragment fragment, ViewGroup tips, View gotoUD) {
    this.tips = tips;
    this.gotoUD = gotoUD;
  }

  @Override
  public void onGlobalLayout() {
    tips.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    ViewGroup.LayoutParams params = gotoUD.getLayoutParams();
    params.height = tips.getHeight();
    gotoUD.setLayoutParams(params);
  }
}
