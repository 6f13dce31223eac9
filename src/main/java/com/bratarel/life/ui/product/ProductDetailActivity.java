/*
 * Shows one product's detail page. It reads the product id from the launching intent and loads the
 * detail. A deliverable product, with a region picked, has its region stock fetched before the
 * page is drawn; one that is not deliverable gets an empty layout instead. Drawing builds the top
 * and bottom view managers once as the two pages of a vertical pull-to-refresh pager and pushes
 * productDetail into both. The managers' requests come back through the ProductDetailView methods
 * here, and the cart badge follows cart-total requests, local add-to-cart increments and
 * CartCountEvent. Add-to-cart, checkout and the amount dialog read topViewManage, so they need a
 * loaded detail.
 */
package com.bratarel.life.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.GetDefaultAddressUtil;
import com.bratarel.life.api.request.PostAddCart;
import com.bratarel.life.event.CartCountEvent;
import com.bratarel.life.model.jump.SignInJumpPage;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.DispStockResponse;
import com.bratarel.life.model.response.GetCartTotalResponse;
import com.bratarel.life.model.response.GroupBuy;
import com.bratarel.life.model.response.PricePackage;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.model.response.ProductMark;
import com.bratarel.life.model.response.ProductMarkResponse;
import com.bratarel.life.pickcity.PickCityActivity;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.adapter.GoodsTabAdapterSpec;
import com.bratarel.life.ui.address.EditAddressActivity;
import com.bratarel.life.ui.checkout.CheckoutActivity;
import com.bratarel.life.ui.dialog.DialogFragmentMark;
import com.bratarel.life.ui.dialog.DialogFragmentUD;
import com.bratarel.life.ui.goods.GoodsListActivity;
import com.bratarel.life.ui.goods.SimilarToGoodsListActivity;
import com.bratarel.life.ui.main.CartActivity;
import com.bratarel.life.ui.product.detailview.ProductDetailAmountDialog;
import com.bratarel.life.ui.product.detailview.ProductDetailBottomViewManage;
import com.bratarel.life.ui.product.detailview.ProductDetailTopViewManage;
import com.bratarel.life.ui.product.detailview.ProductDetailView;
import com.bratarel.life.ui.product.viewpager.PullToRefreshViewPager;
import com.bratarel.life.ui.product.viewpager.VerticalViewPager;
import com.bratarel.life.ui.widget.CartView;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.NavigationBar;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the pager page, amount-dialog and ProductDetailView callbacks in one place; the top
 * and bottom managers are built with this activity as their argument.
 */
public class ProductDetailActivity extends LifeBaseActivity implements View.OnClickListener, ProductDetailAmountDialog.ProductDetailAmountDialogListener, ProductDetailView {
	/**
	 * Falls back to 0 when the intent lacks the extra, and loadProductDetail then sends no
	 * request.
	 */
	private long productId; // 商品ID
	/**
	 * Null until the first successful load, then replaced by every reload, so the views always
	 * show the last response.
	 */
	private ProductDetailResponse.ProductDetail productDetail; // 商品详情对象
	
	
	private RequestStatusLayout statusLayout;// 请求状态布局
	
	private CartView cartView;// 购物车
	private TextView buyButton; //购买
	private TextView addToCartButton;//加入购物车
	private PullToRefreshViewPager pullRefreshViewPager;
	private ProductDetailAdapter adapter;
	
	private ProductDetailTopViewManage topViewManage;//顶部
	private ProductDetailBottomViewManage bottomViewManage;//底部
	
	public static final String INTENT_KEY_PRODUCT_ID = "product_id";
	/**
	 * Cache for the mark dialog: filled by requestProductMarks and cleared by finishRefresh, so
	 * marks are fetched again after any refresh.
	 */
	private ArrayList<ProductMark> marks;
	/**
	 * Filled from the city picker result together with regionIds.
	 */
	private String cityAddress;
	private long[] regionIds;
	/**
	 * Copied from index 2 of regionIds; it stays 0 until a region is picked, and only a positive
	 * value makes a detail load fetch region stock.
	 */
	private long regionId;//区域Id
	public static final String INTENT_KEY_CURRENT_ITEM = "current_item";
	public static final int REQUEST_CODE_BIG_IMG = 0x0801;

