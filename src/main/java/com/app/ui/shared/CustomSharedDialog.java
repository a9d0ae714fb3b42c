/*
 * Bottom-anchored, full-width share sheet offering five share targets and a cancel button. Callers
 * set the title, content, link and image path before the user taps a target. Each tap builds a
 * fresh ShareModel from those values, substituting default text or the download link when they are
 * empty. It then hands the model to ShareUtil with a platform index and dismisses the sheet at
 * once. ShareSDK's completion, cancel and error callbacks land on this object and become Handler
 * messages that show a matching toast, so results still appear after the sheet is gone.
 */
package com.app.ui.shared;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.app.ThisAppApplication;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.utils.AppConfig;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.jxnews.yctt.R;

import java.util.HashMap;

public class CustomSharedDialog extends DialogFragment implements View.OnClickListener,PlatformActionListener{
	private View mView;
	private LinearLayout mQQ;
	private LinearLayout mQQZone;
	private LinearLayout mWxFriend;
	private LinearLayout mXl;
	private LinearLayout mWx;
	private Button mCencal;
	private String mImagePath;
	private String mId;
	private int mType;
	private String mTitle = "";
	private String mContent = "";
	private String mUrl = "";
	/**
	 * Default share text, used whenever mContent is empty.
	 */
	private String text = "\u3010\u6c5f\u897f\u5934\u6761\u3011";
	
	/**
	 * Fallback link to the app download, used when no URL was set; copy does not use it.
	 */
	private String defaultUrl = HttpUrls.PRIMARY_URL + "/download/jxnews.apk";
	
	/**
	 * Message codes that carry each ShareSDK callback to the Handler, with one toast per code.
	 */
	private static final int SHAREC_SUCCESS = 1;
	private static final int SHAREC_CENCAL = 2;
	private static final int SHAREC_FAILE = 3;
	
