/*
 * Shows the user's cart in a pull-to-refresh list, keeps a total for the checked lines and the
 * cart count in the title, and starts checkout. fetchCart loads the whole cart with GetMyCart and
 * feeds it to CartAdapter. Selection changes travel as CheckedProductEvent on the default
 * EventBus; this fragment both posts and receives that event to recompute the total and sync the
 * select-all box. checkedData is the shared selection: fetchCart clears it in place, the event
 * handler replaces it, and checkout and delete read it. Checkout first saves the checked lines
 * with ModifyCart, then fetches addresses before opening CheckoutActivity.
 */
package com.bratarel.life.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.R;
import com.bratarel.life.api.GetDefaultAddressUtil;
import com.bratarel.life.api.request.GetMyCart;
import com.bratarel.life.api.request.ModifyCart;
import com.bratarel.life.event.AmountDialogModifyCartSuccessEvent;
import com.bratarel.life.event.CartCountEvent;
import com.bratarel.life.event.CheckedProductEvent;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.address.EditAddressActivity;
import com.bratarel.life.ui.cart.CartAdapter;
import com.bratarel.life.ui.cart.CartDialogManager;
import com.bratarel.life.ui.checkout.CheckoutActivity;
import com.bratarel.life.ui.common.EmptyViewFactory;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.GlobalStuff;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.CartDeleteClickListener;
import unnamed.CartGoHomeClickListener;

public class CartFragment extends BaseUiFragment implements View.OnClickListener {

    public static final String TAG = "CartFragment";

    /**
     * Taken from GlobalStuff.getFreshInt when the class loads, and matched in onActivityResult to
     * recognise the return from the address screen.
     */
    private static final int REQUEST_CODE_ADDRESS = GlobalStuff.getFreshInt();

    private PullToRefreshRecyclerView pullToRefreshList;
    private RecyclerView recyclerView;
    private View checkoutButton;
    private RequestStatusLayout statusLayout;
    private CartAdapter adapter;
    private CheckBox selectAllCheckBox;
    private TextView totalSumView;
    private View bottomBar;

