/*
 * Lets the user choose a personal or corporate invoice and enter a company title, then returns the
 * choice as a ModifyInvoiceEvent on the EventBus and finishes the host activity. Type and title
 * come from the fragment arguments. When no title was passed, onActivityCreated fetches the last
 * saved invoice from the server, and updateData fills the radio buttons and input from it. A
 * personal choice is posted at once with a title taken from resources, while a corporate one with
 * a non-empty title is first sent to the server through PostInvoiceRequest. Static helpers expose
 * private state and methods to code outside the class, such as the listener and callback objects
 * built with this fragment.
 */
package com.bratarel.life.ui.checkout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratarel.life.R;
import com.bratarel.life.api.request.GetInvoiceRequest;
import com.bratarel.life.api.request.PostInvoiceRequest;
import com.bratarel.life.model.EventBus.ModifyInvoiceEvent;
import com.bratarel.life.model.enums.InvoiceType;
import com.bratarel.life.model.response.DefaultInvoiceResponse;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;

import de.greenrobot.event.EventBus;

import unnamed.InvoiceModifyBackClickListener;
import unnamed.InvoiceModifyRefreshClickListener;
import unnamed.InvoiceModifySelectorCheckedListener;
import unnamed.InvoiceModifySubmitClickListener;
import unnamed.PostInvoiceCallback;
import unnamed.GetInvoiceCallback;

public class InvoiceModifyFragment extends BaseUiFragment {

	/**
	 * Tag ModifyInvoiceActivity uses to look up an existing instance after recreation.
	 */
	public static final String TAG = "InvoiceModifyFragment";

	private RequestStatusLayout statusLayout;
	private RadioGroup selectorGroup;
	private EditText companyNameInput;
	private RadioButton personalButton, companyButton;

