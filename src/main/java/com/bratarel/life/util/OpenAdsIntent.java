package com.bratarel.life.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.model.common.InternalTargetParameters;
import com.bratarel.life.model.common.JumpKindData;
import com.bratarel.life.model.jump.SignInJumpPageAds;
import com.bratarel.life.model.jump.SignInJumpPageOpenInternalIntent;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.goods.GoodsListActivity;
import com.bratarel.life.ui.main.CartActivity;
import com.bratarel.life.ui.me.LotteryRecordActivity;
import com.bratarel.life.ui.notice.PromotionActivity;
import com.bratarel.life.ui.notice.SysNoticeDetailActivity;
import com.bratarel.life.ui.notice.SysNoticeListActivity;
import com.bratarel.life.ui.order.OrderDetailActivity;
import com.bratarel.life.ui.order.OrderListActivity;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsDetailActivity;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsListActivity;
import com.bratarel.loginlib.LoginLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes an ad or push payload to a screen. Link opens a web view. Internal and Message open an
 * in-app target. Image and any other kind are only logged. Targets that need a signed-in user send
 * the user to sign-in with a jump page carrying the same arguments.
 */
public class OpenAdsIntent {
	public static final String KIND_INTERNAL = "Internal";
	public static final String KIND_LINK = "Link";
	public static final String KIND_IAMGE = "Image";
	public static final String KIND_Message = "Message";

	public static final String INTERNEL_KIND_PRODUCTDETAIL = "ProductDetails";
	public static final String INTERNEL_KIND_PRODUCTLIST = "Products";
	public static final String INTERNEL_KIND_PRODUCTSEARCH = "ProductSearch";
	public static final String INTERNEL_KIND_SHOPPINGCART = "ShoppingCart";
	public static final String INTERNEL_KIND_MESSAGES = "Messages";
	public static final String INTERNEL_KIND_MESSAGEDETAILS = "MessageDetails";
	public static final String INTERNEL_KIND_ORDERS = "Orders";
	public static final String INTERNEL_KIND_ORDERDETAILS = "OrderDetails";
	public static final String INTERNEL_KIND_EVENTS = "Events";
	public static final String INTERNEL_KIND_ME = "Me";
	public static final String INTERNEL_KIND_PRIZES = "Prizes";
	public static final String INTERNEL_KIND_HOME = "Home";
	public static final String INTERNEL_KIND_RETURNORDERS = "ReturnOrders";
	public static final String INTERNEL_KIND_RETURNORDERDETAIL = "ReturnOrderDetail";

	/**
	 * Zero means "no notification". Only ids above it are put on the intent, so a notification id
	 * must be positive to reach the opened screen.
	 */
	public static final int NOTIFICATION_NO_ID = 0;

	/**
	 * open ads page.
	 * 
	 * @param context
	 * @param ads
	 */
	public static void openIntent(Context context, AdsResponse.Data.Ads ads) {
		openIntent(context, ads, false, NOTIFICATION_NO_ID);
	}

	/**
	 * open ads page.
	 * 
	 * @param context
	 * @param ads
	 * @param goMain
	 */
	public static void openIntent(Context context, AdsResponse.Data.Ads ads, boolean goMain) {
		openIntent(context, ads, goMain, NOTIFICATION_NO_ID);
	}

	/**
	 * open ads page.
	 * 
	 * @param context
	 * @param ads
	 * @param goMain
	 * @param notificationId
	 */
	public static void openIntent(Context context, AdsResponse.Data.Ads ads, boolean goMain, int notificationId) {
		// A null ad is dropped silently; nothing is logged or started.
		if (ads != null) {
			openIntent(context, ads.kind, ads.data, goMain, notificationId);
		}
	}

	/**
	 * open ads page.
	 * 
	 * @param context
	 * @param kind
	 * @param data
	 */
	public static void openIntent(Context context, String kind, @NonNull JumpKindData data) {
		openIntent(context, kind, data, false, NOTIFICATION_NO_ID);
	}

