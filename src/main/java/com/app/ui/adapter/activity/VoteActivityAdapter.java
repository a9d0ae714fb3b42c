/*
 * Binds vote entries to rows: number, title, vote and view counts, a cover image sized from the
 * screen width, an optional rank badge and a vote button. mType, fixed at construction, decides
 * whether the badge shows and whether it is a plain color or a per-rank drawable. Each skinned
 * resource is chosen by SkinManager.needChangeSkin(), using the _night variant when it is true.
 * The vote button's text and background follow the item's vote state, and the row ends in
 * BaseAdapter.convert for skin injection.
 */
package com.app.ui.adapter.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.activity.vote.ActivityVoteItemBean;
import com.app.theme.SkinManager;
import com.app.ui.adapter.BaseAdapter;
import com.app.utils.AppConfig;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.jxnews.yctt.R;

public class VoteActivityAdapter extends BaseAdapter<ActivityVoteItemBean>{
	private int mType;/***<=0 不显示序号 1 按名次设置序号背景图 2 设置序号背景颜色*/
	public VoteActivityAdapter(Context context,int type) {
		super(context);
		this.mType=type;
	}

	/**
	 * Leaves mType at 0, so an adapter built this way never shows the rank number.
	 */
	public VoteActivityAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getItemViewLayoutId(int position, ActivityVoteItemBean item) {
		return R.layout.activity_vote_item_layout;
	}

	
	
/**
 * Each row holds a day drawable at index 0 and a night drawable at index 1, for ranks 1 to 4.
 */
private int[][] rankBackgrounds = {{R.drawable.skin_vote_item_pm1,R.drawable.skin_vote_item_pm1_night},{R.drawable.skin_vote_item_pm2, R.drawable.skin_vote_item_pm2_night}, {R.drawable.skin_vote_item_pm3
	,R.drawable.skin_vote_item_pm3_night}, {R.drawable.skin_vote_item_pm4,R.drawable.skin_vote_item_pm4_night}};

	@Override
	protected void convert(BaseViewHolder holder, ActivityVoteItemBean item,
			int position) {
		TextView number = (TextView)holder.getView(R.id.vote_item_number_id);
		holder.setText(R.id.vote_item_bh_id, "编号："+item.getNumber());
		holder.setText(R.id.vote_item_name_id,item.getTitle() );
		holder.setText(R.id.vote_item_tps_id,item.getVotes()+"" );
		holder.setText(R.id.vote_item_rqs_id,item.getView()+"" );
		// The rank shown is position + 1, so position 0 displays 1.
		number.setText(String.valueOf(position + 1));
		
		// The width passed is half of the screen width left after three space_12 gaps; for example
		// a 1080 px screen with a 36 px gap gives (1080 - 108) / 2 = 486.
		AppConfig.setViewLayoutViewHeight(holder.getView(R.id.vote_top_img_root_id),180,375, (int) ((AppConfig.getScreenWidth() - ThisAppApplication.getInstance().getResources().getDimension(R.dimen.space_12) * 3) / 2));
		ThisAppApplication.downLoadImage(item.getFace(), (ImageView)holder.getView(R.id.netimg_night_img_id));
		if (mType<=0) {
			number.setVisibility(View.GONE);
		}else {
			number.setVisibility(View.VISIBLE);
			if (mType==2) {
				if( SkinManager.getInstance().needChangeSkin()){
					holder.setBackgroundColor(R.id.vote_item_number_id,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_day_app_color_night));
				}else {
					holder.setBackgroundColor(R.id.vote_item_number_id,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_day_app_color));
						}	
			}else if (mType==1) {
				if (SkinManager.getInstance().needChangeSkin()) {
					// Positions 0 to 3 get their own drawable; position 4 and later reuse the
					// fourth, e.g. position 7 uses rankBackgrounds[3].
					if (position < rankBackgrounds.length) {
						holder.setBackgroundResource(R.id.vote_item_number_id, rankBackgrounds[position][1]);
					} else {
						holder.setBackgroundResource(R.id.vote_item_number_id, rankBackgrounds[3][1]);
					}
				}else {
					if (position < rankBackgrounds.length) {
						holder.setBackgroundResource(R.id.vote_item_number_id, rankBackgrounds[position][0]);
					} else {
						holder.setBackgroundResource(R.id.vote_item_number_id, rankBackgrounds[3][0]);
					}
				}
			}
		}
		/**0 可以投票 1 已投票 其它 已结束 */
		int vote=item.getCanVote();
		// A negative value goes to the else branch and is shown the same as 0, with the vote label
		// and its background.
		if (vote>0) {
			if (vote==1) {
				holder.setText(R.id.vote_item_tp_id,"已投票" );
			}else {
				holder.setText(R.id.vote_item_tp_id,"已结束" );
			}
			if (SkinManager.getInstance().needChangeSkin()) {
				holder.setBackgroundResource(R.id.vote_item_tp_id,R.drawable.skin_shape_vote_item_ypl_bg_night );
			}else {
				holder.setBackgroundResource(R.id.vote_item_tp_id,R.drawable.skin_shape_vote_item_ypl_bg );
			}
			
		}else {
			holder.setText(R.id.vote_item_tp_id,"投一票" );
			if (SkinManager.getInstance().needChangeSkin()) {
				holder.setBackgroundResource(R.id.vote_item_tp_id,R.drawable.skin_shape_vote_item_typ_bg_night );
			}else {
				holder.setBackgroundResource(R.id.vote_item_tp_id,R.drawable.skin_shape_vote_item_typ_bg );
			}
		}
		holder.setOnClickListener(R.id.vote_item_tp_id, new SuperBaseAdapter.OnItemChildClickListener());
		super.convert(holder, item, position);
	}

	@Override
	public ActivityVoteItemBean getItem(int position) {
		return  super.getItem(position);
	}
	

}
