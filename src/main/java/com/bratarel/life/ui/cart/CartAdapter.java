/*
 * RecyclerView adapter for the cart screen that takes its rows and view types from a DataDelegate
 * and builds seller, valid-goods, invalid-goods and invalid header/footer holders, each given this
 * adapter. The adapter also runs the cart requests: changing a quantity, deleting one product,
 * deleting a selection and clearing invalid products. Each request shows a loading dialog that
 * every callback dismisses. On success it updates the DataDelegate and the CartFragment, while
 * failures show a toast, with a quantity dialog for some limit errors.
 */
package com.bratarel.life.ui.cart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.callback.ModifyCartCallback;
import com.bratarel.life.api.request.DeleteMyCart;
import com.bratarel.life.event.CheckedProductEvent;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.error.ModifyCartErrorData;
import com.bratarel.life.ui.cart.amount.AmountDialog;
import com.bratarel.life.ui.cart.holder.InvalidGoodsViewHolder;
import com.bratarel.life.ui.cart.holder.SellerViewHolder;
import com.bratarel.life.ui.cart.holder.ValidGoodsViewHolder;
import com.bratarel.life.ui.cart.holder.ViewHolder;
import com.bratarel.life.ui.main.CartFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CartAdapter extends RecyclerView.Adapter<ViewHolder> {
    public CartFragment mFragment;
    /**
     * Holds the rows, their types and checked state; every count, type and data change in this
     * adapter goes through it.
     */
    public DataDelegate mDataManager;
    private Context context;

    public CartAdapter(CartFragment fragment) {
        mFragment = fragment;
        context = fragment.getContext();
        mDataManager = new DataDelegate();
    }

    /**
     * * 根据返回的数据，返回总共需要显示的条目个数
     */
    @Override
    public int getItemCount() {
        return mDataManager.getItemCount();
    }

    /**
     * * 返回指定位置条目所对应的类型
     */
    @Override
    public int getItemViewType(int position) {
        return mDataManager.getItemViewType(position);
    }

    /**
     * * 创建对应的ViewHolder对象
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown viewType matches no case and returns null.
        ViewHolder holder = null;
        View view;
        switch (viewType) {
            case DataDelegate.TYPE_SELLER: // seller
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_tab_seller, parent, false);
                holder = new SellerViewHolder(this, view);
                break;

            // Header and footer get the base ViewHolder; only the footer gets behaviour, set in
            // onBindViewHolder.
            case DataDelegate.TYPE_INVALID_HEADER: // invalid goods header
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_tab_invalid_header, parent, false);
                holder = new ViewHolder(this, view);
                break;

            // Valid and invalid goods share the item_cart layout and differ only in the holder
            // class that binds them.
            case DataDelegate.TYPE_GOODS_NORMAL: // valid goods
                view = LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false);
                holder = new ValidGoodsViewHolder(this, view);
                break;

            case DataDelegate.TYPE_GOODS_INVALID: // invalid goods
                view = LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false);
                holder = new InvalidGoodsViewHolder(this, view);
                break;

            case DataDelegate.TYPE_INVALID_FOOTER: // invalid goods footer
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_tab_invalid_footer, parent, false);
                holder = new ViewHolder(this, view);
                break;
        }

        return holder;
    }

    /**
     * * 绑定指定位置的效果
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Switches on the holder's own type, set when it was created, rather than asking the
        // DataDelegate again.
        switch (holder.getItemViewType()) {
            case DataDelegate.TYPE_SELLER:
            case DataDelegate.TYPE_GOODS_NORMAL:
            case DataDelegate.TYPE_GOODS_INVALID:
                holder.onBindViewHolderCalled(position);
                break;

            case DataDelegate.TYPE_INVALID_HEADER:

                break;

            case DataDelegate.TYPE_INVALID_FOOTER:
                // The listener is set on every bind, replacing the previous one, and opens a
                // confirmation dialog that ends in requestClearCartInvalid.
                holder.itemView.findViewById(R.id.clear_invalid)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CartDialogManager.showClearInvalidDialog(mFragment, CartAdapter.this);
                            }
                        });
                break;
        }
    }

    /* ---------------------- Data Operations ---------------------- */
    public void clean() {
        mDataManager.clean();
    }

    public void setData(CartListModel.CartListData cartList, List<CartListModel.CartProductDetail> invalidCarts) {
        mDataManager.setData(cartList, invalidCarts);
    }

    /**
     * @param position local position in the adapter data list.
     */
    public void requestModifyCart(@Deprecated final int position, final CartListModel.CartProductDetail product, final int purQuantity) {
        // standardPurchaseQuantity and newCartCount both equal purQuantity; oldCartCount is read
        // before the request so the title can be told the change. For example cartQuantity 2 and
        // purQuantity 5 give notifyTitleCountChanged(2, 5) on success, and then both quantities on
        // the product become 5.
        final int standardPurchaseQuantity = purQuantity;

        final int oldCartCount = product.cartQuantity;
        final int newCartCount = purQuantity;
        // The dialog is shown on the fragment's activity and each of the three callbacks dismisses
        // it.
        DialogUtil.showLoadingDialog(mFragment.getActivity());
        ApiClient.requestModifyCart(mFragment.toString(), product.productId, purQuantity, new ModifyCartCallback() {

            @Override
            public void onSuccess(Map<String, String> headers, ResponseModel responseModel) {
                mFragment.notifyTitleCountChanged(oldCartCount, newCartCount);

                DialogUtil.dismisLoading();
                product.purchaseQuantity = standardPurchaseQuantity;
                product.cartQuantity = standardPurchaseQuantity;
                // A successful change also checks the product, so its group recomputes its check
                // status and the checked goods are posted on the EventBus.
                product.isChecked = true;
                // position is still used here to find the product's group, despite being marked
                // deprecated.
                mDataManager.getGroupedCartProductsByPosition(position).refreshCheckStatus();
                notifyDataSetChanged();
                EventBus.getDefault().post(new CheckedProductEvent(mDataManager.getCheckedGoodsData()));
            }

            @Override
            public void onFailure(int httpStatus, Map<String, String> headers, Throwable throwable, String message) {
                DialogUtil.dismisLoading();

                // On a network failure nothing on the product changes, so the row keeps its old
                // quantity.
                ResponseErrorHandler.showNetworkFailureToast(httpStatus, throwable);
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMessage, ModifyCartErrorData data) {
                DialogUtil.dismisLoading();

                ResponseErrorHandler.showApiStatusToast(apiStatusCode, responseMessage);

                /*
                 * 400 limit
                 */
                if (apiStatusCode == 400) {
                    if (data != null) {
                        if (CartListModel.CartProductDetail.Status.Restricts == data.status) {
                            AmountDialog.newInstance(position, product, data.canBuyQuantity).show(mFragment.getFragmentManager(), "AmountDialog");
                        } else if (CartListModel.CartProductDetail.Status.LackStock == data.status) {
                            AmountDialog.newInstance(position, product, data.surplusStock).show(mFragment.getFragmentManager(), "AmountDialog");
                        }
                    }
                }
            }
        });
    }

    /**
     * call delete cart api
     *
     * @param needNotifyTitle when request delete all select products or delete invalid products
     *                        need not to notify the title.
     */
    protected final void requestDeleteCartItem(final int position,
                                               final CartListModel.CartProductDetail product,
                                               final boolean needNotifyTitle
    ) {
        DialogUtil.showLoadingDialog(context);
        DeleteMyCart deleteMyCart = new DeleteMyCart(context.toString(), product.productId, new ApiCallback<ResponseModel>() {
            @Override
            public void onSuccess(Map<String, String> headers, ResponseModel responseModel) {
                // With needNotifyTitle the title is told the product's whole quantity went to
                // zero, e.g. cartQuantity 3 gives notifyTitleCountChanged(3, 0).
                if (needNotifyTitle) {
                    mFragment.notifyTitleCountChanged(product.cartQuantity, 0);
                }
                // Local data is changed only after the server confirms, then the list, bottom bar
                // and delete button are refreshed from the new state.
                mDataManager.onDeleteCartItemSuccess(position, product);
                notifyDataSetChanged();
                mFragment.showOrHideBottomBar();
                // The delete button status is passed true once no valid item remains.
                mFragment.setDeleteButtonStatus(mDataManager.getValidItemCount() == 0);
                DialogUtil.dismisLoading();
            }

            @Override
            public void onFailure(int httpStatus, Map<String, String> headers, Throwable throwable, String message) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showNetworkFailureToast(httpStatus, throwable);
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMessage) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showApiStatusToast(apiStatusCode, responseMessage);
            }
        }, null);
        // The request is sent by handing it to the shared SDKApiClient.
        SDKApiClient.getInstance().performRequest(deleteMyCart);
    }

    protected final void requestDeleteSelectedProducts(@NonNull Collection<Long> productIdList) {
        DialogUtil.showLoadingDialog(context);
        DeleteMyCart deleteMyCart = new DeleteMyCart(context, productIdList, new ApiCallback<ResponseModel>() {
            @Override
            public void onSuccess(Map<String, String> headers, ResponseModel responseModel) {
                DialogUtil.dismisLoading();
                // Instead of updating rows locally, the fragment reloads the whole cart after the
                // DataDelegate's own success step.
                mDataManager.onDeleteSelectedProductsSuccess();
                mFragment.requestCart();
            }

            @Override
            public void onFailure(int httpStatus, Map<String, String> headers, Throwable throwable, String message) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showNetworkFailureToast(httpStatus, throwable);
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMessage) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showApiStatusToast(apiStatusCode, responseMessage);
            }
        }, null);
        SDKApiClient.getInstance().performRequest(deleteMyCart);
    }

    protected final void requestClearCartInvalid() {
        // The IDs are collected before the request, so they describe the invalid products present
        // when the dialog was confirmed.
        List<Long> invalidGoodsIdList = mDataManager.getInvalidGoodsIdList();
        DialogUtil.showLoadingDialog(context);
        DeleteMyCart deleteMyCart = new DeleteMyCart(context.toString(), invalidGoodsIdList, new ApiCallback<ResponseModel>() {
            @Override
            public void onSuccess(Map<String, String> headers, ResponseModel responseModel) {
                // The invalid rows are removed locally and the whole list redrawn, with no title
                // update.
                mDataManager.onClearCartInvalidSuccess();
                notifyDataSetChanged();
                mFragment.showOrHideBottomBar();
                DialogUtil.dismisLoading();
            }

            @Override
            public void onFailure(int httpStatus, Map<String, String> headers, Throwable throwable, String message) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showNetworkFailureToast(httpStatus, throwable);
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMessage) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showApiStatusToast(apiStatusCode, responseMessage);
            }
        }, null);
        SDKApiClient.getInstance().performRequest(deleteMyCart);
    }

}