	/**
	 * Created with the looper of the thread that builds the dialog, so toasts show there whatever
	 * thread the callbacks arrive on.
	 */
	Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHAREC_SUCCESS:
                	DebugUntil.createInstance().toastStr("分享成功");
                	break;
                case SHAREC_CENCAL:
                	DebugUntil.createInstance().toastStr("取消分享");
                	break;
                case SHAREC_FAILE:
                	DebugUntil.createInstance().toastStr("分享失败");
                	break;
            }
            super.handleMessage(msg);
        };
    };
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so mView is already inflated when init looks up the buttons.
		init();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.shared_dialog, container, false);
		// Removes the title and makes the background transparent, applied to the dialog window
		// before it is shown.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //去除边框
		
		getDialog().setCanceledOnTouchOutside(true);
		Window window = getDialog().getWindow();
		//整屏幕宽度
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mView.findViewById(R.id.shared_root_child_id).getLayoutParams();
		// Stretches the inner layout to the screen width, and together with bottom gravity this
		// makes the sheet span the bottom of the screen.
		lp.width = AppConfig.getScreenWidth();
		window.setWindowAnimations(R.style.popupAnimation);
		window.setGravity(Gravity.BOTTOM);
		return mView;
	}
	
	private void init(){
		mCencal = (Button) mView.findViewById(R.id.shared_cancal_id);
		mQQZone = (LinearLayout) mView.findViewById(R.id.shared_qqzone_id);
		mQQ = (LinearLayout) mView.findViewById(R.id.shared_qq_id);
		mWx = (LinearLayout) mView.findViewById(R.id.shared_wx_id);
		mXl = (LinearLayout) mView.findViewById(R.id.shared_xl_id);
		mWxFriend = (LinearLayout) mView.findViewById(R.id.shared_whatfriend_id);

		mCencal.setOnClickListener(this);
		mQQZone.setOnClickListener(this);
		mQQ.setOnClickListener(this);
		mWx.setOnClickListener(this);
		mXl.setOnClickListener(this);
		mWxFriend.setOnClickListener(this);
		SkinManager.getInstance().injectSkin(mView);
		setImageView();
	}
	private void setImageView() {
		// The five icon views are tinted gray with MULTIPLY only when the current skin asks for
		// it; otherwise they are left untouched.
		int[] res = { R.id.shared_root_1_id, R.id.shared_root_2_id, R.id.shared_root_3_id, R.id.shared_root_4_id, R.id.shared_root_5_id };
        for (int i = 0; i < res.length; i++) {
            ImageView img = (ImageView) mView.findViewById(res[i]);
            if (SkinManager.getInstance().needChangeSkin()) 
                img.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }  
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setContent(String content) {
		mContent = content;
	}
	
	private void SinaWeibo() {
		// ShareUtil picks the platform from the index: 2 here, 1 for Qq, 4 for QqZone, 0 for
		// WeiXin and 3 for WeiChatFriend.
		getSharedUtil().shareUtilAll(2);
	}
	
	private ShareUtil getSharedUtil() {
		// Built anew on each tap, so setters called while the sheet is open still apply. With
		// mContent and mUrl both empty, the model gets the default text and defaultUrl. mTitle and
		// mImagePath are passed as they are.
		ShareModel model = new ShareModel();
		model.setImageUrl(mImagePath);
		if(StringUtil.isEmptyString(mContent)) {
			model.setText(text);
		} else {
			model.setText(mContent);
		}
		model.setTitle(mTitle);
		if(!StringUtil.isEmptyString(mUrl)) {
			model.setUrl(mUrl);
		} else {
			model.setUrl(defaultUrl);
		}
		ShareUtil util = new ShareUtil(getContext());
		util.initShareParams(model);
		// This dialog receives the share result so the Handler can toast it.
		util.setPlatformActionListener(this);
		return util;
	}
	
	private void Qq() {
		getSharedUtil().shareUtilAll(1);
	}
	
	private void QqZone() {
		getSharedUtil().shareUtilAll(4);
	}
	
	private void WeiXin() {
		getSharedUtil().shareUtilAll(0);
	}
	
	private void WeiChatFriend() {
		getSharedUtil().shareUtilAll(3);
	}
	
	public void setmImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}
	
	@Override
	public void onClick(View v) {
		// Every platform button shares first and then dismisses. The result is reported later
		// through the callbacks, not here.
		switch (v.getId()) {
		case R.id.shared_xl_id:
			SinaWeibo();
			cancel();
			break;
		case R.id.shared_wx_id:
			WeiXin();
			cancel();
			break;
		case R.id.shared_whatfriend_id:
			WeiChatFriend();
			cancel();
			break;
		
		case R.id.shared_qq_id:
			Qq();
			cancel();
			break;
		
		case R.id.shared_qqzone_id:
			QqZone();
			cancel();
			break;
		
		case R.id.shared_cancal_id:
			cancel();
			break;
		}
	}
	/**
	 * Copies mUrl itself with an empty label, so an unset link copies an empty string rather than
	 * the download link.
	 */
	public void copy() {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) ThisAppApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		//把文本值传到剪贴板管理器
		ClipData clip = ClipData.newPlainText("", mUrl);
		cmb.setPrimaryClip(clip);
	}
	public void cancel() {
		dismiss();
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// A tag such as "share:42" stores the text after the first colon, "42", as mId and sets
		// mType to 1. A tag without a colon leaves both unchanged. Either way the tag is passed
		// intact to super.show.
		if(tag.contains(":")) {
			String[] arrs = tag.split(":");
			mId = arrs[1];
			mType = 1;
		}
		super.show(manager, tag);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each callback posts a new Message instead of toasting directly, so the toast runs on the
		// Handler's thread.
		Message msg = new Message();
        msg.what = SHAREC_CENCAL;
        mHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		Message msg = new Message();
        msg.what = SHAREC_SUCCESS;
        mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		Message msg = new Message();
        msg.what = SHAREC_FAILE;
        mHandler.sendMessage(msg);
	}
}