	/**
	 * open ads page.
	 * 
	 * @param context
	 * @param kind
	 * @param data
	 * @param goMain
	 * @param notificationId
	 */
	public static void openIntent(Context context, String kind, @NonNull JumpKindData data, boolean goMain, int notificationId) {
		// A null or empty kind is logged and nothing is started.
		if (TextUtils.isEmpty(kind)) {
			Log.w(OpenAdsIntent.class.getSimpleName(), "no kind defined.");
			return;
		}

		if (kind.equals(KIND_LINK)) {
			Intent intent = IntentUtil.getWebViewIntent(context, data.getProcessedUrl(), data.header, data.footer);
			startIntentWithNotification(context, intent, goMain, notificationId);

		} else if (kind.equals(KIND_INTERNAL) || (kind.equals(KIND_Message))) {
			// This ad-level check applies to any target when authorizedOnly is set, before the
			// per-target checks below. The jump page keeps kind and data, so sign-in is handed
			// this method's arguments, not the target's.
			if (data.authorizedOnly && !LoginLibrary.getInstance().isUserSignedIn()) {
				SignInJumpPageAds ads = new SignInJumpPageAds();
				ads.setData(kind, data, goMain, notificationId);
				LifeApplication.getApplication().goSignIn(ads);
			} else {
				openInternalTarget(context, data.target, data.parameters, goMain, notificationId);
			}

		} else {
			// Image and unknown kinds end here with only a log line.
			Log.w(OpenAdsIntent.class.getSimpleName(), "unsupported kind \"" + kind + "\".");
		}
	}

	/**
	 * open internal target page.
	 * 
	 * @param context
	 * @param target
	 * @param parameter
	 */
	public static void openInternalIntent(Context context, String target, @NonNull InternalTargetParameters parameter) {
		openInternalIntent(context, target, parameter, false, NOTIFICATION_NO_ID);
	}

	/**
	 * open internal target page.
	 * 
	 * @param context
	 * @param target
	 * @param parameter
	 * @param goMain
	 * @param notificationId
	 */
	private static void openInternalTarget(Context context, String target, @NonNull InternalTargetParameters parameter, boolean goMain, int notificationId) {
		// Same as the public overload; used by openIntent.
		openInternalIntent(context, target, parameter, goMain, notificationId);
	}

	/**
	 * open internal target page.
	 * 
	 * @param context
	 * @param target
	 * @param parameter
	 * @param goMain
	 * @param notificationId
	 */
	public static void openInternalIntent(Context context, String target, @NonNull InternalTargetParameters parameter, boolean goMain, int notificationId) {
		// A null or empty target is logged and dropped, which also keeps the string switch below
		// from throwing NullPointerException.
		if (TextUtils.isEmpty(target)) {
			Log.w(OpenAdsIntent.class.getSimpleName(), "no target defined.");
			return;
		}

		// Built for every target but only used by the sign-in-gated cases (cart, prizes, orders,
		// order detail, return orders, return order detail), so sign-in gets the same target,
		// parameters, goMain and notification id.
		SignInJumpPageOpenInternalIntent signInJumpPage = new SignInJumpPageOpenInternalIntent();
		signInJumpPage.setData(target, parameter, goMain, notificationId);

		// Matching is exact and case-sensitive; "productdetails" falls to the default branch.
		switch (target) {
		case INTERNEL_KIND_PRODUCTDETAIL:
			openProductDetail(context, parameter, goMain);
			break;

		case INTERNEL_KIND_PRODUCTLIST:
			openGoodsList(context, parameter, goMain);
			break;

		case INTERNEL_KIND_PRODUCTSEARCH:
			openGoodsSearch(context, parameter, goMain);
			break;

		case INTERNEL_KIND_SHOPPINGCART:
			openCart(context, goMain, signInJumpPage);
			break;

		case INTERNEL_KIND_PRIZES:
			openLotteryRecords(context, goMain, signInJumpPage);
			break;

		case INTERNEL_KIND_ME:
			openMainMe(context, goMain);
			break;

		case INTERNEL_KIND_HOME:
			openHome(context, goMain);
			break;

		case INTERNEL_KIND_EVENTS:
			openPromotion(context, goMain);
			break;

		case INTERNEL_KIND_MESSAGES:
			openNoticeList(context, goMain);
			break;

		case INTERNEL_KIND_MESSAGEDETAILS:
			openNoticeDetail(context, parameter, goMain, notificationId);
			break;

		case INTERNEL_KIND_ORDERDETAILS:
			openOrderDetail(context, parameter, goMain, signInJumpPage);
			break;

		case INTERNEL_KIND_ORDERS:
			openOrders(context, parameter, goMain, signInJumpPage);
			break;

		case INTERNEL_KIND_RETURNORDERS:
			openReturnOrders(context, parameter, goMain, signInJumpPage);
			break;

		case INTERNEL_KIND_RETURNORDERDETAIL:
			openReturnOrderDetail(context, parameter, goMain, signInJumpPage);
			break;

		default:
			Log.w(OpenAdsIntent.class.getSimpleName(), "unsupported target \"" + target + "\".");
			break;
		}
	}

