/*
 * Shows the detail page of one tourism activity, identified by the "id" intent extra. requestData
 * fetches the detail. onSucceed fills the banner, the text fields, the two web-view tabs and the
 * collection icon, then stores the detail on the intent as "_data" for the share button. The
 * intent extras "_data" and "delete" carry state between the response callback and later clicks.
 * The address row's view tag, set in onSucceed, carries the location used by the map dialog.
 */
package com.app.ui.activity.activity.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.app.bean.activity.ActivityDetailBean;
import com.app.bean.ad.AppAdvertBean;
import com.app.bean.area.AreaLocationBean;
import com.app.bean.tab.AppTabEntity;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.fragment.ActivityBaseFragment;
import com.app.ui.fragment.activity.ActivityWebViewFragment;
import com.app.ui.fragment.dialog.MapSelectDialog;
import com.app.ui.view.banner.AppImageBanner;
import com.app.ui.view.banner.widget.Banner.base.BaseBanner;
import com.app.ui.view.scrollableLayout.ScrollableLayout;
import com.app.utils.AppConfig;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class ActivityTourismDetailActivity extends BaseActivity<ActivityDetailBean> implements BaseBanner.OnItemClickL {

    private AppImageBanner mAppImageBanner;
    private ScrollableLayout mScrollableLayout;
    private CommonTabLayout mTablayout;
    /**
     * Fragments and tab titles are kept at matching indexes. Index 0 is the introduction and index
     * 1 is the other notes, and onSucceed relies on this order when filling them.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();

    @Override
    protected void onActivityCreate(Bundle bundle) {
        TextView marketPrice = findView(R.id.activity_not_price_txt_id);
        mTablayout = findView(R.id.activity_detail_tl_1);
        mScrollableLayout = findView(R.id.activity_scrollableLayout_id);
        AppConfig.setTextViewCenterLine(marketPrice);
        initFragment();
        requestData();
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.activity_tourism_detail_layout;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    private void initFragment() {
        ActivityWebViewFragment introduction = new ActivityWebViewFragment();
        ActivityWebViewFragment otherNotes = new ActivityWebViewFragment();
        fragments.add(introduction);
        fragments.add(otherNotes);
        AppTabEntity tab1 = new AppTabEntity("活动介绍", 0, 0);
        AppTabEntity tab2 = new AppTabEntity("其他说明", 0, 0);
        tabs.add(tab1);
        tabs.add(tab2);
        mTablayout.setTabData(tabs, getSupportFragmentManager(), R.id.activity_detail_viewpager, fragments);
        // The scrollable layout needs to know which fragment's content scrolls. It starts with tab
        // 0, and the listener below moves it to each newly selected tab.
        mScrollableLayout.getHelper().setCurrentScrollableContainer((ActivityBaseFragment) fragments.get(0));
        mTablayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                mScrollableLayout.getHelper().setCurrentScrollableContainer(
                        (ActivityBaseFragment) fragments.get(position));
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.activity_detail_area_click_id:
                // The tag is set only when the detail has an address. Without one, the click
                // returns before super.click.
                if (v.getTag() != null) {
                    MapSelectDialog map = new MapSelectDialog();
                    map.setAreaLocationBean((AreaLocationBean) v.getTag());
                    map.show(getSupportFragmentManager(), "map");
                    break;
                }
                return;
            case R.id.activity_yy_click_id:
                // A user who is not logged in is sent to the login screen, and the booking screen
                // is not opened. Otherwise the same "id" is passed on to the booking form.
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                Intent in = new Intent();
                in.putExtra("id", getIntent().getIntExtra("id", 0));
                startMyActivity(in, TourismAppointmentActivity.class);
                break;

            case R.id.app_title_right_id:
                // "_data" exists only after onSucceed has stored it, so a share click before the
                // detail loads does nothing. The first banner, if any, becomes the share image,
                // otherwise null is passed.
                if (getIntent().getSerializableExtra("_data") != null) {
                    ActivityDetailBean data = (ActivityDetailBean) getIntent().getSerializableExtra("_data");
                    String face = null;
                    if (data.getBanners() != null && data.getBanners().size() > 0) {
                        face = data.getBanners().get(0);
                    }
                    sharedShowDialog(face, data.getSubtitle(), data.getTitle(), data.getLink());
                    break;
                }
                return;
            case R.id.app_title_right1_id:
                // "delete" true means the activity is currently collected, so the click sends
                // DELETE; otherwise it sends GET to the same Collection URL. likeAndDeleteCall
                // then updates the icon and the flag.
                boolean isCollected = getIntent().getBooleanExtra("delete", false);
                if (isCollected) {
                    addLikeAndDelete(
                            HttpUrls.Activity + getIntent().getIntExtra("id", 0) + "/Collection",
                            RequestMethod.DELETE, 2);
                } else {
                    addLikeAndDelete(HttpUrls.Activity + getIntent().getIntExtra("id", 0) + "/Collection",
                            RequestMethod.GET, 2);
                }

                break;

            default:
                break;
        }
        super.click(v);
    }

    @Override
    protected void likeAndDeleteCall(int type, boolean isDelete) {
        int res;
        // Four drawables cover both themes: the "yes" variant when collected and the plain one
        // when not, each in a night and a day version chosen by needChangeSkin.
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
        // Saving the new state on the intent lets the next click on the collect button choose
        // between DELETE and GET.
        getIntent().putExtra("delete", isDelete);
    }

    @Override
    protected void requestData() {
        // Detail URL is HttpUrls.Activity followed by the id. If the extra is missing, id 0 is
        // used.
        AppRequest<ActivityDetailBean> req = new AppRequest<ActivityDetailBean>(
                HttpUrls.Activity + getIntent().getIntExtra("id", 0), RequestMethod.GET);
        req.setTypeToke(new TypeToken<ActivityDetailBean>() {
        });
        request(HttpUrls.Req_ActivityDetail, req, this);
        super.requestData();
    }

    @Override
    public void onSucceed(int what, Response<ActivityDetailBean> response) {
        if (response.get() != null) {
            ActivityDetailBean detail = response.get();
            // The banner is found and shown only when the detail has at least one banner image.
            // Each image string is wrapped in an AppAdvertBean because the banner takes a list of
            // those.
            if (detail.getBanners() != null && detail.getBanners().size() > 0) {
                mAppImageBanner = findView(R.id.activity_convenientBanner_id);
                mAppImageBanner.setOnItemClickL(this);
                AppConfig.setViewLayoutViewHeight(mAppImageBanner, 500, 750, AppConfig.getScreenWidth());
                mAppImageBanner.setVisibility(View.VISIBLE);
                List<AppAdvertBean> ls = new ArrayList<>();
                for (int i = 0; i < detail.getBanners().size(); i++) {
                    AppAdvertBean ad = new AppAdvertBean();
                    ad.setBanner(detail.getBanners().get(i));
                    ls.add(ad);
                }
                mAppImageBanner.setSource(ls).startScroll();
            }
            // Fills the labels. The registration count is shown as joined count and places
            // separated by a slash, and both times are formatted as yyyy-MM-dd HH:mm. The content
            // goes to tab 0 and the remark to tab 1.
            TextView title = findView(R.id.activity_detail_title_id);
            TextView remark = findView(R.id.activity_detail_remark_id);
            TextView joinCount = findView(R.id.activity_detail_bm_num_id);
            TextView price = findView(R.id.activity_detail_price_id);
            TextView marketPrice = findView(R.id.activity_not_price_txt_id);
            TextView area = findView(R.id.activity_detail_area_id);
            TextView deadline = findView(R.id.activity_detail_bm_jz_id);
            TextView startTime = findView(R.id.activity_detail_bm_ks_id);
            title.setText(detail.getTitle());
            remark.setText(detail.getSubtitle());
            joinCount.setText("报名人数：" + detail.getJoinCount() + "/" + detail.getPlaces());
            price.setText(detail.getPrice() + "");
            marketPrice.setText(detail.getMarket() + "");
            AreaLocationBean location = detail.getAddress();
            if (location != null) {
                area.setText(location.getAddress());
                findViewById(R.id.activity_detail_area_click_id).setTag(location);
            }
            deadline.setText(AppConfig.getFormatTime(detail.getDeadline(), "yyyy-MM-dd HH:mm"));
            startTime.setText(AppConfig.getFormatTime(detail.getStartTime(), "yyyy-MM-dd HH:mm"));

            ((ActivityWebViewFragment) fragments.get(0)).setData(detail.getContent());
            ((ActivityWebViewFragment) fragments.get(1)).setData(detail.getRemark());
            // Sets the collection icon from the server's flag through the same path a collect
            // click uses, which also initialises the "delete" extra.
            likeAndDeleteCall(2, response.get().isIsCollection());
            getIntent().putExtra("_data", detail);
        }
        super.onSucceed(what, response);
    }

    @Override
    public void onItemClick(int position) {
        CameraSdkParameterInfo info = new CameraSdkParameterInfo();
        ArrayList<String> ls = new ArrayList<>();
        // The banner holds relative image paths, so each one gets HttpUrls.PRIMARY_URL in front
        // before the full list and the clicked position go to the preview screen. mAppImageBanner
        // is assigned only in onSucceed, and that is where this listener is attached.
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
