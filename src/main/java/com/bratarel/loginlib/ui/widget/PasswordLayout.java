/*
 * Provides a password field with a show/hide check box. Inflating a bundled layout gives the
 * EditText and CheckBox, and the check box state decides whether the text is masked. XML
 * attributes supply the hint, the initial show state and the left icon. Every constructor funnels
 * into initView, so attributes are applied once, after inflation.
 */
package com.bratarel.loginlib.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bratarel.loginlib.R;

public class PasswordLayout extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    private EditText   editText;
    private CheckBox   checkBox;
    private String     hint;
    private boolean    showPassword;
    /**
     * Resource for the left compound drawable. It stays 0, meaning no icon, when the view is built
     * without attributes.
     */
    private int        lockIconRes;

    public PasswordLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public PasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PasswordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(21)
    public PasswordLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setHint(CharSequence hint) {
        this.editText.setHint(hint);
    }

    public final void setHint(@StringRes int hint) {
        this.editText.setHint(hint);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the transformation method can move the cursor, so the selection is saved here
        // and restored after the switch.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // Checked shows plain single-line text; unchecked masks the characters.
        editText.setTransformationMethod(isChecked ? SingleLineTransformationMethod.getInstance() :
                            PasswordTransformationMethod.getInstance());
        editText.setSelection(start, end);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this layout, so findViewById
        // below can reach them.
        inflater.inflate(R.layout.llloginsdk_layout_password, this, true);

        this.editText = (EditText) findViewById(R.id.passwordField);
        this.checkBox = (CheckBox) findViewById(R.id.checkBox);
        // The listener is registered before setChecked so the initial state can apply its
        // transformation. CompoundButton only notifies on an actual change, so an unchanged state
        // keeps whatever the layout declares.
        checkBox.setOnCheckedChangeListener(this);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LLLoginSDK_PasswordLayout, 0, 0);
            try {
                hint = a.getString(R.styleable.LLLoginSDK_PasswordLayout_hint);
                showPassword = a.getBoolean(R.styleable.LLLoginSDK_PasswordLayout_showPassword, false);
                lockIconRes = a.getResourceId(R.styleable.LLLoginSDK_PasswordLayout_lockIcon, R.drawable.llloginsdk_input_password);

            } finally {
                a.recycle();
            }
        }

        editText.setCompoundDrawablesWithIntrinsicBounds(lockIconRes, 0, 0, 0);

        // An empty or missing hint attribute leaves any hint from the inflated layout in place.
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }

        checkBox.setChecked(showPassword);
    }
}
