/*
 * Bottom sheet that explains the coin deduction applied to an order and the resulting price, with
 * a button that opens the coin screen. The factory packs the deduct and full-use amounts, price,
 * cheapest unit price and welfare flag into the arguments, and onCreate unpacks them.
 * onCreateDialog nests this dialog's layout inside a shared bottom frame and binds the views. It
 * then asks UdUseLogicUtil which case applies, which selects both the amount and the explanation
 * string shown. Views are unbound in onDestroyView.
 */
package com.bratarel.life.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratarel.life.R;
import com.bratarel.life.ui.main.CoinActivity;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.life.util.UdUseLogicUtil;

import java.math.BigDecimal;

public class DialogFragmentUD extends BaseBottomDialogFragment {
	public static final String TAG = "DialogFragmentUD";
	private BigDecimal deductAmount;
	private BigDecimal fullUseAmount;
	private String price;
	private String cheapestUnitPrice;
	private boolean useWelfareLianCoin;

	public static DialogFragmentUD instance(BigDecimal lianCoinDeduct,
	                                        BigDecimal lianCoinFullUse,
	                                        String lianCoinPrice,
	                                        boolean useWelfareLianCoin,
	                                        String cheapestUnitPrice) {
		DialogFragmentUD dialog = new DialogFragmentUD();
		Bundle bundle = new Bundle();
		// BigDecimal is Serializable, so the amounts travel in the Bundle without conversion.
		bundle.putSerializable("lianCoinDeduct", lianCoinDeduct);
		bundle.putSerializable("lianCoinFullUse", lianCoinFullUse);
		bundle.putString("lianCoinPrice", lianCoinPrice);
		bundle.putString("lianCoinCheapestUnitPrice", cheapestUnitPrice);
		bundle.putBoolean("isUseWelfareLianCoin", useWelfareLianCoin);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the amounts and strings stay null and the flag stays false, and that
		// is what the case lookup receives.
		if (bundle != null) {
			this.deductAmount = (BigDecimal) bundle.getSerializable("lianCoinDeduct");
			this.fullUseAmount = (BigDecimal) bundle.getSerializable("lianCoinFullUse");
			this.price = bundle.getString("lianCoinPrice");
			this.cheapestUnitPrice = bundle.getString("lianCoinCheapestUnitPrice");
			this.useWelfareLianCoin = bundle.getBoolean("isUseWelfareLianCoin");
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getContext(), R.style.LLLoginSDK_dialog);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View dialogContainer = inflater.inflate(R.layout.base_bottom_dialog, null);
		// Attaching the content into content_container must happen before ButterKnife.bind,
		// because main_button and close have to be findable under dialogContainer.
		inflater.inflate(R.layout.dialog_ud_layout, (ViewGroup) dialogContainer.findViewById(R.id.content_container), true);
		ButterKnife.bind(this, dialogContainer);

		TextView cheapestPriceView = (TextView) dialogContainer.findViewById(R.id.day_bottom_price);
		cheapestPriceView.setText(StringUtil.formatString(getString(R.string.day_bottom_price2), cheapestUnitPrice));

		BigDecimal finalPrice;
		// 0 means no explanation; the default case leaves it 0 so the description keeps its layout
		// text.
		int messageResId = 0;
		// Both MAX cases display deductAmount and both MUST cases display fullUseAmount. The
		// welfare variants differ only in the message shown.
		switch (UdUseLogicUtil.getUdUseLogic(deductAmount, fullUseAmount, useWelfareLianCoin)) {
			case UD_DEDUCT_MAX:
				finalPrice = deductAmount;
				messageResId = R.string.lian_bi_max2;
				break;

			case UD_DEDUCT_MUST:
				finalPrice = fullUseAmount;
				messageResId = R.string.lian_bi_deduct2;
				break;

			case UD_WELFARE_DEDUCT_MAX:
				finalPrice = deductAmount;
				messageResId = R.string.lian_bi_welfare_max2;
				break;

			case UD_WELFARE_DEDUCT_MUST:
				finalPrice = fullUseAmount;
				messageResId = R.string.lian_bi_welfare_deduct2;
				break;

			default:
				// Any other outcome displays 0.00 as the coin amount.
				finalPrice = new BigDecimal("0.00");
				break;
		}

		TextView udDescView = (TextView) dialogContainer.findViewById(R.id.text_ud_des);
		if (messageResId != 0) {
			udDescView.setText(messageResId);
		}

		TextView udCountView =
				(TextView) dialogContainer.findViewById(R.id.text_ud_count);
		udCountView.setText(
				StringUtil.formatString(getString(R.string.text_ud_count),
						NumbericUtil.showPrice(finalPrice)));

		TextView priceView =
				(TextView) dialogContainer.findViewById(R.id.text_after_discount_amount);
		// The price string is inserted as given, without the showPrice formatting used for the
		// coin amount.
		priceView.setText(
				StringUtil.formatString(getString(R.string.price_hold), price));


		dialog.setContentView(dialogContainer);
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Unbinds before the superclass tears down the view, releasing the bound button field.
		ButterKnife.unbind(this);
		super.onDestroyView();
	}

	@OnClick(R.id.close)
	void onClickClose() {
		dismiss();
	}

	@OnClick(R.id.main_button)
	void onClickMainButton() {
		// Opens the coin screen first, then closes this sheet.
		CoinActivity.launchFrom(getActivity());
		dismiss();
	}

	@Bind(R.id.main_button)
	protected TextView mMainButton;


}
