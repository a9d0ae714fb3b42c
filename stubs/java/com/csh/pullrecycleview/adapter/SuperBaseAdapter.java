// Stand-in for the csh PullRecycleView library (not on Maven Central): a RecyclerView adapter over a list.
// Optional header views share one row at position 0; every data row inflates the layout that
// getItemViewLayoutId names (that layout id is the view type) and is filled by convert with its data
// index. Item and child clicks report data indexes.
package com.csh.pullrecycleview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = -10000;

    public List<T> mData = new ArrayList<>();
    private final Context mContext;
    private final List<View> mHeaderViews = new ArrayList<>();
    private OnItemClickListener<T> mOnItemClickListener;
    private OnRecyclerViewItemChildClickListener mOnItemChildClickListener;
    private SpanSizeLookup mSpanSizeLookup;

    public SuperBaseAdapter(Context context) {
        mContext = context;
    }

    /** Layout of the data row at this data index; also its view type. */
    protected abstract int getItemViewLayoutId(int position, T item);

    /** Fills a data row; position is the data index. */
    protected abstract void convert(BaseViewHolder holder, T item, int position);

    protected T getItem(int position) {
        return mData.get(position);
    }

    /** Appends the items (null adds nothing) and refreshes. */
    public void addData(List<T> data) {
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        addHeaderView(header, mHeaderViews.size());
    }

    public void addHeaderView(View header, int index) {
        mHeaderViews.add(Math.max(0, Math.min(index, mHeaderViews.size())), header);
        notifyDataSetChanged();
    }

    /** 1 when there are header views (they share one row), else 0. */
    public int getHeaderViewCount() {
        return mHeaderViews.isEmpty() ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        mSpanSizeLookup = lookup;
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderViewCount();
        if (position < headers) return TYPE_HEADER;
        return getItemViewLayoutId(position - headers, mData.get(position - headers));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(row);
        }
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.mDataPosition;
                if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                    mOnItemClickListener.onItemClick(v, mData.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int headers = getHeaderViewCount();
        if (position < headers) {
            bindHeaderRow((ViewGroup) holder.itemView);
            return;
        }
        holder.mDataPosition = position - headers;
        convert(holder, mData.get(position - headers), position - headers);
    }

    /** Puts the header views, in order, into the header row (moving them from an older row). */
    private void bindHeaderRow(ViewGroup row) {
        boolean inOrder = row.getChildCount() == mHeaderViews.size();
        for (int i = 0; inOrder && i < mHeaderViews.size(); i++) {
            inOrder = row.getChildAt(i) == mHeaderViews.get(i);
        }
        if (inOrder) return;
        row.removeAllViews();
        for (View header : mHeaderViews) {
            ViewParent parent = header.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(header);
            row.addView(header);
        }
    }

    /** In a grid, the header row takes the full width; data rows ask the SpanSizeLookup (default 1). */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int headers = getHeaderViewCount();
                    if (position < headers) return grid.getSpanCount();
                    return mSpanSizeLookup != null ? mSpanSizeLookup.getSpanSize(grid, position - headers) : 1;
                }
            });
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(SuperBaseAdapter adapter, View view, int position);
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    /** Given to BaseViewHolder.setOnClickListener, which ties it to the holder whose position it reports. */
    public class OnItemChildClickListener implements View.OnClickListener {
        BaseViewHolder mViewHolder;

        @Override
        public void onClick(View v) {
            if (mOnItemChildClickListener != null && mViewHolder != null && mViewHolder.mDataPosition >= 0) {
                mOnItemChildClickListener.onItemChildClick(SuperBaseAdapter.this, v, mViewHolder.mDataPosition);
            }
        }
    }
}
