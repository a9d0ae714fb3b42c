// Stand-in for ShareSDK (Mob, not on Maven Central): a sign-in and share platform. showUser authorises at
// once with a local account made from the platform's name; share succeeds at once. Results reach the
// listener on the main thread, as the real SDK delivers them after its round trip.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;
    private ShareParams mLastShared;

    Platform(String name) {
        mName = name;
        mDb = new PlatformDb(name);
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isAuthValid() {
        return mDb.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        mDb.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Authorises (filling getDb()) and reports the user's info; account null means the signed-in user. */
    public void showUser(String account) {
        mDb.authorize();
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", mName + " user");
        res.put("id", mDb.getUserId());
        complete(ACTION_USER_INFOR, res);
    }

    /** Shares at once; the result map echoes what was shared. */
    public void share(ShareParams params) {
        mLastShared = params;
        HashMap<String, Object> res = new HashMap<>();
        res.put("title", params.mTitle);
        res.put("text", params.mText);
        res.put("imageUrl", params.mImageUrl);
        res.put("url", params.mUrl);
        res.put("titleUrl", params.mTitleUrl);
        res.put("shareType", params.mShareType);
        complete(ACTION_SHARE, res);
    }

    /** What this platform last shared, or null (the real SDK hands it to the platform's app). */
    public ShareParams getLastShared() {
        return mLastShared;
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onComplete(Platform.this, action, res);
            }
        });
    }

    /** What to share. */
    public static class ShareParams {
        private String mTitle, mText, mImageUrl, mUrl, mTitleUrl;
        private int mShareType;

        public String getText() {
            return mText;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            mShareType = shareType;
        }
    }
}
