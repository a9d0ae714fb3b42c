// Stand-in for LoadingViewFinal (pengjianbo, customised fork, not on Maven Central): a RecyclerView that
// asks for more when a scroll comes to rest with its last row visible, while more is available and no
// load is running.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewFinal extends RecyclerView {
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mHasLoadMore;
    private boolean mLoadingMore;

    public RecyclerViewFinal(Context context) {
        this(context, null);
    }

    public RecyclerViewFinal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewFinal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Shows no load-more footer, unlike the library's RecyclerViewFinal, which adds a
                // footer row showing the loading state.
                if (newState == SCROLL_STATE_IDLE && mHasLoadMore && !mLoadingMore
                        && mOnLoadMoreListener != null && lastRowVisible()) {
                    mLoadingMore = true;
                    mOnLoadMoreListener.loadMore();
                }
            }
        });
    }

    private boolean lastRowVisible() {
        Adapter adapter = getAdapter();
        return adapter != null && adapter.getItemCount() > 0 && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
    }
}
