/*
 * Shows a dialog with a title and two buttons, Cancel and OK. The newInstance overloads resolve
 * string resources through the library's application context and store the title, cancel and OK
 * text in the fragment arguments. onCreate copies them into fields and onCreateView writes them
 * onto the inflated layout. Both buttons share one click handler that dismisses the dialog and
 * then calls the matching optional listener set through the setters.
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

public class DialogFragmentOkCancel extends DialogFragment {

    private View.OnClickListener onClickListenerOk;
    private View.OnClickListener onClickListenerCancel;
    private String titleText;
    private String okText;
    private String cancelText;
    private TextView titleView;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * Dispatches on the view id. Each button dismisses the dialog first and then calls its own
     * listener when one is set; clicks from any other id do nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.llloginsdk_cancel) {
                dismiss();
                if (null != onClickListenerCancel) {
                    onClickListenerCancel.onClick(v);
                }
            } else if (id == R.id.llloginsdk_ok) {
                dismiss();
                if (null != onClickListenerOk) {
                    onClickListenerOk.onClick(v);
                }
            }
        }
    };

    /**
     * Resource ids come in the order title, cancel, ok, the same as the string overload; swapping
     * the last two swaps the button labels.
     */
    public static DialogFragmentOkCancel newInstance(
            @StringRes int titleResId,
            @StringRes int cancelResId,
            @StringRes int okResId) {
        Resources resources = LoginLibrary.getInstance().getApplicationContext().
                getResources();
        return newInstance(resources.getString(titleResId),
                resources.getString(cancelResId),
                resources.getString(okResId));
    }

    public static DialogFragmentOkCancel newInstance(
            String title, String cancel, String ok) {
        DialogFragmentOkCancel inst = new DialogFragmentOkCancel();
        Bundle arguments = new Bundle();
        // These three keys must match the ones read back in onCreate.
        arguments.putString("title_text", title);
        arguments.putString("cancel_text", cancel);
        arguments.putString("ok_text", ok);
        inst.setArguments(arguments);
        return inst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created so the frameless library dialog style applies.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LLLoginSDK_dialog);
        if (null != getArguments()) {
            // The arguments Bundle survives recreation of the fragment, so the texts are restored
            // from it each time onCreate runs.
            titleText = (null != getArguments() ?
                    getArguments().getString("title_text") :
                    getString(R.string.llloginsdk_dialog_default_title));
            cancelText = (null != getArguments() ?
                    getArguments().getString("cancel_text") :
                    getString(R.string.llloginsdk_common_cancel));
            okText = (null != getArguments() ?
                    getArguments().getString("ok_text") :
                    getString(R.string.llloginsdk_common_ok));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The single-button dialog uses this same layout and hides its cancel view there.
        View view = inflater.inflate(R.layout.llloginsdk_dialog_ok_cancel, null);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(titleText);
        cancelButton = (TextView) view.findViewById(R.id.llloginsdk_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(clickListener);
        okButton = (TextView) view.findViewById(R.id.llloginsdk_ok);
        okButton.setText(okText);
        okButton.setOnClickListener(clickListener);
        return view;
    }

    public View.OnClickListener getOnClickListenerOk() {
        return onClickListenerOk;
    }

    public void setOnClickListenerOk(View.OnClickListener onClickListenerOk) {
        this.onClickListenerOk = onClickListenerOk;
    }

    public View.OnClickListener getOnClickListenerCancel() {
        return onClickListenerCancel;
    }

    /**
     * Like the OK listener, this is kept only in a field and is not saved with the arguments.
     */
    public void setOnClickListenerCancel(View.OnClickListener onClickListenerCancel) {
        this.onClickListenerCancel = onClickListenerCancel;
    }
}
