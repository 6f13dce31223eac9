/*
 * A ToggleButton styled as a white ON/OFF switch, with left padding values for the on and off
 * states taken from dimension resources and optionally overridden by layout attributes. It keeps
 * the caller's checked-change listener in its own field and installs an internal
 * ToggleButtonOnOffCheckListener on the superclass. The static accessors expose that stored
 * listener and both paddings for a given button.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ToggleButton;

import com.bratarel.life.R;

import unnamed.ToggleButtonOnOffCheckListener;

public class ToggleButtonOnOff extends ToggleButton {

    /**
     * Built with this button during field initialisation, so it exists before the constructor body
     * calls init.
     */
    private final OnCheckedChangeListener internalCheckedChangeListener = new ToggleButtonOnOffCheckListener(this);

    private OnCheckedChangeListener checkedChangeListener;

    private int paddingLeftOn;

    private int paddingLeftOff;

    public ToggleButtonOnOff(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ToggleButtonOnOff(Context context) {
        super(context);

        init(context, null);
    }

    /**
     * Stores the listener instead of passing it to the superclass, so the internal listener
     * registered in init remains the one the widget calls.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        this.checkedChangeListener = l;
    }

    public static OnCheckedChangeListener getCheckedChangeListener(ToggleButtonOnOff button) {
        return button.checkedChangeListener;
    }

    public static int getPaddingLeftOn(ToggleButtonOnOff button) {
        return button.paddingLeftOn;
    }

    public static int getPaddingLeftOff(ToggleButtonOnOff button) {
        return button.paddingLeftOff;
    }

    /**
     * The resource dimensions are read first as defaults, and indexes 0 and 1 of the
     * ToggleButtonOnOff styleable replace them when present. The TypedArray is recycled in finally
     * even if a read throws. attrs may be null for the one-argument constructor.
     */
    private void init(Context context, AttributeSet attrs) {
        paddingLeftOn = getResources()
                .getDimensionPixelSize(R.dimen.toggle_button_on_off_padding_left_on);

        paddingLeftOff = getResources()
                .getDimensionPixelSize(R.dimen.toggle_button_on_off_padding_left_off);

        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ToggleButtonOnOff, 0, 0);

        try {
            paddingLeftOn =
                    a.getDimensionPixelSize(0, paddingLeftOn);
            paddingLeftOff =
                    a.getDimensionPixelSize(1, paddingLeftOff);
        } finally {
            a.recycle();
        }

        setGravity(Gravity.CENTER | Gravity.LEFT);
        setSingleLine();

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        setTextColor(0xffffffff);

        setBackgroundResource(R.drawable.selector_checkout_coin_deduct);

        setTextOn("ON");
        setTextOff("OFF");

        // Calls super directly because this class's own override would only store the listener.
        super.setOnCheckedChangeListener(internalCheckedChangeListener);
    }
}
