/*
 * Activity that clears focus and hides the soft keyboard when a touch lands outside a registered,
 * focused EditText. Fields are added with addClearFocusEditText. dispatchTouchEvent checks them on
 * each touch-down, and onDestroy removes their focus-change listeners and empties the set.
 */
package com.bratarel.loginlib.ui;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bratarel.loginlib.util.InputMethodUtil;

import java.util.HashSet;
import java.util.Set;

public class ClearFocusActivity extends FragmentActivity {
    /**
     * A HashSet, so registering the same EditText twice keeps a single entry.
     */
    private Set<EditText> editTexts = new HashSet<>();

    /**
     * 添加在点击输入框外部时需要清除焦点的输入框
     *
     * @param editText 输入框
     */
    public void addClearFocusEditText(EditText editText) {
        editTexts.add(editText);
    }

    @Override
    protected void onDestroy() {
        //清除对EditText的focus change监听
        clearEditTextListeners();
        super.onDestroy();
    }

    /**
     * 清除对EditText的focus change监听
     */
    private void clearEditTextListeners() {
        for (EditText editText : editTexts) {
            // Removes any focus-change listener on each registered field, whichever code installed
            // it.
            editText.setOnFocusChangeListener(null);
        }
        editTexts.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The loop stops at the first focused field whose bounds do not contain the touch.
            for (EditText editText : editTexts) {
                if (editText.isFocused()) {
                    Rect editMobileRect = new Rect();
                    editText.getGlobalVisibleRect(editMobileRect);
                    //判断焦点位置坐标是否不在输入框内
                    if (!editMobileRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        editText.clearFocus();
                        InputMethodUtil.hideSoftKeyboard(editText);
                        // Consuming the down event keeps it from reaching any view, so a tap
                        // outside the field only dismisses the keyboard and triggers nothing else.
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
