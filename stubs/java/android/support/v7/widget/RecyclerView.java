// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7 is not on Maven Central): creates and binds one
// view holder per item (lists here are short), lays them out as a list or grid along its layout manager's axis, scrolls
// its content (scrollBy, scrollToPosition, touch drag) and tells its scroll listeners.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public static abstract class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        private ArrayList<AdapterDataObserver> observers() {
            return new ArrayList<>(mObservers);
        }

        public void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) o.onChanged();
        }

        public void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeChanged(positionStart, itemCount);
        }

        public void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeInserted(positionStart, itemCount);
        }

        public void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeRemoved(positionStart, itemCount);
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        int mStart, mEnd, mCross; // laid-out place: main-axis start/end and cross-axis start, in content coordinates

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * Always equal to getLayoutPosition here, while in the library the adapter position can
         * differ, or be NO_POSITION, while adapter changes are waiting for a layout pass.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        public boolean canScrollVertically() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public int getItemCount() {
            Adapter<?> a = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        boolean isVertical() {
            return true;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }

        void requestLayout() {
            if (mRecyclerView != null) mRecyclerView.requestLayout();
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private boolean mDirty;
    private int mOffset;        // scroll offset along the main axis
    private int mContentLength; // length of all items along the main axis
    private int mPendingPosition = NO_POSITION;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    /**
     * Every notification, however small, marks the whole list for a rebuild and rebind, whereas
     * the library applies ranged updates to the affected items only and can animate them.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            markDirty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            markDirty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            markDirty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            markDirty();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void markDirty() {
        mDirty = true;
        requestLayout();
        invalidate();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAllViews();
        mHolders = new ArrayList<>();
        mOffset = 0;
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        markDirty();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        // A manager that is already attached to another RecyclerView simply moves here, while the
        // library throws IllegalArgumentException in that case.
        if (layout != null) layout.mRecyclerView = this;
        markDirty();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public int getScrollState() {
        return mScrollState;
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrollStateChanged(this, state);
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder h : mHolders) if (h.itemView == child) return h.mPosition;
        return NO_POSITION;
    }

    private boolean vertical() {
        return mLayout == null || mLayout.isVertical();
    }

    private int viewportLength() {
        return vertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxOffset() {
        return Math.max(0, mContentLength - viewportLength());
    }

    /** Moves the content by delta along the main axis (clamped) and returns what it moved. */
    private int moveContent(int delta) {
        delta = Math.max(0, Math.min(mOffset + delta, maxOffset())) - mOffset;
        if (delta == 0) return 0;
        mOffset += delta;
        for (int i = 0; i < getChildCount(); i++) {
            if (vertical()) getChildAt(i).offsetTopAndBottom(-delta);
            else getChildAt(i).offsetLeftAndRight(-delta);
        }
        invalidate();
        return delta;
    }

    /** A user-like scroll: state change, onScrolled with what moved, then back to idle. */
    private void userScroll(int delta, int state) {
        boolean wasIdle = mScrollState == SCROLL_STATE_IDLE;
        if (wasIdle) setScrollState(state);
        int moved = moveContent(delta);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrolled(this, vertical() ? 0 : moved, vertical() ? moved : 0);
        if (wasIdle) setScrollState(SCROLL_STATE_IDLE);
    }

    private boolean canScrollMainAxis() {
        return mLayout != null && (vertical() ? mLayout.canScrollVertically() : mLayout.canScrollHorizontally());
    }

    @Override
    public void scrollBy(int x, int y) {
        // In the library, scrollBy sends onScrolled without changing the scroll state, but this
        // stub reports DRAGGING and then IDLE around each call.
        if (canScrollMainAxis()) userScroll(vertical() ? y : x, SCROLL_STATE_DRAGGING);
    }

    /** How far the content must move to show the item at position whole (0 when it is shown or unknown). */
    private int deltaToShow(int position) {
        if (position < 0 || position >= mHolders.size()) return 0;
        ViewHolder h = mHolders.get(position);
        if (h.mStart < mOffset) return h.mStart - mOffset;
        int end = mOffset + viewportLength();
        return h.mEnd > end ? Math.min(h.mEnd - end, h.mStart - mOffset) : 0;
    }

    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    public void smoothScrollToPosition(int position) {
        // The library animates toward the item over time with a smooth scroller, but this stub
        // jumps at once, sending SETTLING, a single onScrolled and IDLE before it returns.
        if (canScrollMainAxis()) userScroll(deltaToShow(position), SCROLL_STATE_SETTLING);
    }

    /** First or last item whose box meets the viewport (or lies wholly inside it), or NO_POSITION. */
    int findVisible(boolean last, boolean completely) {
        int start = mOffset, end = mOffset + viewportLength(), found = NO_POSITION;
        for (ViewHolder h : mHolders) {
            boolean in = completely ? h.mStart >= start && h.mEnd <= end
                    : (h.mStart < end && h.mEnd > start) || (h.mStart == h.mEnd && h.mStart >= start && h.mStart <= end);
            if (in) {
                if (!last) return h.mPosition;
                found = h.mPosition;
            }
        }
        return found;
    }

    /** Creates or reuses (by view type) one holder per item and binds it. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        mDirty = false;
        SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();
        for (ViewHolder h : mHolders) {
            if (pool.get(h.mItemViewType) == null) pool.put(h.mItemViewType, new ArrayList<ViewHolder>());
            pool.get(h.mItemViewType).add(h);
        }
        ArrayList<ViewHolder> holders = new ArrayList<>();
        // Every item gets a bound holder and an attached child view, not only the visible ones as
        // in the library, so onBindViewHolder runs for the whole adapter on each rebuild.
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ArrayList<ViewHolder> free = pool.get(type);
            ViewHolder h = free != null && !free.isEmpty() ? free.remove(0) : mAdapter.onCreateViewHolder(this, type);
            h.mItemViewType = type;
            h.mPosition = i;
            mAdapter.onBindViewHolder(h, i);
            holders.add(h);
        }
        boolean same = holders.size() == getChildCount();
        for (int i = 0; same && i < holders.size(); i++) same = getChildAt(i) == holders.get(i).itemView;
        if (!same) {
            removeAllViewsInLayout();
            for (ViewHolder h : holders) {
                LayoutParams lp = h.itemView.getLayoutParams();
                addViewInLayout(h.itemView, -1, checkLayoutParams(lp) ? lp : lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp), true);
            }
        }
        mHolders = holders;
    }

    /** The item's layout params with margins (an adapter may have given it plain ones). */
    private static MarginLayoutParams margins(View v) {
        LayoutParams lp = v.getLayoutParams();
        return lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp : new MarginLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        if (mDirty) rebuild();
        boolean vert = vertical();
        int crossSpec = vert ? widthSpec : heightSpec, mainSpec = vert ? heightSpec : widthSpec;
        int crossPad = vert ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vert ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossMode = MeasureSpec.getMode(crossSpec), mainMode = MeasureSpec.getMode(mainSpec);
        int crossAvail = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);
        int mainAvail = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad);
        int spans = Math.max(1, mLayout.spanCount());
        int rowStart = 0, rowLength = 0, col = 0, maxCross = 0;
        for (ViewHolder h : mHolders) {
            int span = Math.max(1, Math.min(spans, mLayout.spanSize(h.mPosition)));
            if (col + span > spans) {
                rowStart += rowLength;
                rowLength = 0;
                col = 0;
            }
            View v = h.itemView;
            MarginLayoutParams lp = margins(v);
            int crossMargins = vert ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainMargins = vert ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int cellStart = crossAvail * col / spans, cellEnd = crossAvail * (col + span) / spans;
            int cs = crossMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellEnd - cellStart, MeasureSpec.EXACTLY), crossMargins, vert ? lp.width : lp.height);
            int lpMain = vert ? lp.height : lp.width;
            int ms = lpMain >= 0 ? MeasureSpec.makeMeasureSpec(lpMain, MeasureSpec.EXACTLY)
                    : lpMain == LayoutParams.MATCH_PARENT && mainMode == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, mainAvail - mainMargins), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(vert ? cs : ms, vert ? ms : cs);
            int length = (v.getVisibility() == GONE ? 0 : (vert ? v.getMeasuredHeight() : v.getMeasuredWidth())) + mainMargins;
            h.mStart = rowStart;
            h.mEnd = rowStart + length;
            h.mCross = cellStart;
            rowLength = Math.max(rowLength, length);
            maxCross = Math.max(maxCross, cellStart + (vert ? v.getMeasuredWidth() : v.getMeasuredHeight()) + crossMargins);
            col += span;
        }
        mContentLength = rowStart + rowLength;
        int cross = crossMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(crossSpec) : resolveSize(maxCross + crossPad, crossSpec);
        int main = resolveSize(mContentLength + mainPad, mainSpec);
        setMeasuredDimension(vert ? cross : main, vert ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) return;
        mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
        if (mPendingPosition != NO_POSITION) {
            mOffset += deltaToShow(mPendingPosition);
            mPendingPosition = NO_POSITION;
        }
        boolean vert = vertical();
        for (ViewHolder h : mHolders) {
            View v = h.itemView;
            if (v.getVisibility() == GONE) continue;
            MarginLayoutParams lp = margins(v);
            int main = (vert ? getPaddingTop() + lp.topMargin : getPaddingLeft() + lp.leftMargin) + h.mStart - mOffset;
            int cross = (vert ? getPaddingLeft() + lp.leftMargin : getPaddingTop() + lp.topMargin) + h.mCross;
            if (vert) v.layout(cross, main, cross + v.getMeasuredWidth(), main + v.getMeasuredHeight());
            else v.layout(main, cross, main + v.getMeasuredWidth(), cross + v.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return vertical() ? new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return vertical() ? mOffset : 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? mContentLength : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return vertical() ? viewportLength() : super.computeVerticalScrollExtent();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return vertical() ? 0 : mOffset;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : mContentLength;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return vertical() ? super.computeHorizontalScrollExtent() : viewportLength();
    }

    private boolean pastSlop(MotionEvent ev) {
        return Math.abs(vertical() ? ev.getY() - mDownY : ev.getX() - mDownX) > mTouchSlop;
    }

    private void startDrag(MotionEvent ev) {
        mLastX = ev.getX();
        mLastY = ev.getY();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScrollMainAxis()) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mScrollState != SCROLL_STATE_DRAGGING && pastSlop(ev)) {
            startDrag(ev);
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScrollMainAxis()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && pastSlop(ev)) startDrag(ev);
                int delta = (int) (vertical() ? mLastY - ev.getY() : mLastX - ev.getX());
                if (mScrollState == SCROLL_STATE_DRAGGING && delta != 0) {
                    userScroll(delta, SCROLL_STATE_DRAGGING);
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling: lifting the finger goes straight to IDLE, while the library
                // may fling with the release velocity and report SETTLING first.
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }
}
