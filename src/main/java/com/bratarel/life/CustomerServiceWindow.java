/*
 * Shows a floating customer-service button as a system-level window drawn over other apps, held as
 * one shared instance. instance() builds it once from the first context it is given, and
 * showWindow attaches and reveals it. The first tap switches to the pressed icon and schedules a
 * reset five seconds later; a second tap in that time opens customer service. dismissWindowAnyway
 * hides it and tears it down unless its context is the main activity. After destroyWindow the
 * shared instance is cleared, so the next instance() call builds a new window.
 */
package com.bratarel.life;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.loginlib.util.DebugLog;

import java.lang.ref.WeakReference;

/**
 * 向大门一样浮于顶层的qq客服入口
 */
public class CustomerServiceWindow {

	private WeakReference<Context> contextRef;
	private Handler handler;

	private LinearLayout windowView;

	private Drawable normalIcon, pressedIcon;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

    private static CustomerServiceWindow sharedInstance;
	public static CustomerServiceWindow instance(Context context) {
		// Double-checked locking keeps concurrent first calls from building two windows; later
		// contexts are ignored while an instance exists.
		if (sharedInstance == null)
			synchronized ("locked") {
				if (sharedInstance == null)
					sharedInstance = new CustomerServiceWindow(context);
			}
		return sharedInstance;
	}

	@SuppressWarnings("deprecation")
	private CustomerServiceWindow(Context context) {
		contextRef = new WeakReference<>(context);
		final Context appContext = context.getApplicationContext();
		handler = new WindowHandler(this);

		normalIcon = appContext.getResources().getDrawable(R.drawable.kefu);
		pressedIcon = appContext.getResources().getDrawable(R.drawable.kefu_press);

		windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

		// Picks the raw window type by platform version: 2002 below KitKat, otherwise 2005.
		int windowType = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 2002 : 2005;
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		layoutParams.x = 0;
        // With bottom-left gravity, y is the distance from the screen bottom, which lifts the
        // button above the tab bar.
        int tabWidgetH = appContext.getResources().getDimensionPixelSize(R.dimen.tabwidget_height_plus_fab_left_margin_bottom);
        layoutParams.y = tabWidgetH;

		windowView = new LinearLayout(appContext.getApplicationContext());
		windowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Identity comparison works because the background is only ever set to these two
				// exact drawable objects, for example tap at 0s shows pressed, tap at 3s opens
				// customer service, no tap means reset at 5s.
				if (windowView.getBackground() == normalIcon)
					showPressedState();

				else {
					Context context = contextRef == null ? null : contextRef.get();
					if (context == null)
						DebugLog.e("error： CustomerServiceWindow.activityRefrence is null");
					else {
						DebugLog.d("打开qq web窗口");
						IntentUtil.openKeFu(context);
					}
				}
			}
		});

		resetBackground();
	}

	private void resetBackground() {
		windowView.setBackgroundDrawable(normalIcon);
	}

	private void showPressedState() {
		windowView.setBackgroundDrawable(pressedIcon);
		// Message code 2 is the reset signal handled by WindowHandler; destroyWindow removes any
		// pending one.
		handler.sendEmptyMessageDelayed(2, 5000);
	}

    private boolean isWindowVisible() {
        return windowView.getVisibility() == View.VISIBLE;
    }

	public void showWindow() {
		// A non-null parent means the view is already attached, so it is added only once and later
		// calls only restore visibility.
		if (!isWindowAttached())
			windowManager.addView(windowView, layoutParams);

        if (!isWindowVisible())
            windowView.setVisibility(View.VISIBLE);
	}

	public void dismissWindowAnyway() {
		if (isWindowAttached() && isWindowVisible())
            windowView.setVisibility(View.GONE);
        // For the main activity the window is only hidden so showWindow can reveal it again; for
        // any other context it is fully destroyed.
        if (contextRef != null && !(contextRef.get() instanceof MainActivity))
            destroyWindow();
	}

	public void destroyWindow() {
		handler.removeMessages(2);
		handler = null;

		if (isWindowAttached())
			windowManager.removeView(windowView);
		windowView = null;
		windowManager = null;
        sharedInstance = null;
	}

	private boolean isWindowAttached() {
		return windowView.getParent() != null;
	}

	/**
	 * Holds the window weakly so a pending delayed reset does not keep a destroyed window alive.
	 */
	static class WindowHandler extends Handler {

		private WeakReference<CustomerServiceWindow> windowRef;

		public WindowHandler(CustomerServiceWindow window) {
			this.windowRef = new WeakReference<>(window);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 2:
					if (windowRef.get() != null)
						windowRef.get().resetBackground();
					break;
			}
		}

	}
}
