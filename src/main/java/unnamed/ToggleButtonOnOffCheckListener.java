package unnamed;

import android.widget.CompoundButton;

import com.bratarel.life.ui.widget.ToggleButtonOnOff;

/**
 * The toggle's own listener: moves the ON/OFF text to its side (the on or off left padding), then
 * passes the change to the listener set on the toggle, if any.
 */
public final class ToggleButtonOnOffCheckListener implements CompoundButton.OnCheckedChangeListener {

  private final ToggleButtonOnOff button;

  public ToggleButtonOnOffCheckListener(ToggleButtonOnOff button) {
    this.button = button;
  }

  @Override
  public void onCheckedChanged(CompoundButton view, boolean isChecked) {
    int left = isChecked ? ToggleButtonOnOff.getPaddingLeftOn(button) : ToggleButtonOnOff.getPaddingLeftOff(button);
    button.setPadding(left, button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
    CompoundButton.OnCheckedChangeListener listener = ToggleButtonOnOff.getCheckedChangeListener(button);
    if (listener != null) {
      listener.onCheckedChanged(view, isChecked);
    }
  }
}
