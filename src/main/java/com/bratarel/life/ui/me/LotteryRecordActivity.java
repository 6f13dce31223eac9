/*
 * Hosts LotteryRecordFragment in the content container, under a lottery-record title.
 */
package com.bratarel.life.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.util.NavigationBarUtil;

public class LotteryRecordActivity extends BaseUiActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LotteryRecordActivity.class));
    }

    @Override
    public void onCreate(Bundle savedStateBundle) {
        super.onCreate(savedStateBundle);
        NavigationBarUtil.setTitleText(this, R.string.lottery_record);
        // After recreation the fragment manager restores the existing fragment, so adding only on
        // a fresh start avoids stacking a second copy.
        if (savedStateBundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.llloginsdk_content, new LotteryRecordFragment(), LotteryRecordFragment.class.getSimpleName())
                    .commit();
        }
    }
}
