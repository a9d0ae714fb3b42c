/*
 * Binds news column entries to rows whose layout follows the number of face image URLs: none, one
 * or two, or three and more. The constructor loads read-state data under "_News_Read". convert
 * runs the base convert first, fills the title and images for the chosen layout, then sets the
 * source, view, comment and share texts and toggles the meta views for ads.
 */
package com.app.ui.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.column.ColumnListBean;
import com.app.ui.adapter.BaseAdapter;
import com.app.ui.view.MultiImageViewLayout;
import com.app.utils.StringUtil;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

import java.util.List;

public class JxNewsColumnAdapter extends BaseAdapter<ColumnListBean> {

    public JxNewsColumnAdapter(final Context context) {
        super(context);
        getReadData("_News_Read");
    }

    @Override
    protected int getItemViewLayoutId(final int viewType, final ColumnListBean data) {
        // A null or empty list gives the no-image layout, one or two URLs the one-image layout,
        // and three or more the grid layout; convert repeats these bounds, so both must change
        // together.
        List<String> faces = data.getFace();
        if(faces == null || faces.size() == 0) {
            return R.layout.jxnews_column_item_noimg_layout;
        } else if(faces.size() < 3) {
            return R.layout.jxnews_column_item_oneimg_layout;
        }
        return R.layout.jxnews_column_item_moreimg_layout;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ColumnListBean bean, final int position) {
        super.convert(holder, bean, position);
        List<String> faces = bean.getFace();
        if(faces == null || faces.size() == 0) {
            holder.setText(R.id.column_item_top_id, bean.getTitle());
            setReadView(holder, R.id.column_item_top_id, bean.getID());
        } else {
            if(faces.size() < 3) {
                // With one or two URLs only the first is shown, so a two-element list still
                // downloads only faces.get(0).
                ThisAppApplication.downLoadImage(faces.get(0), (ImageView)holder.getView(R.id.netimg_night_img_id));
            } else {
                MultiImageViewLayout multiImageViewLayout = (MultiImageViewLayout)holder.getView(R.id.column_item_grid_id);
                // The grid is set to one row of height space_70 with space_2 padding and
                // setNotClick(true) before the list is handed over; the null check skips all of it
                // when the inflated layout has no grid view.
                if(multiImageViewLayout != null){
                    multiImageViewLayout.setIsOneRow(true);
                    multiImageViewLayout.setNotClick(true);
                    multiImageViewLayout.setOneRowHeight(ThisAppApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.space_70));
                    multiImageViewLayout.setPxImagePadding(ThisAppApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.space_2));
                    multiImageViewLayout.setMaxRowCount(3);
                    multiImageViewLayout.setList(bean.getFace());
                }
            }
            holder.setText(R.id.column_item_title_id, bean.getTitle());
            setReadView(holder, R.id.column_item_title_id, bean.getID());
        }
        String source = bean.getSource();
        boolean isAd = bean.isIsAd();
        // Ads show the time slot and hide the read and comment counts; other entries show both
        // counts, and show the time slot only when the source is non-empty. Every branch sets all
        // three visibilities, so a reused row does not keep the previous entry's state.
        if(isAd) {
            holder.getView(R.id.column_item_noimg_time_id).setVisibility(View.VISIBLE);
            holder.getView(R.id.column_item_noimg_read_id).setVisibility(View.GONE);
            holder.getView(R.id.column_item_noimg_pl_id).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.column_item_noimg_read_id).setVisibility(View.VISIBLE);
            holder.getView(R.id.column_item_noimg_pl_id).setVisibility(View.VISIBLE);
            if(StringUtil.isEmptyString(source)) {
                holder.getView(R.id.column_item_noimg_time_id).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.column_item_noimg_time_id).setVisibility(View.VISIBLE);
            }
        }

        // The view named for time carries the source text.
        holder.setText(R.id.column_item_noimg_time_id, bean.getSource());

        holder.setText(R.id.column_item_noimg_read_id, "阅读 " + bean.getView());
        holder.setText(R.id.column_item_noimg_pl_id, "评论 " + bean.getCommentCount());
        holder.setText(R.id.column_item_noimg_shared_id, bean.getShareCount() + "");
        setReadViewNewsTime(holder, R.id.column_item_noimg_time_id, bean.getID());
        setReadViewNewsTime(holder, R.id.column_item_noimg_read_id, bean.getID());
        setReadViewNewsTime(holder, R.id.column_item_noimg_pl_id, bean.getID());
        setReadView(holder, R.id.column_item_noimg_shared_id, bean.getID());
    }
}
