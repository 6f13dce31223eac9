/*
 * Shows a single-button dialog with a title and an OK label. Static newInstance overloads turn
 * string resources into text through the library's application context and store both strings in
 * the fragment arguments. onCreate reads them back into fields, and onCreateView puts them on the
 * shared OK/Cancel layout with the cancel button and its divider hidden. Tapping OK dismisses the
 * dialog and then runs the listener given to setOnClickListenerOk, if there is one.
 */
package com.bratarel.loginlib.ui.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.R;

public class DialogFragmentOk extends DialogFragment {

    private TextView titleView;
    private TextView okButton;
    private View.OnClickListener onClickListenerOk;
    private String titleText;
    private String okText;



    /**
     * Only the OK control reacts, checked by view id. The dialog is dismissed first, then the
     * optional caller listener runs with the clicked view.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.llloginsdk_ok) {
                dismiss();
                if (null != onClickListenerOk) {
                    onClickListenerOk.onClick(v);
                }
            }
        }
    };

    /**
     * Uses the library's common OK string as the button label and delegates to the two-resource
     * overload.
     */
    public static DialogFragmentOk newInstance(@StringRes int titleResId) {
        return newInstance(titleResId, R.string.llloginsdk_common_ok);
    }

    public static DialogFragmentOk newInstance(@StringRes int titleResId, @StringRes int okResId) {
        // Resources come from the library's application context rather than an Activity, so this
        // works before the fragment is attached.
        Resources resources = LoginLibrary.getInstance().getApplicationContext().
                getResources();
        return newInstance(
                resources.getString(titleResId),
                resources.getString(okResId));
    }

    public static DialogFragmentOk newInstance(String title) {
        return newInstance(
                title,
                LoginLibrary.getInstance().getApplicationContext().
                        getResources().getString(R.string.llloginsdk_common_ok));
    }

    public static DialogFragmentOk newInstance(String title, String ok) {
        DialogFragmentOk inst = new DialogFragmentOk();
        Bundle arguments = new Bundle();
        arguments.putString("title_text", title);
        arguments.putString("ok_text", ok);
        inst.setArguments(arguments);
        return inst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set before the dialog and its view are built, so the frameless library
        // style takes effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LLLoginSDK_dialog);
        if (null != getArguments()) {
            titleText = (null != getArguments() ?
                    getArguments().getString("title_text") :
                    getString(R.string.llloginsdk_dialog_default_title));
            okText = null != getArguments() ?
                    getArguments().getString("ok_text") :
                    getString(R.string.llloginsdk_common_ok);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the two-button layout; the next two lines hide the cancel button and its divider
        // so only OK remains.
        View view = inflater.inflate(R.layout.llloginsdk_dialog_ok_cancel, null);
        view.findViewById(R.id.llloginsdk_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.line2).setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(titleText);
        okButton = (TextView) view.findViewById(R.id.llloginsdk_ok);
        okButton.setText(okText);
        okButton.setOnClickListener(clickListener);
        return view;
    }

    public View.OnClickListener getOnClickListenerOk() {
        return onClickListenerOk;
    }

    /**
     * The listener is kept only in this field and is not part of the arguments, so it must be set
     * on the instance that is shown.
     */
    public void setOnClickListenerOk(View.OnClickListener onClickListenerOk) {
        this.onClickListenerOk = onClickListenerOk;
    }

}
