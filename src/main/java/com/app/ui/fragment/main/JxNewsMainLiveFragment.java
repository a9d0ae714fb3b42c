/*
 * Shows a list of live TV channels and, outside search mode, a header with a video player and a
 * tab strip of live streams. initRequest sends two GET requests, each of which shows cached data
 * first. The first is the live-stream list, which fills the tabs through initVideoLive. The second
 * is the paged channel list, which the base refresh fragment feeds to the adapter. onSucceed tells
 * the two responses apart by request code. Picking a tab or a list item stops every playing video
 * and then loads the chosen stream into the one shared player; pausing or destroying the fragment
 * also stops playback.
 */
package com.app.ui.fragment.main;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.video.VideoLiveListBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.vedio.AkVideoPlayer;
import com.app.ui.adapter.live.JxNewsLiveTvAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.ui.view.NetCommonTabLayout;
import com.app.utils.TDevice;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: JxNewsMainLiveFragment
 * @Description: 电视直播主界面
 */
public class JxNewsMainLiveFragment extends RecyclerViewBaseRefreshFragment<VideoLiveListBean> {

    /**
     * Stays null in search mode because init only looks it up when the header is shown.
     */
    private AkVideoPlayer player;    //视频播放器
    private NetCommonTabLayout tabLayout;  //视频直播Tab

    public JxNewsMainLiveFragment() {
        super.noConstructor(R.layout.jxnews_live_main_item_layout);
    }

    @Override
    protected void init() {
        mRecyclerView = (SuperRecyclerView) mView.findViewById(R.id.view_holder);
        mSuperBaseAdapter = new JxNewsLiveTvAdapter(getActivity());
        super.init();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // In search mode the header is hidden and player and tabLayout stay null, which turns
        // initVideoLive and setPlaySource into no-ops.
        if (!isSearch()) {  //头部视图布局
            mView.findViewById(R.id.live_fragment_top_root_id).setVisibility(View.VISIBLE);
            player = (AkVideoPlayer) mView.findViewById(R.id.live_videocontroller);
            tabLayout = (NetCommonTabLayout) mView.findViewById(R.id.live_tabtool_id);
        } else {
            mView.findViewById(R.id.live_fragment_top_root_id).setVisibility(View.GONE);
        }
    }

    /**
     * @Title: initVideoLive
     * @Description: 视频直播
     */
    private void initVideoLive(List<VideoLiveListBean> mDatas) {
        // Skipped when there is no data or no header; for an empty list the tabs are still set,
        // but the player gets no source.
        if (mDatas != null && tabLayout != null) {
            tabLayout.setTabData(mDatas);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Stops all videos before switching, then plays the bean that tabLayout maps
                    // to the selected tab position.
                    AkVideoPlayer.releaseAllVideos();
                    setPlaySource(tabLayout.getSelectPosition(position));
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            // Only prepares the first stream without starting it; playback begins when the user
            // picks a tab or an item.
            if (mDatas.size() > 0) {
                player.setUp(mDatas.get(0).getVideo(), "", "");
            }
        }
    }

    @Override
    public void onItemClick(View view, VideoLiveListBean object, int position) {
        // Same sequence as a tab choice: release everything, then play the clicked channel's
        // stream.
        AkVideoPlayer.releaseAllVideos();
        setPlaySource(object);
        super.onItemClick(view, object, position);
    }

    /**
     * @param mData
     * @Title: setPlaySource
     * @Description: 视频播放源
     */
    private void setPlaySource(VideoLiveListBean mData) {
        // Nothing plays without a bean, without the header player, or when TDevice reports network
        // type 0.
        if (mData != null && player != null && TDevice.getNetworkType() != 0) {
            player.setUp(mData.getVideo(), "", "");
            player.start(R.id.start);
        }
    }

    @Override
    public void initRequest() {
        // isFirst is set to true in onSucceed, so these requests repeat on each call until a first
        // response arrives.
        if (!isFirst) {
            requestLiveList();
            // Shows the cached first page; requestData adds the same cache again only if the
            // adapter is still empty at that point.
            mSuperBaseAdapter.addData(getCache(HttpUrls.Video + getCurrentPage(0)));
            requestData();
        }
    }

    @Override
    protected void requestData() {
        // The page part of the URL comes from getCurrentPage(0); an empty adapter is filled with
        // the cached page for this URL before the network replies.
        String url = HttpUrls.Video + getCurrentPage(0);
        int count = mSuperBaseAdapter.getItemCount();
        if (count == 0) {
            mSuperBaseAdapter.addData(getCache(url));
        }
        AppRequest<List<VideoLiveListBean>> request = new AppRequest<>(url, RequestMethod.GET);
        request.setTypeToke(new TypeToken<List<VideoLiveListBean>>() {
        });
        request(HttpUrls.Req_Video, request, this, true, false);
    }

    private void requestLiveList() {
        AppRequest<List<VideoLiveListBean>> request = new AppRequest<>(HttpUrls.VideoLive, RequestMethod.GET);
        // Tabs are filled from cache immediately and rebuilt in onSucceed when the network list
        // arrives.
        initVideoLive(getCache(HttpUrls.VideoLive));
        request.setTypeToke(new TypeToken<List<VideoLiveListBean>>() {
        });
        request(HttpUrls.Req_Video_Live, request, this, true, false);
    }

    @Override
    public void onSucceed(int what, Response<List<VideoLiveListBean>> response) {
        isFirst = true;
        // Live-list responses are cached under their request URL and rebuild the tabs; any other
        // request code goes to the base class, which handles the channel list.
        if (what == HttpUrls.Req_Video_Live) {
            setCache(response.request().url(), (ArrayList) response.get());
            initVideoLive(response.get());
        } else
            super.onSucceed(what, response);
    }

    /**
     * @Title: pauseReleaseAllVideos
     * @Description: 暂停正在播放的视频
     */
    public void pauseReleaseAllVideos() {
        // Pauses by simulating a tap on the activity's start control, and only while AkVideoPlayer
        // reports that a video is playing.
        if (AkVideoPlayer.isPlay()) {
            getActivity().findViewById(R.id.start).performClick();
        }
    }

    @Override
    public void onPause() {
        // Releases playback so that no video keeps running while the fragment is not in the
        // foreground.
        AkVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AkVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }
}
