// Stand-in for the csh PullRecycleView library (not on Maven Central): a RecyclerView with pull-to-refresh
// and load-more. It shows the app's adapter inside its own rows: row 0 is the refresh header (zero
// height unless pulling or refreshing), then the adapter's rows, then a load-more footer while load-more
// is enabled. As in the original, the app's change notifications (notifyItemChanged) are passed on with
// the same numbers, i.e. they name shown rows (VoteActivityFragment changes row pos + 1 for data pos);
// other notifications refresh every row.
package com.csh.pullrecycleview.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

public class SuperRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_LOAD_MORE_FOOTER = -10002;

    private final int mRefreshHeight;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private int mArrowRes;
    /** Header and footer views of the rows last created; their look follows the state above. */
    private TextView mRefreshHeader;
    private TextView mFooter;
    private float mLastY;
    private float mPull;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) checkLoadMore();
            }
        });
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) mWrapAdapter.inner.unregisterAdapterDataObserver(mWrapAdapter.observer);
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        setupGridSpans();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        setupGridSpans();
    }

    /** In a grid the header and footer rows take the full width; the app's rows keep their own spans. */
    private void setupGridSpans() {
        if (mWrapAdapter == null || !(getLayoutManager() instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        mWrapAdapter.inner.onAttachedToRecyclerView(this);
        final GridLayoutManager.SpanSizeLookup innerLookup = grid.getSpanSizeLookup();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || mWrapAdapter.isFooter(position)) return grid.getSpanCount();
                return innerLookup != null ? innerLookup.getSpanSize(position - 1) : 1;
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (mLoadMoreEnabled == enabled) return;
        mLoadMoreEnabled = enabled;
        if (!enabled) mLoadingMore = false;
        if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    /** Style of the original's refresh spinner; this stand-in's header shows text only. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Style of the original's load-more spinner; this stand-in's footer shows text only. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Drawable shown beside the header text while pulling. */
    public void setArrowImageView(int resId) {
        mArrowRes = resId;
        updateHeader();
    }

    /** true shows the refreshing header and calls onRefresh (when refresh is enabled and a listener is set). */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            completeRefresh();
        } else if (mRefreshEnabled && mLoadingListener != null && !mRefreshing) {
            mRefreshing = true;
            updateHeader();
            mLoadingListener.onRefresh();
        }
    }

    public void completeRefresh() {
        mRefreshing = false;
        updateHeader();
    }

    public void completeLoadMore() {
        mLoadingMore = false;
        updateFooter();
    }

    /** true shows "no more" in the footer and stops asking for more. */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mLoadingMore = false;
        updateFooter();
    }

    private void checkLoadMore() {
        if (mLoadingListener == null || mWrapAdapter == null || !mLoadMoreEnabled || mNoMore || mLoadingMore
                || mRefreshing || mWrapAdapter.inner.getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int lastDataRow = mWrapAdapter.getItemCount() - 2;
        if (((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= lastDataRow) {
            mLoadingMore = true;
            updateFooter();
            mLoadingListener.onLoadMore();
        }
    }

    // ---- pull to refresh: a downward drag while the list is at its top pulls the header open ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mRefreshEnabled || mRefreshing || mLoadingListener == null) return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mPull > 0 || (dy > 0 && !canScrollVertically(-1))) {
                    if (mPull == 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    mPull = Math.max(0, mPull + dy / 2);
                    updateHeader();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull > 0) {
                    boolean refresh = mPull >= mRefreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    mPull = 0;
                    if (refresh) {
                        setRefreshing(true);
                    } else {
                        updateHeader();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateHeader() {
        if (mRefreshHeader == null) return;
        int height = 0;
        if (mRefreshing) {
            mRefreshHeader.setText("正在刷新...");
            mRefreshHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            height = mRefreshHeight;
        } else if (mPull > 0) {
            mRefreshHeader.setText(mPull >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
            mRefreshHeader.setCompoundDrawablesWithIntrinsicBounds(mArrowRes, 0, 0, 0);
            height = (int) mPull;
        }
        setRowHeight(mRefreshHeader, height);
    }

    private void updateFooter() {
        if (mFooter == null) return;
        String text = mNoMore ? "没有更多了" : mLoadingMore ? "正在加载..." : null;
        mFooter.setText(text);
        setRowHeight(mFooter, text == null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void setRowHeight(TextView row, int height) {
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            row.setLayoutParams(lp);
        }
    }

    private TextView newRow(int height) {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER);
        row.setTextColor(0xFF888888);
        int padding = mRefreshHeight / 4;
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    /** The app's adapter framed by the refresh header row and the load-more footer row. */
    private final class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        boolean isFooter(int position) {
            return mLoadMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return 1 + inner.getItemCount() + (mLoadMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (isFooter(position)) return TYPE_LOAD_MORE_FOOTER;
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                mRefreshHeader = newRow(0);
                return new ViewHolder(mRefreshHeader) {
                };
            }
            if (viewType == TYPE_LOAD_MORE_FOOTER) {
                mFooter = newRow(0);
                return new ViewHolder(mFooter) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position == 0) {
                mRefreshHeader = (TextView) holder.itemView;
                updateHeader();
            } else if (isFooter(position)) {
                mFooter = (TextView) holder.itemView;
                updateFooter();
            } else {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
