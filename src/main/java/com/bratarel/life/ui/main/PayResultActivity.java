/*
 * Shows the result of a payment from an error code and order parameters passed in the intent.
 * handleErrorCode maps the code to success, failure or an order lookup, whose callback reports
 * back through showResultFor. showResult fills in the image, text, title and back button, then
 * reveals the layout and closes any loading dialog.
 */
package com.bratarel.life.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.order.OrderListActivity;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.DialogUtil;

import unnamed.OrderListResponseCallback;

public class PayResultActivity extends BaseUiActivity implements View.OnClickListener {
    private View parentLayout;
    private ImageView userImage;
    TextView resultText;
    private Button backButton;

    /**
     * Static accessor so a callback outside the class can call the private showResult.
     */
    public static void showResultFor(PayResultActivity activity, boolean isSuccessful) {
        activity.showResult(isSuccessful);
    }

    public static void launchFrom(Context context, int errorCode, String orderParams) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("PayResultParams", orderParams);
        intent.putExtra("errorCode", errorCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        parentLayout = findViewById(R.id.parent_layout);
        getNavigationBar().setTitleText(R.string.pay_result);
        Intent intent = getIntent();
        userImage = (ImageView) findViewById(R.id.img_user);
        resultText = (TextView) findViewById(R.id.text_pay_result);
        Button scanButton = (Button) findViewById(R.id.btn_pay_scan_order);
        scanButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btn_pay_back);
        if (intent != null) {
            // A missing code reads as -3, which handleErrorCode treats as failure.
            int errorCode = intent.getIntExtra("errorCode", -3);
            String orderParams = intent.getStringExtra("PayResultParams");
            handleErrorCode(errorCode, orderParams);
        } else {
            showResult(false);
        }
    }

    private void showResult(boolean success) {
        if (success) {
            userImage.setImageResource(R.drawable.icon_pay_success);
            resultText.setText(R.string.pay_order_result_success);
            // Only success wires the back button; on failure it is hidden, leaving the order-list
            // button as the way on.
            backButton.setOnClickListener(this);
            getNavigationBar().setTitleText(R.string.pay_success);
        } else {
            userImage.setImageResource(R.drawable.icon_pay_fail);
            resultText.setText(R.string.pay_order_result_failed);
            backButton.setVisibility(View.GONE);
            getNavigationBar().setTitleText(R.string.pay_failed);
        }
        parentLayout.setVisibility(View.VISIBLE);
        // Closes the dialog opened by queryOrder; harmless when none is shown.
        DialogUtil.dismissLoadingDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay_back:
                MainActivity.launchFrom(this, MainActivity.TAB_INDEX_MAIN);
                finish();
                break;
            case R.id.btn_pay_scan_order:
                Intent intent = new Intent(this, OrderListActivity.class);
                // CLEAR_TOP reuses an existing OrderListActivity in the task and drops activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void handleErrorCode(int errorCode, String orderParams) {
        switch (errorCode) {
            // These codes do not settle the result by themselves, so the order is fetched to
            // decide; 1003 alone counts as success directly, and every other code, listed or not,
            // is failure.
            case 0:
            case 1001:
            case 8000:
            case 9000:
                queryOrder(orderParams);
                break;
            case -3:
            case -2:
            case -1:
            case 1002:
            case 4000:
            case 6001:
            case 6002:
                showResult(false);
                break;
            case 1003:
                showResult(true);
                break;
            default:
                showResult(false);
        }
    }

    private void queryOrder(String orderId) {
        // With no order parameters there is nothing to look up, so the result is failure.
        if (StringUtil.isEmpty(orderId)) {
            showResult(false);
        } else {
            DialogUtil.showLoadingDialog(this);
            ApiClient.requestGetOrderList(this, null, orderId, new OrderListResponseCallback(this));
        }
    }
}
