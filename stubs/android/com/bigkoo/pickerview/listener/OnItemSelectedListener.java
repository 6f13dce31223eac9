/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview): told the index a wheel
 * settles on after the user scrolls it.
 */
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
