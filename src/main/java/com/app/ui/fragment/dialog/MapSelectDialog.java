/*
 * Offers a choice of two map apps for getting to one location. setAreaLocationBean must supply the
 * location before an item is tapped, because the click handler reads its longitude, latitude and
 * address. The list reuses the complaint dialog's layout and is built in onActivityCreated from a
 * fixed two-entry list. Position 0 calls openBaiduMap and position 1 calls openGaoDeMap, each with
 * the host activity cast to BaseActivity.
 */
package com.app.ui.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.app.bean.area.AreaLocationBean;
import com.app.bean.area.SelectMapBean;
import com.app.theme.SkinManager;
import com.app.ui.activity.BaseActivity;
import com.app.ui.adapter.dialog.MapSelectDialogAdapter;
import com.app.utils.AppConfig;
import com.app.utils.AppStartMapUtils;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.jxnews.yctt.R;

import java.util.ArrayList;
import java.util.List;

public class MapSelectDialog extends DialogFragment{
	View mView;
	private SuperRecyclerView mListView;
	private MapSelectDialogAdapter mAdapter;
	private MapDialogClickConfirm mDialogClickConfirm;
	private AreaLocationBean mAreaLocationBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 这里Dialog背景色是透明的，点不到后面的页面。
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(
				R.layout.complaint_select_dialog_layout,
				container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		// 一定要设置Background，如果不设置，window属性设置无效
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		initViewHegiht();

		super.onActivityCreated(savedInstanceState);
	}

	private void initViewHegiht() {
		mListView = (SuperRecyclerView) mView
				.findViewById(R.id.complaint_select_recycler_id);
		mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mListView.setRefreshEnabled(false);
		mListView.setLoadMoreEnabled(false);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mListView
				.getLayoutParams();
		// Only the width changes, to two thirds of the screen; the height stays as the layout
		// defines it.
		lp.width = AppConfig.getScreenWidth() / 3 * 2;
		SkinManager.getInstance().injectSkin(mView);
		initData();
	}

	public void  setAreaLocationBean(AreaLocationBean bean){
		this.mAreaLocationBean=bean;
	}

	private void initData() {

		mAdapter = new MapSelectDialogAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		List<SelectMapBean> ls=new ArrayList<>();
		SelectMapBean baiduBean=new SelectMapBean();
		baiduBean.setName("百度地图");
		baiduBean.setRes(R.drawable.ic_launcher_baidu);
		SelectMapBean gaodeBean=new SelectMapBean();
		gaodeBean.setName("高德地图");
		gaodeBean.setRes(R.drawable.ic_launcher_gd);

		// The order matters: the click handler maps index 0 and index 1 to the two entries added
		// here.
		ls.add(baiduBean);
		ls.add(gaodeBean);

		mAdapter.addData(ls);

		mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener<SelectMapBean>() {
			@Override
			public void onItemClick(View view, SelectMapBean item, int position) {
				// The dialog closes before the map is launched. Any index other than 0 or 1 only
				// closes it.
				dismiss();
				if(position==0){
					AppStartMapUtils.openBaiduMap(mAreaLocationBean.getLong(), mAreaLocationBean.getLat(),mAreaLocationBean.getAddress(),"", (BaseActivity)getActivity());
				}else if(position==1){
					AppStartMapUtils.openGaoDeMap(mAreaLocationBean.getLong(), mAreaLocationBean.getLat(),mAreaLocationBean.getAddress(),"", (BaseActivity)getActivity());
				}

			}
		});

	}



	public void setDialogClickConfirm(
			MapDialogClickConfirm call) {
		this.mDialogClickConfirm = call;
	}

	public interface MapDialogClickConfirm {
		void click(int position);
	}


}
