/*
 * Backs a grid of picked images for a new post, where the list may end with an add-button entry
 * that shows a plus drawable instead of a file. addItem inserts pictures before that last entry
 * and trims the list to maxSize. deleteItem and the per-cell delete icon remove a picture and
 * append a fresh add-button entry if none is left. getSourceList returns only real image paths,
 * and deleting through the icon also posts EVENT_BBS_POST_DELETE with the removed index on the
 * default EventBus.
 */
package com.app.ui.adapter.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.finalteam.loadingviewfinal.adapter.MyBaseAdapter;

import com.app.ThisAppApplication;
import com.app.bean.bbs.BBsThemeAddPic;
import com.app.theme.SkinManager;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.jxnews.yctt.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BBsThemeAddImageGridAdapter extends MyBaseAdapter<BBsThemeAddPic> {

	private int maxSize = 3;
	private int itemSize;

	public BBsThemeAddImageGridAdapter(Context context, int maxSize) {
		super(context);
		mContext = context;
		this.maxSize = maxSize;
		// Three square cells per row after four space_16 gaps; e.g. a 1080 px screen with 48 px
		// gaps gives (1080 - 192) / 3 = 296.
		itemSize = (AppConfig.getScreenWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.space_16) * 4) / 3;
	}

	public ArrayList<String> getSourceList() {
		ArrayList<String> ret = new ArrayList<String>();
		for (BBsThemeAddPic info : mData) {
			if (!info.isAddButton()) {
				ret.add(info.getSource_image());
			}
		}
		return ret;
	}

	public void addItem(BBsThemeAddPic info) {
		// Needs at least one element, since size() - 1 is -1 on an empty list. With maxSize 3, [a,
		// b, +] plus c becomes [a, b, c, +], and removing index 3 drops the add button, leaving
		// [a, b, c].
		mData.add(mData.size() - 1, info); // 先插入执行添加按钮位置，然后删除添加按钮
		if (mData.size() > maxSize) { // 判断是否大于最大数量
			mData.remove(maxSize);
		}
		notifyDataSetChanged();
	}

	public void deleteItem(int position) {
		// Removes the first entry equal to the one at position, then restores an add button if the
		// list has none.
		mData.remove(mData.get(position));
		boolean hasAddButton = false;
		for (BBsThemeAddPic info : mData) {
			if (info.isAddButton()) {
				hasAddButton = true;
			}
		}
		if (!hasAddButton) {
			BBsThemeAddPic info = new BBsThemeAddPic();
			info.setAddButton(true);
			info.setSource_image("");
			mData.add(info);
		}
		notifyDataSetChanged();
	}

	public void deleteAllItem() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public void addData(List<BBsThemeAddPic> ls) {
		// Clears first, so the new list replaces the current contents instead of being appended.
		mData.clear();
		super.addData(ls);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bbs_theme_grid_item_layout, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.netimg_night_img_id);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete_grid_img);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemSize, itemSize);
			lp.rightMargin = ThisAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.space_6);
			lp.topMargin = ThisAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.space_6);
			holder.image.setLayoutParams(lp);
			convertView.setTag(holder);
			SkinManager.getInstance().injectSkin(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Video entries show the delete icon and load from a file path even if they are also
		// flagged as the add button.
		if (mData.get(position).isVideo()) {
			holder.delete.setVisibility(View.VISIBLE);
			ThisAppApplication.displayResource("file://" + mData.get(position).getSource_image(), holder.image);
		} else {
			if (!mData.get(position).isAddButton()) {
				holder.delete.setVisibility(View.VISIBLE);
				ThisAppApplication.displayResource("file://" + mData.get(position).getSource_image(), holder.image);
			} else {
				holder.delete.setVisibility(View.GONE);
				ThisAppApplication.displayResource("drawable://" + R.drawable.skin_bbs_select_add, holder.image);
			}
		}
		// The position is stored on the icon because rows are recycled; the click handler reads it
		// back when the click happens.
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				// Removes by int index, unlike deleteItem, and the same index is sent in the
				// event.
				mData.remove(tag);
				EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_BBS_POST_DELETE).setObj(tag));
				deleteItemAddButton();
				notifyDataSetChanged();

			}
		});
		return convertView;
	}

	/**
	 * Appends an add-button entry only when none exists, so repeated deletions never add a second
	 * one.
	 */
	private void deleteItemAddButton() {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).isAddButton()) {
				return;
			}
		}
		BBsThemeAddPic info = new BBsThemeAddPic();
		info.setAddButton(true);
		info.setSource_image("");
		mData.add(mData.size(), info);
	}

	private class ViewHolder {
		public ImageView image;
		public ImageView delete;
	}
}
