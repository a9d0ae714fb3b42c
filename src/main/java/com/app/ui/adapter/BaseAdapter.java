/*
 * Base for list adapters that adds night-skin handling and a set of read item ids. Subclasses
 * shown here bind a row in convert and then call super.convert, which hands the row's root view to
 * SkinManager.injectSkin. Read state lives in mHashMap: getReadData(key) loads it from
 * DiskCacheManager, getItemIsRead checks it, and writeItemRead adds an id, stores the whole map
 * back under the key and redraws the list. setReadView and setReadViewNewsTime pick a text color
 * from the skin mode and that read state.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.ThisAppApplication;
import com.app.theme.SkinManager;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.jxnews.yctt.R;

import java.util.HashMap;

public abstract class BaseAdapter<T> extends SuperBaseAdapter<T>{
	private Context mContext;
	/**
	 * Ids of items already read; only the keys are checked, and each value equals its key. It
	 * stays null until getReadData or writeItemRead assigns it, and while null every item counts
	 * as unread.
	 */
	private HashMap<Integer, Integer> mHashMap;
	public BaseAdapter(Context context) {
		super(context);
		mContext=	context;
	}

	@Override
	protected void convert(BaseViewHolder holder, T item, int position) {
		View view=holder.getRootView();
		changeListViewNight(view);
		
	}
	private void  changeListViewNight(View view){
		// The instanceof test also rejects null, so a root that is a plain View gets no skin
		// injection.
		if (view!=null&&view instanceof ViewGroup) {
			ViewGroup vp=(ViewGroup) view;
			setViewNight(vp);
		}
	
	}
	protected void  setViewNight(View v){
			if (v!=null) {
				SkinManager.getInstance().injectSkin(v);
			}
	}
	protected void setReadView(BaseViewHolder holder, int viewid,int id){
		// Four cases: night skin (needChangeSkin true) or day skin, each split into read or
		// unread. Every case sets the text color and a tag that names that same color resource
		// with textColor.
		if( SkinManager.getInstance().needChangeSkin()){
			if (getItemIsRead(id)) {
				holder.setTextColor(viewid,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_list_item_read_txt_color_night));
				holder.getView(viewid).setTag("skin:skin_list_item_read_txt_color_night:textColor");
				
			}else {
				holder.setTextColor(viewid,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_day_column_list_txt_color_night));
				holder.getView(viewid).setTag("skin:skin_day_column_list_txt_color_night:textColor");
			
			}

		}else{
			if (getItemIsRead(id)) {
				holder.setTextColor(viewid,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_list_item_read_txt_color));
				holder.getView(viewid).setTag("skin:skin_list_item_read_txt_color:textColor");
				
			}else {
				holder.setTextColor(viewid,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_day_column_list_txt_color));
				holder.getView(viewid).setTag("skin:skin_day_column_list_txt_color:textColor");
		
				
			}
		}
	}
	protected void setReadViewNewsTime(BaseViewHolder holder, int viewid,int id){
		// Unlike setReadView, read state does not change the outcome here: both branches of each
		// skin mode use the read text color.
		if( SkinManager.getInstance().needChangeSkin()){
			if (getItemIsRead(id)) {
				holder.setTextColor(viewid,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_list_item_read_txt_color_night));
				holder.getView(viewid).setTag("skin:skin_list_item_read_txt_color_night:textColor");
				
			}else {
				holder.setTextColor(viewid,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_list_item_read_txt_color_night));
				holder.getView(viewid).setTag("skin:skin_list_item_read_txt_color_night:textColor");
			
			}
			
		}else{
			if (getItemIsRead(id)) {
				holder.setTextColor(viewid,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_list_item_read_txt_color));
				holder.getView(viewid).setTag("skin:skin_list_item_read_txt_color:textColor");
				
			}else {
				holder.setTextColor(viewid,ThisAppApplication.getInstance().getResources().getColor(R.color.skin_list_item_read_txt_color));
				holder.getView(viewid).setTag("skin:skin_list_item_read_txt_color:textColor");
		
				
			}
		}
	}
	public void  getReadData(String key){
		// The cache is opened only for this one read and closed right after it.
		DiskCacheManager.getInstance().open(mContext);
		mHashMap=(HashMap<Integer, Integer>) DiskCacheManager.getInstance().getAsSerializable(key);
		DiskCacheManager.getInstance().close();
	}
	public boolean getItemIsRead(int id){
		if (mHashMap!=null) {
			return mHashMap.containsKey(id);
		}
		return false;
	}
	public void  writeItemRead(String key,int id){
		if (mHashMap==null) {
			mHashMap=new HashMap<Integer, Integer>();
		}
		// Adding an id twice just overwrites the same entry. The full map is then written under
		// key, and notifyDataSetChanged rebinds rows so setReadView can show the new read color.
		mHashMap.put(id, id);
		DiskCacheManager.getInstance().open(mContext);
		DiskCacheManager.getInstance().put(key, mHashMap);
		DiskCacheManager.getInstance().close();
		notifyDataSetChanged();
	}
	
	

	
}
