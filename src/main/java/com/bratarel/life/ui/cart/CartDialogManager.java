/*
 * Static helpers that show an OK/Cancel confirmation dialog for a cart deletion and, on OK, start
 * the matching CartAdapter request. The selected-products dialog formats its title with the number
 * of IDs and is shown through the fragment's own fragment manager. The single-item and
 * clear-invalid dialogs use the activity's support fragment manager. Cancel has no listener set
 * here.
 */
package com.bratarel.life.ui.cart;

import android.support.annotation.NonNull;
import android.view.View;

import com.bratarel.life.R;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.dialog.DialogFragmentOkCancel;

import java.util.Collection;

public class CartDialogManager {
    public static void showDeleteSelectedDialog(final BaseFragment fragment, final CartAdapter cartAdapter,
                                                @NonNull final Collection<Long> productIdList) {
        // The title is built with productIdList.size(), so deleting three selected products puts 3
        // into the format string.
        final DialogFragmentOkCancel dialog = DialogFragmentOkCancel.newInstance(
                fragment.getString(R.string.dialog_title_cart_delete_selected_format, productIdList.size()),
                fragment.getString(R.string.llloginsdk_common_cancel),
                fragment.getString(R.string.llloginsdk_common_ok));
        dialog.setOnClickListenerOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same collection counted in the title is the one sent for deletion.
                cartAdapter.requestDeleteSelectedProducts(productIdList);
            }
        });
        dialog.show(fragment.getFragmentManager().beginTransaction(), null);
    }

    public static void showDeleteItemDialog(final BaseFragment fragment, final CartAdapter cartAdapter,
                                     final int position, final CartListModel.CartProductDetail product,
                                     final boolean needNotifyTitle) {
        DialogFragmentOkCancel dialog = DialogFragmentOkCancel.newInstance(
                R.string.dialog_title_cart_delete_item, R.string.llloginsdk_common_cancel, R.string.llloginsdk_common_ok);
        // Only this dialog is made non-cancelable, so it must be answered with one of its buttons
        // rather than dismissed with back or an outside tap.
        dialog.setCancelable(false);
        dialog.setOnClickListenerOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartAdapter.requestDeleteCartItem(position, product, needNotifyTitle);
            }
        });
        dialog.show(fragment.getActivity().getSupportFragmentManager().beginTransaction(), null);
    }

    public static void showClearInvalidDialog(final BaseFragment fragment, final CartAdapter cartAdapter) {
        // Uses its own OK label string instead of the common OK used by the two delete dialogs.
        DialogFragmentOkCancel dialog = DialogFragmentOkCancel.newInstance(
                R.string.dialog_title_cart_clear_invalid, R.string.llloginsdk_common_cancel,
                R.string.dialog_ok_cart_clear_invalid);
        dialog.setOnClickListenerOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete invalid and notify it cleared
                cartAdapter.requestClearCartInvalid();
            }
        });
        dialog.show(fragment.getActivity().getSupportFragmentManager().beginTransaction(), null);
    }

}
