/*
 * Keeps the app's login session, user profile, chosen cities and first-run flags in one
 * SharedPreferences store, with a typed getter and setter for each key. Every call goes through
 * getInstance(), which creates the singleton and opens the store backed by SecurePreferences on
 * the application context. Each setter writes at once with commit(). Each getter returns a fixed
 * default when its key is absent. loginOut() clears several session keys together, and getUserId()
 * reads its number from the stored token.
 */
package com.app.utils.sharepreferences;

import android.content.SharedPreferences;

import com.app.ThisAppApplication;
import com.app.utils.JavaBase64;
import com.app.utils.StringUtil;

import java.io.IOException;

public class SharedPreferencesUtil {

    private static SharedPreferencesUtil mSharedPreferencesUtil;
    /**
     * Static and shared by all callers; the getters and setters assume getInstance() has already
     * set it, or they throw NullPointerException.
     */
    private static SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil() {
    }

    /**
     * The instance and the store are checked separately, so a store that is still null is opened
     * on a later call even if the instance already exists.
     */
    public static SharedPreferencesUtil getInstance() {
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferencesUtil();
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = new SecurePreferences(ThisAppApplication.getInstance());
        }
        return mSharedPreferencesUtil;
    }

    /**
     * Clears the token, login flag, face and nick, but leaves the user name untouched; the
     * password is cleared only when the save-password flag is false.
     */
    public void loginOut() {
        setToken("");
        setIsLogin(false);
        setUserFace("");
        setUserNick("");
        if (!getSavePasswd()) {
            setPasswd("");
        }
    }

    // The token is Base64 text whose decoded form starts with "<userId>-".
    public int getUserId() {
        int userId = 0;
        String token = getToken();
        if (!StringUtil.isEmptyString(token)) {
            try {
                // Only IOException from decoding is caught; any failure leaves userId at 0, the
                // same value returned for an empty token.
                String decoded = new String(JavaBase64.decode(token));
                if (decoded.contains("-")) {
                    // The text before the first dash is parsed, so a decoded "42-abc" gives 42; a
                    // token with no dash returns 0.
                    userId = Integer.valueOf(decoded.split("-")[0]);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return userId;
    }

    public void setIsLogin(boolean islogin) {
        // commit() writes synchronously on the calling thread, and its boolean result is ignored
        // here and in every setter below.
        mSharedPreferences.edit().putBoolean("islogin", islogin).commit();
    }


    public boolean getIsLogin() {
        return mSharedPreferences.getBoolean("islogin", false);
    }

    public void setIsNight(boolean isnight) {
        mSharedPreferences.edit().putBoolean("isnight", isnight).commit();
    }


    public boolean getIsNight() {
        return mSharedPreferences.getBoolean("isnight", false);
    }

    public void setToken(String token) {
        mSharedPreferences.edit().putString("token", token).commit();
    }

    public String getToken() {
        return mSharedPreferences.getString("token", "");
    }

    public void setUserName(String userName) {
        mSharedPreferences.edit().putString("uname", userName).commit();
    }

    public String getUserName() {
        return mSharedPreferences.getString("uname", "");
    }

    public void setUserType(int userType) {
        mSharedPreferences.edit().putInt("uname_type", userType).commit();
    }

    public String getUserType() {
        int userType = mSharedPreferences.getInt("uname_type", 0);
        // Stored 0 maps to the first label and 1 to the second; any other value, including
        // negatives, gets the third label.
        return userType == 0 ? "儿童" : (userType == 1 ? "家长" : "志愿者");
    }

    public void setPasswd(String passwd) {
        mSharedPreferences.edit().putString("passwd", passwd).commit();
    }

    public String getPasswd() {
        return mSharedPreferences.getString("passwd", "");
    }

    public void setUserFace(String face) {
        mSharedPreferences.edit().putString("userface", face).commit();
    }

    public String getUserFace() {
        return mSharedPreferences.getString("userface", "");
    }

    public void setUserNick(String nick) {
        mSharedPreferences.edit().putString("usernick", nick).commit();
    }

    public String getUserNick() {
        return mSharedPreferences.getString("usernick", "");
    }

    public void setSavePasswd(boolean save) {
        mSharedPreferences.edit().putBoolean("savepwd", save).commit();
    }

    public boolean getSavePasswd() {
        return mSharedPreferences.getBoolean("savepwd", false);
    }

    public void setCityName(String city) {
        mSharedPreferences.edit().putString("city_name", city).commit();
    }

    public String getCityName() {
        // Used when no city has been saved yet; getCityId() has its own independent default, so
        // the two are not kept in step.
        return mSharedPreferences.getString("city_name", "南昌");
    }

    public void setCityId(String cityid) {
        mSharedPreferences.edit().putString("city_id", cityid).commit();
    }

    public String getCityId() {
        return mSharedPreferences.getString("city_id", "163");
    }

    public void setWzCityId(int cityid) {
        mSharedPreferences.edit().putInt("wz_city_id", cityid).commit();
    }

    public int getWzCityId() {
        return mSharedPreferences.getInt("wz_city_id", 1);
    }

    public void setWzCityName(String city) {
        mSharedPreferences.edit().putString("wz_city_name", city).commit();
    }

    public String getWzCityName() {
        return mSharedPreferences.getString("wz_city_name", "南昌");
    }

    public void setBbsCityId(int cityid) {
        mSharedPreferences.edit().putInt("bbs_city_id", cityid).commit();
    }

    public int getBbsCityId() {
        // Unlike the other city ids, this one defaults to -1, so callers can tell that no forum
        // city has been chosen.
        return mSharedPreferences.getInt("bbs_city_id", -1);
    }

    public void setBbsCityName(String city) {
        mSharedPreferences.edit().putString("bbs_city_name", city).commit();
    }

    public String getBbsCityName() {
        String name = mSharedPreferences.getString("bbs_city_name", "");
        // An empty string is treated like a missing key, so clearing the name with "" still yields
        // the fallback label.
        if (StringUtil.isEmptyString(name))
            name = "论坛";
        return name;
    }

    public void setFirstStartApp(boolean first) {
        // The key text is read by getFirstStartApp() too; changing it in only one place would
        // split them, and a changed key would no longer find values already saved.
        mSharedPreferences.edit().putBoolean("fisrt_start", first).commit();
    }

    public boolean getFirstStartApp() {
        return mSharedPreferences.getBoolean("fisrt_start", false);
    }

    public void setFirstLoaction(boolean first) {
        // Shares its key text with getFirstLocation(); both must change together.
        mSharedPreferences.edit().putBoolean("fisrt_loc", first).commit();
    }

    public boolean getFirstLocation() {
        return mSharedPreferences.getBoolean("fisrt_loc", false);
    }

    public void setHxUserName(String userName) {
        // Stored apart from the main user name and untouched by loginOut(), so it survives logout.
        mSharedPreferences.edit().putString("hx_uname", userName).commit();
    }

    public String getHxUserName() {
        return mSharedPreferences.getString("hx_uname", "");
    }

    public void setHxPwd(String pwd) {
        mSharedPreferences.edit().putString("hx_pwd", pwd).commit();
    }

    public String getHxPwd() {
        return mSharedPreferences.getString("hx_pwd", "");
    }

}
