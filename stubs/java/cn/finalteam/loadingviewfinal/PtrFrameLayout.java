// Stand-in for LoadingViewFinal (pengjianbo, customised fork, not on Maven Central): a pull-to-refresh
// container around one content child. Pulling down while the content is at its top moves it down over a
// text header; releasing past the threshold calls onRefreshBegin and holds the header until
// onRefreshComplete.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class PtrFrameLayout extends FrameLayout {
    /** Last refresh time per relate-object class, as the original keeps it per key. */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();

    private final TextView mHeader;
    private final int mTouchSlop;
    private final int mThreshold;
    private OnDefaultRefreshListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mDisableWhenHorizontalMove;
    private boolean mRefreshing;
    private String mTimeKey;
    private float mDownX, mDownY, mPull;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(0xFF888888);
        mHeader.setVisibility(INVISIBLE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold, Gravity.TOP));
    }

    public void setEnablePullRefresh(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /** true: a mostly horizontal move never starts a pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** The header shows the last refresh time kept for this object's class. */
    public void setLastUpdateTimeRelateObject(Object object) {
        mTimeKey = object.getClass().getName();
    }

    public void setOnRefreshListener(OnDefaultRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        // The time is kept only in the static map for the life of the process. The library's
        // classic header stores it in SharedPreferences, so it survives a restart.
        if (mTimeKey != null) LAST_UPDATE.put(mTimeKey, System.currentTimeMillis());
        moveContent(0);
    }

    private View getContent() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != mHeader) return getChildAt(i);
        }
        return null;
    }

    private boolean canPull() {
        View content = getContent();
        return mEnablePullRefresh && mListener != null && !mRefreshing && content != null
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && (!mDisableWhenHorizontalMove || dy > Math.abs(dx)) && canPull()) {
                    mDownY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || !mEnablePullRefresh || mListener == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                mPull = Math.max(0, (ev.getY() - mDownY) / 2);
                moveContent(mPull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    moveContent(mThreshold);
                    mListener.onRefreshBegin(this);
                } else {
                    moveContent(0);
                }
                mPull = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Places the content at the offset at once, with no animation back to rest, under a plain
     * TextView header with fixed text. The library scrolls the content back smoothly and uses its
     * own header view.
     */
    private void moveContent(float offset) {
        View content = getContent();
        if (content != null) content.setTranslationY(offset);
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        String text = mRefreshing ? "正在刷新..." : offset >= mThreshold ? "释放立即刷新" : "下拉刷新";
        Long last = mTimeKey == null ? null : LAST_UPDATE.get(mTimeKey);
        if (last != null) text += "\n上次更新: " + DateFormat.format("MM-dd HH:mm", last);
        mHeader.setText(text);
    }
}
