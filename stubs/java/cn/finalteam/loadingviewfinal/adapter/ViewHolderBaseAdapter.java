// Stand-in for LoadingViewFinal (pengjianbo, customised fork, not on Maven Central): a BaseAdapter in the
// RecyclerView style: the subclass creates a view holder (kept in the view's tag) and binds it.
package cn.finalteam.loadingviewfinal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewHolderBaseAdapter<VH extends ViewHolderBaseAdapter.ViewHolder, T> extends MyBaseAdapter<T> {

    public ViewHolderBaseAdapter(Context context) {
        super(context);
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int position);

    public abstract void onBindViewHolder(VH holder, int position);

    /** Inflates a layout with the parent's layout params, without attaching it. */
    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, position);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return convertView;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
