/*
 * Binds CommentListBean items through ViewHolderBaseAdapter, keeping each row's five views in
 * NewsCommentHolder so a bind does not look them up again. onBindViewHolder picks bean fields by
 * mType, but unlike ActivityCommentAdapter, mode 1 reads text and createdAt while mode 2 reads
 * content and intime. addOneData prepends a comment and redraws the list. Each row's share icon
 * forwards its click to a view in the hosting activity, so mContext must be a BaseActivity whose
 * layout holds comment_fx_id.
 */
package com.app.ui.adapter.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.adapter.ViewHolderBaseAdapter;

import com.app.ThisAppApplication;
import com.app.bean.comment.CommentListBean;
import com.app.bean.comment.CommentUserInfo;
import com.app.theme.SkinManager;
import com.app.ui.activity.BaseActivity;
import com.app.utils.AppConfig;
import com.jxnews.yctt.R;

public class NewsCommentAdapter extends ViewHolderBaseAdapter<NewsCommentAdapter.NewsCommentHolder, CommentListBean> {

    /**
     * Modes 1 and 2 show a placeholder face, and any other value, including the default 0, uses
     * the nested user object and downloads its face.
     */
    private int mType;

    public void setType(int mType) {
        this.mType = mType;
    }

    public NewsCommentAdapter(Context context) {
        super(context);
    }

    /**
     * Inserting at index 0 places the new comment at the top. Null is ignored, and the whole list
     * is notified rather than one row.
     */
    public void addOneData(CommentListBean data) {
        if (data != null) {
            mData.add(0, data);
            notifyDataSetChanged();
        }
    }

    @Override
    public NewsCommentHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new NewsCommentHolder(inflate(R.layout.newsdetail_comment_item_layout, parent));
    }

    @Override
    public void onBindViewHolder(NewsCommentHolder holder, final int position) {
        // Mode 1 pairs the author with text and createdAt, which are the fields
        // ActivityCommentAdapter uses for its mode 2.
        if (mType == 1) {
            holder.comment.setText(mData.get(position).getText());
            holder.time.setText(AppConfig.getFormatTime(mData.get(position).getCreatedAt(), "yyyy-MM-dd HH:mm"));
            holder.nick.setText(mData.get(position).getAuthor());
            // The night skin selects the dark placeholder drawable instead of loading an image.
            if (SkinManager.getInstance().needChangeSkin()) {
                holder.face.setBackgroundResource(R.drawable.skin_user_center_face_night);
            } else {
                holder.face.setBackgroundResource(R.drawable.skin_user_center_face);
            }
        } else if (mType == 2) {
            holder.comment.setText(mData.get(position).getContent());
            holder.time.setText(AppConfig.getFormatTime(mData.get(position).getIntime(), "yyyy-MM-dd HH:mm"));
            holder.nick.setText(mData.get(position).getAuthor());
            if (SkinManager.getInstance().needChangeSkin()) {
                holder.face.setBackgroundResource(R.drawable.skin_user_center_face_night);
            } else {
                holder.face.setBackgroundResource(R.drawable.skin_user_center_face);
            }
        } else {
            holder.comment.setText(mData.get(position).getContent());
            holder.time.setText(AppConfig.getFormatTime(mData.get(position).getIntime(), "yyyy-MM-dd HH:mm"));
            // When user is null, the nick is cleared and null is passed to the loader, so a
            // recycled holder shows no stale data.
            CommentUserInfo user = mData.get(position).getUser();
            if (user != null) {
                ThisAppApplication.downLoadImageUserFace(user.getFace(), holder.face);
                holder.nick.setText(user.getNick());
            } else {
                ThisAppApplication.downLoadImageUserFace(null, holder.face);
                holder.nick.setText("");
            }
        }

        // A new listener is attached on every bind, and it ignores position: every row clicks the
        // same activity view, comment_fx_id. The cast requires mContext to be a BaseActivity.
        holder.shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).findViewById(R.id.comment_fx_id).performClick();
            }
        });
    }


    /**
     * Holds the row's view references, which are looked up once when the row is inflated.
     */
    static class NewsCommentHolder extends ViewHolderBaseAdapter.ViewHolder {
        ImageView face;
        ImageView shared;
        TextView time;
        TextView comment;
        TextView nick;


        public NewsCommentHolder(View view) {
            super(view);
            face = (ImageView) view.findViewById(R.id.comment_user_face_id);
            shared = (ImageView) view.findViewById(R.id.comment_user_shared_id);
            time = (TextView) view.findViewById(R.id.comment_user_time_id);
            comment = (TextView) view.findViewById(R.id.comment_user_comment_id);
            nick = (TextView) view.findViewById(R.id.comment_user_name_id);
            // Each new row view is passed to SkinManager once at creation, not again on later
            // binds.
            SkinManager.getInstance().injectSkin(view);
        }
    }

}
