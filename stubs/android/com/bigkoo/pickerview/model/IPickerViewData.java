/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview): an item that names its own
 * wheel label; other items show their toString().
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
