/*
 * Lets the user choose a personal or company invoice and posts the choice to the server, then
 * returns it to the caller. A launcher starts it for a result with optional prefill info, onCreate
 * builds a RequestStatusLayout around the form, prefills fields and wires listeners, and loads
 * saved info from the server unless the prefill is already a company invoice. invoiceType and
 * invoiceTitle are kept current by the radio group and the company-name input; submitInvoice sends
 * them and, on success, hands the same info back under INTENT_KEY_INVOICE with RESULT_OK.
 */
package com.bratarel.life.ui.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.request.GetInvoiceRequest;
import com.bratarel.life.api.request.PostInvoiceRequest;
import com.bratarel.life.model.enums.InvoiceType;
import com.bratarel.life.model.response.DefaultInvoiceResponse;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

import unnamed.InvoiceModifyActivityTextAction;

public class InvoiceModifyActivity extends BaseUiActivity {
    /**
     * Extra key used both for the prefill passed in and the result passed back.
     */
    public static final String INTENT_KEY_INVOICE = "invoice_info";

    /**
     * Together with invoiceTitle, the value submitInvoice sends.
     */
    private InvoiceType invoiceType;
    private String invoiceTitle;
    private RequestStatusLayout requestStatusLayout;
    private RadioGroup typeSelector;
    private EditText companyNameInput;
    private RadioButton personalRadio;
    private RadioButton companyRadio;

