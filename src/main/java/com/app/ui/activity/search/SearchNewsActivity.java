/*
 * Search screen: it loads hot keywords into a two-column grid, lets the user pick a search type
 * from a drop-down popup, and shows results in a fragment that takes the place of the hot list.
 * Hot data flows from requestData to onSucceed to initHotData. A hot-item tap, the search button
 * and a type choice all route the box text into searchResultView. The popup is built once, on
 * first window focus, and reused; mSelectType holds the chosen type and is handed to the results
 * fragment on each search.
 */
package com.app.ui.activity.search;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.adapter.search.SearchHotAdapter;
import com.app.ui.fragment.OnArticleSelectedListener;
import com.app.ui.fragment.search.SearchResultFragment;
import com.app.utils.StringUtil;
import com.app.utils.TDevice;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * Describe:搜索
 * 
 */
public class SearchNewsActivity extends BaseActivity<List<String>> implements SuperBaseAdapter.SpanSizeLookup,OnArticleSelectedListener{
	/**
	 * Created once and reused for every later opening; onArticleSelected dismisses it, so it must
	 * already exist when a type is picked.
	 */
	private PopupWindow mPopupWindow;
	private TextView mTopType;
	/**
	 * Type value taken from the third element of a popup selection; it stays null until a type is
	 * picked.
	 */
	private String mSelectType;
	private ImageView mTopArrow;
	private EditText mTopEdit;
	private SuperRecyclerView mSearchHotRview;
	private SearchHotAdapter mSearchHotAdapter;
	/**
	 * Created by the first search with a nonempty key and reused by later ones.
	 */
	private SearchResultFragment mSearchResultFragment;
	@Override
	protected int getActivitylayout() {
		return R.layout.search_main_layout;
	}
	@Override
	protected String getTitleText() {
		return "搜索";
	}
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		mTopType = findView(R.id.search_select_txt_id);
		mTopEdit = findView(R.id.search_select_edit_id);
		mTopArrow = findView(R.id.search_select_jt_id);
		// Starts the hot-keyword request; the grid is filled only when onSucceed receives a
		// non-null list.
		requestData();
		mTopEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box returns to the hot list; typing alone never searches, only the
				// search button, a hot item tap or a type choice do.
				if(s.length()==0){
					findViewById(R.id.search_hot_root_id).setVisibility(View.VISIBLE);
					findViewById(R.id.search_result_root_id).setVisibility(View.GONE);
				}
				
			}
		});
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The popup is built here because the anchor's width, read inside, is only known once
		// layout has run; passing null builds it without showing it.
		if(hasFocus){
			initPopuWindows(null);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	private void initHotData(List<String> data){
		mSearchHotRview = findView(R.id.search_hot_recycleview_id);
		mSearchHotRview.setRefreshEnabled(false);
		mSearchHotAdapter = new SearchHotAdapter(this);
		mSearchHotAdapter.setSpanSizeLookup(this);
		// Two columns; getSpanSize returns 1 for every position, so each keyword takes one column
		// and each row holds two.
		GridLayoutManager gl = new GridLayoutManager(this, 2);
		mSearchHotRview.setLayoutManager(gl);
		mSearchHotRview.setAdapter(mSearchHotAdapter);
		mSearchHotAdapter.addData(data);
		mSearchHotAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener<String>() {
			
			@Override
			public void onItemClick(View view, String item, int position) {
				// Fills the box first, so the search and any later type change use this keyword.
				mTopEdit.setText(item);
				searchResultView(item);
				
				
			}
		});
	}
	
	private void initPopuWindows(View v) {
		if (mPopupWindow == null) {
			
				View popupwindow = LayoutInflater.from(this).inflate(R.layout.search_popu_fragment_layout, null);
				int[] location = new int[2];
				findViewById(R.id.search_select_type_id).getLocationInWindow(location);  
				// Width matches the type selector and height is half the screen, e.g. 960 px on a
				// 1920 px high screen.
				mPopupWindow = new PopupWindow(popupwindow,findViewById(R.id.search_select_type_id).getWidth(),(int) (TDevice.getScreenHeight()/2f));
				mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
				// A non-null background together with outside-touchable lets a touch outside the
				// popup dismiss it.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		        mPopupWindow.setOutsideTouchable(true);
		        mPopupWindow.setFocusable(true);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						// Every dismissal, by outside touch or by a selection, turns the arrow
						// back to the left icon.
						setArrowDownOrRight(R.drawable.skin_search_left_icon);
					}
				});
		}
		if(v!=null){
			mPopupWindow.showAsDropDown(v);
		}
	}
	@Override
	public void onArticleSelected(String... data) {
		if(data!=null){
			// Needs at least three elements: index 1 is the label shown and index 2 the type
			// value; picking a type reruns the search with the current text.
			mTopType.setText(data[1]);
			mSelectType = data[2];
			searchResultView(mTopEdit.getText().toString());
		}
		mPopupWindow.dismiss();
		
	}
	
	/**
	 * Only this exact resource gives the down icon and any other value gives the left one, each in
	 * its night variant when the skin manager asks for a change.
	 */
	private void setArrowDownOrRight(int res){
		if(res ==R.drawable.skin_search_down_icon){
			if(SkinManager.getInstance().needChangeSkin()){
				mTopArrow.setBackgroundResource(R.drawable.skin_search_down_icon_night);
			}else{
				mTopArrow.setBackgroundResource(R.drawable.skin_search_down_icon);
			}
		}else{
			if(SkinManager.getInstance().needChangeSkin()){
				mTopArrow.setBackgroundResource(R.drawable.skin_search_left_icon_night);
			}else{
				mTopArrow.setBackgroundResource(R.drawable.skin_search_left_icon);
			}
		}
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.search_select_type_id:
			// Shows the popup under the tapped selector and turns the arrow down; dismissal turns
			// it back.
			initPopuWindows(v);
			setArrowDownOrRight(R.drawable.skin_search_down_icon);
			break;
		case R.id.search_click_id:
			searchResultView(mTopEdit.getText().toString());
			break;

		default:
			break;
		}
		// Base click handling runs for every view, after the cases above.
		super.click(v);
	}
	private void searchResultView(String key){
		// Keys that StringUtil treats as empty are ignored and the current panel stays as it is.
		if(!StringUtil.isEmptyString(key)){
			FragmentManager fm =getSupportFragmentManager();
			FragmentTransaction  transaction = fm.beginTransaction();
			if(mSearchResultFragment==null){
				mSearchResultFragment = new SearchResultFragment();
				transaction.add(R.id.search_result_root_id,mSearchResultFragment);
				transaction.commitAllowingStateLoss();
			}
			transaction.show(mSearchResultFragment);
			// Type is set before search so the query uses the latest selection.
			mSearchResultFragment.setType(mSelectType);
			mSearchResultFragment.search(key);
			findViewById(R.id.search_hot_root_id).setVisibility(View.GONE);
			findViewById(R.id.search_result_root_id).setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void requestData() {
		AppRequest<List<String>> req = new AppRequest<List<String>>(HttpUrls.Search+"/Hot");
		req.setTypeToke(new TypeToken<List<String>>() {
		});
		request(HttpUrls.Req_SEARCH, req, this);
		super.requestData();
	}
	@Override
	public void onSucceed(int what,Response<List<String>> response) {
		if(response.get()!=null){
			initHotData(response.get());
		}
		super.onSucceed(what, response);
	}
	@Override
	public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
		return 1;
	}
	
}
