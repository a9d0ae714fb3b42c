/*
 * Drives the user center tab: it shows the stored nickname and avatar, opens account screens, and
 * switches between the default and "night" skin. init wires the views, renders the state cached in
 * SharedPreferencesUtil through changeLoginState, then requests fresh user info. onSucceed stores
 * the returned face and nick and renders again. EventBus login and logout events trigger a refetch
 * or a re-render; the fragment registers in init and unregisters in onDestroy.
 */
package com.app.ui.fragment.tabfragment;

import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.user.UserChangeInfo;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.user.UserAbortUsActivity;
import com.app.ui.activity.user.UserActivityMainActivity;
import com.app.ui.activity.user.UserBBsMainActivity;
import com.app.ui.activity.user.UserCommentActivity;
import com.app.ui.activity.user.UserFeedBackActivity;
import com.app.ui.activity.user.UserInfoSettingActivity;
import com.app.ui.activity.user.UserLikeMainActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.activity.user.UserMessageActivity;
import com.app.ui.activity.user.UserSettingActivity;
import com.app.ui.activity.user.UserWzMainActivity;
import com.app.ui.fragment.BaseFragment;
import com.app.ui.view.switchbuttom.SwitchButton;
import com.app.utils.AppConstant;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

public class MainUserFragment extends BaseFragment<UserChangeInfo> implements CompoundButton.OnCheckedChangeListener
        , View.OnClickListener {
    private SwitchButton mSwitchButton;
    private ImageView mUserFace;
    TextView mNick;
    public MainUserFragment() {
        noConstructor(R.layout.user_center_main_layout);
    }
    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        mView.findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).setRightIcon(R.drawable.skin_user_center_detting_icon, "R.drawable.skin_user_center_detting_icon",
                mView.findViewById(R.id.app_title_right_id));
        mSwitchButton = (SwitchButton) mView.findViewById(R.id.user_center_switch_id);
        if (SkinManager.getInstance().needChangeSkin()) {
            mSwitchButton.setChecked(true);
        } else {
            mSwitchButton.setChecked(false);
        }
        // The listener is attached only after the initial setChecked, so setting the starting
        // state from SkinManager does not fire onCheckedChanged or change the skin.
        mSwitchButton.setOnCheckedChangeListener(this);
        mUserFace = (ImageView) mView.findViewById(R.id.user_center_face_id);
        mNick = (TextView) mView.findViewById(R.id.user_center_name_click_id);
        mView.findViewById(R.id.user_center_face_root_id).setOnClickListener(this);
        mView.findViewById(R.id.app_title_right_root).setOnClickListener(this);
        mView.findViewById(R.id.user_center_like_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_wz_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_pl_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_xx_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_fk_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_lt_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_gx_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_gy_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_yy_click_id).setOnClickListener(this);
        mView.findViewById(R.id.user_center_hy_click_id).setOnClickListener(this);
        // Renders the cached nick and face first, so the header is filled before the network
        // answers; requestData then refreshes them.
        changeLoginState();
        requestData();
    }

    /**
     * The likes, Wz, messages, activities, comments and bbs entries require login. Without it, the
     * login screen opens and the method returns before super.click(v). The avatar opens info
     * settings or login depending on login state, and the other entries open without any check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_title_right_root:
                startMyActivity(UserSettingActivity.class);
                break;
            case R.id.user_center_face_root_id:
                if (SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserInfoSettingActivity.class);
                } else {
                    startMyActivity(UserLoginMainActivity.class);
                }
                break;
            case R.id.user_center_like_click_id:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                startMyActivity(UserLikeMainActivity.class);
                break;
            case R.id.user_center_wz_click_id:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                startMyActivity(UserWzMainActivity.class);
                break;
            case R.id.user_center_xx_click_id:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                startMyActivity(UserMessageActivity.class);
                break;
            case R.id.user_center_yy_click_id:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                startMyActivity(UserActivityMainActivity.class);
                break;
            case R.id.user_center_pl_click_id:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                startMyActivity(UserCommentActivity.class);
                break;
            case R.id.user_center_lt_click_id:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                startMyActivity(UserBBsMainActivity.class);
                break;
            case R.id.user_center_hy_click_id:
                ((BaseActivity) getActivity()).sharedShowDialog(null, null, null, null);
                break;
            case R.id.user_center_fk_click_id:
                startMyActivity(UserFeedBackActivity.class);
                break;
            case R.id.user_center_gx_click_id:
                ((BaseActivity) getActivity()).updateVersion(false);
                break;
            case R.id.user_center_gy_click_id:
                startMyActivity(UserAbortUsActivity.class);
                break;
        }
        super.click(v);
    }

    /**
     * Fetches the user record with a GET, tagged Req_UserInfo, and delivers it to this fragment's
     * onSucceed.
     */
    @Override
    protected void requestData() {
        AppRequest<UserChangeInfo> req = new AppRequest<>(HttpUrls.User, RequestMethod.GET);
        req.setTypeToke(new TypeToken<UserChangeInfo>() {
        });
        request(HttpUrls.Req_UserInfo, req, this, true, false);
        super.requestData();
    }

    /**
     * Saves face and nick first, because changeLoginState reads them back from preferences rather
     * than from the response.
     */
    @Override
    public void onSucceed(int what, Response<UserChangeInfo> response) {
        SharedPreferencesUtil.getInstance().setUserFace(response.get().getFace());
        SharedPreferencesUtil.getInstance().setUserNick(response.get().getNick());
        changeLoginState();
        super.onSucceed(what, response);
    }

    /**
     * Unchecking removes any skin and checking applies the "night" skin. Either way,
     * EVENT_CONVE_CHANGE is posted 300 ms later through a Handler on the calling thread.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            SkinManager.getInstance().removeAnySkin();
        } else {
            SkinManager.getInstance().changeSkin("night");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_CONVE_CHANGE));
            }
        }, 300);
    }
    /**
     * EventBus delivers this on the main thread. A login refetches the user info, whose success
     * then re-renders the header; a logout re-renders straight away from preferences. Other event
     * types are ignored.
     */
    public void onEventMainThread(AppConstant action) {
        if (action.type == AppConstant.EVENT_LOGIN_SUCCESS) {
            requestData();
        } else if (action.type == AppConstant.EVENT_LOGOUT) {
            changeLoginState();
        }
    }
    /**
     * When logged out, shows the placeholder text and the default face. When logged in, shows a
     * prompt to set a nickname if the stored nick is empty, shows the default face if no avatar
     * URL is stored, and otherwise loads the stored URL into mUserFace.
     */
    private void changeLoginState(){
        if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
            mNick.setText("未登录");
            mUserFace.setImageResource(R.drawable.skin_user_center_face);
        } else {
            String nick = SharedPreferencesUtil.getInstance().getUserNick();
            if (StringUtil.isEmptyString(nick)) {
                mNick.setText("设置昵称");
            } else {
                mNick.setText(SharedPreferencesUtil.getInstance().getUserNick());
            }
            String face=SharedPreferencesUtil.getInstance().getUserFace();
            if (StringUtil.isEmptyString(face)) {
                mUserFace.setImageResource(R.drawable.skin_user_center_face);
            } else {
                ThisAppApplication.downLoadImage(SharedPreferencesUtil.getInstance().getUserFace(), mUserFace);
            }
        }
    }
    @Override
    public void onDestroy() {
        // Matches the register in init, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
