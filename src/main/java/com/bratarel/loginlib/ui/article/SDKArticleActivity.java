/*
 * Shows one article: launchFrom packs a title and an ArticleCode into the Intent, and onCreate
 * unpacks them into an SDKArticleFragment added under a fixed tag.
 */
package com.bratarel.loginlib.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.ui.BaseActivity;

/**
 * 显示 SDK 文章（用户协议、服务条款）。
 */
public class SDKArticleActivity extends BaseActivity {
    private static final String INTENT_KEY_TITLE = "title";
    private static final String INTENT_KEY_CODE = "code";

    public static void launchFrom(Context context, String title, SDKArticleFragment.ArticleCode articleCode) {
        Intent intent = new Intent(context, SDKArticleActivity.class);
        intent.putExtra(INTENT_KEY_TITLE, title);
        // ArticleCode travels as a Serializable extra, which onCreate casts back.
        intent.putExtra(INTENT_KEY_CODE, articleCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时 Fragment 由 FragmentManager 恢复，不再添加。
        if (getSupportFragmentManager().findFragmentByTag(SDKArticleFragment.TAG) == null) {
            // Built only on first creation; a missing code extra gives a null ArticleCode after
            // the cast rather than an error.
            SDKArticleFragment fragment = SDKArticleFragment.newInstance(
                    getIntent().getStringExtra(INTENT_KEY_TITLE),
                    LoginLibrary.getInstance().sApplication,
                    (SDKArticleFragment.ArticleCode) getIntent().getSerializableExtra(INTENT_KEY_CODE));
            // android.R.id.content is the window's content view, so no layout file supplies the
            // container.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, SDKArticleFragment.TAG)
                    .commit();
        }
    }
}
