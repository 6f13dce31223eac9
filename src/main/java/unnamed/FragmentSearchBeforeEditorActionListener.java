/*
 * Editor-action listener bound to one FragmentSearchBefore; every action from the TextView is
 * handed, with its id and key event, to the static FragmentSearchBefore.dispatchEditorAction.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.bratarel.life.ui.goods.FragmentSearchBefore;

public final class FragmentSearchBeforeEditorActionListener implements TextView.OnEditorActionListener {

  private final FragmentSearchBefore fragment;

  private FragmentSearchBeforeEditorActionListener(FragmentSearchBefore fragment) {
    this.fragment = fragment;
  }

  public static TextView.OnEditorActionListener create(FragmentSearchBefore fragment) {
    return new FragmentSearchBeforeEditorActionListener(fragment);
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // The handler's boolean goes straight back to the TextView; under the Android contract, true
    // marks the action as consumed.
    return FragmentSearchBefore.dispatchEditorAction(this.fragment, view, actionId, event);
  }
}
