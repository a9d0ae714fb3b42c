/*
 * Shows one vote campaign's detail screen and routes the user from it to the entry list, posting,
 * favouriting, sharing and image preview. On create it binds the views, starts the detail request
 * through emptyLayoutClick, and adds a VoteActivityFragment to hold the campaign's items.
 * onSucceed fills the counters, times, remark, web content, banner and fragment from the loaded
 * bean. It keeps that bean as the web view's tag, and it copies the share fields into this
 * activity's own intent so later clicks can forward them. The intent also carries the "delete"
 * favourite flag written by likeAndDeleteCall and read by the favourite button. EventBus
 * registration in onActivityCreate is paired with unregistration in onDestroy, and vote events
 * bump the cached total.
 */
package com.app.ui.activity.activity.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.app.bean.activity.vote.ActivityVoteDetailBean;
import com.app.bean.ad.AppAdvertBean;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.fragment.vote.VoteActivityFragment;
import com.app.ui.view.banner.AppImageBanner;
import com.app.ui.view.banner.widget.Banner.base.BaseBanner;
import com.app.ui.view.expandablelayout.ExpandIconView;
import com.app.ui.view.expandablelayout.ExpandableLayout;
import com.app.ui.view.webview.MyAppWebView;
import com.app.ui.view.webview.WebViewLoadStatus;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivityVoteActivity extends BaseActivity<ActivityVoteDetailBean>
        implements SuperBaseAdapter.SpanSizeLookup, BaseBanner.OnItemClickL, WebViewLoadStatus {

    private MyAppWebView mWebView;
    private ExpandableLayout expandableLayout0;
    private ExpandableLayout expandableLayout1;

    private ExpandableLayout expandableLayout2;

    private VoteActivityFragment mVoteActivityFragment;
    private ExpandIconView arrow0;
    private ExpandIconView arrow1;
    private ExpandIconView arrow2;

    private AppImageBanner mAppImageBanner;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        getIntent().putExtra("type", -1);

        expandableLayout0 = (ExpandableLayout) findViewById(R.id.expandable_layout_0);
        expandableLayout1 = (ExpandableLayout) findViewById(R.id.expandable_layout_1);
        expandableLayout2 = (ExpandableLayout) findViewById(R.id.expandable_layout_2);

        arrow0 = findView(R.id.arrow_0);
        arrow1 = findView(R.id.arrow_1);
        arrow2 = findView(R.id.arrow_2);

        mWebView = findView(R.id.app_include_webview_id);
        // Must run after the three arrows are looked up, since it recolours them for the night
        // skin.
        setArrowNight();

        // Loading and retrying share one path: the initial request goes through emptyLayoutClick,
        // which also calls requestData.
        emptyLayoutClick();
        // onSucceed calls setData on this fragment, so the field has to be assigned here before
        // any response is handled.
        initFragment();
        arrow2.switchState(true);
    }

    @Override
    protected void emptyLayoutClick() {
        requestData();
        isVisableView(3);
        super.emptyLayoutClick();
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.activity_vote_detail_layout;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    private void setArrowNight() {
        if (SkinManager.getInstance().needChangeSkin()) {
            arrow0.setArrowColor(getResources().getColor(R.color.skin_arrow_img_color_night));
            arrow1.setArrowColor(getResources().getColor(R.color.skin_arrow_img_color_night));
            arrow2.setArrowColor(getResources().getColor(R.color.skin_arrow_img_color_night));
        }
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mVoteActivityFragment = new VoteActivityFragment();
        transaction.add(R.id.vote_player_fg_root_id, mVoteActivityFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void requestData() {
        // The campaign id comes from the launching intent and defaults to 0, so id 12 requests
        // HttpUrls.Vote followed by "12".
        AppRequest<ActivityVoteDetailBean> req = new AppRequest<>(HttpUrls.Vote + getIntent().getIntExtra("id", 0));
        req.setTypeToke(new TypeToken<ActivityVoteDetailBean>() {
        });
        request(35, req, this);
    }

    @Override
    public void onSucceed(int what, Response<ActivityVoteDetailBean> response) {
        // A successful call with an empty body takes the else branch and shows view state 1; a
        // failed call shows state 2 from onFailed.
        if (response.get() != null) {
            ActivityVoteDetailBean data = response.get();
            TextView candidates = findView(R.id.vote_detail_click1);
            TextView votes = findView(R.id.vote_detail_click2);
            TextView views = findView(R.id.vote_detail_click3);
            TextView end = findView(R.id.vote_detail_end_time);
            TextView start = findView(R.id.vote_detail_start_time);
            TextView remark = findView(R.id.vote_detail_remark_id);
            // Each counter shows a fixed label, then a newline, then the number; the vote event
            // handler rebuilds the same text.
            candidates.setText("参选人数\n" + data.getCandidates());
            votes.setText("累积投票\n" + data.getVotes());
            views.setText("活动人气\n" + data.getViews());

            end.setText(AppConfig.getFormatTime(data.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
            start.setText(AppConfig.getFormatTime(data.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
            remark.setText(data.getRemark());
            mWebView.loadTextToHtml(AppConfig.webViewImgAuto(AppConfig.getStringToImg(data.getContent())));
            // The bean is kept as the web view's tag so the share button and the vote event
            // handler can reach it later; a null tag means nothing has loaded yet.
            mWebView.setTag(data);
            // Stored on this activity's intent so the counter clicks can copy them into the
            // intents that open the entry list.
            getIntent().putExtra("face", data.getFace());
            getIntent().putExtra("title", data.getTitle());
            getIntent().putExtra("subtitle", data.getSubtitle());
            getIntent().putExtra("sharelink", data.getShareLink());
            mVoteActivityFragment.setData(data.getItems());
            // Type 0 with the collection flag sets the favourite icon and the "delete" extra that
            // the favourite button reads.
            likeAndDeleteCall(0, data.isIsCollection());
            initBanner(data);
            // Only made visible here, never hidden, so the post button appears only when the
            // server allows the user to join.
            if (data.isUserCanIn()) {
                findViewById(R.id.vote_detail_click4).setVisibility(View.VISIBLE);
            }
            isVisableView(0);
        } else {
            isVisableView(1);
        }
        super.onSucceed(what, response);
    }

    private void initBanner(ActivityVoteDetailBean data) {
        // Fall back to the cover image when no banners are provided
        List<String> banner;
        if (data.getBanners() == null || data.getBanners().size() == 0) {
            banner = new ArrayList<>();
            banner.add(data.getFace());
        } else {
            banner = data.getBanners();
        }
        List<AppAdvertBean> ls = new ArrayList<>();
        for (int i = 0; i < banner.size(); i++) {
            AppAdvertBean bean = new AppAdvertBean();
            bean.setBanner(banner.get(i));
            bean.setTitle(data.getTitle());
            ls.add(bean);
        }
        // Auto-scroll is switched on only with two or more images; with no banners the list holds
        // just the cover, so it stays still.
        boolean isAuto = ls.size() > 1;

        mAppImageBanner = findView(R.id.convenientBanner_id);
        // The banner is sized from the 500 and 750 pair together with the screen width, rather
        // than from the layout.
        AppConfig.setViewLayoutViewHeight(mAppImageBanner, 500, 750, AppConfig.getScreenWidth());
        mAppImageBanner.setOnItemClickL(this);
        // Touch is disabled on the banner, so taps arrive only through onItemClick.
        mAppImageBanner.setSource(ls)
                .setAutoScrollEnable(isAuto)
                .setEnableTouch(false).startScroll();
    }

    @Override
    public void onFailed(int what, Response<ActivityVoteDetailBean> response) {
        isVisableView(2);
        super.onFailed(what, response);
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            // The three counters all open ActivityVotePlayerActivity with the same share fields
            // and id. This one sends no "type", so the list reads 0 and shows its search bar; the
            // votes and views counters send 1 and 2.
            case R.id.vote_detail_click1:
                Intent in = new Intent();
                in.putExtra("face", getIntent().getStringExtra("face"));
                in.putExtra("title", getIntent().getStringExtra("title"));
                in.putExtra("subtitle", getIntent().getStringExtra("subtitle"));
                in.putExtra("sharelink", getIntent().getStringExtra("sharelink"));
                in.putExtra("id", getIntent().getIntExtra("id", 0));
                startMyActivity(in, ActivityVotePlayerActivity.class);
                break;
            case R.id.vote_detail_click2:
                Intent in2 = new Intent();
                in2.putExtra("type", 1);
                in2.putExtra("face", getIntent().getStringExtra("face"));
                in2.putExtra("title", getIntent().getStringExtra("title"));
                in2.putExtra("subtitle", getIntent().getStringExtra("subtitle"));
                in2.putExtra("sharelink", getIntent().getStringExtra("sharelink"));
                in2.putExtra("id", getIntent().getIntExtra("id", 0));
                startMyActivity(in2, ActivityVotePlayerActivity.class);
                break;
            case R.id.vote_detail_click3:
                Intent in3 = new Intent();
                in3.putExtra("type", 2);
                in3.putExtra("face", getIntent().getStringExtra("face"));
                in3.putExtra("title", getIntent().getStringExtra("title"));
                in3.putExtra("subtitle", getIntent().getStringExtra("subtitle"));
                in3.putExtra("sharelink", getIntent().getStringExtra("sharelink"));
                in3.putExtra("id", getIntent().getIntExtra("id", 0));
                startMyActivity(in3, ActivityVotePlayerActivity.class);
                break;
            // Only the campaign id is forwarded to the posting screen.
            case R.id.vote_detail_click4:
                Intent post=new Intent();
                post.putExtra("id",getIntent().getIntExtra("id",0));
                startMyActivity(post,ActivityVotePostActivity.class);
                break;
            // The three sections act as an accordion: the clicked one toggles, and the other two
            // collapse and have their arrows set to state 0.
            case R.id.expand_button:
                if (expandableLayout0.isExpanded()) {
                    expandableLayout0.collapse();
                } else {
                    expandableLayout0.expand();
                }
                expandableLayout1.collapse();
                expandableLayout2.collapse();
                arrow0.switchState(true);
                arrow1.setState(0, true);
                arrow2.setState(0, true);
                break;

            case R.id.expand_button1:
                if (expandableLayout1.isExpanded()) {
                    expandableLayout1.collapse();
                } else {
                    expandableLayout1.expand();
                }
                expandableLayout0.collapse();
                expandableLayout2.collapse();
                arrow0.setState(0, true);
                arrow1.switchState(true);
                arrow2.setState(0, true);
                break;
            case R.id.expand_button2:
                if (expandableLayout2.isExpanded()) {
                    expandableLayout2.collapse();
                } else {
                    expandableLayout2.expand();
                }
                expandableLayout1.collapse();
                expandableLayout0.collapse();
                arrow0.setState(0, true);
                arrow1.setState(0, true);
                arrow2.switchState(true);
                break;
            case R.id.app_title_right1_id:
                // A user who is not logged in gets a toast and the login screen, and the return
                // skips super.click.
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    DebugUntil.createInstance().toastStr("登录了才可以收藏！");
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                } else {
                    // "delete" is true when the campaign is already collected, so the same URL
                    // gets a DELETE to remove it or a GET to add it. Type 0 ties the result back
                    // to likeAndDeleteCall.
                    boolean delete = getIntent().getBooleanExtra("delete", false);
                    if (delete) {
                        addLikeAndDelete(HttpUrls.Vote + getIntent().getIntExtra("id", 0) + "/Collection", RequestMethod.DELETE, 0);
                    } else {
                        addLikeAndDelete(HttpUrls.Vote + getIntent().getIntExtra("id", 0) + "/Collection", RequestMethod.GET, 0);
                    }
                    break;
                }
            case R.id.app_title_right_id:
                // Sharing needs the bean loaded in onSucceed; before that the click returns
                // without reaching super.click.
                if (mWebView.getTag() != null) {
                    ActivityVoteDetailBean data = (ActivityVoteDetailBean) mWebView.getTag();
                    sharedShowDialog(data.getFace(), data.getTitle(), data.getSubtitle(), data.getShareLink());
                    break;
                }
                return;
            default:
                break;
        }
        // Every id not handled above, and the branches that break, fall through to the base class
        // handler.
        super.click(v);
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // Every grid item takes a single span.
        return 1;
    }

    @Override
    protected void likeAndDeleteCall(int type, boolean isDelete) {
        // Only type 0 is handled. The icon is chosen from a night or day pair, with the filled
        // variant when isDelete is true.
        if (type == 0) {
            int res;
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
            setRightIcon(res, "R.drawable.skin_like_bg", findViewById(R.id.app_title_right1_id));
            // Saving the flag makes the next favourite click send DELETE when isDelete is true,
            // and GET otherwise.
            getIntent().putExtra("delete", isDelete);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the view can be updated directly.
     */
    public void onEventMainThread(AppConstant event) {
        // A vote was cast: bump the displayed total
        if (event.type == AppConstant.EVENT_VOTE_TPSUCCESS) {
            ActivityVoteDetailBean detail = (ActivityVoteDetailBean) mWebView.getTag();
            if (detail != null) {
                // Only the cached bean and its label are incremented, with no refetch; e.g. 41
                // becomes 42 for each success event.
                detail.setVotes(detail.getVotes() + 1);
                TextView votes = findView(R.id.vote_detail_click2);
                votes.setText("累积投票\n" + detail.getVotes());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Balances the register call in onActivityCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        // Each stored banner path is prefixed with HttpUrls.PRIMARY_URL to make a full URL, e.g.
        // "a.jpg" becomes PRIMARY_URL + "a.jpg". The tapped position sets the preview's starting
        // image.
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
            bundle.putSerializable("extra_camerasdk_parameter", info);
            in.putExtras(bundle);
            startMyActivity(in, PreviewActivity.class);
        }
    }

    /**
     * Page start and load progress need no handling here; only onFinish acts.
     */
    @Override
    public void pageOnStart() {

    }

    @Override
    public void pageOnFinish() {
        // In the day skin, once the page has loaded, script in the page sets the body background.
        // The script calls a `$` function with a jQuery-style css method, so it only takes effect
        // if the page provides one.
        if (!SkinManager.getInstance().needChangeSkin()) {
            mWebView.loadUrl("javascript:$('body').css('background-color','#F9F9F9')");
        }
    }

    @Override
    public void pageOnLoadProgress(int pro) {

    }
}
