// Stand-in for LoadingViewFinal (pengjianbo, customised fork, not on Maven Central): a BaseAdapter over a
// list that the subclass renders in getView.
package cn.finalteam.loadingviewfinal.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public MyBaseAdapter(Context context) {
        mContext = context;
    }

    /** Appends a copy of the items (null adds nothing) and refreshes. */
    public void addData(List<T> data) {
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
