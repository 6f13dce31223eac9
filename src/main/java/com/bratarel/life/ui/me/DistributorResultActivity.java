/*
 * Confirms a distributor application. It shows the submitted mobile number in masked form, a
 * customer service line that opens a dialog when tapped, and a back button that closes the screen.
 */
package com.bratarel.life.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.DialogUtil;

public class DistributorResultActivity extends BaseUiActivity implements View.OnClickListener {

    public static void launchActivity(Context context, String mobile) {
        Intent intent = new Intent(context, DistributorResultActivity.class);
        // The "phone" key must match the one read in onCreate.
        intent.putExtra("phone", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View.inflate(this, R.layout.activity_distributor_result, containerView);
        TextView phoneView = (TextView) findViewById(R.id.text_phone);
        if (getIntent() != null) {
            // The number passes through anonymityMobileNo before being inserted into the
            // intro_phone2 format string, so the full number is not displayed.
            phoneView.setText(StringUtil.formatString(
                    this,
                    R.string.intro_phone2,
                    StringUtil.anonymityMobileNo(getIntent().getStringExtra("phone"))
            ));
        }
        TextView customerView = (TextView) findViewById(R.id.text_customer);
        // The label and the service number are joined with no separator between them.
        String strCustomer = getString(R.string.setting_about_customer) + getString(R.string.llloginsdk_phone_number);
        customerView.setText(strCustomer);
        customerView.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        //set title bar
        getNavigationBar().setTitleText(getString(R.string.apply_to_distributor_success));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_customer:
                DialogUtil.showCustomerServiceDialog(this);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
