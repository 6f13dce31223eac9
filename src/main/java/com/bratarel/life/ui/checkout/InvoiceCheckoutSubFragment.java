/*
 * Checkout section for the invoice choice: a toggle and a clickable head view send their events to
 * listener objects built with this fragment. A ModifyInvoiceEvent from the default EventBus
 * replaces the current invoice info and redraws it. The section starts with a personal invoice and
 * the toggle unchecked. getInvoiceInfo returns null while invoiceOn is false and the current info
 * otherwise. Registration happens in onCreateView and is paired with unregistering in
 * onDestroyView.
 */
package com.bratarel.life.ui.checkout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratarel.life.R;
import com.bratarel.life.model.EventBus.ModifyInvoiceEvent;
import com.bratarel.life.model.enums.InvoiceType;
import com.bratarel.life.model.response.DefaultInvoiceResponse;
import com.bratarel.loginlib.ui.BaseFragment;

import de.greenrobot.event.EventBus;

import unnamed.InvoiceToggleListener;
import unnamed.InvoiceHeadClickListener;

/**
 * 发票编辑
 * <p/>
 */
public class InvoiceCheckoutSubFragment extends BaseFragment {
    public TextView needInvoiceView;//"需要发票"
    public ViewGroup infoContainer;
    private TextView invoiceTitleView;//"发票抬头"抬头标题
    private TextView invoiceTypeView;//发票抬头名称，默认：个人
    /**
     * Read by getInvoiceInfo; this class never assigns it, so it stays false unless other code
     * sets it.
     */
    public boolean invoiceOn;//发票开关，是否开启
    private DefaultInvoiceResponse.InvoiceInfo invoiceInfo;
    /**
     * Set only for corporate invoices and kept after a later switch to personal, so the last
     * company title stays available.
     */
    public String corporateTitle;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView ties the subscription to each view's
        // life rather than to the fragment's.
        EventBus.getDefault().register(this);
        View root = inflater.inflate(R.layout.sub_fragment_checkout_invoice, container, false);

        invoiceTitleView = (TextView) root.findViewById(R.id.invoice_head);
        // Both lookups use R.id.invoice_head, so the two fields refer to the same TextView.
        invoiceTypeView = (TextView) root.findViewById(R.id.invoice_head);
        needInvoiceView = (TextView) root.findViewById(R.id.need_invoice);
        infoContainer = (ViewGroup) root.findViewById(R.id.invoice_info_container);
        ToggleButton invoiceTgBtn = (ToggleButton) root.findViewById(R.id.invoice_onoff);
        invoiceTgBtn.setOnCheckedChangeListener(new InvoiceToggleListener(this));
        invoiceTypeView.setOnClickListener(new InvoiceHeadClickListener(this));

        // The default info is applied before the toggle is forced off; setChecked notifies the
        // listener only if the checked state actually changes.
        applyInvoiceInfo(createDefaultInvoiceInfo());
        invoiceTgBtn.setChecked(false);

        return root;
    }

    /**
     * Besides returning the default personal info, it also stores that info in invoiceInfo.
     */
    private DefaultInvoiceResponse.InvoiceInfo createDefaultInvoiceInfo() {
        DefaultInvoiceResponse.InvoiceInfo info = new DefaultInvoiceResponse.InvoiceInfo();
        info.invoiceType = InvoiceType.Personal;
        info.invoiceTitle = getString(R.string.invoice_type_1);
        invoiceInfo = info;
        return info;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ModifyInvoiceEvent event) {
        invoiceInfo = event.invoiceInfo;
        // Remembers the company title whenever a corporate invoice arrives, before the new info is
        // drawn.
        if (invoiceInfo.invoiceType == InvoiceType.Corporate) {
            corporateTitle = invoiceInfo.invoiceTitle;
        }
        applyInvoiceInfo(invoiceInfo);
    }

    public DefaultInvoiceResponse.InvoiceInfo getInvoiceInfo() {
        // Returns null while the toggle is off; if no info has been stored yet, it builds a fresh
        // personal invoice without storing it.
        if (!invoiceOn) return null;
        if (invoiceInfo == null) {
            DefaultInvoiceResponse.InvoiceInfo info = new DefaultInvoiceResponse.InvoiceInfo();
            info.invoiceType = InvoiceType.Personal;
            info.invoiceTitle = getString(R.string.invoice_type_1);
            return info;
        }
        return invoiceInfo;
    }

    /**
     * Because both view fields point to one TextView, the text set in the switch is what stays
     * shown: the personal label for Personal, the company title for Corporate, and the invoice
     * title for any other type.
     */
    private void applyInvoiceInfo(DefaultInvoiceResponse.InvoiceInfo info) {
        invoiceInfo = info;
        if (invoiceInfo != null) {
            invoiceTitleView.setText(invoiceInfo.invoiceTitle);
            switch (invoiceInfo.invoiceType) {
                case Personal:
                    invoiceTypeView.setText(R.string.invoice_type_1);
                    break;
                case Corporate:
                    invoiceTypeView.setText(invoiceInfo.invoiceTitle);
                    break;
                default:
                    break;
            }
        }
    }

}
