// Stand-in for ShareSDK (Mob, not on Maven Central): the account a platform authorised; empty until then.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String mPlatformName;
    private String mToken;
    private String mUserId;
    private long mExpiresTime;

    PlatformDb(String platformName) {
        mPlatformName = platformName;
    }

    /** Fills in the local account made from the platform's name, valid for 30 days. */
    void authorize() {
        // Fixed local values, unlike ShareSDK, which takes the token and user id from the
        // platform's login.
        mToken = "local-token-" + mPlatformName;
        mUserId = "local-" + mPlatformName;
        mExpiresTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
    }

    void clear() {
        mToken = null;
        mUserId = null;
        mExpiresTime = 0;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    /** The platform's name ("QQ", "Wechat", "SinaWeibo"); the misspelling is the original's. */
    public String getPlatformNname() {
        return mPlatformName;
    }

    /** When the authorisation expires, in ms since the epoch; 0 when not authorised. */
    public long getExpiresTime() {
        return mExpiresTime;
    }
}
