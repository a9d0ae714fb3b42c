/*
 * Shows one entry of a vote. It fetches the entry by the "id" extra, renders its content as HTML
 * in a web view and fills in the stats, banner and vote button, and only then loads the first page
 * of comments. Some state rides on views and the intent: the loaded bean sits in the web view's
 * tag for sharing, and the vote state is written back to the intent as "iscan" for goVote to read.
 * The screen registers with EventBus on create and unregisters on destroy, so a posted comment is
 * added to the list and the comment count goes up. Voting and commenting both need a login.
 */
package com.app.ui.activity.activity.vote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.linearlistview.LinearListView;

import com.app.bean.activity.vote.ActivityVoteProjectDetailBean;
import com.app.bean.ad.AppAdvertBean;
import com.app.bean.comment.CommentListBean;
import com.app.bean.comment.CommentRequestBean;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.comment.AllCommentActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.adapter.comment.NewsCommentAdapter;
import com.app.ui.view.banner.AppImageBanner;
import com.app.ui.view.banner.widget.Banner.base.BaseBanner;
import com.app.ui.view.webview.MyAppWebView;
import com.app.ui.view.webview.WebViewLoadStatus;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivityProjectDetailActivity extends BaseActivity<ActivityVoteProjectDetailBean> implements WebViewLoadStatus, BaseBanner.OnItemClickL {

    /**
     * Created in initComment, so it stays null until comments load or the first comment event
     * arrives.
     */
    private NewsCommentAdapter mNewsCommentAdapter;
    /**
     * Set in initBanner; onItemClick reads its source list.
     */
    private AppImageBanner mAppImageBanner;
    /**
     * Also holds the loaded bean as its tag, which the share click needs.
     */
    private MyAppWebView mWebView;

    @Override
    protected int getActivitylayout() {
        return R.layout.activity_vote_project_detail_layout;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mWebView = findView(R.id.app_include_webview_id);
        findViewById(R.id.app_title_right1_id).setVisibility(View.GONE);
        // The first load goes through the same path as a retry tap. The isVisableView codes used
        // here are 3 before loading, 0 on data, 1 on an empty body and 2 on failure.
        emptyLayoutClick();
        // Needed for onEventMainThread to receive events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void emptyLayoutClick() {
        requestData();
        isVisableView(3);
        super.emptyLayoutClick();
    }

    @Override
    protected void requestData() {
        // For example, id 7 requests Vote + "Item/7".
        AppRequest<ActivityVoteProjectDetailBean> appRequest = new AppRequest<>(HttpUrls.Vote + "Item/" + getIntent().getIntExtra("id", 0));
        appRequest.setTypeToke(new TypeToken<ActivityVoteProjectDetailBean>() {
        });
        // This activity is the listener, so its own onSucceed and onFailed receive the detail
        // result.
        request(38, appRequest, this);
    }

    @Override
    public void onSucceed(int what, Response<ActivityVoteProjectDetailBean> response) {
        ActivityVoteProjectDetailBean vote = response.get();
        if (vote != null) {
            // The content goes through getStringToImg and then webViewImgAuto before loading.
            mWebView.loadTextToHtml(AppConfig.webViewImgAuto(AppConfig.getStringToImg(vote.getContent())));
            // The share click does nothing until this tag is set.
            mWebView.setTag(vote);
            TextView name = findView(R.id.vote_project_detail_name_id);
            TextView ranking = findView(R.id.vote_project_detail_pm_id);
            TextView number = findView(R.id.vote_project_detail_bh_id);
            TextView votes = findView(R.id.vote_item_tps_id);
            TextView participant = findView(R.id.vote_project_detail_cyz_id);
            TextView views = findView(R.id.vote_project_detail_rq_id);
            TextView commentNumber = findView(R.id.detail_comment_number_id);
            commentNumber.setText("" + vote.getCommentCount());
            name.setText(vote.getTitle());
            ranking.setText("当前排名：" + vote.getRanking());
            number.setText("编号：" + vote.getNumber());
            votes.setText(vote.getVotes() + "");
            if (StringUtil.isEmptyString(vote.getParticipant())) {
                participant.setVisibility(View.GONE);
            }
            participant.setText("参与者：" + vote.getParticipant());
            views.setText("人气：" + vote.getView());
            // Comments are requested only after the detail has loaded, so a failed detail request
            // never loads comments.
            initBanner(vote);
            setCanVote(vote.getCanVote());
            isVisableView(0);
            getComment();
        } else {
            isVisableView(1);
        }
        super.onSucceed(what, response);
    }

    // canVote: 0 or less means voting is open, 1 means already voted, other values mean voting has ended
    private void setCanVote(int canVote) {
        // The intent copy lets goVote read the latest state without a new request. After a
        // successful vote it becomes 1, which blocks further vote requests.
        getIntent().putExtra("iscan", canVote);
        TextView voteButton = findView(R.id.vote_project_detail_tp_id);
        if (canVote > 0) {
            if (canVote == 1)
                voteButton.setText("已投票");
            else
                voteButton.setText("已结束");
            // The night drawable is used when SkinManager reports that the skin must change; the
            // open-state branch below follows the same rule.
            if (SkinManager.getInstance().needChangeSkin()) {
                voteButton.setBackgroundResource(R.drawable.skin_shape_vote_item_ypl_bg_night);
            } else {
                voteButton.setBackgroundResource(R.drawable.skin_shape_vote_item_ypl_bg);
            }
        } else {
            if (SkinManager.getInstance().needChangeSkin()) {
                voteButton.setBackgroundResource(R.drawable.skin_shape_vote_item_typ_bg_night);
            } else {
                voteButton.setBackgroundResource(R.drawable.skin_shape_vote_item_typ_bg);
            }
        }
    }

    private void initBanner(ActivityVoteProjectDetailBean vote) {
        List<String> bannerUrl;
        // A null or empty banner list falls back to a single page showing the face image. For
        // example, 0 banners gives 1 page.
        if (vote.getBanner() == null || vote.getBanner().size() == 0) {
            bannerUrl = new ArrayList<>();
            bannerUrl.add(vote.getFace());
        } else {
            bannerUrl = vote.getBanner();
        }

        List<AppAdvertBean> ls = new ArrayList<>();
        for (int i = 0; i < bannerUrl.size(); i++) {
            AppAdvertBean appAdvertBean = new AppAdvertBean();
            appAdvertBean.setBanner(bannerUrl.get(i));
            ls.add(appAdvertBean);
        }
        boolean isAuto = false;
        // Auto-scroll is only on with more than one image.
        if (ls.size() > 1)
            isAuto = true;
        mAppImageBanner = findView(R.id.convenientBanner_id);
        AppConfig.setViewLayoutViewHeight(mAppImageBanner, 500, 750, AppConfig.getScreenWidth());
        mAppImageBanner.setOnItemClickL(this);
        // Touch is disabled, but item taps still reach onItemClick through the listener set above.
        mAppImageBanner.setSource(ls).setAutoScrollEnable(isAuto).setEnableTouch(false).startScroll();
    }

    @Override
    public void onFailed(int what, Response<ActivityVoteProjectDetailBean> response) {
        isVisableView(2);
        super.onFailed(what, response);
    }

    private void initComment(List<CommentListBean> data) {
        LinearListView listComment = findView(R.id.detail_comment_listview_id);
        mNewsCommentAdapter = new NewsCommentAdapter(this);
        listComment.setAdapter(mNewsCommentAdapter);
        // Called with null from the comment failure path, and from the event handler when no
        // adapter exists yet.
        mNewsCommentAdapter.addData(data);
        setCommentView();
    }

    private void setCommentView() {
        // The comment area always becomes visible. It shows either the placeholder or the link to
        // all comments, depending on whether the adapter has rows.
        findViewById(R.id.detaill_comment_root_id).setVisibility(View.VISIBLE);
        if (mNewsCommentAdapter != null && mNewsCommentAdapter.getCount() > 0) {
            findViewById(R.id.detail_comment_not_root_id).setVisibility(View.GONE);
            findViewById(R.id.detail_comment_not_id).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.detail_comment_not_root_id).setVisibility(View.VISIBLE);
            findViewById(R.id.detail_comment_not_id).setVisibility(View.GONE);
        }
    }

    private void getComment() {
        // Requests the first page only, with a page size of 19.
        AppRequest<List<CommentListBean>> appRequest = new AppRequest<>(HttpUrls.Vote + "Item/" + getIntent().getIntExtra("id", 0) + "/Comment?pageSize=19&pageIndex=1", RequestMethod.GET);
        appRequest.setTypeToke(new TypeToken<List<CommentListBean>>() {
        });
        // A separate listener keeps this list result out of the activity's onSucceed, which
        // expects the detail bean.
        request(HttpUrls.Req_NewsComment, appRequest, new HttpListener<List<CommentListBean>>() {
            @Override
            public void onSucceed(int what, Response<List<CommentListBean>> response) {
                initComment(response.get());
            }

            @Override
            public void onFailed(int what, Response<List<CommentListBean>> response) {
                initComment(null);
            }
        });

    }

    @Override
    protected void callCommentRequest(String text) {
        CommentRequestBean commentRequestBean = new CommentRequestBean();
        commentRequestBean.setContent(text);
        // The comment is keyed to the entry ID and posted to Vote + "Item/Comment".
        commentRequestBean.setKey(getIntent().getIntExtra("id", 0));
        sendComment(commentRequestBean, HttpUrls.Vote + "Item/Comment");
        super.callCommentRequest(text);
    }

    private void goVote() {
        // Defaults to 0 if setCanVote never ran, which still lets the request go out.
        int canVote = getIntent().getIntExtra("iscan", 0);
        // Only an open vote (0 or less) sends a request; an already-cast or ended vote does
        // nothing.
        if (canVote <= 0) {
            AppRequest<String> appRequest = new AppRequest<>(HttpUrls.Vote + "item/" + getIntent().getIntExtra("id", 0) + "/Good");
            appRequest.setTypeToke(new TypeToken<String>() {
            });
            request(37, appRequest, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // A status of 300 or more counts as an error, even though the response arrived
                    // in onSucceed.
                    if (response.responseCode() >= 300) {
                        error(response);
                        return;
                    }
                    DebugUntil.createInstance().toastStr("投票成功!");
                    dissmisCustomProgressDialog();
                    // Updates the screen locally without refetching: the button turns to "voted"
                    // and the shown count goes up by one, so "15" becomes "16".
                    setCanVote(1);
                    TextView votes = findView(R.id.vote_item_tps_id);
                    int num = Integer.valueOf(votes.getText().toString()).intValue();
                    votes.setText((num + 1) + "");
                    // Posts the entry ID so other EventBus subscribers can update their copy of
                    // the vote.
                    EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_VOTE_TPSUCCESS).setObj(getIntent().getIntExtra("id", 0)));
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    error(response);
                }
            });
            // The dialog opens right after the request is queued; the success path dismisses it.
            shouCustomProgressDialog();
        }
    }

    /**
     * Follows EventBus's onEventMainThread naming, so it runs on the UI thread. Only
     * comment-success events are handled: the new comment is added and the count is taken from the
     * displayed text and raised by one.
     */
    public void onEventMainThread(AppConstant appConstant) {
        if (appConstant.type == AppConstant.EVENT_COMMENT_SUCCESS) {
            if (mNewsCommentAdapter == null) {
                initComment(null);
            }
            mNewsCommentAdapter.addOneData((CommentListBean) appConstant.getObj());
            TextView commentNumber = findView(R.id.detail_comment_number_id);
            int number = Integer.valueOf(commentNumber.getText().toString());
            commentNumber.setText(++number + "");
            setCommentView();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.vote_project_detail_tp_id:
                // When not logged in, this shows a toast, opens login and returns before the
                // parent click handler runs; the comment case below does the same.
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    DebugUntil.createInstance().toastStr("登录了才可以评论");
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                goVote();
                break;
            case R.id.comment_click_id:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    DebugUntil.createInstance().toastStr("登录了才可以评论");
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                showCommentDialog();
                break;
            case R.id.app_title_right_id:
                // Sharing needs the bean stored in onSucceed. Before the data loads, this returns
                // without calling the parent handler.
                if (mWebView.getTag() != null) {
                    ActivityVoteProjectDetailBean vote = (ActivityVoteProjectDetailBean) mWebView.getTag();
                    sharedShowDialog(vote.getFace(), vote.getContent(), vote.getTitle(), vote.getShareLink());
                    break;
                }
                return;
            case R.id.detail_comment_not_id:
                Intent i = new Intent();
                // AllCommentActivity receives type 4 and this entry's ID.
                i.putExtra("type", 4);
                i.putExtra("id", getIntent().getIntExtra("id", 0));
                startMyActivity(i, AllCommentActivity.class);
                break;
        }
        super.click(v);
    }

    @Override
    public void pageOnStart() {

    }

    @Override
    public void pageOnFinish() {
        // Runs after the page finishes. In the day skin it sets the page background through a
        // jQuery-style script in the loaded page.
        if (!SkinManager.getInstance().needChangeSkin())
            mWebView.loadUrl("javascript:$('body').css('background-color','#F9F9F9')");
    }

    @Override
    public void pageOnLoadProgress(int progress) {

    }

    @Override
    public void onItemClick(int position) {
        // Builds full URLs by putting PRIMARY_URL in front of each banner path, then opens
        // PreviewActivity at the tapped position.
        if (mAppImageBanner != null) {
            CameraSdkParameterInfo info = new CameraSdkParameterInfo();
            ArrayList<String> ls = new ArrayList<>();
            List<AppAdvertBean> data = mAppImageBanner.getSource();
            for (int i = 0; i < data.size(); i++) {
                ls.add(HttpUrls.PRIMARY_URL + data.get(i).getBanner());
            }
            info.setImage_list(ls);
            info.setPosition(position);
            Intent in = new Intent();
            in.putExtra("type", 1);
            Bundle bundle = new Bundle();
            // PreviewActivity gets the image list and position under this bundle key.
            bundle.putSerializable("extra_camerasdk_parameter", info);
            in.putExtras(bundle);
            startMyActivity(in, PreviewActivity.class);
        }
    }
}