    public static void launchFromForResult(Activity activity, DefaultInvoiceResponse.InvoiceInfo prefillInfo, int requestCode) {
        Intent intent = new Intent(activity, InvoiceModifyActivity.class);
        intent.putExtra(INTENT_KEY_INVOICE, prefillInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Deprecated
    public static void launchFromForResult(Fragment fragment, InvoiceType invoiceType, String invoiceTitle, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), InvoiceModifyActivity.class);
        intent.putExtra("INVOICE_TYPE", invoiceType);
        intent.putExtra("INVOICE_TITLE", invoiceTitle);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DefaultInvoiceResponse.InvoiceInfo prefillInvoice = getIntent().getParcelableExtra(INTENT_KEY_INVOICE);
        if (prefillInvoice != null) {
            invoiceType = prefillInvoice.invoiceType;
            invoiceTitle = prefillInvoice.invoiceTitle;
        }

        getNavigationBar().setTitleText(R.string.invoice_info);
        requestStatusLayout = new RequestStatusLayout(getContext());
        requestStatusLayout.setNormalLayoutRes(R.layout.activity_modify_invoice);
        requestStatusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requestStatusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadInvoiceInfo();
            }
        });
        // The form views below exist only after this, so the lookups must follow it.
        setContentView(requestStatusLayout);

        companyNameInput = (EditText) findViewById(R.id.company_name_input);
        typeSelector = (RadioGroup) findViewById(R.id.selector);
        personalRadio = (RadioButton) findViewById(R.id.personal);
        companyRadio = (RadioButton) findViewById(R.id.company);

        ((TextView)findViewById(R.id.extra_info_des)).setText(R.string.invoice_instruction);
        ((TextView)findViewById(R.id.extra_info_text)).setText(R.string.invoice_excuse);
        // Fields are filled before listeners are bound, so checking a radio here does not run the
        // type listener; invoiceType and invoiceTitle come straight from the prefill.
        populateFields(prefillInvoice);
        bindListeners();
        // A company prefill is kept as given; otherwise the server's saved info is fetched and may
        // fill the company name.
        if (InvoiceType.Corporate != invoiceType) {
            loadInvoiceInfo();
        }
    }

    private void populateFields(DefaultInvoiceResponse.InvoiceInfo prefillInvoice) {
        if (prefillInvoice != null) {
            switch (prefillInvoice.invoiceType) {
                case Personal:
                    personalRadio.setChecked(true);
                    break;
                case Corporate:
                    companyRadio.setChecked(true);
                    setCompanyName(prefillInvoice.invoiceTitle);
                    break;
                default:
                    break;
            }
        }
    }

    private void setCompanyName(String companyName) {
        companyNameInput.setText(companyName);
    }

    private void bindListeners() {
        typeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.personal) {
                    companyNameInput.setEnabled(false);
                    invoiceType = InvoiceType.Personal;
                    // A personal invoice uses a fixed title from resources and locks the company
                    // input.
                    invoiceTitle = getString(R.string.invoice_type_1);
                } else {
                    companyNameInput.setEnabled(true);
                    invoiceType = InvoiceType.Corporate;
                    // Switching to company takes whatever is already typed, trimmed, as the title.
                    invoiceTitle = companyNameInput.getText().toString().trim();
                }
            }
        });

        // Each text change in the company input goes to an action created for this activity.
        RxTextView.textChanges(companyNameInput)
                .subscribe(InvoiceModifyActivityTextAction.create(this));

        findViewById(R.id.modify_invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) {
                    submitInvoice();
                }
            }
        });
    }

    /**
     * Typing only changes the title for a company invoice, so a personal invoice keeps its
     * resource title.
     */
    private void updateInvoiceTitle(CharSequence newTitle) {
        if (invoiceType == InvoiceType.Corporate) {
            invoiceTitle = newTitle.toString().trim();
        }
    }

    private boolean isFormValid() {
        // A company invoice needs a non-empty trimmed name; a personal one always passes.
        if (invoiceType == InvoiceType.Corporate && TextUtils.isEmpty(invoiceTitle)) {
            ToastUtil.showToast(getContext(), R.string.invoice_company);
            return false;
        }
        return true;
    }

    private void loadInvoiceInfo() {
        requestStatusLayout.setStateLoading(2);
        GetInvoiceRequest request = new GetInvoiceRequest(toString(), new ApiCallback<DefaultInvoiceResponse>() {
            @Override
            public void onSuccess(Map<String, String> newHeadersMap, DefaultInvoiceResponse response) {
                requestStatusLayout.setStateNormal();
                // Only a company record fills the name input; a personal record or null data
                // leaves the form as it is.
                DefaultInvoiceResponse.InvoiceInfo invoiceInfo = response.data;
                DebugLog.d(invoiceInfo != null ? invoiceInfo.toString() : "InvoiceInfo null.");
                if (invoiceInfo != null && InvoiceType.Corporate == invoiceInfo.invoiceType) {
                    setCompanyName(invoiceInfo.invoiceTitle);
                }
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> map, String apiStatusCode) {
                ResponseErrorHandler.handleApiStatusError(statusCode, apiStatusCode, ResponseErrorHandler.UX_MODE_LAYOUT, requestStatusLayout);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> map, Throwable error, String response) {
                ResponseErrorHandler.handleNetworkFailureError(statusCode, error, ResponseErrorHandler.UX_MODE_LAYOUT, requestStatusLayout);
            }
        });
        SDKApiClient.getInstance().performRequest(request);
    }

    private void submitInvoice() {
        // A new object is built from the current fields, and the same instance is returned on
        // success, so the caller gets what was posted.
        final DefaultInvoiceResponse.InvoiceInfo invoiceInfo = new DefaultInvoiceResponse.InvoiceInfo();
        invoiceInfo.invoiceType = invoiceType;
        invoiceInfo.invoiceTitle = invoiceTitle;
        DialogUtil.showLoadingDialog(getContext());
        PostInvoiceRequest request = new PostInvoiceRequest(toString(), invoiceInfo, new ApiCallback<ResponseModel>() {
            @Override
            public void onSuccess(Map<String, String> newHeadersMap, ResponseModel response) {
                // Every outcome dismisses the loading dialog; errors show a toast and keep the
                // screen open so the user can retry.
                DialogUtil.dismisLoading();
                Intent data = new Intent();
                data.putExtra(INTENT_KEY_INVOICE, invoiceInfo);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> map, String apiStatusCode) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showApiStatusToast(statusCode, apiStatusCode);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> map, Throwable error, String response) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
            }
        });
        SDKApiClient.getInstance().performRequest(request);
    }

    /** Forwards text changes of the company name input to the invoice title. */
    public static void updateTitleFromInput(InvoiceModifyActivity target, CharSequence newTitle) {
        // Delegates to the private updater so the type check there still applies.
        target.updateInvoiceTitle(newTitle);
    }
}
