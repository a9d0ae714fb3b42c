package com.app.user;

import com.app.AppTest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.app.TestApp;
import com.app.server.Store;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.user.UserForgetPwdActivity;
import com.app.ui.activity.user.UserInfoSettingActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.activity.user.UserRegisterMainActivity;
import com.app.ui.activity.user.UserRegisterUploadFaceActivity;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.jxnews.yctt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static com.app.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in with a password or a platform, forgotten password, log out. */
public class AccountTest extends AppTest {
    /**
     * Returns null when no user has this number; registerRefusals relies on that.
     */
    private static Store.User byMobile(String mobile) {
        for (Store.User u : store.users) if (mobile.equals(u.Mobile)) return u;
        return null;
    }

    /** The user whose token the app saved. */
    private static Store.User loggedInUser() {
        return store.user(store.tokens.get(SharedPreferencesUtil.getInstance().getToken()));
    }

    /** A code, then registering logs the new user in; the face page then uploads a face and saves it with the nickname; it keeps no face for the next account. */
    @Test
    public void register() throws Exception {
        Activity login = open(UserLoginMainActivity.class);
        Activity register = go(login, R.id.user_login_register_click_id, UserRegisterMainActivity.class);
        Activity face = registerUpToFace(register, "13911110001", "新来的");
        Store.User u = byMobile("13911110001");
        assertEquals("新来的", u.Nick);
        assertEquals(u, loggedInUser());
        // Registering closes both the login and register screens and leaves only the face page.
        assertTrue(login.isFinishing() && register.isFinishing() && face instanceof UserRegisterUploadFaceActivity);

        pickPicture(face, R.id.uploadface_not_root_id, pictures("face.jpg").get(0));
        // Picking a picture makes this view visible.
        assertEquals(View.VISIBLE, face.findViewById(R.id.user_face_night_id).getVisibility());
        type(face, R.id.user_register_upload_edit_id, "有头像了");
        click(face, R.id.user_register_uploadface_click_id);
        assertEquals("有头像了", u.Nick);
        // The face is saved as a key of the uploaded files.
        assertTrue(store.files.containsKey(u.Face));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(face.isFinishing());

        // The file count must not grow, so the second account's face page keeps nothing from the
        // first account.
        SharedPreferencesUtil.getInstance().loginOut();   // a second account on this phone: 完成 without a picture sends no file
        Activity noFace = registerUpToFace(open(UserRegisterMainActivity.class), "13911110003", "第二个");
        int files = store.files.size();
        type(noFace, R.id.user_register_upload_edit_id, "没头像");
        click(noFace, R.id.user_register_uploadface_click_id);
        assertEquals(files, store.files.size());
    }

    /** Fills the register page with this number, the code the server sent it, a password and this nickname, then registers: the face page opens. */
    private static Activity registerUpToFace(Activity register, String mobile, String nick) {
        type(register, R.id.user_register_tel_id, mobile);
        click(register, R.id.user_register_send_click_id);
        // After a code is sent, the button shows a countdown ending in s重发.
        assertTrue(text(register, R.id.user_register_send_click_id).endsWith("s重发"));
        // The server's last code for this number, so only a code it really sent is typed.
        type(register, R.id.user_register_code_id, TestApp.server().lastCode(mobile));
        type(register, R.id.user_register_pwd_id, "pass01");
        type(register, R.id.user_register_nick_id, nick);
        return go(register, R.id.user_register_click_id, UserRegisterUploadFaceActivity.class);
    }

    /** Each empty field is refused by the app, a wrong code by the server; the face page can be skipped. */
    @Test
    public void registerRefusals() {
        Activity register = open(UserRegisterMainActivity.class);
        int[] fields = {R.id.user_register_tel_id, R.id.user_register_code_id, R.id.user_register_pwd_id, R.id.user_register_nick_id};
        String[] values = {"13911110002", "123456", "pass02", "无效"};
        String[] refusals = {"请输入手机号", "请输入验证码", "请输入密码", "请输入昵称", "验证码错误"};
        // There are five refusals but only four fields. Each click shows the next refusal, then
        // fills the field it named. The last click has every field filled, and the server refuses
        // the made-up code.
        for (int i = 0; i < refusals.length; i++) {
            click(register, R.id.user_register_click_id);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            // The guard skips filling after the fifth refusal, since no field is left.
            if (i < fields.length) type(register, fields[i], values[i]);
        }
        assertEquals(null, byMobile("13911110002"));

        Activity face = open(UserRegisterUploadFaceActivity.class);
        // The face page offers 跳过 in its title bar, and tapping it closes the page.
        assertEquals("跳过", text(face, R.id.app_title_right_id));
        click(face, R.id.app_title_right_root);
        assertTrue(face.isFinishing());
    }

    /** Logging in from the user tab saves the token, which GET /User then carries: the tab shows nickname and face. */
    @Test
    public void loginFromUserTab() throws Exception {
        Store.User u = newUser();
        // Tab 4 of the main screen is the user tab.
        MainActivity main = tab(main(), 4);
        assertEquals("未登录", text(main, R.id.user_center_name_click_id));
        Activity login = go(main, R.id.user_center_face_root_id, UserLoginMainActivity.class);
        type(login, R.id.user_login_name_id, u.Mobile);
        // newUser's password is 123456.
        type(login, R.id.user_login_pwd_id, "123456");
        click(login, R.id.user_login_click_id);
        assertTrue(login.isFinishing());
        assertEquals(u, loggedInUser());
        assertEquals(u.Nick, text(main, R.id.user_center_name_click_id));
        assertShows((ImageView) main.findViewById(R.id.user_center_face_id), u.Face);
    }