	/**
	 * open lottery records.
	 * 
	 * @param context
	 * @param mainPage
	 * @param signInJumpPage
	 */
	private static void openLotteryRecords(Context context, boolean mainPage,
										   SignInJumpPageOpenInternalIntent signInJumpPage) {

		// Needs sign-in but no parameter, so a null parameter still opens the records when signed
		// in.
		if (LoginLibrary.getInstance().isUserSignedIn()) {
			startIntent(context, new Intent(context, LotteryRecordActivity.class), mainPage);
		} else {
			LifeApplication.getApplication().goSignIn(signInJumpPage);
		}
	}

	/**
	 * open product detail
	 * 
	 * @param context
	 * @param parameter
	 * @param goMain
	 */
	private static void openProductDetail(Context context, InternalTargetParameters parameter, boolean goMain) {
		// A null parameter opens nothing and logs nothing.
		if (parameter != null) {
			Intent intent = ProductDetailActivity.getIntent(context, parameter.id);
			startIntent(context, intent, goMain);
		}
	}

	/**
	 * open goods list
	 * 
	 * @param context
	 * @param parameter
	 * @param goMain
	 */
	private static void openGoodsList(Context context, InternalTargetParameters parameter, boolean goMain) {
		if (parameter != null) {
			List<String> tags = new ArrayList<>();
			// parameter.tags must be non-null with no null elements, or iteration or unboxing
			// throws.
			for (Long tag : parameter.tags) {
				// Tags go over as decimal strings, e.g. 12L becomes "12".
				tags.add(String.valueOf(tag.longValue()));
			}
			Intent intent = GoodsListActivity.getGoodsListActivityIntent(parameter.categoryId, parameter.brandId, parameter.supplierId, tags, context);
			startIntent(context, intent, goMain);
		}
	}

	/**
	 * open goods search page.
	 * 
	 * @param context
	 * @param parameter
	 * @param goMain
	 */
	private static void openGoodsSearch(Context context, InternalTargetParameters parameter, boolean goMain) {
		if (parameter != null) {
			// Null keywords become a non-null string, so the search screen is always opened with
			// some keyword value.
			Intent intent = GoodsListActivity.getGoodsListActivityIntent(context, StringUtil.getNonNullString(parameter.keywords), 0);
			startIntent(context, intent, goMain);
		}
	}

	/**
	 * open cart if logged in; or go to sign-in page.
	 * 
	 * @param context
	 * @param mainPage
	 * @param signInJumpPage
	 */
	private static void openCart(Context context, boolean mainPage, SignInJumpPageOpenInternalIntent signInJumpPage) {
		// Unlike the order screens, the cart does not need a parameter; only sign-in is checked.
		if (LoginLibrary.getInstance().isUserSignedIn()) {
			Intent intent = CartActivity.getIntent(context);
			startIntent(context, intent, mainPage);
		} else {
			LifeApplication.getApplication().goSignIn(signInJumpPage);
		}
	}

	/**
	 * open main page, and the "me" tab.
	 * 
	 * @param context
	 * @param goMain
	 */
	private static void openMainMe(Context context, boolean goMain) {
		Intent intent = MainActivity.getMainActivityIntent(context, MainActivity.TAB_INDEX_ME);
		startIntent(context, intent, goMain);
	}

	/**
	 * open main page, and the "Home" tab.
	 * 
	 * @param context
	 * @param goMain
	 */
	private static void openHome(Context context, boolean goMain) {
		Intent intent = MainActivity.getMainActivityIntent(context, MainActivity.TAB_INDEX_MAIN);
		startIntent(context, intent, goMain);
	}

	/**
	 * open promotion page.
	 * 
	 * @param context
	 * @param mainPage
	 */
	private static void openPromotion(Context context, boolean mainPage) {
		Intent intent = new Intent(context, PromotionActivity.class);
		startIntent(context, intent, mainPage);
	}

	/**
	 * open system notice list page.
	 * 
	 * @param context
	 * @param goMain
	 */
	private static void openNoticeList(Context context, boolean goMain) {
		Intent intent = new Intent(context, SysNoticeListActivity.class);
		startIntent(context, intent, goMain);
	}

