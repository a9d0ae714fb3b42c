/*
 * Renders comment rows into a shared comment layout and reads different CommentListBean fields
 * depending on a mode value. Modes 3 and 2 show the author with a placeholder face drawable chosen
 * by skin. Any other mode takes the nick and a downloaded face from the nested user object. Every
 * mode hides the share icon and formats the timestamp through AppConfig.getFormatTime with the
 * pattern "yyyy-MM-dd HH:mm".
 */
package com.app.ui.adapter.comment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.comment.CommentListBean;
import com.app.bean.comment.CommentUserInfo;
import com.app.theme.SkinManager;
import com.app.ui.adapter.BaseAdapter;
import com.app.utils.AppConfig;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class ActivityCommentAdapter extends BaseAdapter<CommentListBean> {


    /**
     * Modes 2 and 3 have their own branches, and every other value, including the default 0, falls
     * through to the user-object branch.
     */
    private int mType;


    public ActivityCommentAdapter(Context context) {
        super(context);
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    protected int getItemViewLayoutId(int position, CommentListBean item) {
        return R.layout.newsdetail_comment_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, CommentListBean item, int position) {
        // The share icon is hidden on every bind regardless of mode, so rows in this adapter never
        // offer sharing.
        holder.getView(R.id.comment_user_shared_id).setVisibility(View.GONE);
        // Mode 3 takes the time from intime and the text from content.
        if (mType == 3) {
            holder.setText(R.id.comment_user_name_id, item.getAuthor());
            holder.setText(R.id.comment_user_time_id, AppConfig.getFormatTime(item.getIntime(), "yyyy-MM-dd HH:mm"));
            holder.setText(R.id.comment_user_comment_id, item.getContent());
            // The face is a fixed drawable here, not a download, and the night skin picks the dark
            // variant.
            if (SkinManager.getInstance().needChangeSkin()) {
                ((ImageView) holder.getView(R.id.comment_user_face_id)).setBackgroundResource(R.drawable.skin_user_center_face_night);
            } else {
                ((ImageView) holder.getView(R.id.comment_user_face_id)).setBackgroundResource(R.drawable.skin_user_center_face);
            }
        } else if (mType == 2) {
            holder.setText(R.id.comment_user_name_id, item.getAuthor());
            // Mode 2 differs from mode 3 only in reading createdAt and text instead of intime and
            // content.
            holder.setText(R.id.comment_user_time_id, AppConfig.getFormatTime(item.getCreatedAt(), "yyyy-MM-dd HH:mm"));
            holder.setText(R.id.comment_user_comment_id, item.getText());
            if (SkinManager.getInstance().needChangeSkin()) {
                ((ImageView) holder.getView(R.id.comment_user_face_id)).setBackgroundResource(R.drawable.skin_user_center_face_night);
            } else {
                ((ImageView) holder.getView(R.id.comment_user_face_id)).setBackgroundResource(R.drawable.skin_user_center_face);
            }
        } else {
            // A missing user still clears the name and passes null to the loader, so a reused row
            // never keeps the previous comment's nick or face.
            CommentUserInfo user = item.getUser();
            if (user != null) {
                holder.setText(R.id.comment_user_name_id, user.getNick());
                ThisAppApplication.downLoadImage(user.getFace(), (ImageView) holder.getView(R.id.comment_user_face_id));
            } else {
                holder.setText(R.id.comment_user_name_id, "");
                ThisAppApplication.downLoadImage(null, (ImageView) holder.getView(R.id.comment_user_face_id));
            }
            holder.setText(R.id.comment_user_time_id, AppConfig.getFormatTime(item.getIntime(), "yyyy-MM-dd HH:mm"));
            holder.setText(R.id.comment_user_comment_id, item.getContent());
        }
        super.convert(holder, item, position);
    }


}