    /** Empty fields are refused by the app, a wrong password or unknown number by the server; "remember password" fills it next time. */
    @Test
    public void loginRules() {
        Store.User u = newUser();
        Activity login = open(UserLoginMainActivity.class);
        // Each row holds the number, the password and the expected toast. Both fields are typed
        // each time, so earlier values are overwritten.
        String[][] tries = {{"", "", "请输入手机号"}, {u.Mobile, "", "请输入密码"}, {u.Mobile, "wrong1", "手机号或密码错误"},
                {"13999999999", "123456", "手机号或密码错误"}};
        for (String[] t : tries) {
            type(login, R.id.user_login_name_id, t[0]);
            type(login, R.id.user_login_pwd_id, t[1]);
            click(login, R.id.user_login_click_id);
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(SharedPreferencesUtil.getInstance().getIsLogin());

        type(login, R.id.user_login_name_id, u.Mobile);
        // The password field still holds 123456 from the last row above, which is this user's
        // password. That is why only the number is typed before logging in with remember-password
        // on.
        login.findViewById(R.id.user_login_pwd_right_id).performClick();
        click(login, R.id.user_login_click_id);
        assertTrue(SharedPreferencesUtil.getInstance().getIsLogin() && login.isFinishing());
        Activity again = open(UserLoginMainActivity.class);
        // The remembered number and password fill the next login screen.
        assertEquals(u.Mobile, text(again, R.id.user_login_name_id));
        assertEquals("123456", text(again, R.id.user_login_pwd_id));
    }

    /** A login screen that the system recreates (a rotation) leaves the event bus to the new one. */
    @Test
    public void recreatedLoginLeavesTheEventBus() {
        ActivityController<UserLoginMainActivity> login = Robolectric.buildActivity(UserLoginMainActivity.class).setup();
        UserLoginMainActivity first = login.get();
        // recreate destroys the first instance and builds a new one. Only the new one may stay
        // registered.
        login.recreate();
        assertFalse(EventBus.getDefault().isRegistered(first));
        assertTrue(EventBus.getDefault().isRegistered(login.get()));
    }

    /** Each platform button signs in through ShareSDK and POST /User/Login/OAuth; the same account logs in as the same user. */
    @Test
    public void platformLogin() {
        int[] buttons = {R.id.user_login_other_qq_click_id, R.id.user_login_other_wx_click_id, R.id.user_login_other_sina_click_id};
        String[] openIds = {"0:local-QQ", "1:local-Wechat", "2:local-SinaWeibo"};
        for (int i = 0; i < buttons.length; i++) {
            // Logged out before each button, so every platform login starts with no user.
            SharedPreferencesUtil.getInstance().loginOut();
            Activity login = open(UserLoginMainActivity.class);
            click(login, buttons[i]);
            assertTrue(login.isFinishing());
            assertEquals(openIds[i], loggedInUser().OpenID);
        }
        Store.User weibo = loggedInUser();
        SharedPreferencesUtil.getInstance().loginOut();
        click(open(UserLoginMainActivity.class), R.id.user_login_other_sina_click_id);
        // Logging in again with the same platform account must return the existing user, not
        // create another.
        assertEquals(weibo, loggedInUser());
    }

    /** A reset code, then the new password; afterwards the new password logs in and the old one doesn't. */
    @Test
    public void forgottenPassword() {
        Store.User u = newUser();
        Activity forget = go(open(UserLoginMainActivity.class), R.id.user_login_forget_click_id, UserForgetPwdActivity.class);
        type(forget, R.id.user_register_tel_id, u.Mobile);
        click(forget, R.id.user_register_send_click_id);
        type(forget, R.id.user_register_code_id, TestApp.server().lastCode(u.Mobile));
        type(forget, R.id.user_register_pwd_id, "newpw1");
        click(forget, R.id.user_register_click_id);
        assertEquals("密码修改成功，去登录吧！", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // The old password must no longer log in.
        assertFalse(loginOnScreen(u.Mobile, "123456"));
        assertTrue(loginOnScreen(u.Mobile, "newpw1"));
    }

    /** Logging out from the profile clears the user tab, and screens that need a user ask for login again. */
    @Test
    public void logout() {
        Store.User u = loggedIn();
        MainActivity main = tab(main(), 4);
        assertEquals(u.Nick, text(main, R.id.user_center_name_click_id));
        Activity profile = go(main, R.id.user_center_face_root_id, UserInfoSettingActivity.class);
        click(profile, R.id.user_logout_click_id);
        confirm();
        assertTrue(profile.isFinishing());
        // Logging out leaves the saved token as an empty string.
        assertEquals("", SharedPreferencesUtil.getInstance().getToken());
        assertEquals("未登录", text(main, R.id.user_center_name_click_id));
        // The face view no longer shows a loaded bitmap.
        assertFalse(((ImageView) main.findViewById(R.id.user_center_face_id)).getDrawable() instanceof BitmapDrawable);
        click(main, R.id.user_center_like_click_id);
        // A screen that needs a user now opens the login screen.
        assertEquals(UserLoginMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
