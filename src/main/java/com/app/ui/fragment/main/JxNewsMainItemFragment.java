/*
 * Shows one news column as a refreshable vertical list, using a column key and view type that the
 * parent sets before display. Each refresh requests a banner whose path depends on those two
 * values, then runs the base refresh. requestData appends the column key and page to the news URL.
 * While the list holds at most one item, it first shows cached rows for that URL. Tapping an item
 * opens either a web view or the news detail screen depending on its href, and an EventBus event
 * redraws rows in place until onDestroy unregisters it.
 */
package com.app.ui.fragment.main;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.ad.AppAdvertBean;
import com.app.bean.column.ColumnListBean;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.main.NewsDetailActivty;
import com.app.ui.activity.web.JxNewsNlWebActivity;
import com.app.ui.adapter.BaseAdapter;
import com.app.ui.adapter.main.JxNewsColumnAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.List;

public class JxNewsMainItemFragment extends RecyclerViewBaseRefreshFragment<ColumnListBean> {

    /**
     * The column key is used in both the list URL and the banner path. An empty key makes the
     * banner path depend on the view type instead.
     */
    public void setNewsType(String mNewsType) {
        this.mNewsType = mNewsType;
    }
    private  String mNewsType;

    public void setViewType(int mViewType) {
        this.mViewType = mViewType;
    }

    /**
     * Values 0, 1 and 2 choose the Top, Hot and Sharp banners when no column key is set. It is
     * also passed to the detail screen as "type".
     */
    private int mViewType;

    public JxNewsMainItemFragment() {
        this.noConstructor(R.layout.include_recycler_refresh_layout);
    }

    @Override
    protected void emptyLayoutClick() {
        requestData();
        isVisableView(3);
        super.emptyLayoutClick();
    }

    @Override
    protected void init() {
        mSuperBaseAdapter=new JxNewsColumnAdapter(getActivity());
        super.init();
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Registered only after the adapter exists, since the event handler calls
        // notifyDataSetChanged on it.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initRequest() {
        if (!isFirst) {
            isVisableView(0);
            if(mRecyclerView==null){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setRefreshing(true);
                    }
                },500);
            }else{
                mRecyclerView.setRefreshing(true);
            }
        }
        // Unlike the forum and activity lists, this list also calls the base initRequest after
        // starting the refresh.
        super.initRequest();
    }



    @Override
    protected void requestData() {
        String url=HttpUrls.V2_NEWS_ITEM;
        url=url+mNewsType+getCurrentPage(0);

        int count=mSuperBaseAdapter.getItemCount();
        if(count==0||count==1){
            mSuperBaseAdapter.addData(getCache(url));
        }
        AppRequest<List<ColumnListBean>> request=new AppRequest<>(url, RequestMethod.GET);
        request.setTypeToke(new TypeToken<List<ColumnListBean>>() {
        });
        request(HttpUrls.Req_News, request,this,true,false);
    }

    /**
     * top banner
     */
    private void getTopBanner(){
        String url=HttpUrls.News;
        // Example: mViewType 1 with an empty mNewsType gives News + "/Hot/Banner". Any non-empty
        // key, such as "abc", gives News + "/abc/Banner" whatever the view type.
        if(mViewType==0&&StringUtil.isEmptyString(mNewsType)){
            url+="/Top/Banner";
        }else if(mViewType==1&&StringUtil.isEmptyString(mNewsType)){
            url+="/Hot/Banner";
        }else if(mViewType==2&&StringUtil.isEmptyString(mNewsType)){
            url+="/Sharp/Banner";
        }else{
            url+="/"+mNewsType+"/Banner";
        }
        AppRequest<List<AppAdvertBean>> request=new AppRequest<>(url,RequestMethod.GET);
        request.setTypeToke(new TypeToken<List<AppAdvertBean>>() {
        });
        // Uses Req_News as the request code. The inline listener keeps banner responses out of
        // this fragment's own list callbacks.
        request(HttpUrls.Req_News, request, new HttpListener<List<AppAdvertBean>>() {
            @Override
            public void onSucceed(int what, Response<List<AppAdvertBean>> response) {
                List<AppAdvertBean> banner=response.get();
                if(banner!=null&&banner.size()>0){
                    addTopPager(banner);
                }
            }

            @Override
            public void onFailed(int what, Response<List<AppAdvertBean>> response) {

            }
        },true,false);

    }

    @Override
    public void onItemClick(View view, ColumnListBean item, int position) {
        String href=item.getHref();
        Intent in=new Intent();
        // Items with an href skip the detail screen. An href containing "#new" has that marker
        // removed and opens in the app web view; any other href is passed as the id to
        // JxNewsNlWebActivity. Only items without an href are marked read.
        if(!StringUtil.isEmptyString(href)){
            if(href.contains("#new")){
                href=href.replace("#new","");
                AppConfig.startWebView(href,(BaseActivity)getActivity());
            }else{
                in.putExtra("id",href);
                startMyActivity(in, JxNewsNlWebActivity.class);
            }
        }else{
            in.putExtra("id",item.getID());
            in.putExtra("type",mViewType);
            startMyActivity(in, NewsDetailActivty.class);
            ((BaseAdapter)mSuperBaseAdapter).writeItemRead("_News_Read",item.getID());
        }
        super.onItemClick(view, item, position);

    }

    @Override
    public void onRefresh() {
        getTopBanner();
        super.onRefresh();
    }
    public void onEventMainThread(AppConstant event){
        if(event.type==AppConstant.EVENT_CONVE_CHANGE){
            mSuperBaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
