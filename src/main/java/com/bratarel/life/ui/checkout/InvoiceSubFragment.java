/*
 * Shows an order's invoice type text in a small sub view.
 */
package com.bratarel.life.ui.checkout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.loginlib.ui.BaseFragment;

@Deprecated
public class InvoiceSubFragment extends BaseFragment {

	private SaleOrdersDetailResponse.Data data;
	private TextView invoiceHeadView;

	/**
	 * Must be called before the view is created, because the text is written only in onCreateView
	 * and data set later is not shown.
	 */
	public void setData(SaleOrdersDetailResponse.Data data) {
		this.data = data;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sub_fragment_invoice, container, false);
		invoiceHeadView = (TextView) v.findViewById(R.id.invoice_head);

		showInvoiceType(data);

		return v;
	}

	/**
	 * Populate views with the data received.
	 */
	private void showInvoiceType(SaleOrdersDetailResponse.Data data) {
		// With no data, the text view keeps its default from the layout.
		if (data != null) {
			invoiceHeadView.setText(data.invoiceTypeText);
		}
	}


}
