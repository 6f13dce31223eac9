/*
 * Shows one system notice's title, scheduled time and content. It is started with either the whole
 * notice item as a serializable extra, which is shown at once, or with only its id. With an id it
 * fetches the notice by that id, shows the first item and deletes the matching stored push
 * message. The layout is inflated into containerView before ButterKnife.bind, because binding
 * looks the views up there.
 */
package com.bratarel.life.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.SysNoticeResponse;
import com.bratarel.life.util.Helper;
import com.bratarel.life.util.SnappyDBUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.ListUtil;

import java.util.Map;

public class SysNoticeDetailActivity extends BaseUiActivity {

    public static final String INTENT_KEY_ID = "NOTICE_ID";

    SysNoticeResponse.Item item;

    long noticeId;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_time)
    TextView tvTime;

    @Bind(R.id.tv_content)
    TextView tvContent;

    @Bind(R.id.requestLayout)
    RequestStatusLayout mRequestStatusLayout;


    /**
     * The item travels under "NOTICE", so onCreate can show it without a request.
     */
    public static void start(Context context, SysNoticeResponse.Item notice) {
        Intent intent = new Intent(context, SysNoticeDetailActivity.class);
        intent.putExtra("NOTICE", notice);
        context.startActivity(intent);
    }

    /**
     * With only the id, onCreate fetches the notice from the server.
     */
    public static void start(Context context, long noticeId) {
        Intent intent = new Intent(context, SysNoticeDetailActivity.class);
        intent.putExtra(INTENT_KEY_ID, noticeId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigationBar().setTitleText(R.string.notice_sys);
        getLayoutInflater().inflate(R.layout.activity_sysnoticedetail, containerView);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The item extra is used when both extras are present; with neither extra, the screen
        // stays empty.
        if (intent.hasExtra("NOTICE")) {
            item = (SysNoticeResponse.Item) getIntent().getSerializableExtra("NOTICE");
            showDetail(item);
        } else if (intent.hasExtra(INTENT_KEY_ID)) {
            // The default of 0 is never used here, because hasExtra was checked first.
            noticeId = intent.getLongExtra(INTENT_KEY_ID, 0);
            requestNotice();
        }
    }

    public void requestNotice() {
        mRequestStatusLayout.setStateLoading(2);
        // Errors are shown in mRequestStatusLayout by ResponseErrorHandler in layout mode; on
        // error the push message is not cleared.
        ApiClient.requestSysNotice(this.toString(), new ApiCallback<SysNoticeResponse>() {
            @Override
            public void onSuccess(Map<String, String> headers, SysNoticeResponse responseModel) {
                handleNoticeResponse(headers, responseModel);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String statusMessage) {
                ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, ResponseErrorHandler.UX_MODE_LAYOUT, mRequestStatusLayout);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String statusMessage) {
                ResponseErrorHandler.handleApiStatusError(statusCode, statusMessage, ResponseErrorHandler.UX_MODE_LAYOUT, mRequestStatusLayout);
            }

            // showDetail ignores a null item, so if ListUtil.getFirst yields none the fields stay
            // blank, though the push message is still cleared.
            public void handleNoticeResponse(Map<String, String> headers, SysNoticeResponse response) {
                mRequestStatusLayout.setStateNormal();
                SysNoticeDetailActivity.this.showDetail(ListUtil.getFirst(response.getData().getItems()));
                clearDetailPushMessage();
            }
        }, buildNoticeDetailParams(noticeId));
    }

    private String buildNoticeDetailParams(long id) {
        StringBuilder sb = new StringBuilder();
        sb.append("application=").append(LoginLibrary.getInstance().sApplication)
                .append("&Id=").append(id)
                .append("&MemberKind=").append("Member")
                .append("&Include=Content");
        return sb.toString();
    }

    /**
     * 按通知 id 清除对应的推送消息
     */
    private void clearDetailPushMessage() {
        // The key is "MessageDetails_" plus the int extra notification_id, which defaults to 0;
        // for example, id 7 deletes "MessageDetails_7".
        SnappyDBUtil.deletePushMessage("MessageDetails_" + getIntent().getIntExtra("notification_id", 0));
    }

    public void showDetail(SysNoticeResponse.Item item) {
        if (item != null) {
            // The content is HTML; taking toString() of the parsed text drops the markup, and trim
            // removes surrounding whitespace.
            tvContent.setText(Html.fromHtml(item.getContent()).toString().trim());
            tvTitle.setText(item.getTitle());
            // The time shows the full date and time from scheduledAt.
            tvTime.setText(Helper.formatDate(item.getScheduledAt().getMillis(), "yyyy年MM月dd日 HH:mm:ss"));
        }
    }
}
