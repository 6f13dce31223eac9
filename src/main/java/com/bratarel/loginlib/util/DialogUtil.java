/*
 * Shows the login library's dialogs from static helpers: a shared loading spinner with a
 * show/dismiss counter, fragment-based OK and OK/Cancel dialogs, toast-style dialogs, and
 * AlertDialog hints. The loading spinner is one static instance, rebuilt when a different context
 * asks for it. Every show adds one to loadingCount and each plain dismiss takes one away, so
 * nested callers share the spinner and it closes only when the last of them is done. Hint dialogs
 * build a new builder on each call, keep it in the public mDialogBuilder field and make it
 * non-cancelable before showing.
 */
package com.bratarel.loginlib.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratarel.loginlib.R;
import com.bratarel.loginlib.ui.dialog.DialogFragmentOk;
import com.bratarel.loginlib.ui.dialog.DialogFragmentOkCancel;
import com.bratarel.loginlib.ui.widget.DialogToast;
import com.bratarel.loginlib.ui.widget.LoadingDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class for dialogs
 */
public class DialogUtil {

    /**
     * Holds the builder of the latest hint dialog; each showHintDialog or showHintDoubleDialog
     * call that builds a dialog replaces it.
     */
    public static AlertDialog.Builder mDialogBuilder;

    /**
     * Loading dialog
     */
    private static LoadingDialog loadingDialog;
    /**
     * Number of showLoadingDialog calls not yet matched by a dismiss. Example: two shows set it to
     * 2. The first dismissLoadingDialog() drops it to 1 and leaves the spinner up, and the second
     * drops it to 0 and closes it. An extra dismiss at 0 goes to -1 and is reset to 0.
     */
    private static final AtomicInteger loadingCount = new AtomicInteger(0);

    /**
     * Same as dismissLoadingDialog(): counts down one and closes the spinner only when the count
     * reaches zero.
     */
    public static void dismisLoading() {
        dismissLoadingDialog();
    }

    /**
     * Shows the shared spinner and counts one more user, so callers must pair each call with one
     * dismissLoadingDialog(); a null context does nothing and leaves the count as it was.
     */
    public static void showLoadingDialog(Context context) {
        if (context != null) {
            // Rebuilt whenever the screen changes, so it never shows in a closed screen's window.
            if (loadingDialog == null || ((ContextWrapper) loadingDialog.getContext()).getBaseContext() != context) {
                // The old instance is closed before it is replaced, otherwise it would stay on
                // screen with no reference left to dismiss it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(context);
            }

            // Counted even when the spinner is already showing, so every show needs its own
            // dismiss.
            loadingCount.incrementAndGet();
            loadingDialog.show();
        }
    }

    public static void dismissLoadingDialog() {
        dismissLoadingDialog(false);
    }

