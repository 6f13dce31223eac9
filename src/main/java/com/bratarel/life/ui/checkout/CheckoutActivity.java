/*
 * Runs the order-confirmation screen. It takes cart items and a default address from the launching
 * intent, shows address, invoice, ID-card and group-buy views, and works with payment-method,
 * goods-list and coin-deduct sub-fragments. After creation it requests payment methods, loading
 * user info first if none is present. onRequestPaymentMethodSuccess then starts an order preview,
 * which fills the fragments, posts a SumEvent and enables or disables confirm. Confirm validates
 * the input, submits the order, fetches the created orders by id and hands them to PayManage.
 * Address changes come back through CheckoutAddressControllerImpl into onAddressChanged, which
 * reruns the payment and preview chain.
 */
package com.bratarel.life.ui.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.request.PostSaleOrdersPreviewRequest;
import com.bratarel.life.event.RefreshUserInfoCompletedEvent;
import com.bratarel.life.event.RefreshUserInfoEventStart;
import com.bratarel.life.event.SumEvent;
import com.bratarel.life.model.PayMode;
import com.bratarel.life.model.request.SaleOrdersSubmit;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.DefaultInvoiceResponse;
import com.bratarel.life.model.response.GroupbuyKindEnum;
import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.model.response.SaleOrdersPreviewResponse;
import com.bratarel.life.model.response.SaleOrdersSubmitResponse;
import com.bratarel.life.ui.address.AddressListActivity;
import com.bratarel.life.ui.order.OrderListActivity;
import com.bratarel.life.ui.widget.GroupBuyProgress;
import com.bratarel.life.util.GlobalStuff;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.PayManage;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ToastUtil;
import com.bratarel.loginlib.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckoutActivity extends BaseUiActivity
		implements View.OnClickListener, CheckoutAddressView, CheckoutInvoiceView {
	/**
	 * onActivityResult compares incoming request codes against these static values to decide
	 * whether a result is for the address list or the invoice editor.
	 */
	private static final int addressRequestCode = GlobalStuff.getFreshInt();
	private static final int invoiceRequestCode = GlobalStuff.getFreshInt();
	public static final int REQUEST_CODE_MODIFY_COUPON_PRIORITY = GlobalStuff.getFreshInt();

	private TextView totalSumView;

	/**
	 * Read from the intent and handed to addressController. After that, the controller's address,
	 * not this field, is the one used for preview and submit.
	 */
	private AddressListResponse.Address defaultAddress;
	/**
	 * Replaced in onCreate by the intent extra. The empty-list checks in the preview request and
	 * in shouldSubmitOrder stop both calls when no items arrived.
	 */
	private ArrayList<CartListModel.CartProductDetail> cartList = new ArrayList<>();

	private CheckoutAddressController addressController;
	private LinearLayout nameAndPhoneContainer;
	private TextView nameView;
	private TextView phoneView;
	private TextView addressView;

	private ToggleButton invoiceSwitch;
	private TextView needInvoiceView;
	private ViewGroup invoiceInfoContainer;
	private TextView invoiceHeadView;
	private CheckoutInvoicePresenter invoicePresenter;

	private View identificationView;
	private EditText idCardInput;

	private View confirmButton;

	private GroupBuyProgress groupBuyProgress;

	RequestStatusLayout statusLayout;

	//抵扣的联币
	private BigDecimal lianCoinDeduct;

	/**
	 * Wraps the single item in a one-element list, so the group-buy rule (exactly one item with
	 * isGroupbuy set) can apply to it.
	 */
	public static void launchFrom(Context context, CartListModel.CartProductDetail cartProductDetail,
								  @NonNull AddressListResponse.Address defaultAddress) {
		ArrayList<CartListModel.CartProductDetail> cartList = new ArrayList<>(1);
		cartList.add(cartProductDetail);
		launchFrom(context, cartList, defaultAddress);
	}

	public static void launchFrom(Context context, ArrayList<CartListModel.CartProductDetail> cartList,
								  @NonNull AddressListResponse.Address defaultAddress) {
		// The extra keys must match the ones onCreate reads back.
		Intent intent = new Intent(context, CheckoutActivity.class);
		intent.putParcelableArrayListExtra("shopping_cart_data",
				cartList);
		intent.putExtra("default_address", defaultAddress);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			cartList = getIntent().getParcelableArrayListExtra("shopping_cart_data");
			defaultAddress = getIntent().getParcelableExtra("default_address");
		}

		// The status layout holds the real checkout layout, so loading, error and retry states can
		// take the place of the content.
		statusLayout = new RequestStatusLayout(getContext());
		statusLayout.setNormalLayoutRes(R.layout.activity_checkout);
		statusLayout.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(statusLayout);

		// These lookups rely on the layout given to statusLayout being in the view tree once
		// setContentView has run.
		confirmButton = findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);

		totalSumView = (TextView) findViewById(R.id.totalSum);

		navigationBar.setTitleText(R.string.title_order_confirm);

		// init address
		ViewGroup addressLayout = ViewUtil.findViewById(this, R.id.address_layout);
		addressLayout.setOnClickListener(this);

		nameAndPhoneContainer = ViewUtil.findViewById(addressLayout, R.id.name_phone_container);
		nameView = ViewUtil.findViewById(nameAndPhoneContainer, R.id.name);
		phoneView = ViewUtil.findViewById(nameAndPhoneContainer, R.id.phone);

		addressView = ViewUtil.findViewById(addressLayout, R.id.address);


		// init whether overseas
		identificationView = ViewUtil.findViewById(this, R.id.identificationnum);
		idCardInput = ViewUtil.findViewById(identificationView, R.id.et_identification);


		//init groupbuy progress
		groupBuyProgress = ViewUtil.findViewById(this, R.id.groupbuyprogress);

		// The first setAddress reports a change from null. onAddressChanged therefore fills the
		// address views without requesting payment methods, because onPostCreate already does
		// that.
		addressController = new CheckoutAddressControllerImpl(this);
		addressController.setAddress(defaultAddress);


		// init invoice
		ViewGroup invoiceLayout = ViewUtil.findViewById(this, R.id.invoice_layout);

		invoiceHeadView = ViewUtil.findViewById(invoiceLayout, R.id.invoice_head);

		invoiceSwitch = ViewUtil.findViewById(invoiceLayout, R.id.invoice_onoff);

		invoiceInfoContainer = ViewUtil.findViewById(invoiceLayout, R.id.invoice_info_container);

		needInvoiceView = ViewUtil.findViewById(invoiceLayout, R.id.need_invoice);

		// The invoice section starts off. setChecked runs before the listener is attached, so this
		// initial value does not reach the presenter.
		invoiceSwitch.setChecked(false);
		needInvoiceView.setText(R.string.subtitle_invoice);
		invoiceInfoContainer.setVisibility(View.GONE);

		invoiceHeadView.setOnClickListener(this);

		// Forwards user toggles to the presenter. invoicePresenter is assigned further down, so
		// the listener depends on that assignment having run before the first toggle.
		invoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					invoicePresenter.onInvoiceSwitchTurnedOn();
				} else {
					invoicePresenter.onInvoiceSwitchTurnedOff();
				}
			}
		});

		invoicePresenter = new CheckoutInvoicePresenterImpl(this);
		groupBuyProgress.setSelection(0);
		// The progress bar appears only for exactly one cart item marked group-buy. For example,
		// two group-buy items hide it, which matches the rule submitOrder uses for group-buy
		// fields.
		int visibility = cartList != null && cartList.size() == 1 && cartList.get(0).isGroupbuy ? View.VISIBLE : View.GONE;
		groupBuyProgress.setVisibility(visibility);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Starts the payment-method and preview chain once onCreate has finished wiring the views
		// and the address.
		requestPaymentMethodAfterGetUserInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == addressRequestCode) { // update address
			// Only a changed address is applied. Setting an equal address would still trigger
			// onAddressChanged and rerun the payment and preview requests.
			if (resultCode == AddressListActivity.RESULT_CODE_UPDATE_SELECTED_ADDRESS) {
				AddressListResponse.Address oldAddress = addressController.getAddress();
				AddressListResponse.Address newAddress = data.getParcelableExtra("result_update_selected");

				if (newAddress != null && !newAddress.equals(oldAddress)) {
					DebugLog.v("address changed.");
					addressController.setAddress(newAddress);
				}
			}
		} else if (requestCode == invoiceRequestCode) { // update invoice
			// Invoice results reach the presenter only on RESULT_OK. A cancelled edit leaves the
			// current invoice info in place.
			if (resultCode == RESULT_OK) {
				DefaultInvoiceResponse.InvoiceInfo invoiceInfo = data.getParcelableExtra("invoice_info");
				invoicePresenter.onInvoiceModified(invoiceInfo);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lasts from onStart to onStop, so onEvent(RefreshUserInfoCompletedEvent) is
		// delivered only while the screen is started.
		SDKEventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKEventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.confirm:
				if (shouldSubmitOrder()) {
					submitOrder();
				}
				break;

			case R.id.address_layout:
				// Passes the current address id as the selection, or 0L when no address is set.
				AddressListActivity.launchFromForResult(this,
						addressController.getAddress() != null ? addressController.getAddress().id : 0L,
						addressRequestCode);
				break;

			case R.id.invoice_head:
				invoicePresenter.launchInvoiceModifyActivity(this, invoiceRequestCode);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching the view stops any later setAddress call from calling back into this destroyed
		// activity. PayManage.clean() pairs with the doPay call made in payOrders.
		addressController.onDestroy();
		PayManage.clean();
		super.onDestroy();
	}

	@Override
	public void onAddressChanged(AddressListResponse.Address from, AddressListResponse.Address to) {
		// A null address leaves the shown name, phone and address unchanged.
		if (to != null) {
			nameView.setText(to.name);
			phoneView.setText(to.mobile);
			addressView.setText(String.format("%1$s%2$s", to.regionName, to.address));

			// After the next layout, this compares the name's right edge plus the width kept for
			// the phone with the container width. For example, 300 + 200 > 450 stacks name and
			// phone vertically; otherwise they stay on one centered row. The listener removes
			// itself, so it runs once per address change.
			nameView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, final int right, int bottom, int oldLeft, int oldTop, int
						oldRight, int oldBottom) {
					v.removeOnLayoutChangeListener(this);
					v.post(new Runnable() {
						@Override
						public void run() {
							if (right + getResources().getDimensionPixelSize(R.dimen.single_shipping_address_default_phone_width)
									> nameAndPhoneContainer.getWidth()) {
								nameAndPhoneContainer.setOrientation(LinearLayout.VERTICAL);
								nameAndPhoneContainer.setGravity(Gravity.NO_GRAVITY);
							} else {
								nameAndPhoneContainer.setOrientation(LinearLayout.HORIZONTAL);
								nameAndPhoneContainer.setGravity(Gravity.CENTER_VERTICAL);
							}
						}
					});
				}
			});
			// from is null only for the first address set in onCreate. Later changes rerun payment
			// methods and the preview, because the preview request sends the address id.
			if (from != null) {
				requestPaymentMethodAfterGetUserInfo();
			}
		}
	}

	@Override
	public Context getInvoiceViewContext() {
		return getContext();
	}

	@Override
	public void setInvoiceToggleButtonChecked(boolean checked) {
	}

	@Override
	public void updateInvoiceDisplay(boolean invoiceRequired, @NonNull DefaultInvoiceResponse.InvoiceInfo invoiceInfo) {
		invoiceHeadView.setText(invoiceInfo.invoiceTitle);

		// Keeps the switch, the subtitle text and the invoice info container in step with the
		// presenter's state.
		invoiceSwitch.setChecked(invoiceRequired);

		needInvoiceView.setText(invoiceRequired ? R.string.need_invoice : R.string.subtitle_invoice);
		invoiceInfoContainer.setVisibility(invoiceRequired ? View.VISIBLE : View.GONE);
	}

	public void onRequestPaymentMethodSuccess() {
		// Uses the same retry state, 2, that the preview's own refresh listener passes.
		requestPostSaleOrdersPreview(2);
	}

	public void setConfirmEnable(boolean enable) {
		confirmButton.setEnabled(enable);
	}

	/**
	 * When user info is already loaded, payment methods are requested at once. Otherwise a refresh
	 * event is posted, with a retry listener that posts it again. The completion arrives in
	 * onEvent, which then requests payment methods.
	 */
	public void requestPaymentMethodAfterGetUserInfo() {
		if (LifeApplication.getApplication().hasUserInfo()) {
			getPaymentMethodFragment().requestPaymentMethod(statusLayout);
		} else {
			statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SDKEventBus.getDefault().post(new RefreshUserInfoEventStart(true, false,
							2, statusLayout));
				}
			});
			SDKEventBus.getDefault().post(new RefreshUserInfoEventStart(true, false,
					2, statusLayout));
		}
	}

	/**
	 * Called by SDKEventBus through the onEvent naming convention rather than from code here,
	 * hence the unused suppression.
	 */
	@SuppressWarnings("unused")
	public void onEvent(RefreshUserInfoCompletedEvent event) {
		getPaymentMethodFragment().requestPaymentMethod(statusLayout);
	}

	/**
	 * The ID-card row is shown only for overseas orders and is prefilled with the server's
	 * idCardNo. getIdCardNo still reads the field when it is hidden, so submit sends whatever text
	 * it holds.
	 */
	private void updateIdCardView(SaleOrdersPreviewResponse.Data data) {
		identificationView.setVisibility(data.isOverseas ? View.VISIBLE : View.GONE);
		if (data.isOverseas) {
			idCardInput.setText(data.idCardNo);
		}
	}

	private String getIdCardNo() {
		return idCardInput.getText().toString();
	}

	/**
	 * Does nothing when the cart is empty. Otherwise it shows the loading state and sets a refresh
	 * listener that reruns this preview with retry state 2.
	 */
	public void requestPostSaleOrdersPreview(final int retryState) {
		if (ListUtil.isEmpty(cartList)) {
			return;
		}
		statusLayout.setStateLoading(retryState);
		statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPostSaleOrdersPreview(2);
			}
		});


		// The request needs a non-null address from the controller. launchFrom requires a default
		// address for this reason. toString() serves as the request tag.
		PostSaleOrdersPreviewRequest request = new PostSaleOrdersPreviewRequest(toString(), cartList, addressController.getAddress().id,
				new ApiCallback() {
					@Override
					public void onSuccess(Map headers, final ResponseModel response) {
						handlePreviewSuccess(headers, (SaleOrdersPreviewResponse) response);
					}

					public void handlePreviewSuccess(Map<String, String> headers, final SaleOrdersPreviewResponse saleOrdersPreviewResponse) {
						// Clears the loading state before filling data. handleCheckResults runs
						// last because it decides whether confirm is enabled.
						statusLayout.setStateNormal();
						updatePreviewData(saleOrdersPreviewResponse.data);
						updateIdCardView(saleOrdersPreviewResponse.data);
						handleCheckResults(saleOrdersPreviewResponse.data.checkResults);
					}

					@Override
					public void onFailure(int statusCode, Map headers, Throwable throwable, String response) {
						ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, retryState, statusLayout);
					}

					@Override
					public void onApiStatusCode(int apiStatusCode, Map headers, String message) {
						// A 400 status with a message shows a dialog whose button closes the
						// checkout. Other cases go to the shared error handler with the retry
						// state.
						if (apiStatusCode == 400 && !TextUtils.isEmpty(message)) {
							statusLayout.setStateNormal();
							DialogUtil.showDialogFragmentOk(getSupportFragmentManager(), message,
									getString(R.string.llloginsdk_back), false, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											finish();
										}
									});
						} else {
							ResponseErrorHandler.handleApiStatusError(apiStatusCode, message, retryState, statusLayout);
						}
					}
				}

		);

		SDKApiClient.getInstance().

				performRequest(request);

	}

	private void updatePreviewData(SaleOrdersPreviewResponse.Data data) {
		// Nothing is updated when the preview has no orders. The fragment lookups can return null,
		// so each one is checked.
		if (!ListUtil.isEmpty(data.orders)) {
			if (getCoinDeductFragment() != null) {
				getCoinDeductFragment().setLianbiData(data);
			}
			if (getGoodsListFragment() != null) {
				getGoodsListFragment().setSaleOrdersFreightResponseData(cartList, data.orders);
			}

			DebugLog.v("totalProductAmount = " + data.totalProductAmount +
					", totalFreightFee = " + data.totalFreightFee +
					", totalPreferentialAmount = " + data.totalPreferentialAmount);

			// Posts product amount, freight fee and preferential amount as one SumEvent on the
			// EventBus default instance for whatever builds the total.
			SumEvent event = new SumEvent().addItem(SumEvent.TYPE_PRICE, data.totalProductAmount)
					.addItem(SumEvent.TYPE_FEE, data.totalFreightFee)
					.addItem(SumEvent.TYPE_PREFERENTIAL, data.totalPreferentialAmount);
			EventBus.getDefault().post(event);
		}
	}

	private void handleCheckResults(List<SaleOrdersPreviewResponse.CheckResult> checkResults) {
		// With no check results, confirm is enabled. Otherwise only the first result is logged and
		// shown, and confirm stays disabled until a later preview passes.
		if (ListUtil.isEmpty(checkResults)) {
			confirmButton.setEnabled(true);
		} else {
			SaleOrdersPreviewResponse.CheckResult checkResult = ListUtil.getFirst(checkResults);
			Log.w("SaleOrdersPreview", "[" + checkResult.status + "]" + checkResult.message);

			confirmButton.setEnabled(false);

			String errorMessage = checkResult.message;
			// Both stock-shortage statuses show one fixed message instead of the server's text.
			if ("LackRegionStock".equals(checkResult.status)
					|| "LackShareStock".equals(checkResult.status)) {
				errorMessage = getString(R.string.dialog_title_sale_orders_preview_check_result);
			}

			DialogUtil.showDialogFragmentOk(getSupportFragmentManager(), errorMessage,
					getString(R.string.dialog_ok_sale_orders_preview_check_result), true, null);
		}
	}


	/**
	 * Returns false without a toast for an empty cart. A missing address or an empty payment type
	 * shows a toast. Only when both are present does the coin-deduct fragment decide.
	 */
	private boolean shouldSubmitOrder() {
		boolean should = false;
		if (!ListUtil.isEmpty(cartList)) {
			if (addressController.getAddress() == null) {
				ToastUtil.showToast(getContext(), R.string.toast_checkout_no_address);
			} else if (StringUtil.isEmpty(getPaymentMethodFragment().getPaymentType())) {
				ToastUtil.showToast(getContext(), R.string.toast_checkout_no_payment);
			} else {
				should = getCoinDeductFragment().shouldPay();
			}
		}
		return should;
	}


	private long getOwnerId(CartListModel.CartProductDetail detail) {
		// Official group-buys send owner 0. Any other kind sends the item's ownerMerberId.
		return detail.groupbuyKindEnum == GroupbuyKindEnum.Official ? 0L : detail.ownerMerberId;
	}

	private void submitOrder() {
		SaleOrdersSubmit saleOrdersSubmit = new SaleOrdersSubmit(cartList);

		// Holds the value stored by the last setTotalSumInfo call, or null if that call never
		// happened.
		saleOrdersSubmit.lianCoinDeduct = lianCoinDeduct;

		saleOrdersSubmit.payTerm = getPaymentMethodFragment().getPaymentType();

		DefaultInvoiceResponse.InvoiceInfo invoiceInfo = invoicePresenter.getInvoiceInfo();
		// Invoice type and title are sent only when the presenter says an invoice is needed.
		// Otherwise both fields stay unset.
		if (invoicePresenter.shouldIssueInvoice()) {
			saleOrdersSubmit.invoiceType = invoiceInfo.invoiceType;
			saleOrdersSubmit.invoiceTitle = invoiceInfo.invoiceTitle;
		}

		saleOrdersSubmit.remarkInfos = getGoodsListFragment().getRemarkInfos();

		saleOrdersSubmit.shipAddressId = addressController.getAddress().id;

		saleOrdersSubmit.idCardNo = getIdCardNo();


		CartListModel.CartProductDetail cartProductDetail = cartList.get(0);

		// Group-buy fields follow the same single-item rule as the progress bar. For example,
		// owner 1234 becomes "1234", and an official group-buy becomes "0".
		if (cartList.size() == 1 && cartProductDetail.isGroupbuy) {

			saleOrdersSubmit.groupbuyCode = cartProductDetail.groupbuyCode;

			saleOrdersSubmit.groupbuyOwner = "" + getOwnerId(cartProductDetail);

		}

		DialogUtil.showLoadingDialog(getContext());
		ApiClient.requestPostSubmitOrder(toString(), saleOrdersSubmit, new ApiCallback() {
			@Override
			public void onSuccess(Map headers, final ResponseModel response) {
				handleSubmitSuccess(headers, (SaleOrdersSubmitResponse) response);
			}

			public void handleSubmitSuccess(Map<String, String> headers, final SaleOrdersSubmitResponse submitResponse) {
				loadSubmittedOrders(submitResponse.data);
				DialogUtil.dismissLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Map headers, Throwable throwable, String response) {
				ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
				DialogUtil.dismisLoading();
			}

			@Override
			public void onApiStatusCode(int apiStatusCode, Map headers, String message) {
				ResponseErrorHandler.showApiStatusToast(apiStatusCode, message);
				DialogUtil.dismisLoading();
			}
		});
	}

	private void loadSubmittedOrders(List<SaleOrdersSubmitResponse.OrderSubmit> orders) {

		// Collects the submitted order ids in response order, so the full orders can be fetched
		// and paid.
		List<Long> orderIds = new ArrayList<>(orders.size());
		for (SaleOrdersSubmitResponse.OrderSubmit orderSubmit : orders) {
			orderIds.add(orderSubmit.orderId);
		}

		DialogUtil.showLoadingDialog(getContext());
		ApiClient.requestGetOrderList(toString(), orderIds, new ApiCallback() {
			@Override
			public void onSuccess(Map headers, final ResponseModel response) {
				handleOrderListSuccess(headers, (OrderListResponse) response);
			}

			public void handleOrderListSuccess(Map<String, String> headers, final OrderListResponse orderListResponse) {
				payOrders(orderListResponse.data.items);
				DialogUtil.dismisLoading();
			}

			@Override
			public void onFailure(int statusCode, Map headers, Throwable throwable, String response) {
				// The order already exists by this point, so instead of a retry the dialog offers
				// going back or opening the order list. Both choices close the checkout.
				DialogUtil.dismisLoading();
				DialogUtil.showDialogFragmentOkCancel(getSupportFragmentManager(),
						getString(R.string.dialog_submit_order_success_but_order_list_failure_title),
						getString(R.string.llloginsdk_back),
						getString(R.string.pay_btn_view_order), // right cancel, view
						false,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								OrderListActivity.launchFrom(view.getContext());
								finish();
							}
						}
				);
			}

			@Override
			public void onApiStatusCode(int apiStatusCode, Map headers, String message) {
				DialogUtil.dismisLoading();

				// Handles an API error status the same way as the network failure above.
				DialogUtil.showDialogFragmentOkCancel(getSupportFragmentManager(),
						getString(R.string.dialog_submit_order_success_but_order_list_failure_title),
						getString(R.string.llloginsdk_back),
						getString(R.string.pay_btn_view_order),
						false,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								OrderListActivity.launchFrom(view.getContext());
								finish();
							}
						}
				);
			}
		});
	}

	private void payOrders(final ArrayList<OrderListResponse.Data.Order> orders) {
		// Builds one PayMode per fetched order and passes them all to PayManage.doPay in a single
		// call.
		ArrayList<PayMode> payModes = new ArrayList<>();
		for (OrderListResponse.Data.Order order : orders) {
			payModes.add(new PayMode(order));
		}
		PayManage.doPay(getContext(), payModes, true);
	}

	/**
	 * Looks the fragment up by id on every call. The result may be null when no fragment has that
	 * id.
	 */
	private CheckoutPaymentMethodSubFragment getPaymentMethodFragment() {
		return (CheckoutPaymentMethodSubFragment) getSupportFragmentManager().
				findFragmentById(R.id.fragment_payment_method);
	}

	private CheckoutGoodsListSubFragment getGoodsListFragment() {
		return (CheckoutGoodsListSubFragment) getSupportFragmentManager().
				findFragmentById(R.id.fragment_goods_list);
	}

	private CheckoutCoinDeductSubFragment getCoinDeductFragment() {
		return (CheckoutCoinDeductSubFragment) getSupportFragmentManager().
				findFragmentById(R.id.fragment_coin_deduct);
	}

	public RequestStatusLayout getStatusLayout() {
		return statusLayout;
	}

	public void setTotalSumInfo(BigDecimal deduct, BigDecimal totalAmount) {
		// Formats the total and highlights it from one character before the number to the end of
		// the text. For example, in "Total: $12.50" the number starts at index 8, so the span
		// covers "$12.50" from index 7.
		String totalNumbericAmount = NumbericUtil.showPrice(totalAmount);
		String totalAmountText = String.format(getResources().getString(R.string.checkout_format_total_sum), totalNumbericAmount);
		int start = totalAmountText.indexOf(totalNumbericAmount) - 1;
		int end = totalAmountText.length();
		SpannableString totalAmountSpan = new SpannableString(totalAmountText);
		totalAmountSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_main_color)),
				start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		totalAmountSpan.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		totalSumView.setText(totalAmountSpan);

		// The deduct value is stored for submitOrder, and the total is passed on to the payment
		// fragment when that fragment is present.
		lianCoinDeduct = deduct;
		CheckoutPaymentMethodSubFragment paymentMethodFragment = getPaymentMethodFragment();
		if (paymentMethodFragment != null) {
			paymentMethodFragment.setPayableAmount(totalAmount);
		}
	}
}
