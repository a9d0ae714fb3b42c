// Stand-in for android.support.v4.view.ViewPager (Maven Central has only support-v4 r7, with a single page listener):
// lays its pages side by side, scrolls to the current one, keeps the pages within the offscreen limit alive, tells
// several listeners of page changes and follows horizontal swipes.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging, mUnableToDrag;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The support library leaves the id unset; here a pager without one gets a generated id.
        if (getId() == NO_ID) setId(generateViewId()); // fragment pages need a container id
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) mAdapter.destroyItem(this, ii.position, ii.object);
            mAdapter.finishUpdate(this);
            mItems.clear();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    private ArrayList<OnPageChangeListener> listeners() {
        ArrayList<OnPageChangeListener> all = new ArrayList<>(mListeners);
        // The single listener is told last here; the support library tells it before the list.
        if (mListener != null) all.add(mListener);
        return all;
    }

    private void dispatchScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener l : listeners()) l.onPageScrolled(position, offset, offsetPixels);
    }

    private void dispatchScrollState(int state) {
        for (OnPageChangeListener l : listeners()) l.onPageScrollStateChanged(state);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        // Always counts as smooth here, so settling and idle states are sent even before the first
        // layout; the support library switches without animation until then.
        setCurrentItem(item, true);
    }

    /** Switches at once; smoothScroll only adds the settling scroll state. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, false, smoothScroll);
    }

    private void setCurrentItemInternal(int item, boolean always, boolean settle) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (!always && item == mCurItem && !mItems.isEmpty()) return;
        boolean changed = item != mCurItem;
        if (settle) dispatchScrollState(SCROLL_STATE_SETTLING);
        mCurItem = item;
        populate();
        scrollToCurrent();
        if (changed) {
            for (OnPageChangeListener l : listeners()) l.onPageSelected(item);
        }
        dispatchScrolled(item, 0f, 0);
        if (settle) dispatchScrollState(SCROLL_STATE_IDLE);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) if (ii.position == position) return ii;
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) if (mAdapter.isViewFromObject(child, ii.object)) return ii;
        return null;
    }

    private void populate() {
        if (mAdapter == null) return;
        // Nothing here checks that the count matches the last notified one; the support library
        // throws IllegalStateException when the adapter size changes without notifyDataSetChanged.
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        int from = Math.max(0, mCurItem - mOffscreenPageLimit), to = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < from || ii.position > to) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int p = from; p <= to; p++) {
            if (infoForPosition(p) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = p;
                ii.object = mAdapter.instantiateItem(this, p);
                mItems.add(ii);
            }
        }
        ItemInfo cur = infoForPosition(mCurItem);
        if (cur != null) mAdapter.setPrimaryItem(this, mCurItem, cur.object);
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    private void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCur = mCurItem;
        boolean updating = false;
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) continue;
            if (newPos == PagerAdapter.POSITION_NONE) {
                it.remove();
                if (!updating) {
                    mAdapter.startUpdate(this);
                    updating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                continue;
            }
            if (ii.position == mCurItem) newCur = newPos;
            ii.position = newPos;
        }
        if (updating) mAdapter.finishUpdate(this);
        if (count > 0) {
            setCurrentItemInternal(newCur, true, false);
        } else {
            mCurItem = 0;
            populate();
        }
    }

    private int clientWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToCurrent() {
        scrollTo(mCurItem * clientWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        // Each visible child gets exactly the padded size; the support library also measures decor
        // views and applies the adapter's page width factor.
        int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) child.measure(ws, hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l - getPaddingLeft() - getPaddingRight(), h = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            ItemInfo ii = mAdapter == null ? null : infoForChild(child);
            int left = getPaddingLeft() + (ii != null ? ii.position : mCurItem) * w;
            child.layout(left, getPaddingTop(), left + w, getPaddingTop() + h);
        }
        if (!mDragging) scrollToCurrent();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) return false;
        return direction < 0 ? getScrollX() > 0 : getScrollX() < (mAdapter.getCount() - 1) * clientWidth();
    }

    /** Whether a view under (x, y) inside v (v's coordinates) can scroll horizontally by dx itself. */
    private boolean childCanScroll(View v, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int sx = v.getScrollX(), sy = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View c = group.getChildAt(i);
                if (c.getVisibility() == VISIBLE && x + sx >= c.getLeft() && x + sx < c.getRight()
                        && y + sy >= c.getTop() && y + sy < c.getBottom()
                        && childCanScroll(c, dx, x + sx - c.getLeft(), y + sy - c.getTop())) return true;
            }
        }
        return v != this && v.canScrollHorizontally(-dx);
    }

    private void startDrag(float x) {
        mDragging = true;
        mLastX = x;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        dispatchScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = mUnableToDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mDragging || mUnableToDrag || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) break;
                if (childCanScroll(this, (int) dx, (int) ev.getX(), (int) ev.getY())) mUnableToDrag = true;
                else startDrag(ev.getX());
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        int w = clientWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) startDrag(ev.getX());
                if (mDragging && w > 0) {
                    int sx = Math.max(0, Math.min(getScrollX() + (int) (mLastX - ev.getX()), (mAdapter.getCount() - 1) * w));
                    mLastX = ev.getX();
                    scrollTo(sx, 0);
                    dispatchScrolled(sx / w, (sx % w) / (float) w, sx % w);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float moved = ev.getX() - mDownX;
                    // Velocity is ignored here, while the support library also turns flings into
                    // page changes: a release moves one page only after a drag of over a quarter
                    // of the width. Example: width 1080 and a drag of -300 px give 300 > 270, so
                    // the next page.
                    int target = Math.abs(moved) > w / 4f ? mCurItem + (moved < 0 ? 1 : -1) : mCurItem;
                    setCurrentItemInternal(target, true, true);
                }
                break;
        }
        return true;
    }
}