    /**
     * Holds the checked cart lines. readCheckedDataFromCache creates it empty, fetchCart clears it
     * in place, and any CheckedProductEvent that carries a list replaces it.
     */
    private ArrayList<CartListModel.CartProductDetail> checkedData;
    /**
     * Applies the select-all choice to every line through the adapter's data manager and redraws.
     * It then broadcasts the new checked list, so onEvent(CheckedProductEvent) recomputes the
     * total. onEvent detaches this listener while it sets the box itself.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                adapter.mDataManager.selectAll();
            } else {
                adapter.mDataManager.deselectAll();
            }

            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new CheckedProductEvent(adapter.mDataManager.getCheckedGoodsData()));
        }
    };
    /**
     * Quantity shown in the title. It is set from the server's totalQuantity and shifted by
     * quantity edits from the amount dialog.
     */
    private int cartCount;

    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        statusLayout = new RequestStatusLayout(getActivity());
        statusLayout.setNormalLayoutRes(R.layout.fragment_cart_tab);
        //status
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The retry button on the error state reloads through requestCart, so it uses load state
        // 2.
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCart();
            }
        });
        containerView.addView(statusLayout);
        //list
        View emptyView = EmptyViewFactory.createEmptyViewWithButton(getActivity(),
                R.drawable.empty_drawable_cart,
                R.string.cart_empty_text,
                R.string.btn_go_home_page,
                CartGoHomeClickListener.create(this));
        setupList(statusLayout, emptyView);
        //checkout

        totalSumView = (TextView) statusLayout.findViewById(R.id.totalSum);
        checkoutButton = statusLayout.findViewById(R.id.checkout);
        checkoutButton.setOnClickListener(this);
        updateTitle();
        // Inside MainActivity the cart is a tab and gets no back arrow. Under any other host, such
        // as CartActivity, the arrow is shown.
        if (MainActivity.class.isInstance(getActivity())) {
            navigationBar.hideBackView();
        } else {
            navigationBar.showBackView();
        }

        //对 checkBox 的操作
        bottomBar = statusLayout.findViewById(R.id.bottom_parent);
        // Stays hidden until a load gives the adapter items; showOrHideBottomBar decides this
        // after each successful fetch.
        bottomBar.setVisibility(View.GONE);
        selectAllCheckBox = (CheckBox) bottomBar.findViewById(R.id.checkBox);
        selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        return view;
    }

    private void goToMainTab(View view) {
        MainActivity.launchFrom(getActivity(), MainActivity.TAB_INDEX_MAIN);
    }

    private void setupList(View page, View emptyView) {
        pullToRefreshList = (PullToRefreshRecyclerView) page.findViewById(R.id.scroll_view);
        pullToRefreshList.setEmptyView(emptyView);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-to-refresh passes load state 1, not 2. Because 1 & 2 is 0, a failed pull
                // keeps the current cart count instead of zeroing it.
                fetchCart(1, checkedData);
            }
        });
        recyclerView = pullToRefreshList.getRefreshableView();
        recyclerView.addItemDecoration(new DividerLineItemDecoration(getActivity(), R.drawable.card_bottom_line));
        //of course, we use LinearLayout
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checkout resumes only when the address screen reports an edited address. Any other
        // result leaves the user on the cart.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == EditAddressActivity.RESULT_CODE_ADDRESS_EDITED) {
            checkAddressThenCheckout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts only from onStart to onStop, so events posted while the fragment
        // is stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Handles a quantity confirmed in the amount dialog. The title count moves by newValue -
     * oldValue, and the line at that position takes the new quantity and becomes checked. For
     * example, a count of 5 with a line changed from 2 to 3 becomes 6. Its group's check state is
     * then refreshed, and a new CheckedProductEvent recomputes the total.
     */
    public void onEvent(AmountDialogModifyCartSuccessEvent event) {
        notifyTitleCountChanged(event.oldValue, event.newValue);
        Object item = adapter.mDataManager.getItemData(event.position);
        // The item at that position may hold non-product data; in that case only the title count
        // changes.
        if (CartListModel.CartProductDetail.class.isInstance(item)) {
            CartListModel.CartProductDetail cartItem = (CartListModel.CartProductDetail) item;
            cartItem.purchaseQuantity = event.newValue;
            cartItem.cartQuantity = event.newValue;
            cartItem.isChecked = true;
            adapter.mDataManager.getGroupedCartProductsByPosition(event.position).refreshCheckStatus();
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new CheckedProductEvent(adapter.mDataManager.getCheckedGoodsData()));
        }
    }

    public void onEvent(CheckedProductEvent event) {
        // An event without a list keeps the previous selection and only recomputes the total and
        // the select-all state.
        if (event.checkedData != null) {
            checkedData = event.checkedData;
        }
        // The total is the sum of purchasePrice × cartQuantity over the checked lines. For
        // example, 2 × 9.90 plus 1 × 5.00 gives 24.80, kept exact by BigDecimal.
        BigDecimal total = BigDecimal.ZERO;
        for (CartListModel.CartProductDetail productChecked : checkedData) {
            total = total.add(productChecked.purchasePrice.multiply(BigDecimal.valueOf(productChecked.cartQuantity)));
        }
        String totalSumViewText = getString(R.string.format_rmb,
                ListUtil.isEmpty(checkedData) ? NumbericUtil.showPriceZero() : NumbericUtil.showPrice(total));
        totalSumView.setText(totalSumViewText);

        // The listener is detached while the box is synced. Otherwise setChecked would fire
        // select-all or deselect-all, changing every line and posting another event.
        selectAllCheckBox.setOnCheckedChangeListener(null);
        selectAllCheckBox.setChecked(adapter.mDataManager.isSelectAll());
        selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void notifyTitleCountChanged(int oldValue, int newValue) {
        // Example: with cartCount 5, oldValue 2 and newValue 3, the new count is 5 - 2 + 3 = 6.
        updateCartCount(cartCount - oldValue + newValue);
    }

    private void updateCartCount(int cartAmount) {
        cartCount = cartAmount;
        updateTitle();
        // Posted on SDKEventBus rather than the default EventBus that carries the selection
        // events.
        SDKEventBus.getDefault().post(new CartCountEvent(cartCount));
    }

    public void showOrHideBottomBar() {
        // Hidden while no adapter exists yet and while the list has no rows.
        if (adapter == null || adapter.getItemCount() == 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkout:
                // Checkout needs at least one checked line; a null or empty selection only shows a
                // toast.
                if (ListUtil.isEmpty(checkedData)) {
                    ToastUtil.showToast(getActivity(), R.string.toast_cart_no_selection);
                } else {
                    submitCheckedCart();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Replaces the selection with a new empty list; nothing else is read here.
     */
    public void readCheckedDataFromCache() {
        checkedData = new ArrayList<CartListModel.CartProductDetail>();
    }

    public void requestCart() {
        //防止在未添加到 Activity 的情况下请求
        if (isAdded()) {
            // Load state 2 means that if this request fails, the error callbacks also reset the
            // cart count to zero.
            fetchCart(2, checkedData);
        }
    }

    /**
     * loadState is a bit flag handed to statusLayout and the error handlers, and bit 2 also zeroes
     * the count on failure. checkedList is cleared before the request and later passed to
     * adapter.setData along with the response.
     */
    private void fetchCart(final int loadState, final List<CartListModel.CartProductDetail> checkedList) {
        if (checkedList != null) {
            checkedList.clear();
        }
        statusLayout.setStateLoading(loadState);
        // The tag comes from this fragment's toString. Page 0 with a size of 10000 asks for the
        // whole cart in a single page.
        GetMyCart getMyCart = new GetMyCart(this.toString(),
                new ApiCallback<CartListModel>() {
                    @Override
                    public void onSuccess(Map<String, String> requestParams, CartListModel response) {
                        // The adapter is created on the first callback of any kind, success or
                        // error.
                        ensureAdapter();

                        // The adapter is cleaned before any new data is set, so a cart that is now
                        // empty shows no stale rows.
                        adapter.clean();

                        //update state
                        updateCartCount(response.data.totalQuantity);
                        //handle list data
                        boolean isEmpty = ListUtil.isEmpty(response.data.carts);
                        boolean isInvalidCartsEmpty = ListUtil.isEmpty(response.data.invalidCarts);
                        // The delete button in the navigation bar appears only when the cart has
                        // valid lines, whether or not there are invalid ones.
                        setDeleteButtonStatus(isEmpty);
                        // Data is set when either valid or invalid lines exist. When both are
                        // empty, the cleaned adapter leaves the list empty and the empty view
                        // shows.
                        if (!isEmpty || !isInvalidCartsEmpty) {
                            adapter.setData(response.data, checkedList);
                        }
                        adapter.notifyDataSetChanged();
                        //updateBottomBarStatus
                        showOrHideBottomBar();
                        hideLoading();
                        statusLayout.setStateNormal();
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> requestParams, Throwable error,
                                          String content) {
                        ensureAdapter();
                        hideLoading();
                        ResponseErrorHandler.handleNetworkFailureError(statusCode, error,
                                loadState, statusLayout);
                        // The count is zeroed only for load states with bit 2 set, such as
                        // requestCart or retry, and not for a pull (1).
                        if ((loadState & 2) == 2) {
                            updateCartCount(0);
                        }
                    }

                    @Override
                    public void onApiStatusCode(int statusCode, Map<String, String> requestParams, String responseMessage) {
                        ensureAdapter();
                        hideLoading();
                        ResponseErrorHandler.handleApiStatusError(statusCode, responseMessage,
                                loadState, statusLayout);
                        if ((loadState & 2) == 2) {
                            updateCartCount(0);
                        }
                    }
                }, "pageNumber=0&pageSize=10000");
        SDKApiClient.getInstance().performRequest(getMyCart);
    }

    /**
     * Creates the adapter once, attaches it to the list, and updates the bottom bar at that
     * moment.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new CartAdapter(this);
            recyclerView.setAdapter(adapter);
            showOrHideBottomBar();
        }
    }

    private void hideLoading() {
        // Dismisses both the loading dialog and the pull indicator. Every request callback calls
        // this, so neither stays on screen after a response.
        DialogUtil.dismisLoading();
        if (pullToRefreshList.isRefreshing()) {
            pullToRefreshList.onRefreshComplete();
        }
    }

    /**
     * Fetches the address list. If it is empty, the create-address screen opens for a result, and
     * that result comes back through onActivityResult into this method. Otherwise the first
     * address is used as the default and passed to CheckoutActivity with checkedData. A failed
     * fetch does nothing.
     */
    private void checkAddressThenCheckout() {
        GetDefaultAddressUtil.performActionAfterGetAddressList(
                (BaseActivity) getActivity(),
                true,
                new GetDefaultAddressUtil.OnGetAddressListListener() {
                    @Override
                    public void onGetAddressListSuccess(ArrayList<AddressListResponse.Address> addressList) {
                        if (ListUtil.isEmpty(addressList)) {
                            EditAddressActivity.launchCreateAddressForResult(CartFragment.this,
                                    REQUEST_CODE_ADDRESS,
                                    EditAddressActivity.CREATE_PURPOSE_CHECKOUT);
                        } else {
                            AddressListResponse.Address defaultAddress = ListUtil.getFirst(addressList);
                            CheckoutActivity.launchFrom(getActivity(), checkedData, defaultAddress);
                        }
                    }

                    @Override
                    public void onGetAddressListFailure() {

                    }
                }, true, null);
    }

    /**
     * Sends the checked lines to the server with ModifyCart before the address step. The loading
     * dialog shown here is closed through hideLoading in each of the three callbacks.
     */
    private void submitCheckedCart() {
        DialogUtil.showLoadingDialog(getActivity());
        ModifyCart modifyCart = new ModifyCart(this.toString(), checkedData, new ApiCallback<ResponseModel>() {
            @Override
            public void onSuccess(Map<String, String> requestParams, ResponseModel response) {
                hideLoading();
                checkAddressThenCheckout();
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> requestParams, Throwable error, String content) {
                hideLoading();
                ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> requestParams, String responseMessage) {
                hideLoading();
                ResponseErrorHandler.showApiStatusToast(statusCode, responseMessage);
            }
        });
        SDKApiClient.getInstance().performRequest(modifyCart);
    }

    /**
     * The delete button is attached through CartDeleteClickListener, which reaches deleteSelected
     * through handleDeleteClick.
     */
    public void setDeleteButtonStatus(boolean isEmpty) {
        if (isEmpty) {
            getNavigationBar().removeRightView();
        } else {
            getNavigationBar().addRightView(R.drawable.icon_cart_delete_selected,
                    CartDeleteClickListener.create(this));
        }
    }

    /**
     * Collects the productId of each checked line and passes them, together with the adapter, to
     * CartDialogManager's delete-confirmation dialog.
     */
    private void deleteSelected(View view) {
        if (ListUtil.isEmpty(checkedData)) {
            ToastUtil.showToast(getActivity(), R.string.toast_cart_delete_no_selection);
        } else {
            Collection<Long> productIds = new ArrayList<Long>();
            for (CartListModel.CartProductDetail cartProductDetail : checkedData) {
                productIds.add(cartProductDetail.productId);
            }
            CartDialogManager.showDeleteSelectedDialog(this, adapter, productIds);
        }
    }

    private void updateTitle() {
        // updateCartCount also runs from request callbacks, which may arrive after the fragment is
        // detached. getString would throw in that case, so the update is logged and skipped.
        if (!isAdded()) {
            DebugLog.w("Fragment " + this + " is not attached to Activity. Skip operation.");
            return;
        }

        // A count of zero or less shows the plain title; a positive count is formatted into it.
        if (cartCount <= 0) {
            NavigationBarUtil.setTitleText(this, R.string.title_tab_cart);
        } else {
            NavigationBarUtil.setTitleText(this, getString(R.string.title_tab_cart_count_format, cartCount));
        }
    }


    /**
     * Static entry points that let the listener classes created by CartGoHomeClickListener.create
     * and CartDeleteClickListener.create reach private methods.
     */
    public static void handleGoHomeClick(CartFragment fragment, View view) {
        fragment.goToMainTab(view);
    }

    public static void handleDeleteClick(CartFragment fragment, View view) {
        fragment.deleteSelected(view);
    }

}
