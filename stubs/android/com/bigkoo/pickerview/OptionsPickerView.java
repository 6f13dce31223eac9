/*
 * Stand-in for the Android-PickerView library's OptionsPickerView: a panel laid over the
 * activity's content with up to three wheels (ids options1..3) and Cancel / OK buttons (btnCancel,
 * btnSubmit). OK hands the wheels' current indexes to OnOptionsSelectListener and closes the panel.
 * The context must be an Activity.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bratarel.life.R;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    protected ViewGroup contentContainer;

    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final WheelView wheel1, wheel2, wheel3;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pickerview_options, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.pickerview_content);
        wheel1 = (WheelView) contentContainer.findViewById(R.id.options1);
        wheel2 = (WheelView) contentContainer.findViewById(R.id.options2);
        wheel3 = (WheelView) contentContainer.findViewById(R.id.options3);
        // A tap on the dimmed area outside the panel closes it like Cancel.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        rootView.setOnClickListener(dismiss);
        contentContainer.findViewById(R.id.btnCancel).setOnClickListener(dismiss);
        contentContainer.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(),
                            wheel3.getCurrentItem());
                }
                dismiss();
            }
        });
    }

    public void setPicker(ArrayList<T> optionsItems) {
        setPicker(optionsItems, null, false);
    }

    /**
     * The second wheel starts with the children of the first item. With linkage, moving the first
     * wheel shows the children of the item it settles on.
     */
    public void setPicker(ArrayList<T> options1Items, final ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        wheel1.setAdapter(new ArrayWheelAdapter<T>(options1Items));
        wheel1.setCurrentItem(0);
        if (options2Items != null) {
            wheel2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(0)));
        }
        wheel2.setCurrentItem(0);
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        if (options2Items != null && linkage) {
            wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    wheel2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(index)));
                    wheel2.setCurrentItem(0);
                }
            });
        }
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setCyclic(cyclic1);
        wheel2.setCyclic(cyclic2);
        wheel3.setCyclic(cyclic3);
    }

    public void setSelectOptions(int option1) {
        wheel1.setCurrentItem(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * Hides OK (keeping its place) while the options are not ready to be confirmed.
     */
    public void setBtnSubmitVisible(boolean visible) {
        contentContainer.findViewById(R.id.btnSubmit).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void show() {
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
        }
    }

    private void dismiss() {
        decorView.removeView(rootView);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
