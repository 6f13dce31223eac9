/*
 * Shows a fixed two-row notice center. Row 0 summarizes the newest promotion and row 1 the newest
 * system notice, each with an unread dot and a time. A refresh, whether initial or by pulling
 * down, chains two requests: activities first, then system notices, sent from the activities
 * success handler. Unread flags are read from the local store once the notice request finishes.
 * They are also pushed by UnreadCountChangedEvent, which the fragment receives from the SDK event
 * bus between onCreate and onDestroy. Tapping a row opens its list screen only when that row's
 * stored response holds at least one item.
 */
package com.bratarel.life.ui.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.callback.BaseApiCallback;
import com.bratarel.life.event.UnreadCountChangedEvent;
import com.bratarel.life.model.response.ActivityResponse;
import com.bratarel.life.model.response.SysNoticeResponse;
import com.bratarel.life.ui.base.AbstractRequestFragment;
import com.bratarel.life.util.Helper;
import com.bratarel.life.util.SnappyDBUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.Map;

/**
 * 通知中心，下拉刷新 目前只请求SysNotice和 activity 接口，并没有分页
 */
public class NoticeHolderFragment extends AbstractRequestFragment implements AdapterView.OnItemClickListener {

    public static String TAG = "NoticeHolderFragment";

    private LayoutInflater inflater;

    PullToRefreshListView listView;

    private NoticeAdapter adapter;

    /**
     * Holds the last notice response only when it had at least one item, else null; the adapter
     * and the click handler both read null as "no message".
     */
    private SysNoticeResponse sysNoticeResponse;

    /**
     * Same rule as sysNoticeResponse, for promotions (row 0).
     */
    private ActivityResponse activityResponse;


    public static NoticeHolderFragment newInstance() {
        return new NoticeHolderFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay balanced by the unregister in onDestroy; onEvent is only delivered while
        // registered.
        SDKEventBus.getDefault().register(this);
    }

    @Override
    protected boolean hasNavigation() {
        return true;
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_noticeholder;
    }

    @Override
    protected void refresh() {
        // The base-class refresh uses mode 2 while pull-down uses mode 1; the mode is handed
        // unchanged to setStateLoading, to BaseApiCallback and on to the chained notice request.
        requestActivities(2);
    }

