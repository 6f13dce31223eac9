/*
 * Hosts InvoiceModifyFragment full screen and passes on the invoice type and title from the
 * starting intent.
 */
package com.bratarel.life.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.model.enums.InvoiceType;

public class ModifyInvoiceActivity extends LifeBaseActivity {

	/**
	 * Starts from the fragment rather than its activity, so the result goes to that fragment's
	 * onActivityResult with requestCode.
	 */
	public static void launchFrom(Fragment fragment, InvoiceType type, String title, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), ModifyInvoiceActivity.class);
		intent.putExtra("INVOICE_TYPE", type);
		intent.putExtra("INVOICE_TITLE", title);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both stay null without an intent; the fragment then receives null arguments for type and
		// title.
		InvoiceType type = null;
		String head = null;
		Intent intent = getIntent();
		if (intent != null) {
			type = (InvoiceType) intent.getSerializableExtra("INVOICE_TYPE");
			head = intent.getStringExtra("INVOICE_TITLE");
		}

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the existing fragment under its tag, so a
		// new one is added only when none is found, which avoids a duplicate.
		InvoiceModifyFragment fragment = (InvoiceModifyFragment) fm.findFragmentByTag(InvoiceModifyFragment.TAG);
		if (fragment == null){
			fragment = InvoiceModifyFragment.newInstance(type, head);
			showFullscreenFragment(fragment, InvoiceModifyFragment.TAG);
		}
	}
}
