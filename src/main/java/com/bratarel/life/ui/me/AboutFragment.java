package com.bratarel.life.ui.me;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;

public class AboutFragment extends BaseUiFragment implements View.OnClickListener {

    public static final String TAG = "AboutFragment";

    /**
     * Back stack name shared by every article this screen pushes.
     */
    public static final String BACK_STATE_NAME = "STATE_AboutFragment";

    private TapCounter copyrightTapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        // inflate with a non-null root attaches the layout to containerView and returns that root,
        // so the lookups below search the whole container.
        View contentView = inflater.inflate(R.layout.setting_about, containerView);

        contentView.findViewById(R.id.phone).setOnClickListener(this);
        contentView.findViewById(R.id.layout_about_agreement).setOnClickListener(this);
        contentView.findViewById(R.id.layout_about_measures).setOnClickListener(this);
        getNavigationBar().setTitleText(R.string.setting_about);

        TextView logo = (TextView) contentView.findViewById(R.id.logo);
        logo.setText("3.1.0");

        copyrightTapper = new TapCounter(contentView.findViewById(R.id.copyright), new Runnable() {

            @Override
            public void run() {
                String channel = LifeApplication.getAppChannel();
                String content = "渠道号: " + channel;
                FragmentManager manager = getFragmentManager();
                int okId = R.string.llloginsdk_common_ok;
                String ok = getString(okId);
                DialogUtil.showDialogFragmentOk(manager, content, ok, true, null);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops this fragment's reference to the counter when its views go away; the next
        // onCreateView makes a new one.
        copyrightTapper = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                DialogUtil.showCustomerServiceDialog(((FragmentActivity) getContext()));
                break;
            case R.id.layout_about_agreement:
                openArticle("UserAgreement", getString(R.string.setting_about_site_agreement));
                break;
            case R.id.layout_about_measures:
                openArticle("TermsAndConditions", getString(R.string.setting_about_measures));
                break;
            default:
                break;
        }
    }

    /**
     * 打开文章
     *
     * @param id
     * @param name
     */
    private void openArticle(String id, String name) {
        // The tag is built from the article code, so UserAgreement gives
        // ArticleFragmentUserAgreement. A second tap while that tag is already in the activity's
        // fragment manager pushes nothing.
        String tag = "ArticleFragment" + id;
        ArticleFragment fragment = (ArticleFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putString("articleCode", id);
            args.putString("articleName", name);
            fragment = ArticleFragment.newInstance(args);
            pushFragmentToStack(fragment, tag, BACK_STATE_NAME);
        }
    }

    /**
     * The helper to detect if user tap some view in continued for some times.
     */
    static class TapCounter {

        private int tapCount;
        private long lastTapTime;
        private Runnable action;

        public TapCounter(View view, Runnable action) {
            bindListener(view, action);
        }

        /**
         * A null view leaves everything unchanged, and a null action clears the view's click
         * listener so no taps are tracked.
         */
        private void bindListener(View view, Runnable action) {
            if (view == null) return;

            if (action == null) {
                view.setOnClickListener(null);
                return;
            }

            this.action = action;
            tapCount = 0;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();

                    // A gap of more than 800 ms ends the run: the counter resets and this tap
                    // counts as the first. lastTapTime is zero only before the first tap or right
                    // after a reset, and in that case the gap check is skipped. Taps 500 ms apart
                    // keep counting, but a tap 900 ms after the previous one restarts the count at
                    // 1.
                    if (lastTapTime > 0 && (currentTime - lastTapTime) > 800) {
                        reset();
                    }

                    lastTapTime = currentTime;
                    tapCount++;

                    DebugLog.v("After: lastTapTime = " + lastTapTime + ", tapCount = " + tapCount + "\n");

                    // On the seventh tap, when each tap came within 800 ms of the one before, the
                    // action runs and the count starts over, so fourteen quick taps run it twice.
                    if (tapCount == 7) {
                        TapCounter.this.action.run();
                        reset();
                    }
                }
            });
        }

        private void reset() {
            lastTapTime = 0;
            tapCount = 0;
        }
    } // End of TapCounter
}
