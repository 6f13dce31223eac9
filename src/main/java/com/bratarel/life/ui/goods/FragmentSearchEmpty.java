/*
 * Shows the no-results search screen: the host activity's keyword in a search view, a back control
 * that finishes the host activity, and a hot tag section in which ad tags open their target.
 * onActivityCreated starts requestGetKeywords, and showAdViews fills the hot section and shows or
 * hides it. reShow scrolls back to the top and copies the keyword into the search view again.
 */
package com.bratarel.life.ui.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.ui.widget.SearchView;
import com.bratarel.life.ui.widget.flowlayout.TagFlowLayout;
import com.bratarel.loginlib.util.DebugLog;

public class FragmentSearchEmpty extends SearchFragmentBase {
    public static final String TAG = "FragmentSearchEmpty";

    private ScrollView scrollLayout;
    private View hotLayout;
    private TagFlowLayout hotTagLayout;
    private SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_empty, container, false);

        scrollLayout = (ScrollView) v.findViewById(R.id.scroll_layout);
        hotLayout = v.findViewById(R.id.layout_hot);
        hotTagLayout = (TagFlowLayout) v.findViewById(R.id.tag_group_hot);
        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(TagFlowLayout.TagModel tagModel) {
                // Only ad payloads react to a tap; tags carrying any other object are ignored.
                if (null != tagModel) {
                    if (tagModel.object instanceof AdsResponse.Data.Ads) {
                        AdsResponse.Data.Ads item = (AdsResponse.Data.Ads) tagModel.object;
                        openIntent(item);
                    }
                }
            }
        });

        v.findViewById(R.id.llloginsdk_nav_left_button_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure to reach the host activity is ignored, so the back tap then does
                // nothing.
                try {
                    getSearchActivity().finish();
                } catch (Exception e) {
                }
            }
        });

        searchView = (SearchView) v.findViewById(R.id.layout_search);
        setTitleText();

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestGetKeywords();
    }

    @Override
    public void showAdViews() {
        try {
            hotTagLayout.setTagModel(getMapHot());
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }

        // Despite its name, true here means there are no hot tags; for example, 3 tags give false
        // and the section is shown. It starts true, so if getMapHot throws the section stays
        // hidden.
        boolean hasHotVisible = true;
        try {
            hasHotVisible = !(getMapHot().size() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setVisible(hotTagLayout, !hasHotVisible);
        setVisible(hotLayout, !hasHotVisible);
    }

    @Override
    public void reShow() {
        if (scrollLayout != null)
            scrollLayout.scrollTo(0, 0);
        setTitleText();
    }

    /**
     * Called from onCreateView and reShow. The null check covers calls made before the view
     * exists, and errors reaching the host activity are ignored.
     */
    public void setTitleText(){
        try {
            if (searchView != null)
                searchView.setText(getSearchActivity().getKeywords());
        } catch (Exception e) {
        }
    }
}
