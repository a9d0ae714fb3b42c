/*
 * Shows one forum post, chosen by the "id" intent extra, with its comments, recommended posts and
 * collect, like and share actions. emptyLayoutClick sends the detail request and the first comment
 * page; the two answers fill the screen separately in onSucceed and initComment. The detail bean
 * is stored as the web view's tag, and sharing later reads it from there. Collect state lives in
 * the "delete" intent extra, which likeAndDeleteCall rewrites after each result so the next tap
 * sends the opposite request. EventBus registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.app.ui.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.linearlistview.LinearListView;

import com.app.bean.bbs.BBsCommentRequest;
import com.app.bean.bbs.BBsFormDetailBean;
import com.app.bean.bbs.BBsFormListBean;
import com.app.bean.comment.CommentListBean;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.comment.AllCommentActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.adapter.comment.NewsCommentAdapter;
import com.app.ui.view.goodview.GoodView;
import com.app.ui.view.webview.MyAppWebView;
import com.app.ui.view.webview.WebViewLoadStatus;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.ViewFindUtils;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BBsDetailActivity extends BaseActivity<BBsFormDetailBean> implements WebViewLoadStatus {


    /**
     * Assigned only in onSucceed, so it stays null until the detail arrives; its tag holds that
     * BBsFormDetailBean, and pageOnFinish and the share branch use it.
     */
    private MyAppWebView mWebView;
    private NewsCommentAdapter mNewsCommentAdapter;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private GoodView mGoodView;
    /**
     * Becomes true only in the type 1 callback, and nothing here resets it. It only blocks further
     * like taps for this activity instance.
     */
    private boolean isGood;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Registered so onEventMainThread gets comment events; the unregister in onDestroy must
        // stay paired with this call.
        EventBus.getDefault().register(this);
        isNavigationClick = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mPtrClassicFrameLayout = findView(R.id.ptr_layout);
        // Starts with the uncollected icon; likeAndDeleteCall swaps it once the detail reports the
        // real collection flag.
        setRightIcon(R.drawable.skin_like_bg, "R.drawable.skin_like_bg", findViewById(R.id.app_title_right_id));
        // Pull-to-refresh is off, so reloading only goes through emptyLayoutClick.
        mPtrClassicFrameLayout.setEnablePullRefresh(false);
        emptyLayoutClick();


    }

    @Override
    protected int getActivitylayout() {
        return R.layout.bbs_detail_layout;
    }

    @Override
    protected String getTitleText() {
        return "帖子详情";
    }

    @Override
    protected void emptyLayoutClick() {
        isVisableView(3);

        // Both requests build their URL from the same "id" extra, which falls back to 0 when it is
        // absent. The comment request is sent even if the detail request later fails.
        requestData();
        getCommentData();
        super.emptyLayoutClick();
    }

    @Override
    protected void requestData() {

        // For example, id 42 gives HttpUrls.BBS + "/42"; the TypeToken tells the request how to
        // parse the body into a BBsFormDetailBean.
        AppRequest<BBsFormDetailBean> req = new AppRequest<>(HttpUrls.BBS + "/" + getIntent().getIntExtra("id", 0));
        req.setTypeToke(new TypeToken<BBsFormDetailBean>() {
        });
        request(HttpUrls.Req_BBSFORMDETAIL, req, this);
    }

    /**
     * 初始化推荐帖子
     *
     * @param bean
     */
    private void initRecommendNews(List<BBsFormListBean> bean) {
        LinearLayout recommendRoot = findView(R.id.news_detail_recommed_root_id);

        // A null or empty list leaves the recommend section with whatever visibility the layout
        // gives it.
        if (bean != null && bean.size() > 0) {
            findViewById(R.id.news_detail_recommed_rootparent_id).setVisibility(View.VISIBLE);

            for (int i = 0; i < bean.size(); i++) {

                View v = LayoutInflater.from(this).inflate(R.layout.news_details_recommend_item_layout, recommendRoot, false);

                // The post ID is stored as the tag so the shared click listener can tell which
                // post was tapped; the tap opens another BBsDetailActivity on top of this one.
                v.findViewById(R.id.news_detail_recommend_txt_click_id).setTag(bean.get(i).getID());
                v.findViewById(R.id.news_detail_recommend_txt_click_id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The unboxing cast needs getID to give an int or Integer tag.
                        int tag = (int) v.getTag();
                        Intent in = new Intent();
                        in.putExtra("id", tag);
                        startMyActivity(in, BBsDetailActivity.class);
                    }
                });
                TextView title = ViewFindUtils.find(v, R.id.news_detail_recommend_txt_id);
                title.setText(bean.get(i).getTitle());
                recommendRoot.addView(v);

            }

            // The skin is applied once, after every item is added, so the inflated rows get the
            // current theme.
            SkinManager.getInstance().injectSkin(recommendRoot);


        }
    }

    /**
     * Builds a new adapter on each call and fills it with the first page; setCommentView then
     * decides which comment views show.
     */
    private void initComment(List<CommentListBean> data) {
        LinearListView listComment = findView(R.id.detail_comment_listview_id);

        mNewsCommentAdapter = new NewsCommentAdapter(this);
        mNewsCommentAdapter.setType(2);
        listComment.setAdapter(mNewsCommentAdapter);
        mNewsCommentAdapter.addData(data);

        setCommentView();
    }


    /**
     * With at least one comment, detail_comment_not_root_id is hidden and detail_comment_not_id,
     * the view whose click opens AllCommentActivity, is shown; with none, the two swap.
     */
    private void setCommentView() {
        findViewById(R.id.detaill_comment_root_id).setVisibility(View.VISIBLE);
        if (mNewsCommentAdapter != null && mNewsCommentAdapter.getCount() > 0) {
            findViewById(R.id.detail_comment_not_root_id).setVisibility(View.GONE);
            findViewById(R.id.detail_comment_not_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.detail_comment_not_root_id).setVisibility(View.VISIBLE);
            findViewById(R.id.detail_comment_not_id).setVisibility(View.GONE);
        }
    }

    @Override
    public void click(View v) {

        switch (v.getId()) {
            // Collect and comment both return before super.click when the user is not logged in.
            case R.id.app_title_right_root:


                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    //判断是否登录
                    DebugUntil.createInstance().toastStr("登录了才可以收藏！");
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }


                // A true "delete" extra means the post is already collected, so a DELETE request
                // is sent; otherwise GET collects it. Type 0 sends the result to the collect
                // branch of likeAndDeleteCall.
                boolean delete = getIntent().getBooleanExtra("delete", false);
                if (delete) {
                    addLikeAndDelete(HttpUrls.BBS + "/" + getIntent().getIntExtra("id", 0) + "/Collection", RequestMethod.DELETE, 0);

                } else {
                    addLikeAndDelete(HttpUrls.BBS + "/" + getIntent().getIntExtra("id", 0) + "/Collection", RequestMethod.GET, 0);

                }
                break;
            case R.id.comment_click_id:

                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    //判断是否登录
                    DebugUntil.createInstance().toastStr("登录了才可以评论");
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }

                showCommentDialog();

                break;
            case R.id.comment_zan_id:
                if (isGood) {
                    DebugUntil.createInstance().toastStr("已赞");
                    return;
                }

                // The "+1" animation plays at once, while the count and isGood change only when
                // the type 1 callback arrives.
                addLikeAndDelete(HttpUrls.BBS + "/" + getIntent().getIntExtra("id", 0) + "/Like", RequestMethod.GET, 1);

                if (mGoodView == null)
                    mGoodView = new GoodView(this);

                mGoodView.setTextInfo("+1", getResources().getColor(R.color.skin_day_app_color), 12);
                mGoodView.show(v);
                break;
            case R.id.comment_fx_id:

                // Share works only after the detail has loaded and set the tag. The first image is
                // the thumbnail, or null when there are none, and type 2 is passed on to the
                // superclass callback.
                if (mWebView != null && mWebView.getTag() != null) {

                    BBsFormDetailBean data = (BBsFormDetailBean) mWebView.getTag();
                    String face = null;
                    if(data.getImages()!=null&&data.getImages().size()>0){
                        face=data.getImages().get(0);
                    }
                    sharedShowDialog(face, data.getText(), data.getTitle(), data.getWebUrl());
                    addLikeAndDelete(HttpUrls.BBS + "/" + getIntent().getIntExtra("id", 0) + "/Share", RequestMethod.GET, 2);
                }
                break;
            case R.id.detail_comment_not_id:

                Intent in = new Intent();
                // Type 3 and the post id tell AllCommentActivity which comment list to show.
                in.putExtra("type", 3);
                in.putExtra("id",getIntent().getIntExtra("id",0));
                startMyActivity(in, AllCommentActivity.class);
                break;
        }

        // Reached for every view id after break; the early returns above skip it.
        super.click(v);


    }

    @Override
    protected void likeAndDeleteCall(int type, boolean isDelete) {

        // The icon is picked from skin and state: isDelete true gives the "yes" drawable. Writing
        // isDelete back to the "delete" extra flips the next tap, so collected true leads to a
        // DELETE request on the next tap.
        if (type == 0) {//收藏

            int res = 0;

            if (SkinManager.getInstance().needChangeSkin()) {
                if (!isDelete) {
                    res = R.drawable.skin_like_bg_night;
                } else {
                    res = R.drawable.skin_like_yes_bg_night;
                }
            } else {
                if (!isDelete) {
                    res = R.drawable.skin_like_bg;
                } else {
                    res = R.drawable.skin_like_yes_bg;
                }
            }


            setRightIcon(res, "R.drawable.skin_like_bg", findViewById(R.id.app_title_right_id));
            getIntent().putExtra("delete", isDelete);

        } else if (type == 1) {//赞

            int res = 0;
            if (SkinManager.getInstance().needChangeSkin()) {

                res = R.drawable.skin_comment_zan_buttom_yes_bg_night;
            } else {

                res = R.drawable.skin_comment_zan_buttom_yes_bg;
            }
            isGood = true;


            TextView like = findView(R.id.like_count_id);


            // Adds one to the count shown on screen, so "12" becomes "13". The text must parse as
            // an integer, which holds when it was set from getLikeCount.
            like.setText(String.valueOf((Integer.valueOf(like.getText().toString()) + 1)));
            findViewById(R.id.like_img_id).setBackgroundResource(res);


        }

        super.likeAndDeleteCall(type, isDelete);

    }

    @Override
    public void onSucceed(int what, Response<BBsFormDetailBean> response) {
        // A null body sets view state 1, while a failed request sets state 2 in onFailed;
        // super.onSucceed runs in both cases.
        if (response.get() != null) {

            BBsFormDetailBean detail = response.get();
            TextView title = findView(R.id.news_detail_title_id);
            TextView time = findView(R.id.news_detail_time_id);
            TextView replies = findView(R.id.column_item_noimg_pl_id);
            mWebView = findView(R.id.app_include_webview_id);
            mWebView.setWebViewLoadStatus(this);
            mWebView.setIsBlockImg(false);

            mWebView.setTag(detail);

            title.setText(detail.getTitle());
            replies.setText(detail.getReplies() + "");
            // The author and the date line, formatted as yyyy-MM-dd HH:mm, share one TextView.
            time.setText("发帖人：" + detail.getAuthor() + "   " + AppConfig.getFormatTime(detail.getDateline(), "yyyy-MM-dd HH:mm"));


            // Loading the body triggers the WebViewLoadStatus callbacks; pageOnFinish then shows
            // the content.
            mWebView.loadTextToHtml(detail.getText());


            initRecommendNews(detail.getRelative());


            TextView like = findView(R.id.like_count_id);
            TextView shared = findView(R.id.shared_count_id);

            like.setText(response.get().getLikeCount() + "");
            shared.setText(response.get().getShareCount() + "");
            TextView commentNumber = findView(R.id.detail_comment_number_id);
            commentNumber.setText(detail.getReplies() + "");

            // Reuses the collect callback to draw the first icon and set the "delete" extra from
            // the server's flag.
            likeAndDeleteCall(0, response.get().isIsCollection());

        } else {

            isVisableView(1);
        }


        super.onSucceed(what, response);
    }

    /**
     * 获取评论的数据
     */
    private void getCommentData() {
        // Always asks for comment page 1; later pages are left to AllCommentActivity.
        AppRequest<List<CommentListBean>> req = new AppRequest<>(HttpUrls.BBS + "/" + getIntent().getIntExtra("id", 0) + "/Comment/1");
        req.setTypeToke(new TypeToken<List<CommentListBean>>() {
        });
        request(HttpUrls.Req_NewsComment, req, new HttpListener<List<CommentListBean>>() {
            @Override
            public void onSucceed(int what, Response<List<CommentListBean>> response) {
                initComment(response.get());
            }

            // A failure is ignored, so the comment section keeps its layout default and
            // initComment never runs.
            @Override
            public void onFailed(int what, Response<List<CommentListBean>> response) {

            }
        });
    }

    @Override
    public void onFailed(int what, Response<BBsFormDetailBean> response) {

        isVisableView(2);
        super.onFailed(what, response);
    }

    @Override
    protected void callCommentRequest(String comment) {

        BBsCommentRequest bean = new BBsCommentRequest();
        bean.setContent(comment);
        // The reply is tied to the post through the same "id" extra and posted to HttpUrls.BBS +
        // "/Reply".
        bean.setSubjectID(getIntent().getIntExtra("id", 0));

        sendComment(bean, HttpUrls.BBS + "/Reply");
        super.callCommentRequest(comment);
    }

    public void onEventMainThread(AppConstant event) {

        // Only the comment-success event is handled; its toast says the comment awaits review.
        if (event.type == AppConstant.EVENT_COMMENT_SUCCESS) {

            DebugUntil.createInstance().toastStr("评论成功，等待审核！");

        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void pageOnStart() {

    }

    @Override
    public void pageOnFinish() {

        // Only in the day skin, a script run inside the loaded page sets the body background
        // colour.
        if (!SkinManager.getInstance().needChangeSkin()) {
            mWebView.loadUrl("javascript:$('body').css('background-color','#F9F9F9')");
        }

        // State 0 is set only after the web page finishes, so the content appears once the body
        // has rendered.
        isVisableView(0);

    }

    @Override
    public void pageOnLoadProgress(int pro) {

    }



}
