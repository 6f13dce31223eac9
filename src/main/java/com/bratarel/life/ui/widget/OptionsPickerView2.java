/*
 * A two-wheel options picker that is configured and shown as soon as it is built. Callers can then
 * bind selection listeners, swap wheel data, and read or set positions. Every call looks up its
 * wheel by id inside the inherited contentContainer. When a wheel cannot be found, the setters do
 * nothing and getFirstWheelSelected returns 0. Construction goes through instance, which rejects a
 * null context with NullPointerException.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.support.annotation.IdRes;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bratarel.life.R;
import com.bratarel.loginlib.util.DebugLog;

import java.util.ArrayList;

public class OptionsPickerView2<T> extends OptionsPickerView {

    private Context context;

    public static OptionsPickerView2 instance(Context context, ArrayList<?> list1, ArrayList<?> list2) throws Exception {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // The raw constructor call accepts lists of any element type; nothing checks that they
        // match.
        return new OptionsPickerView2(context, list1, list2);
    }

    private OptionsPickerView2(Context context, ArrayList<T> list1, ArrayList<T> list2) {
        super(context);
        this.context = context;
        // Wheels are set not to wrap around. show() runs before instance returns, so later calls
        // change a picker that is already shown.
        setPicker(list1, list2, false);
        setCyclic(false, false, false);
        show();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        // The shorter overloads pass null for the remaining wheels, and bindItemListener skips
        // null listeners.
        setOnItemSelectedListener(onItemSelectedListener, null);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener wheel1, OnItemSelectedListener wheel2) {
        setOnItemSelectedListener(wheel1, wheel2, null);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener wheel1, OnItemSelectedListener wheel2, OnItemSelectedListener wheel3) {
        // Without the inherited container no wheel can be looked up, so nothing is bound.
        if (contentContainer == null) {
            DebugLog.e("Unable to setOnItemSelectedListener, OptionsPickerView2.contentContainer with null;");
            return;
        }

        bindItemListener(wheel1, R.id.options1);
        bindItemListener(wheel2, R.id.options2);
        bindItemListener(wheel3, R.id.options3);
    }

    private void bindItemListener(OnItemSelectedListener wheel, @IdRes int wheelId) {
        if (wheel != null) {
            WheelView wheelView = getWheelView(wheelId);
            if (wheelView != null) {
                wheelView.setOnItemSelectedListener(wheel);
            }
        }
    }

    private WheelView getWheelView(@IdRes int wheelId) {
        WheelView wheelView;
        try {
            // Any exception during lookup, such as a view with this id that is not a WheelView, is
            // logged and turned into null.
            wheelView = (WheelView) contentContainer.findViewById(wheelId);
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
            wheelView = null;
        }
        return wheelView;
    }

    public void updateSecondWheel(ArrayList<T> list) {
        WheelView wheelView = getWheelView(R.id.options2);
        if (wheelView != null) {
            // The new adapter replaces the wheel's items; this method sets no position.
            wheelView.setAdapter(new ArrayWheelAdapter<>(list));
        }
    }

    public void updateFirstWheel(ArrayList<T> list) {
        WheelView wheelView = getWheelView(R.id.options1);
        if (wheelView != null) {
            wheelView.setAdapter(new ArrayWheelAdapter<>(list));
        }
    }

    public void setFirstWheelSelected(int position) {
        WheelView wheelView = getWheelView(R.id.options1);
        if (wheelView != null) {
            wheelView.setCurrentItem(position);
        }
    }

    public void setSecondWheelSelected(int position) {
        WheelView wheelView = getWheelView(R.id.options2);
        if (wheelView != null) {
            wheelView.setCurrentItem(position);
        }
    }

    public int getFirstWheelSelected() {
        WheelView wheelView = getWheelView(R.id.options1);
        if (wheelView != null) {
            return wheelView.getCurrentItem();
        }
        // 0 is also returned when the wheel is missing, which looks the same as the first item
        // being selected.
        return 0;
    }
}