	/**
	 * open system notice detail.
	 * 
	 * @param context
	 * @param parameter
	 * @param mainPage
	 * @param notificationId
	 */
	private static void openNoticeDetail(Context context, InternalTargetParameters parameter, boolean mainPage, int notificationId) {
		if (parameter != null) {
			Intent intent = new Intent(context, SysNoticeDetailActivity.class);
			intent.putExtra("NOTICE_ID", parameter.id);
			// The only internal target that forwards the notification id.
			startIntentWithNotification(context, intent, mainPage, notificationId);
		}
	}

	/**
	 * True only when parameter is non-null and the user is signed in. A signed-out user is sent to
	 * sign-in as a side effect. A null parameter returns false with no redirect, so the screen
	 * silently does not open.
	 */
	private static boolean ensureSignedIn(InternalTargetParameters parameter, SignInJumpPageOpenInternalIntent signInJumpPageOpenInternalIntent) {
		if (parameter != null) {
			if (!LoginLibrary.getInstance().isUserSignedIn()) {
				LifeApplication.getApplication().goSignIn(signInJumpPageOpenInternalIntent);
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * open order detail.
	 * 
	 * @param context
	 * @param parameter
	 * @param mainPage
	 * @param signInJumpPage
	 */
	private static void openOrderDetail(Context context, InternalTargetParameters parameter, boolean mainPage, SignInJumpPageOpenInternalIntent signInJumpPage) {
		if (ensureSignedIn(parameter, signInJumpPage)) {
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("ORDER_ID", parameter.id);
			startIntent(context, intent, mainPage);
		}
	}

	/**
	 * open return order detail.
	 * 
	 * @param context
	 * @param parameter
	 * @param mainPage
	 * @param signInJumpPage
	 */
	private static void openReturnOrderDetail(Context context, InternalTargetParameters parameter, boolean mainPage, SignInJumpPageOpenInternalIntent signInJumpPage) {
		if (ensureSignedIn(parameter, signInJumpPage)) {
			Intent intent = new Intent(context, RetreatExchangeGoodsDetailActivity.class);
			intent.putExtra("ReturnOrder", parameter.id);
			startIntent(context, intent, mainPage);
		}
	}

	/**
	 * open return order list.
	 * 
	 * @param context
	 * @param parameter
	 * @param mainPage
	 * @param signInJumpPage
	 */
	private static void openReturnOrders(Context context, InternalTargetParameters parameter, boolean mainPage, SignInJumpPageOpenInternalIntent signInJumpPage) {
		// The list ignores parameter, yet ensureSignedIn still requires it to be non-null.
		if (ensureSignedIn(parameter, signInJumpPage)) {
			Intent intent = new Intent(context, RetreatExchangeGoodsListActivity.class);
			startIntent(context, intent, mainPage);
		}
	}

	/**
	 * open order list.
	 * 
	 * @param context
	 * @param parameter
	 * @param mainPage
	 * @param signInJumpPage
	 */
	private static void openOrders(Context context, InternalTargetParameters parameter, boolean mainPage, SignInJumpPageOpenInternalIntent signInJumpPage) {
		// As with return orders, a null parameter stops the order list from opening even when
		// signed in.
		if (ensureSignedIn(parameter, signInJumpPage)) {
			Intent intent = new Intent(context, OrderListActivity.class);
			startIntent(context, intent, mainPage);
		}
	}

	/**
	 * start a activity.
	 * 
	 * @param context
	 * @param intent
	 * @param goMain if true, go to main page on back pressed.
	 */
	private static void startIntent(Context context, Intent intent, boolean goMain) {
		startIntentWithNotification(context, intent, goMain, NOTIFICATION_NO_ID);

	}

	/**
	 * start a activity with notification id.
	 * 
	 * @param context
	 * @param intent
	 * @param goMain
	 * @param id
	 */
	private static void startIntentWithNotification(Context context, Intent intent, boolean goMain, int id) {
		// A null context or intent is a silent no-op.
		if (intent == null || context == null) {
			return;
		}

		// The extra is only written when true, so false leaves the intent without it.
		if (goMain) {
			intent.putExtra("start_main_on_back_pressed", goMain);
		}

		// Zero and negative ids are never attached.
		if (id > NOTIFICATION_NO_ID) {
			intent.putExtra("notification_id", id);
		}

		// Starting an activity from a non-Activity context, such as the application or a service,
		// requires FLAG_ACTIVITY_NEW_TASK or Android throws.
		if (!Activity.class.isInstance(context)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}
}