    @Override
    protected void afterViews() {
        // Kept for NoticeAdapter.getView, which inflates every row with it.
        inflater = LayoutInflater.from(getActivity());
        listView = (PullToRefreshListView) findViewById(R.id.lv_notice);
        getNavigationBar().setTitleText(R.string.notice_title);

        // Created before any request is sent, since loadUnreadState and onEvent write its unread
        // flags.
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down runs the same two-request chain as refresh, only with mode 1.
                requestActivities(1);
            }
        });
    }


    @Override
    public void onDestroy() {
        SDKEventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /*
     * 当收到tab上通知消息的已读未读状态改变时调用
     */
    public void onEvent(UnreadCountChangedEvent event) {
        //这里的adapter暂时只用了促销未读和系统未读消息。
        adapter.hasUnreadSysNotice = event.hasUnreadSysNotice;
        // Both flags are set before a single notifyDataSetChanged, so the two rows redraw
        // together.
        adapter.hasUnreadActivity = event.hasUnreadActivity;
        adapter.notifyDataSetChanged();
    }

    /**
     * First step of the chain. On success it stores the activities response and then requests
     * system notices with the same mode. On failure or an API status error it stops the spinner
     * itself, because the notice request, whose onFinish would otherwise do that, is never sent.
     */
    public void requestActivities(final int mode) {
        setStateLoading(mode);
        ApiClient.requestActivities(this.toString(), new BaseApiCallback<ActivityResponse>(mode, this, null) {
            @Override
            public void onSuccessImpl(Map<String, String> headerMap, ActivityResponse responseModel) {
                handleActivitiesResponse(headerMap, responseModel);
            }

            public void handleActivitiesResponse(Map<String, String> headerMap, ActivityResponse response) {
                // An empty item list counts as no response; for example, getItems().size() == 0
                // sets activityResponse to null, and row 0 then shows the no-message text.
                if (response == null || response.getData() == null || response.getData().getItems() == null || response.getData().getItems().size() <= 0) {
                    activityResponse = null;
                } else {
                    activityResponse = response;
                }
                // Called in both branches, so the notice row is still loaded when there are no
                // promotions.
                requestSysNotice(mode);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String statusMessage) {
                super.onFailure(statusCode, headers, throwable, statusMessage);
                listView.onRefreshComplete();
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String statusMessage) {
                super.onApiStatusCode(statusCode, headers, statusMessage);
                listView.onRefreshComplete();
            }
        }, getActivitiesParams());
    }

    /**
     * Second step of the chain: stores the notice response, ends the loading state on success, and
     * in onFinish stops the spinner and reloads the unread flags.
     */
    public void requestSysNotice(final int mode) {
        ApiClient.requestSysNotice(getTag(), new BaseApiCallback<SysNoticeResponse>(mode, this, null) {
            @Override
            public void onSuccessImpl(Map<String, String> headerMap, SysNoticeResponse responseModel) {
                handleSysNoticeResponse(headerMap, responseModel);
            }

            public void handleSysNoticeResponse(Map<String, String> headerMap, SysNoticeResponse response) {
                if (response == null || response.getData() == null || response.getData().getItems() == null || response.getData().getItems().size() <= 0) {
                    sysNoticeResponse = null;
                } else {
                    sysNoticeResponse = response;
                }
                // The loading state is cleared here only on success.
                setStateNormal();
            }

            @Override
            public void onFinish() {
                listView.onRefreshComplete();
                // loadUnreadState ends with notifyDataSetChanged, which is also what makes both
                // rows redraw with the responses just stored.
                loadUnreadState();
            }
        }, buildSysNoticeParams());
    }

    /**
     * Asks for a single member notice with its content from offset 0 (Skip 0, Take 1), so only the
     * newest one is fetched for the row.
     */
    private String buildSysNoticeParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("application=").append(LoginLibrary.getInstance().sApplication)
                .append("&Skip=").append(0)
                .append("&Take=").append(1)
                .append("&MemberKind=").append("Member")
                .append("&Include=Content");
        return sb.toString();
    }

    /**
     * Uses the same one-item page as the notice query, plus channel, app code name and a Status
     * value of 2.
     */
    public String getActivitiesParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("application=").append(LoginLibrary.getInstance().sApplication)
                .append("&channel=").append(LifeApplication.getAppChannel())
                .append("&version=").append(LifeApplication.getApplication().getAppCodeName())
                .append("&Status=").append("2")
                .append("&Skip=").append(0)
                .append("&Take=").append(1);
        return sb.toString();
    }

    /**
     * 加载未读消息状态
     */
    private void loadUnreadState() {
        // The flags come from the local store, not from the responses just fetched.
        adapter.hasUnreadSysNotice = SnappyDBUtil.hasUnreadMessage();
        adapter.hasUnreadActivity = SnappyDBUtil.hasUnreadEvents();

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh ListView may hold header views, so the adapter row is the position
        // minus the header count; with one header, a tap at position 1 maps to row 0 (promotions).
        int positionReal = position - listView.getRefreshableView().getHeaderViewsCount();
        switch (positionReal) {
            case 0:
                // A row with no stored response does nothing when tapped.
                if (activityResponse != null) {
                    startActivity(new Intent(getActivity(), PromotionActivity.class));
                }
                break;
            case 1:
                if (sysNoticeResponse != null) {
                    startActivity(new Intent(getActivity(), SysNoticeListActivity.class));
                }
                break;
        }
    }

    /**
     * Fixed two-row adapter: position 0 is promotions and any other position is system notices. It
     * reads the fragment's stored responses directly and holds only the two unread flags.
     */
    class NoticeAdapter extends BaseAdapter {
        boolean hasUnreadSysNotice;
        boolean hasUnreadActivity;

        private NoticeAdapter() {}

        @Override
        public int getCount() {
            // Always two rows, even with no data; an empty row shows the no-message text instead.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not used, so nothing
            // carries over between rows.
            View view = inflater.inflate(R.layout.item_noticecenter, null);
            ImageView thumbImage = (ImageView) view.findViewById(R.id.iv_icon);
            View tv_has_new_message = view.findViewById(R.id.tv_has_new_message);
            TextView time = (TextView) view.findViewById(R.id.tv_time);
            TextView description = (TextView) view.findViewById(R.id.tv_notice_des);
            TextView name = (TextView) view.findViewById(R.id.tv_notice_title);
            // 0 means no timestamp; the time text is cleared further down in that case.
            long messageLong = 0;

            int nameRes;

            if (position == 0) {
                thumbImage.setImageResource(R.drawable.notice_preferential);

                tv_has_new_message.setVisibility(hasUnreadActivity ? View.VISIBLE : View.INVISIBLE);

                // Empty responses were stored as null, so get(0) is only reached when the list has
                // at least one item; a null createdAt falls back to the no-message text.
                if (activityResponse != null && activityResponse.getData().getItems().get(0).getCreatedAt() != null) {
                    messageLong = activityResponse.getData().getItems().get(0).getCreatedAt().getMillis();
                    description.setText(activityResponse.getData().getItems().get(0).getData().getDescription());
                } else {
                    description.setText(R.string.notice_no_message);
                }
                nameRes = R.string.notice_preferential;

            } else {
                thumbImage.setImageResource(R.drawable.notice_sys);

                tv_has_new_message.setVisibility(hasUnreadSysNotice ? View.VISIBLE : View.INVISIBLE);

                if (sysNoticeResponse != null && sysNoticeResponse.getData().getItems().get(0).getScheduledAt() != null) {
                    // Notice content is HTML, so it is rendered through Html.fromHtml.
                    description.setText(Html.fromHtml(sysNoticeResponse.getData().getItems().get(0).getContent()));
                    messageLong = sysNoticeResponse.getData().getItems().get(0).getScheduledAt().getMillis();
                } else {
                    description.setText(R.string.notice_no_message);
                }
                nameRes = R.string.notice_sys;

            }

            // A time from today shows hours and minutes, for example 09:05; an older one shows its
            // month and day in MM-dd form.
            if (messageLong != 0) {
                if (Helper.isToday(messageLong)) {
                    time.setText(Helper.formatDate(messageLong, "HH:mm"));
                } else {
                    time.setText(Helper.formatDate(messageLong, "MM-dd"));
                }
            } else {
                time.setText("");
            }
            name.setText(nameRes);
            return view;
        }
    }
}
