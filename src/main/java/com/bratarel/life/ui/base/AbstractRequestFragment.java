/*
 * Base fragment whose view is a RequestUI built in onCreateView from the subclass's layoutRes and
 * hasNavigation answers. The status layout's refresh button is wired to refresh, and the back
 * button to back. onCreateView calls afterViews before the first refresh, so views set up there
 * are ready when loading starts. Each ResponseEvent reaching onEventMainThread is treated as an
 * error and passed to errorReponse, which reports it into the status layout.
 */
package com.bratarel.life.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bratarel.life.api.event.ResponseEvent;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.NavigationBar;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

public abstract class AbstractRequestFragment extends BaseUiFragment {
    /**
     * Assigned only in onCreateView, so getNavigationBar, getRequestStatusLayout,
     * getTopProgressBar and findViewById hit a null reference if called before it.
     */
    public RequestUI baseUI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseUI = new RequestUI(getContext(), hasNavigation(), layoutRes());
        baseUI.getRequestStatusLayout().setOnRefreshClickListener(refreshClickListener);
        // Wired only when navigation exists, because getNavigationHolder throws a RuntimeException
        // otherwise; getNavigationBar and getTopProgressBar throw the same way in that case.
        if (hasNavigation()) {
            baseUI.getNavigationHolder().navigationBar.setOnBackClickListener(backClickListener);
        }
        afterViews();
        refresh();
        return baseUI;
    }

    protected abstract void refresh();
    protected abstract int layoutRes();

    public void back() {
        getActivity().finish();
    }

    protected abstract boolean hasNavigation();

    protected abstract void afterViews();

    @Override
    public NavigationBar getNavigationBar() {
        return baseUI.getNavigationHolder().navigationBar;
    }

    public RequestStatusLayout getRequestStatusLayout() {
        return baseUI.getRequestStatusLayout();
    }

    @Override
    public ProgressBar getTopProgressBar() {
        return baseUI.getNavigationHolder().topProgressBar;
    }

    public void setStateLoading(int mode) {
        getRequestStatusLayout().setStateLoading(mode);
    }

    public void setStateNormal() {
        getRequestStatusLayout().setStateNormal();
    }

    public void errorReponse(ResponseEvent event) {
        // A null throwable means the server answered with a status error, so the code and message
        // go to the API handler; otherwise the throwable goes to the network handler.
        if (event.throwable == null) {
            ResponseErrorHandler.handleApiStatusError(
                    event.responseCode,
                    event.responseMessage,
                    event.mode,
                    getRequestStatusLayout());
        } else {
            ResponseErrorHandler.handleNetworkFailureError(
                    event.responseCode,
                    event.throwable,
                    event.mode,
                    getRequestStatusLayout());
        }
    }

    /**
     * Field initializers run at construction, so both listeners exist before onCreateView attaches
     * them.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };
    public void onEventMainThread(ResponseEvent event) {
        errorReponse(event);
    }

    public <T extends View> T findViewById(int id) {
        return baseUI.findViewById(id);
    }
}