    /**
     * With forcedToDismiss true the spinner closes however many shows are outstanding, and the
     * count starts again from zero.
     */
    public static void dismissLoadingDialog(boolean forcedToDismiss) {
        if (loadingCount.decrementAndGet() <= 0 || forcedToDismiss) {
            // Clamps the count at zero, so surplus dismiss calls do not make later shows need
            // extra dismisses.
            loadingCount.set(0);
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Drops the reference only: it neither dismisses a showing spinner nor resets loadingCount,
     * and the next showLoadingDialog builds a new spinner.
     */
    public static void setLoadingDialogNull() {
        loadingDialog = null;
    }

    /**
     * Shows a single-button fragment dialog with no tag; cancelable decides whether back and
     * outside touches close it.
     */
    public static void showDialogFragmentOk(FragmentManager fragmentManager, String title, String contentText,
                                            boolean cancelable, View.OnClickListener onClickListenerOk) {
        DialogFragmentOk dialogFragmentOk = DialogFragmentOk.newInstance(title, contentText);
        dialogFragmentOk.setCancelable(cancelable);
        dialogFragmentOk.setOnClickListenerOk(onClickListenerOk);
        dialogFragmentOk.show(fragmentManager, null);
    }

    /**
     * Shorthand for the full overload: cancelable, and no cancel listener.
     */
    public static void showDialogFragmentOkCancel(FragmentManager fragmentManager, String title,
                                                  String cancelBtnText, String okBtnText, View.OnClickListener onClickListenerOk) {
        showDialogFragmentOkCancel(fragmentManager, title, cancelBtnText, okBtnText, true, null, onClickListenerOk);
    }

    public static void showDialogFragmentOkCancel(FragmentManager fragmentManager, String title,
                                                  String cancelBtnText, String okBtnText, boolean cancelable,
                                                  View.OnClickListener onClickListenerCancel, View.OnClickListener onClickListenerOk) {
        DialogFragmentOkCancel dialogFragmentOkCancel = DialogFragmentOkCancel.newInstance(title, cancelBtnText, okBtnText);
        dialogFragmentOkCancel.setCancelable(cancelable);
        dialogFragmentOkCancel.setOnClickListenerCancel(onClickListenerCancel);
        dialogFragmentOkCancel.setOnClickListenerOk(onClickListenerOk);
        dialogFragmentOkCancel.show(fragmentManager, null);
    }

    /**
     * Returns the shown DialogToast so the caller can change or dismiss it later.
     */
    public static DialogToast showToastDialog(Context context, String msg) {
        DialogToast dialogToast = new DialogToast(context);
        dialogToast.setMsg(msg);
        dialogToast.show();
        return dialogToast;
    }

    /**
     * Shows a hint that does not finish the activity when it is closed.
     */
    public static void showHintDialog(Context context, String title, String msg) {
        showHintDialog(context, title, msg, false);
    }

    /**
     * Uses the library's tip string as the title; a null context throws here, before the main
     * overload can check for null.
     */
    public static void showHintDialog(Context context, String msg) {
        showHintDialog(context, context.getResources().getString(R.string.llloginsdk_tip), msg, false);
    }

    public static void showHintDialog(Context context, String msg, boolean isFInishActivity) {
        // The try catches failures such as a null context in getResources() and prints them
        // instead of throwing.
        try {
            showHintDialog(context, context.getResources().getString(R.string.llloginsdk_tip), msg, isFInishActivity);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable hint with one OK button. With isFinishActivity true, the OK button or
     * the back key also finishes the activity, which needs context to be an Activity. A null
     * context shows nothing.
     */
    public static void showHintDialog(final Context context, String title, String msg, final boolean isFinishActivity) {

        if (context != null) {
            mDialogBuilder = new AlertDialog.Builder(context);
            mDialogBuilder.setTitle(title)
                    .setMessage(msg)
                    .setCancelable(true)
                    .setNegativeButton(context.getResources().getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    try {
                                        dialog.cancel();
                                        // A context that is not an Activity throws
                                        // ClassCastException here, which is caught below, so the
                                        // dialog closes but nothing finishes.
                                        if (isFinishActivity) {
                                            ((Activity) context).finish();
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                    );

            // Installed only when finishing; because the builder is made non-cancelable below, the
            // back key would otherwise do nothing.
            if (isFinishActivity) {
                mDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean isConsume = false;

                        // Repeat count 0 skips the auto-repeated events of a held key; any other
                        // key returns false and goes on to the dialog's normal handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {
                            try {
                                dialog.cancel();
                                ((Activity) context).finish();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                            isConsume = true;
                        }

                        return isConsume;
                    }
                });
            }

            // Overrides the earlier setCancelable(true), so back and outside touches do not cancel
            // the dialog; only the button and, when finishing, the key listener close it.
            mDialogBuilder.setCancelable(false);
            mDialogBuilder.show();
        }
    }

    /**
     * Builds a new builder for the given context on each call, so nothing from earlier dialogs
     * carries over.
     */
    public static void showHintDialog(Context context, String title, String msg,
                                      String okButtonText, DialogInterface.OnClickListener clickListener) {
        mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(okButtonText, clickListener);
        // Overrides setCancelable(true) above, so the dialog closes only through its button;
        // AlertDialog dismisses it after clickListener runs, even when the listener is null.
        mDialogBuilder.setCancelable(false);
        mDialogBuilder.show();
    }

    /**
     * Shows an AlertDialog whose window content is replaced by the dialog_grayorange layout.
     * Context must be an Activity, and listener must be non-null because it is called on every OK
     * tap.
     */
    public static void showGrayOrangeHintDialog(Context context, String title, String okText, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() comes first because AlertDialog installs its own content when it is first shown;
        // setting the window content afterwards replaces that default layout instead of being
        // overwritten by it.
        dialog.show();
        Window window = dialog.getWindow();

        View view = View.inflate(((Activity) context), R.layout.dialog_grayorange, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((Button) view.findViewById(R.id.okBtn)).setText(okText);
        ((Button) view.findViewById(R.id.okBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the caller's listener runs.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        window.setContentView(view);

    }

    /**
     * Asks whether to phone customer service, with the library's phone number formatted into the
     * message. OK places the call at once if CALL_PHONE is granted, and otherwise only requests
     * the permission.
     */
    public static void showCustomerServiceDialog(final FragmentActivity activity) {
        String message = activity.getResources().getString(R.string.llloginsdk_fragment_me_call_customer, activity.getString(R.string.llloginsdk_phone_number));

        DialogFragmentOkCancel dialogFragment = DialogFragmentOkCancel.newInstance(message, activity.getString(R.string.llloginsdk_common_cancel), activity.getString(R.string.llloginsdk_common_ok));
        dialogFragment.setOnClickListenerOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtil.shouldCheckSelfPermission(activity, Manifest.permission.CALL_PHONE)) {
                    // The call is not placed here once the permission is granted; the result
                    // arrives in the activity's onRequestPermissionsResult with
                    // PERMISSION_REQUEST_CODE_CALL_PHONE.
                    PermissionUtil.requestPermission(activity, Manifest.permission.CALL_PHONE, PermissionUtil.PERMISSION_REQUEST_CODE_CALL_PHONE);
                } else {
                    PermissionUtil.makeCustomerServiceCall(activity);
                }
            }
        });
        // Showing through a new transaction commits it, with no tag.
        dialogFragment.show(activity.getSupportFragmentManager().beginTransaction(), null);
    }

    /**
     * Same as the okButtonText overload, using the platform's OK text.
     */
    public static void showHintDialog(Context context, String title, String msg,
                                      DialogInterface.OnClickListener clickListener) {
        showHintDialog(context, title, msg, context.getResources().getString(android.R.string.ok), clickListener);
    }

    /**
     * OK/Cancel hint where Cancel has no listener of its own.
     */
    public static void showHintDoubleDialog(Activity context, String title, String msg,
                                            DialogInterface.OnClickListener positiveClickListener) {

        showHintDoubleDialog(context, title, msg, positiveClickListener, null);
    }

    /**
     * Shows a non-cancelable OK/Cancel dialog. Either listener may be null, and AlertDialog
     * dismisses the dialog after either button.
     */
    public static void showHintDoubleDialog(Activity context, String title, String msg,
                                            final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeClickListener) {

        // Rebuilt on every call for the given activity, so the dialog is never attached to
        // another or a dying window.
        mDialogBuilder = new AlertDialog.Builder(context);

        mDialogBuilder.setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The wrappers check for null so callers can leave out either listener
                        // without a crash on tap.
                        if (positiveClickListener != null) {
                            positiveClickListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(context.getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (negativeClickListener != null) {
                                    negativeClickListener.onClick(dialog, which);
                                }
                            }
                        });

        // Replaces the setCancelable(true) above, so back and outside touches leave the dialog
        // open.
        mDialogBuilder.setCancelable(false);
        mDialogBuilder.show();
    }
}
