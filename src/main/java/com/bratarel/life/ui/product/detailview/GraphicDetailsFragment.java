/*
 * Renders an HTML fragment of product description in a WebView and turns taps on it into
 * image-viewer or web-page launches. onCreateView sets up the WebView once, caches the root view
 * and loads the argument content through setWebviewUrl. A tap that does not move sideways asks the
 * WebView for the touched link, and the answer arrives as a Message at ImageLinkHandler. The
 * handler decides between an image and a link and opens the matching screen. BlockingWebViewClient
 * stops every in-page navigation, so the handler is the only way a tap leaves the page.
 */
package com.bratarel.life.ui.product.detailview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.ui.product.BigImageMonitorActivity;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.life.webplugin.WebViewParametersConfig;
import com.bratarel.loginlib.ui.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GraphicDetailsFragment extends BaseFragment {

    private View rootView;

    private WebView webView;
    private View emptyNoteView;
    private ImageLinkHandler handler;

    /**
     * The value stored under "url" is the HTML body content itself, not an address; setWebviewUrl
     * wraps it in a page.
     */
    public static GraphicDetailsFragment instance(String summary) {
        GraphicDetailsFragment fragment = new GraphicDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", summary);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view is returned with only the link handler renewed, so the WebView and its
        // listeners are set up only on first inflation.
        View content = getRootView();
        if (content != null) {
            handler = new ImageLinkHandler(getActivity());
            return content;
        }
        content = inflater.inflate(R.layout.graphic_fragment_webview, container, false);
        rootView = content;

        emptyNoteView = rootView.findViewById(R.id.graphic_empty_note);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);

        // Text autosizing needs KitKat or later; older releases fall back to the normal layout
        // algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        webView.setWebViewClient(new BlockingWebViewClient());
        // Consuming the long click stops the WebView's own long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        handler = new ImageLinkHandler(getActivity());
        webView.setOnTouchListener(new View.OnTouchListener() {
            // Keeps the x position of the last ACTION_DOWN so the matching ACTION_UP can tell a
            // tap from a swipe.
            float touch_down_x = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touch_down_x = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    // a tap without horizontal movement asks the page for the touched link
                    if (Math.abs(touch_down_x - x) == 0) {
                        Message url = Message.obtain();
                        // The listener reads the handler field at tap time, so it uses the handler
                        // renewed in the cached-view path of onCreateView.
                        url.setTarget(handler);
                        // The WebView fills the message's data with the focused node's "url" and
                        // "src" and sends it to the handler.
                        webView.requestFocusNodeHref(url);
                    }

                }
                // Returning false leaves the event to the WebView, so scrolling keeps working.
                return false;
            }
        });

        // The content is loaded only on first inflation; after that, new content arrives through
        // setWebviewUrl.
        setWebviewUrl(getArguments().getString("url"));
        return content;
    }

    @Override
    public void onDestroyView() {
        // Clearing the weak reference makes a message that arrives after the view is gone return
        // early without launching anything.
        if (handler != null) {
            handler.activityRef = null;
            handler = null;
        }
        super.onDestroyView();
    }

    /**
     * The injected style scales images down to the page width and removes the body margin and
     * padding.
     */
    private String buildHtml(String content) {
        String html =
                "<html><head>" +
                "<style>" +
                        "img{max-width: 100%; width:auto; height: auto;}" +
                        "body{margin:0;padding:0;}" +
                "</style></head>" +
                "<body>" + content + "</body>" +
                "</html>";
        return html;
    }

    /**
     * Does nothing before the view exists. Empty content swaps the WebView for the empty note;
     * otherwise the wrapped page is loaded with the asset folder as base URL, so relative
     * references resolve against the app's assets.
     */
    public void setWebviewUrl(String content) {
        if(webView == null) {
            return;
        }
        if (StringUtil.isEmpty(content)) {
            webView.setVisibility(View.GONE);
            emptyNoteView.setVisibility(View.VISIBLE);
        } else {
            emptyNoteView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL("file:///android_asset/", buildHtml(content), "text/html", "utf-8", null);
        }

}


    public View getRootView() {
        View root = rootView;
        if (root == null) {
            return null;
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep it alive.
     */
    static class ImageLinkHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ImageLinkHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            Bundle bundle = msg.getData();
            String url = bundle.getString("url");
            String src = bundle.getString("src");

            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Worked cases: url "a.jpg" with src "a.jpg" opens the image viewer with that single
            // image; url "p.html" with src "a.jpg" opens p.html in the web view; empty url with
            // src "a.jpg" is an image; both empty leaves isImage null and nothing happens.
            Boolean isImage = null;
            if (!StringUtil.isEmpty(url)) {
                isImage = url.equals(src);
            } else if (!StringUtil.isEmpty(src)) {
                isImage = true;
            }
            if (isImage != null) {
                if (isImage) {
                    ArrayList<String> imgUrls = new ArrayList<String>();
                    imgUrls.add(src);
                    BigImageMonitorActivity.launchFrom(activity, imgUrls, 0, false);
                } else {
                    WebViewParametersConfig config = WebViewParametersConfig.
                            getDefaultConfig(LifeApplication.getApplication().appendExtraParams(url));
                    config.setShowTitleBar(true);

                    IntentUtil.goWebView(activity, "", config);
                }
            }

        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading for every URL keeps the WebView on the loaded
     * content.
     */
    class BlockingWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }
}
