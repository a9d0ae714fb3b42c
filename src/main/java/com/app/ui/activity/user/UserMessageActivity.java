/*
 * Lists the user's messages in a refreshable RecyclerView, requesting pages from the "/Message"
 * endpoint and opening the content each message points to. The first load runs from
 * onActivityCreate through emptyLayoutClick, the same method that requests the data again.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.user.UserMessageBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.RecyclerViewBaseRefreshActivity;
import com.app.ui.adapter.user.UserMsgAdapter;
import com.app.utils.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;

import java.util.List;

/**
 * 我的消息
 */
public class UserMessageActivity extends RecyclerViewBaseRefreshActivity<UserMessageBean> {

    @Override
    protected int getActivitylayout() {
        return R.layout.app_recycler_layout;
    }

    @Override
    protected String getTitleText() {
        return "我的消息";
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // As in the favourites list, the adapter is set before the base class's onActivityCreate
        // and the layout manager after it.
        mSuperBaseAdapter = new UserMsgAdapter(this);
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
        // The page suffix from getCurrentPage(0) is appended to the path, and the reply is parsed
        // as a list of UserMessageBean.
        AppRequest<List<UserMessageBean>> request = new AppRequest<>(HttpUrls.User + "/Message" + getCurrentPage(0));
        request.setTypeToke(new TypeToken<List<UserMessageBean>>() {
        });
        request(31, request, this);
    }

    @Override
    public void onItemClick(View view, UserMessageBean item, int position) {
        // The message's type and its param, converted to a string, choose and open the target
        // screen.
        AppConfig.startTypeActivity(item.getType(), item.getParam() + "", this, false);
        super.onItemClick(view, item, position);
    }
}