	/**
	 * 商品详情
	 *
	 * @param context
	 * @param productId
	 */
	public static void launchFrom(Context context, long productId) {
		// Starts the detail page for one product id through the same intent getIntent builds.
		context.startActivity(getIntent(context, productId));
	}
	
	public static Intent getIntent(Context context, long productId) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra(INTENT_KEY_PRODUCT_ID, productId);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null means no saved fragment state is restored: the banner pages live in the top
		// view, which is only built once the detail arrives, so restored pages would have no place.
		super.onCreate(null);
		// Registration lets the two onEvent methods receive cart-count and sign-in events;
		// onDestroy unregisters it.
		SDKEventBus.getDefault().register(this);
		
		productId = getIntent().getLongExtra(INTENT_KEY_PRODUCT_ID, 0);
		
		statusLayout = new RequestStatusLayout(getContext());
		statusLayout.setNormalLayoutRes(R.layout.activity_product_detail);
		statusLayout.setOnBackClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Load type 2 is used for the first load, the retry button and sign-in, while
				// pull-to-refresh and needRefreshDetail use 1; the value goes to setStateLoading
				// and the error handlers.
				loadProductDetail(productId, 2);
				refreshCartCount();
			}
		});

		setContentView(statusLayout);

		// The view lookups in initViews and initPullRefresh need the content view set first, and
		// the load comes last so its callbacks find the pager and adapter ready.
		initViews();
		initPullRefresh();
		loadProductDetail(productId, 2);//查询
	}
	
	/**
	 * Sends the current address and region ids to the picker; its answer arrives in
	 * onActivityResult under request code 0x800.
	 */
	public void pickCity()
	{
		Bundle bundle = new Bundle();
        bundle.putString("ADDRESS", cityAddress);
        bundle.putLongArray("IDS", regionIds);
        PickCityActivity.startActivityForResult(this, 0x800, bundle);
	}
	
	private void initViews() {
		findViewById(R.id.kefu).setOnClickListener(this);

		cartView = (CartView)findViewById(R.id.img_cart);
		cartView.setOnClickListener(this);
		addToCartButton = (TextView)findViewById(R.id.add_to_shopping_cart);
		addToCartButton.setOnClickListener(this);
		buyButton = (TextView)findViewById(R.id.buy);
		buyButton.setOnClickListener(this);
		// Asks for the cart total only when a user is signed in; otherwise the badge keeps its
		// initial value.
		refreshCartCount();
	}
	
	private void initPullRefresh() {
		
		pullRefreshViewPager = (PullToRefreshViewPager)findViewById(R.id.pull_refresh_viewpager);
		pullRefreshViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VerticalViewPager>() {
			@Override
			public void onRefresh(PullToRefreshBase<VerticalViewPager> refreshView) {
				// Pull-to-refresh reloads with load type 1 and updates the cart count in parallel;
				// finishRefresh ends the animation on every completion path.
				reloadProductDetail(productId);
				refreshCartCount();
			}
		});
		// The adapter starts with no pages; addViewManagers adds the two pages after the first
		// detail arrives.
		adapter = new ProductDetailAdapter();
		VerticalViewPager pagger = pullRefreshViewPager.getRefreshableView();
		pagger.setAdapter(adapter);
		pagger.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//切换上下视图时，及时隐藏"往上拉，查看详情"
				if (bottomViewManage!=null)
				bottomViewManage.setDefaultImgVisible(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Releases both managers before unregistering from the event bus; the null checks cover a
		// page closed before the detail loaded.
		if (bottomViewManage != null) {
			bottomViewManage.onDestroy();
		}
		if (topViewManage != null) {
			topViewManage.onDestroy();
		}
		bottomViewManage = null;
		topViewManage = null;
		SDKEventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Stock is requested again only when the picked region differs. Example: IDS {1, 5, 7}
		// with regionId 0 sets regionId to 7 and fetches stock with a loading dialog; an array of
		// three ids ending in 7 again changes only the address text, and arrays of two or fewer
		// ids are ignored.
		if(requestCode == 0x0800 && resultCode == Activity.RESULT_OK)
		{
			cityAddress = data.getStringExtra("ADDRESS");
			regionIds = data.getLongArrayExtra("IDS");
			if(regionIds != null && regionIds.length > 2 && regionIds[2] != regionId)
			{
				regionId = regionIds[2];
				requestDispStock(true);
			}
		}
		else if (requestCode == REQUEST_CODE_BIG_IMG) {
			// Moves the banner to the image index returned by the big-image page, or to 0 when the
			// extra is absent.
			topViewManage.setBannerSelectedItem(data.getIntExtra(INTENT_KEY_CURRENT_ITEM, 0));
		} else if (requestCode == 0x07FF) {
			// Request 0x07FF comes from goCheckout when the user had no address; once one is
			// created, checkout resumes.
			if (resultCode == EditAddressActivity.RESULT_CODE_ADDRESS_EDITED) {
				goCheckout();
			}
		}

	}

	private void increaseCartCountBy(int addend) {
		// Adds to the shown count locally rather than asking the server for a new total.
		cartView.increaseBy(addend);
	}
	/*
	 * 购物车商品列表证数
	* @param event
	 */
	public void onEvent(CartCountEvent event)
	{
		// Sets the badge to the event's absolute count.
		cartView.setCountInteger(event.count);
	}

	public void onEvent(SignedInEvent event) {
		// Reloads the detail and the cart total only when sign-in really succeeded.
		if (LoginLibrary.getInstance().isUserSignedIn()) {
			loadProductDetail(productId, 2);
			requestCartTotal();
		}
	}
	
	//添加到list中的view
	private void addViewManagers() {
		// Guard that builds the two pages once; later refreshViews calls reuse the same managers.
		if (adapter.getCount() > 0) {
			return;
		} else {
			topViewManage = new ProductDetailTopViewManage(this);
			bottomViewManage = new ProductDetailBottomViewManage(this);
			
			adapter.addData(topViewManage.createView());
			adapter.addData(bottomViewManage.createView());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.kefu:
				IntentUtil.openKeFu(this);
				break;
			case R.id.img_cart:{
					if (LoginLibrary.getInstance().isUserSignedIn()) {
						CartActivity.launchFrom(getContext());
					} else {
						// The cart icon and the buy button start sign-in through different calls:
						// this one passes a SignInJumpPage to the application, while buy and
						// add-to-cart go through LoginLibrary.
						LifeApplication.getApplication().goSignIn(new SignInJumpPage());
					}
				}
				break;
			case R.id.add_to_shopping_cart:
				addToCart();
				break;
			case R.id.buy: {
				if (!LoginLibrary.getInstance().isUserSignedIn()) {
					LoginLibrary.getInstance().goSignIn();
				} else {
					goCheckout();
				}
			}
			break;
			default:
				break;
		}
	}
	
	//添加到购物车时
	private void addToCart() {
		if (!LoginLibrary.getInstance().isUserSignedIn()) {
			LoginLibrary.getInstance().goSignIn();
		} else {
			// The amount comes from the top manager, so this path needs a loaded detail; final
			// lets the callback add that same amount to the badge.
			final int amount = topViewManage.getAmount();
			DialogUtil.showLoadingDialog(getContext());
			PostAddCart addCart = new PostAddCart(toString(), productDetail.id, amount,
					new ApiCallback<ResponseModel>() {
						@Override
						public void onSuccess(Map<String, String> responseHeaders, ResponseModel responseModel) {
							ToastUtil.showToast(getContext(), R.string.dialog_title_add_to_cart_success);
							// Example: a badge of 3 and an amount of 2 shows 5 without another
							// request.
							increaseCartCountBy(amount);
							DialogUtil.dismisLoading();
						}

						@Override
						public void onFailure(int statusCode, Map<String, String> responseHeaders, Throwable error, String content) {
							DialogUtil.dismisLoading();
							ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
						}

						@Override
						public void onApiStatusCode(int statusCode, Map<String, String> responseHeaders, String content) {
							DialogUtil.dismisLoading();
							ResponseErrorHandler.showApiStatusToast(statusCode, content);
						}
					});
			SDKApiClient.getInstance().performRequest(addCart);
		}
	}
	
	/**
	 * 查询库存系数
	 * @param showLoading
	 */
	private void requestDispStock(final boolean showLoading)
	{
		// Only the region-picker path shows a dialog; the call made from the detail load passes
		// false, and every callback dismisses the dialog under the same flag.
		if(showLoading)
			DialogUtil.showLoadingDialog(getContext());
		// Example: productId 42 and regionId 7 give "productId=42&regionId=7". A negative regionId
		// sends only "productId=42".
		String query = regionId < 0 ? "productId=" + productId : "productId=" + productId +"&regionId=" + regionId;
		ApiCallback<DispStockResponse>callback = new ApiCallback<DispStockResponse>() {

			@Override
			public void onSuccess(Map<String, String> responseHeaders,DispStockResponse responseModel) {
				handleDispStockResponse(responseHeaders, responseModel);
			}

			@Override
			public void onFailure(int statusCode,
					Map<String, String> responseHeaders, Throwable error,
					String content) {
				// Even on failure the refresh ends, the layout goes back to normal and the detail
				// is drawn from the last response, so the page is not left loading.
				if(showLoading)
					DialogUtil.dismisLoading();
				finishRefresh();
				statusLayout.setStateNormal();
				refreshViews();
				ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
			}

			@Override
			public void onApiStatusCode(int statusCode,
					Map<String, String> responseHeaders, String content) {
				if(showLoading)
					DialogUtil.dismisLoading();
				ResponseErrorHandler.showApiStatusToast(statusCode, content);
				finishRefresh();
				statusLayout.setStateNormal();
				refreshViews();
			}
			
			protected void handleDispStockResponse(Map<String, String> responseHeaders,DispStockResponse response)
			{
				statusLayout.setStateNormal();
				finishRefresh();
				if(showLoading)
					DialogUtil.dismisLoading();
				// The stock is written into the detail before refreshViews so both managers draw
				// the regional value.
				productDetail.validStock = response.data.dispStock;
				refreshViews();
				// Zero or negative stock for the region shows an out-of-stock toast but still
				// draws the page.
				if(productDetail.validStock <= 0) {
					ToastUtil.showToast(getContext(), "当前所选区域缺货哦~");
				}
				// With no region picked, the city text asks the user to check regional stock;
				// otherwise it shows the picked address.
				if (regionId<=0) {
					topViewManage.setCityText("查看区域库存");
				} else {
					topViewManage.setCityText(cityAddress);
				}
				
			}
			
		};
		ApiClient.requstDispStick(this, callback , query);		
	}
	
	/**
	 * Called on every completion path of the detail and stock requests: it clears the mark cache
	 * and stops the pull-to-refresh animation.
	 */
	private void finishRefresh() {
		if (marks!=null) {
			marks.clear();
		}
		pullRefreshViewPager.onRefreshComplete();
	}
	/*
	 * 重新加载商品详情时
	 */
	private void reloadProductDetail(long prodId){
		loadProductDetail(prodId, 1);
	}
	
	/*
	 * 加载商品详情时
	 */
	private void loadProductDetail(long prodId, int requestLoadType) {
		// A product id of 0 or less sends nothing and leaves the status layout as it was.
		if (prodId > 0) {
			String query = "id=" + prodId;
			statusLayout.setStateLoading(requestLoadType);
			// Final copy so the anonymous callback can hand the load type to the error handlers.
			final int loadType = requestLoadType;
			ApiCallback<ProductDetailResponse> callback = new ApiCallback<ProductDetailResponse>() {
				@Override
				public void onSuccess(Map<String, String> responseHeaders, ProductDetailResponse responseModel) {
					handleProductDetail(responseHeaders, responseModel);
				}
				
				@Override
				public void onFailure(int statusCode, Map<String, String> responseHeaders, Throwable error, String content) {
					finishRefresh();
					ResponseErrorHandler.handleNetworkFailureError(statusCode, error, loadType, statusLayout);
				}
				
				@Override
				public void onApiStatusCode(int statusCode, Map<String, String> responseHeaders, String content) {
					finishRefresh();
					ResponseErrorHandler.handleApiStatusError(statusCode, content, loadType, statusLayout);
				}
				
				protected void handleProductDetail(Map<String, String> responseHeaders, ProductDetailResponse response) {
					productDetail = response.data;
					// A product that is not deliverable gets the empty layout and no stock
					// request.
					if (!productDetail.isCarriage) {
						showEmptyLayout();
						finishRefresh();
						statusLayout.setStateNormal();
					} else {
						// With a region picked, the stock request's callbacks draw the page and
						// end the loading state; otherwise that happens here.
						if(regionId > 0)
							requestDispStock(false);
						else {
							//refresh views
							refreshViews();
							//change status
							statusLayout.setStateNormal();
							finishRefresh();
						}

					}
				}
			};
			ApiClient.requestGetProductDetail(toString(), prodId,callback);
		}
	}
	
	private void refreshViews() {
		// On the first call this creates the managers and their pages; the later null checks cover
		// nothing beyond that.
		addViewManagers();
		if (topViewManage!=null) {
			topViewManage.refreshView(productDetail);	
		}

		if(bottomViewManage != null) 
			bottomViewManage.refreshView(productDetail);
		adapter.notifyDataSetChanged();
		// Only kind 2 touches the stockout label here, showing it with the not-for-sale text.
		if (productDetail.kind == 2) {
            setStockoutVisible(View.VISIBLE);
        }

	}
	
	/**
	 * Replaces the normal layout with an empty view that still shows the product card, plus
	 * buttons to go home or find similar goods.
	 */
	private void showEmptyLayout() {
		View emptyView = getLayoutInflater().inflate(R.layout.product_detail_empty_layout, null);
		NavigationBar navigationBar = (NavigationBar)emptyView.findViewById(R.id.navigationBar);
		navigationBar.setTitleText(R.string.product_detail);
		
		emptyView.findViewById(R.id.go_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.launchFrom(ProductDetailActivity.this, MainActivity.TAB_INDEX_MAIN);
			}
		});
		
		
		emptyView.findViewById(R.id.find_similar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimilarToGoodsListActivity.launchFrom(getContext(), productDetail);
			}
		});
		
		// Fills the card from the detail: cover, name, specification, rebate, promotion price and
		// whether a group buy is running.
		new GoodsTabAdapterSpec.VH(emptyView).showView(productDetail.coverImage, productDetail.name, productDetail.specification, productDetail.lianCoinRebate, PricePackage.getPromotionPrice(productDetail), this,GroupBuy.isGroupBuyOngoing(productDetail));
		statusLayout.setNormalLayoutView(emptyView);
	}

	private void refreshCartCount() {
		if (LoginLibrary.getInstance().isUserSignedIn()) {
			// A signed-out user triggers no request, so the badge keeps its value.
			requestCartTotal();
		}
	}

	private void requestCartTotal() {
		ApiCallback<GetCartTotalResponse> callback = new ApiCallback<GetCartTotalResponse>() {
			@Override
			public void onSuccess(Map<String, String> responseHeaders, GetCartTotalResponse responseModel) {
				handleCartTotal(responseHeaders,responseModel);
			}

			@Override
			public void onFailure(int statusCode, Map<String, String> responseHeaders, Throwable error, String content) {
				// Both failure paths reset the badge to 0 rather than keep an old count.
				cartView.setCountInteger(0);
			}

			@Override
			public void onApiStatusCode(int statusCode, Map<String, String> responseHeaders, String content) {
				cartView.setCountInteger(0);
			}
			
			protected void handleCartTotal(Map<String, String> responseHeaders,
										   GetCartTotalResponse response) {
				int num = response.getTotalQuantity();
				cartView.setCountInteger(num);
			}
		};
		ApiClient.requestGetCartTotal(toString(), callback);
	}

	/**
	 * Checkout needs a delivery address. An empty address list opens address creation under
	 * request 0x07FF, and onActivityResult calls back here on success. Otherwise a single-product
	 * cart item is built from the detail, the amount in the top manager, the group-buy state and
	 * the member id, and sent to checkout with the first address.
	 */
	private void goCheckout() {
		GetDefaultAddressUtil.OnGetAddressListListener callback = new GetDefaultAddressUtil.OnGetAddressListListener() {
			@Override
			public void onGetAddressListSuccess(ArrayList<AddressListResponse.Address> list) {
				if (ListUtil.isEmpty(list)) {
					EditAddressActivity.launchCreateAddressForResult(ProductDetailActivity.this, 0x07FF, EditAddressActivity.CREATE_PURPOSE_CHECKOUT);
				} else {
					CartListModel.CartProductDetail cartProductDetail = new CartListModel.CartProductDetail();
					cartProductDetail.fetchInfo(productDetail, topViewManage.getAmount(),
							GroupBuy.isGroupBuyOngoing(productDetail), LoginLibrary.getInstance().getSignInResponseData().getMemberId());
					CheckoutActivity.launchFrom(ProductDetailActivity.this.getContext(), cartProductDetail, ListUtil.getFirst(list));
				}
			}

			@Override
			public void onGetAddressListFailure() {
			}
		};
		GetDefaultAddressUtil.performActionAfterGetAddressList(this, true, callback, true, null);
	}
	
	/**
	 * Linear search by equals for the clicked URL. Example: images [a, b, c] give 2 for c, and 0
	 * for a URL not in the list, so the viewer then starts at the first image.
	 */
	private int imageIndex(String url) {
		List<String> images = productDetail.images;
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).equals(url)) return i;
		}
		return 0;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		maybeGoMainActivity();
	}

	@Override
	public ViewGroup getViewpage() {
		return pullRefreshViewPager.getRefreshableView();
	}

	@Override
	public void maybeGoMainActivity() {
	}
	
	@Override
	public void startActivity(List<String> path) {
		// Opens the goods list with zero ids and only the given path list.
		startActivity(GoodsListActivity.getGoodsListActivityIntent(0, 0, 0, path, this));
	}
	@Override
	public void setStockoutVisible(int stockoutVisible) {
		TextView stockOut = (TextView) findViewById(R.id.stockout);
        if (productDetail.kind == 2) {
            stockOut.setText(getString(R.string.not_for_sale));
        }
		stockOut.setVisibility(stockoutVisible);
	}
	
	@Override
	public void launchMoreSpecification() {
		GoodsListActivity.launchActivity(this, productId, productDetail.groupId);
	}
	
	@Override
	public void showDialogFragmentUD(BigDecimal thePrice, BigDecimal guidePrice) {
		// Without a loaded detail, a toast replaces the price dialog.
		if (productDetail==null) {
			ToastUtil.showToast(this, R.string.goods_unexist);
		} else {
			// Both prices are passed as given; the coin prices are formatted through NumbericUtil
			// first.
			DialogFragmentUD.instance(thePrice,
					guidePrice,
					NumbericUtil.showPrice(productDetail.lianCoinPrice),
					productDetail.isUseWelfareLianCoin,
					NumbericUtil.showPrice(productDetail.lianCoinCheapestUnitPrice)).show(getSupportFragmentManager(), "DialogFragmentUD");
		}
	}
	
	@Override
	public void showDialogFragmentAmount(int amount) {
		if (productDetail==null) {
			ToastUtil.showToast(this, R.string.goods_unexist);
		} else	
		ProductDetailAmountDialog.newInstance(amount, productDetail).show(getSupportFragmentManager(), "ProductDetailAmountDialog");
	}
	
	@Override
	public void onDialogAmountEdited(int amount) {
		// Stores the edited amount in the top manager, where addToCart and goCheckout read it.
		topViewManage.setAmount(amount);
	}
	
	@Override
	public boolean hasMoreSpecification() {
		// False while no detail is loaded, and for any groupIdCount of 0 or less.
		return productDetail != null && productDetail.groupIdCount > 0;
	}
	
	@Override
	public String getStringByResId(@StringRes int stringRes) {
		return getString(stringRes);
	}

	@Override
	public int[] getResIds(@ArrayRes int arrayRes) {
		return StringUtil.getResIds(this, arrayRes);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void launchSupplerGoodsList() {
		// A supplier id of 0 opens nothing.
		if (productDetail.supplierId != 0) {
			startActivity(GoodsListActivity.getGoodsListActivityIntent(0, 0, productDetail.supplierId, null, this));
		}
	}

	@Override
	public void launchBigImageActiviy(String selectedImage) {
		if (productDetail != null) {
			// imageIndex picks the image the viewer starts on; without a loaded detail, nothing
			// opens.
			BigImageMonitorActivity.launchFrom(this, productDetail.images, ProductDetailActivity.this.imageIndex(selectedImage), true);
		}
	}

	@Override
	public void showGroupBuyButton(boolean displayGroupBuy) {
		// During a group buy only the buy button stays, relabelled to start the group buy;
		// otherwise both buttons show.
		if (displayGroupBuy) {
			addToCartButton.setVisibility(View.GONE);
			buyButton.setText(R.string.goto_groupbuy);
		} else {
			addToCartButton.setVisibility(View.VISIBLE);
			buyButton.setText(R.string.btn_buy);
		}
	}

	@Override
	public void showMarkDialog() {
		// A null or empty cache makes a request first, and its success handler shows the dialog;
		// otherwise the cached marks are shown at once.
		if (ListUtil.isEmpty(marks)) {
			requestProductMarks();
		} else {
			DialogFragmentMark.instance(marks).show(getSupportFragmentManager(), DialogFragmentMark.class.getSimpleName());
		}
	}
	
	@Override
	public void needRefreshDetail() {
		// Reloads with load type 1, the same as pull-to-refresh.
		loadProductDetail(productId, 1);
	}

	private void requestProductMarks() {
		DialogUtil.showLoadingDialog(getContext());
		ApiClient.requestGetProductMarks(this, buildMarkIdsQuery(), new ApiCallback<ProductMarkResponse>() {
			@Override
			public void onSuccess(Map<String, String> responseHeaders, ProductMarkResponse responseModel) {
				handleProductMarks(responseHeaders, responseModel);
			}

			@Override
			public void onFailure(int statusCode, Map<String, String> responseHeaders, Throwable error, String content) {
				// Failures only dismiss the loading dialog; no dialog or toast follows.
				DialogUtil.dismisLoading();
			}

			@Override
			public void onApiStatusCode(int statusCode, Map<String, String> responseHeaders, String content) {
				DialogUtil.dismisLoading();
			}

			protected void handleProductMarks(Map<String, String> responseHeaders, ProductMarkResponse response) {
				DialogUtil.dismisLoading();
				// The response is cached so the next tap shows the dialog without a request, until
				// finishRefresh clears it.
				marks = response.data;
				DialogFragmentMark.instance(marks).show(getSupportFragmentManager(), DialogFragmentMark.class.getSimpleName());
			}
		});
	}

	/**
	 * Builds one ids parameter per mark of the detail. Example: marks with ids 3 and 9 give
	 * "ids=3&ids=9", because the last trailing ampersand is removed; a missing detail or an empty
	 * mark list gives an empty query.
	 */
	private String buildMarkIdsQuery() {
		if (productDetail == null) return "";
		StringBuilder builder = new StringBuilder();
		for (ProductMark mark : productDetail.marks) {
			builder.append("ids=").append(mark.id).append("&");
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.lastIndexOf("&"));
		}
		return builder.toString();
	}
}
