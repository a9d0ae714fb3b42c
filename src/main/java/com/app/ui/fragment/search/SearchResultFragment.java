/*
 * Shows search results in a paged list that can be refreshed. The caller sets the type with
 * setType and then calls search with a key. A non-empty key resets the list to page 1 and
 * refreshes it, and the refresh fetches a URL built from the type, the key and the current page.
 * On success, an EVENT_SEARCH_RESULT event is posted before the base class handles the response.
 * Tapping an item opens a screen chosen by that item's type and ID.
 */
package com.app.ui.fragment.search;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.search.SearchResultBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.adapter.search.SearchResultAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 描述:搜索结果列表
 */
public class SearchResultFragment extends RecyclerViewBaseRefreshFragment<SearchResultBean> {

    /**
     * Path segment that goes between the base search URL and the key. Set it with setType before
     * calling search, because requestData adds it to the URL exactly as it is.
     */
    private String mType;

    private String mSearchKey;

    public SearchResultFragment() {
        noConstructor(R.layout.include_recycler_refresh_layout);
    }

    public SearchResultFragment(int v) {
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * An empty key is ignored, so the previous results stay on screen. A real key resets pageIndex
     * to 1 so that the refresh loads the first page again.
     */
    public void search(String key) {
        this.mSearchKey = key;
        if (!StringUtil.isEmptyString(mSearchKey)) {
            this.pageIndex = 1;
            onRefresh();
        }
    }

    @Override
    protected void emptyLayoutClick() {
        // Switches the view state with isVisableView(3) and then retries with the type and key
        // already stored.
        isVisableView(3);
        onRefresh();
        super.emptyLayoutClick();
    }

    @Override
    protected void init() {
        // The adapter is created before the base init runs, and the layout manager is set after
        // it, on mRecyclerView.
        mSuperBaseAdapter = new SearchResultAdapter(getActivity());
        super.init();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    protected void requestData() {
        // For example, type "news" and key "abc" give HttpUrls.Search + "news/abc" followed by the
        // page suffix from getCurrentPage(0).
        AppRequest<List<SearchResultBean>> req = new AppRequest<List<SearchResultBean>>(HttpUrls.Search + mType + "/" + mSearchKey + getCurrentPage(0));
        req.setTypeToke(new TypeToken<List<SearchResultBean>>() {
        });
        request(HttpUrls.Req_SEARCH, req, this);
    }

    @Override
    public void onItemClick(View view, SearchResultBean data, int position) {
        AppConfig.startTypeActivity(data.getType(), String.valueOf(data.getID()),getActivity(),false);
        super.onItemClick(view, data, position);
    }

    @Override
    public void onSucceed(int what, Response<List<SearchResultBean>> response) {
        // The event is posted before the base class handles the list.
        EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_SEARCH_RESULT));
        super.onSucceed(what, response);
    }
}
