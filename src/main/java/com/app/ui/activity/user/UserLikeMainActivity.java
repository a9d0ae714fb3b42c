/*
 * Lists the user's saved items in a refreshable RecyclerView, requesting pages from the
 * "/Collection" endpoint and opening the matching content screen when an item is tapped. The first
 * load runs from onActivityCreate through emptyLayoutClick, the same method that requests the data
 * again.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.user.UserMyFaceListBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.RecyclerViewBaseRefreshActivity;
import com.app.ui.adapter.user.UserLikeAdapter;
import com.app.utils.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;

import java.util.List;

/**
 * 我的收藏
 */
public class UserLikeMainActivity extends RecyclerViewBaseRefreshActivity<UserMyFaceListBean> {

    @Override
    protected int getActivitylayout() {
        return R.layout.app_recycler_layout;
    }

    @Override
    protected String getTitleText() {
        return "我的收藏";
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The adapter is assigned before the base class's onActivityCreate runs, and the layout
        // manager is set only after it.
        mSuperBaseAdapter = new UserLikeAdapter(this);
        super.onActivityCreate(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyLayoutClick();
    }

    @Override
    protected void emptyLayoutClick() {
        requestData();
        isVisableView(3);
        super.emptyLayoutClick();
    }

    @Override
    protected void requestData() {
        // The result of getCurrentPage(0) is appended directly to the path to select the page.
        AppRequest<List<UserMyFaceListBean>> request = new AppRequest<>(HttpUrls.User + "/Collection" + getCurrentPage(0));
        request.setTypeToke(new TypeToken<List<UserMyFaceListBean>>() {
        });
        request(HttpUrls.Req_MYLIKE, request, this);
        super.requestData();
    }

    @Override
    public void onItemClick(View view, UserMyFaceListBean item, int position) {
        // 打开收藏页面
        AppConfig.startTypeActivity(item.getType(), item.getID() + "", this, false);
        super.onItemClick(view, item, position);
    }
}