	/**
	 * Packs type and title under the same keys onCreate reads back; the enum type is stored as a
	 * Serializable.
	 */
	public static InvoiceModifyFragment newInstance(InvoiceType invoiceType, String invoiceTitle) {
		InvoiceModifyFragment fragment = new InvoiceModifyFragment();
		Bundle args = new Bundle();
		args.putSerializable("INVOICE_type", invoiceType);
		args.putString("INVOICE_TITLE", invoiceTitle);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Filled in updateData from the id of the server's saved invoice.
	 */
	private long invoiceId;
	private InvoiceType invoiceType;
	private String invoiceTitle;

	/**
	 * Assigns the field and returns the same value, so a caller can set it and use it in one
	 * expression.
	 */
	public static InvoiceType setInvoiceType(InvoiceModifyFragment fragment, InvoiceType invoiceType) {
		fragment.invoiceType = invoiceType;
		return invoiceType;
	}

	public static void requestInvoiceFor(InvoiceModifyFragment fragment) {
		fragment.requestInvoice();
	}

	public static void postEventAndFinishFor(InvoiceModifyFragment fragment, ModifyInvoiceEvent event) {
		fragment.postEventAndFinish(event);
	}

	public static void submitInvoiceFor(InvoiceModifyFragment fragment, InvoiceType invoiceType, String invoiceTitle) {
		fragment.submitInvoice(invoiceType, invoiceTitle);
	}

	public static EditText getCompanyNameInput(InvoiceModifyFragment fragment) {
		return fragment.companyNameInput;
	}

	public static InvoiceType getInvoiceType(InvoiceModifyFragment fragment) {
		return fragment.invoiceType;
	}

	public static RequestStatusLayout getStatusLayout(InvoiceModifyFragment fragment) {
		return fragment.statusLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the arguments were set by newInstance; a fragment created any other way gets a
		// null bundle here.
		Bundle b = getArguments();
		invoiceType = (InvoiceType) b.getSerializable("INVOICE_type");
		invoiceTitle = b.getString("INVOICE_TITLE");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// The status layout wraps the normal invoice layout and supplies the back and refresh
		// actions; views are then looked up through it after setNormalLayoutRes.
		statusLayout = new RequestStatusLayout(getActivity());
		statusLayout.setNormalLayoutRes(R.layout.modify_fragment_invoice);
		statusLayout.setOnBackClickListener(new InvoiceModifyBackClickListener(this));
		statusLayout.setOnRefreshClickListener(new InvoiceModifyRefreshClickListener(this));

		containerView.addView(statusLayout);

		companyNameInput = (EditText) statusLayout.findViewById(R.id.company_name_input);
		getNavigationBar().setTitleText(R.string.invoice_info);
		selectorGroup = (RadioGroup) statusLayout.findViewById(R.id.selector);

		selectorGroup.setOnCheckedChangeListener(new InvoiceModifySelectorCheckedListener(this));

		personalButton = (RadioButton) statusLayout.findViewById(R.id.personal);
		companyButton = (RadioButton) statusLayout.findViewById(R.id.company);
		// Must run after both radio buttons are looked up, because it checks one of them.
		applyInvoiceTypeSelection();
		// A null or empty title leaves the input blank, and onActivityCreated then loads the saved
		// invoice.
		companyNameInput.setText(invoiceTitle);
		statusLayout.findViewById(R.id.modify_invoice).setOnClickListener(new InvoiceModifySubmitClickListener(this));

		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only fetches from the server when no title was handed in, so a title from the caller is
		// shown as is without a request.
		if (StringUtil.isEmpty(invoiceTitle)) {
			requestInvoice();
		}
	}

	/**
	 * 根据{@linkplain #invoiceType}的值选中对应发票类型的{@link RadioButton}
	 */
	private void applyInvoiceTypeSelection() {
		// invoiceType must be non-null, because a switch on a null enum throws
		// NullPointerException; any other value leaves both buttons unchanged.
		switch(invoiceType) {
			case Personal:
				personalButton.setChecked(true);
				break;
			case Corporate:
				companyButton.setChecked(true);
				break;
		}
	}

	public void updateData(DefaultInvoiceResponse response) {
		// A response with no data leaves the form unchanged; the title input is overwritten only
		// for corporate invoices, so a personal one keeps whatever the input held.
		if (response.data != null) {
			invoiceId = response.data.id;
			invoiceType = response.data.invoiceType;
			applyInvoiceTypeSelection();
			if (invoiceType == InvoiceType.Corporate) {
				companyNameInput.setText(response.data.invoiceTitle);
			}
		}
	}

	/**
	 * 向服务器提交新的发票信息
	 * @param invoiceType  发票信息类型{@link InvoiceType}
	 * @param invoiceTitle 发票的抬头
	 */
	private void submitInvoice(InvoiceType invoiceType, String invoiceTitle) {
		// Three outcomes: Personal finishes at once with no server call; a corporate type with an
		// empty title only shows a toast and stays open; otherwise a loading dialog is shown and
		// the title is posted, with the same invoiceInfo handed to the callback. invoiceTitle must
		// be non-null for non-personal types, because isEmpty is called on it.
		if (invoiceType == InvoiceType.Personal) {
			DefaultInvoiceResponse.InvoiceInfo invoiceInfo = new DefaultInvoiceResponse.InvoiceInfo();
			invoiceInfo.invoiceTitle = getString(R.string.invoice_type_1);
			invoiceInfo.invoiceType = invoiceType;
			postEventAndFinish(new ModifyInvoiceEvent(invoiceInfo));
		} else if (invoiceTitle.isEmpty()) {
			ToastUtil.showToast(getContext(), R.string.invoice_company);
		} else {
			DefaultInvoiceResponse.InvoiceInfo invoiceInfo = new DefaultInvoiceResponse.InvoiceInfo();
			invoiceInfo.invoiceTitle = invoiceTitle;
			invoiceInfo.invoiceType = invoiceType;
			DialogUtil.showLoadingDialog(getContext());

			PostInvoiceRequest request = new PostInvoiceRequest(this, invoiceInfo, new PostInvoiceCallback(this, invoiceInfo));
			SDKApiClient.getInstance().performRequest(request);
		}
	}

	/**
	 * 将发票修改好的事件发送给对应的UI订阅者，并结束此Activity
	 * @param event 包含新发票信息的事件对象
	 */
	private void postEventAndFinish(ModifyInvoiceEvent event) {
		// Goes to the default EventBus, so every registered ModifyInvoiceEvent subscriber receives
		// it; getActivity must be non-null when this runs.
		EventBus.getDefault().post(event);
		getActivity().finish();
	}

	/**
	 * 请求服务器返回上次填写提交的发票信息
	 */
	private void requestInvoice() {
		// Puts the status layout into its loading state before the request is sent.
		statusLayout.setStateLoading(2);
		GetInvoiceRequest request = new GetInvoiceRequest(this, new GetInvoiceCallback(this));
		SDKApiClient.getInstance().performRequest(request);
	}
}
