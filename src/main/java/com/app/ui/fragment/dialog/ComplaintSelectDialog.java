/*
 * Full-window, transparent-backed dialog listing complaint options for a single pick. The caller
 * passes the options and a type value through show. In onActivityCreated the list is sized, filled
 * and wired so that a tap reports the position, the item and that type to DialogClickConfirm, then
 * closes. When the system recreates the fragment, the option list is absent, so the dialog closes
 * itself.
 */
package com.app.ui.fragment.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.app.bean.complaints.ComplaintParameterBean;
import com.app.theme.SkinManager;
import com.app.ui.adapter.dialog.ComplaintSelectDialogAdapter;
import com.app.utils.AppConfig;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.jxnews.yctt.R;

import java.util.List;

public class ComplaintSelectDialog extends DialogFragment {
	View mView;
	private SuperRecyclerView mListView;
	private ComplaintSelectDialogAdapter mAdapter;
	private DialogClickConfirm mDialogClickConfirm;
	private List<ComplaintParameterBean> mData;
	/**
	 * Passed back unchanged with each pick; it stays -1 until show sets it.
	 */
	private int mTypeSelect=-1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 这里Dialog背景色是透明的，点不到后面的页面。
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(
				R.layout.complaint_select_dialog_layout,
				container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setCancelable(true);
		Window window = getDialog().getWindow();
		// 一定要设置Background，如果不设置，window属性设置无效
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		initViewHegiht();
		if (mData == null) {
			dismiss(); // 被系统重建：没有列表，也没有回调
		} else {
			mAdapter.addData(mData);
		}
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
		// The list takes two thirds of the screen width and one third of its height, so a
		// 1080x1920 screen gives 720x640. The width divides first, so a width of 1081 also gives
		// 360*2 = 720.
		lp.width = AppConfig.getScreenWidth() / 3 * 2;
		lp.height = AppConfig.getScreenHeight() / 3;

		SkinManager.getInstance().injectSkin(mView);
		initData();

	}

	private void initData() {

		mAdapter = new ComplaintSelectDialogAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mAdapter
				.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener<ComplaintParameterBean>() {
					@Override
					public void onItemClick(View view, ComplaintParameterBean item,
											int position) {
						if (mDialogClickConfirm != null)
							mDialogClickConfirm.click(position, item,mTypeSelect);
						dismiss();
					}
				});

	}

	/**
	 * The data is stored after super.show, which only queues the fragment transaction. The list is
	 * therefore already in place when onActivityCreated reads it.
	 */
	public void show(FragmentManager manager, String tag, List<ComplaintParameterBean> bean, int type) {
	   this.mTypeSelect=type;
		super.show(manager, tag);
		this.mData = bean;
	}

	public void setDialogClickConfirm(
			DialogClickConfirm call) {
		this.mDialogClickConfirm = call;
	}

	public interface DialogClickConfirm {
		void click(int position, ComplaintParameterBean item, int type);
	}


}
