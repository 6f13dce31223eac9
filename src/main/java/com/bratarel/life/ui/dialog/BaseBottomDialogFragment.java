/*
 * Base for dialog fragments that sit at the bottom of the screen. On every resume it stretches the
 * dialog window to the full screen width with content height and anchors it bottom-centre.
 */
package com.bratarel.life.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bratarel.life.LifeApplication;

public class BaseBottomDialogFragment extends DialogFragment {

	@Override
	public void onResume() {
		super.onResume();
		applyBottomWindowLayout();
	}

	private void applyBottomWindowLayout() {
		Window window = getDialog().getWindow();
		int screenWidth = LifeApplication.getApplication().getScreenWithPixels();
		window.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

}
