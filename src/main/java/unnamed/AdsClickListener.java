package unnamed;

import android.view.View;

import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.ui.adapter.MainTabTuiJianAdapter;

/** Bound to one recommended ad; a click opens it from the clicked view's context. */
public final class AdsClickListener implements View.OnClickListener {

  private final AdsResponse.Data.Ads ads;

  private AdsClickListener(AdsResponse.Data.Ads ads) {
    this.ads = ads;
  }

  public static View.OnClickListener create(AdsResponse.Data.Ads ads) {
    return new AdsClickListener(ads);
  }

  @Override
  public void onClick(View view) {
    MainTabTuiJianAdapter.onAdsClick(ads, view);
  }
}
