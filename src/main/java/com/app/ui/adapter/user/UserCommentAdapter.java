/*
 * Binds each CommentMyListBean in the user's comment list to one row layout showing the author's
 * avatar and nickname, the posting time, the comment text and the title of the commented source. A
 * null user or source blanks those fields rather than skipping them, so a recycled row never keeps
 * data from an earlier item. The shared-indicator view is hidden on every row before the base
 * adapter's convert runs.
 */
package com.app.ui.adapter.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.comment.CommentMyListBean;
import com.app.bean.comment.CommentSource;
import com.app.bean.comment.CommentUserInfo;
import com.app.ui.adapter.BaseAdapter;
import com.app.utils.AppConfig;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class UserCommentAdapter extends BaseAdapter<CommentMyListBean> {

    public UserCommentAdapter(Context context){
        super(context);
    }
    @Override
    protected int getItemViewLayoutId(int position, CommentMyListBean item) {
        return R.layout.user_comment_item_parent_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, CommentMyListBean item, int position) {
        // Avatar and nickname both come from the optional user object and are handled together.
        CommentUserInfo user = item.getUser();
        if (user != null) {
            ThisAppApplication.downLoadImage(user.getFace(), (ImageView) holder.getView(R.id.comment_user_face_id));
            holder.setText(R.id.comment_user_name_id, user.getNick());
        } else {
            // A null image path and an empty name clear what a recycled row showed for its
            // previous author.
            ThisAppApplication.downLoadImage(null, (ImageView) holder.getView(R.id.comment_user_face_id));
            holder.setText(R.id.comment_user_name_id, "");
        }
        // The raw intime value is turned into minute-precision text such as year-month-day
        // hour:minute.
        holder.setText(R.id.comment_user_time_id, AppConfig.getFormatTime(item.getIntime(),"yyyy-MM-dd HH:mm"));
        holder.setText(R.id.comment_user_comment_id,item.getContent());
        CommentSource commentSource = item.getSource();
        if (commentSource!=null){
            holder.setText(R.id.user_comment_item_title_id,commentSource.getTitle());
        }else{
            // Without this reset, a row reused from an item that had a source would keep showing
            // that item's title.
            holder.setText(R.id.user_comment_item_title_id,"");
        }
        holder.getView(R.id.comment_user_shared_id).setVisibility(View.GONE);
        super.convert(holder, item, position);
    }
}
