/*
 * Drives a complaint form: it fetches the option lists, lets the user pick values and optionally a
 * photo, validates the fields and posts the complaint. Each picker row is filled by one shared
 * selection dialog, which writes the chosen name into the row's text and the chosen ID into the
 * row's view tag; submission reads those tags back. Before posting, the chosen photo is compressed
 * and Base64-encoded on a worker thread. Both the image path and the no-image path end by sending
 * a message to mHandler, which posts mComplaintReqestBean; on a response code under 300 the form
 * is cleared.
 */
package com.app.ui.fragment.tabfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.complaints.ComplaintParameterBean;
import com.app.bean.complaints.ComplaintReqestBean;
import com.app.bean.complaints.ComplaintSeelctImg;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.fragment.BaseFragment;
import com.app.ui.fragment.dialog.ComplaintSelectDialog;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.JavaBase64;
import com.app.utils.NativeUtil;
import com.app.utils.StringUtil;
import com.app.utils.common.FileUtils;
import com.app.utils.common.PhotoUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The generic argument is the response type of the parameter request: a list of option lists, one
 * per picker.
 */
public class MainComplaintFragment extends BaseFragment<List<List<ComplaintParameterBean>>> implements View.OnClickListener {

	public MainComplaintFragment() {
		noConstructor(R.layout.complaints_main_layout);
	}

	private ImageView mSelectImg;
	/**
	 * Null until a parameter response with exactly three lists arrives, so every picker click does
	 * nothing before then. Index 0 is industry, 1 the department row, 2 area, and 3 is the fixed
	 * question list built locally in onSucceed.
	 */
	private List<List<ComplaintParameterBean>> mSelectData;
	private ComplaintSelectDialog mComplaintSelectDialog;
	/**
	 * Created on the first submit and reused, so every field, including images, is overwritten on
	 * each submit; the handler posts whatever this holds.
	 */
	private ComplaintReqestBean mComplaintReqestBean;

	@Override
	protected void init() {
		mSelectImg = (ImageView) mView.findViewById(R.id.complaint_select_img_id);

		// 选择图片
		mView.findViewById(R.id.complaint_select_click_id).setOnClickListener(this);
		mView.findViewById(R.id.complain_item_fl_id).setOnClickListener(this);
		mView.findViewById(R.id.complain_item_wtlx_id).setOnClickListener(this);
		mView.findViewById(R.id.complain_item_area_id).setOnClickListener(this);
		mView.findViewById(R.id.complain_item_wt_id).setOnClickListener(this);
		mView.findViewById(R.id.complain_item_click_id).setOnClickListener(this);
	}

	@Override
	public void initRequest() {
		// isFirst becomes true only after a successful parameter load, so the options are
		// re-requested on each call until one succeeds; the null data only builds the dialog and
		// its listener without showing it.
		if (!isFirst) {
			requestData();
			initCompaintSelectDialog(null, 0);
			super.initRequest();
		}
	}

	@Override
	public void click(View v) {
		onClick(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaint_select_click_id:
			PhotoUtil.getPhoto(getActivity(), AppConstant.TAKE_PHONE, AppConstant.SELECT_PHONE,
					PhotoUtil.getCameraTempFile("poto"));
			break;
		// 问题分类**
		case R.id.complain_item_wt_id:
			if (mSelectData != null) {
				// Index 3 exists only because onSucceed appends the local question list after the
				// three server lists.
				initCompaintSelectDialog(mSelectData.get(3), 3);
			}
			break;

		// 所属行业
		case R.id.complain_item_fl_id:
			if (mSelectData != null) {
				initCompaintSelectDialog(mSelectData.get(0), 0);
			}
			break;

		// 问题类型*
		case R.id.complain_item_wtlx_id:
			if (mSelectData != null) {
				initCompaintSelectDialog(mSelectData.get(1), 1);
			}
			break;

		// 所在区域*
		case R.id.complain_item_area_id:
			if (mSelectData != null) {
				initCompaintSelectDialog(mSelectData.get(2), 2);
			}
			break;

		// 发送信息
		case R.id.main_send_click_id:
			if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
				startMyActivity(UserLoginMainActivity.class);
				return;
			}
			String name = ((EditText) mView.findViewById(R.id.complain_item_name_id)).getText().toString();
			String tel = ((EditText) mView.findViewById(R.id.complain_item_tel_id)).getText().toString();
			String qq = ((EditText) mView.findViewById(R.id.complain_item_qq_id)).getText().toString();
			String email = ((EditText) mView.findViewById(R.id.complain_item_email_id)).getText().toString();
			String title = ((EditText) mView.findViewById(R.id.complain_item_title_id)).getText().toString();
			String content = ((EditText) mView.findViewById(R.id.complain_item_content_id)).getText().toString();
			if (StringUtil.isEmptyString(name)) {
				DebugUntil.createInstance().toastStr("请输入真实姓名");
				return;
			}
			if (StringUtil.isEmptyString(tel)) {
				DebugUntil.createInstance().toastStr("请输入联系电话");
				return;
			}
			// A tag is set only when the dialog confirms a choice, so a null tag means nothing was
			// picked; the department row is not checked here and defaults to 0 below.
			if (mView.findViewById(R.id.complain_item_wt_id).getTag() == null) {
				DebugUntil.createInstance().toastStr("请选择问题类型");
				return;
			}
			if (mView.findViewById(R.id.complain_item_fl_id).getTag() == null) {
				DebugUntil.createInstance().toastStr("请选择行业分类");
				return;
			}
			if (mView.findViewById(R.id.complain_item_area_id).getTag() == null) {
				DebugUntil.createInstance().toastStr("请选择所在区域");
				return;
			}
			if (StringUtil.isEmptyString(title)) {
				DebugUntil.createInstance().toastStr("请输入问题标题");
				return;
			}
			if (StringUtil.isEmptyString(content)) {
				DebugUntil.createInstance().toastStr("请输入问题内容");
				return;
			}

			// The tags hold the IDs stored by the dialog listener, so they are cast back to
			// Integer.
			int questionType = (Integer) mView.findViewById(R.id.complain_item_wt_id).getTag();

			// 问题类型
			int departmentId = 0;
			if (mView.findViewById(R.id.complain_item_wtlx_id).getTag() != null) {
				departmentId = (Integer) mView.findViewById(R.id.complain_item_wtlx_id).getTag();
			}
			int industryId = (Integer) mView.findViewById(R.id.complain_item_fl_id).getTag();
			int areaId = (Integer) mView.findViewById(R.id.complain_item_area_id).getTag();
			if (mComplaintReqestBean == null) {
				mComplaintReqestBean = new ComplaintReqestBean();
			}
			mComplaintReqestBean.setApp(2);
			mComplaintReqestBean.setAreaid(areaId);
			mComplaintReqestBean.setContent(content);
			mComplaintReqestBean.setDepartmentid(departmentId);
			mComplaintReqestBean.setEmail(email);
			mComplaintReqestBean.setIndustryid(industryId);
			mComplaintReqestBean.setName(name);
			mComplaintReqestBean.setQq(qq);
			mComplaintReqestBean.setQuestionType(questionType);
			mComplaintReqestBean.setTel(tel);
			mComplaintReqestBean.setTitle(title);

			// The image view's tag holds the picked file path from onActivityResult; either branch
			// ends with message 0 to mHandler, which sends the request.
			if (mSelectImg.getTag() != null) {
				compressSelectBitmap();
			} else {
				// Cleared because the bean is reused, otherwise the previous submit's image would
				// be sent again.
				mComplaintReqestBean.setImages(null);
				mHandler.sendEmptyMessage(0);
			}
			break;
		}
	}

	/**
	 * The dialog is built once and its listener routes by type: 0 industry, 1 department, 2 area,
	 * and 3 or any other value the question row. It is shown only with data and only when not
	 * already added, so a double tap cannot add it twice.
	 */
	private void initCompaintSelectDialog(List<ComplaintParameterBean> data, final int type) {
		if (mComplaintSelectDialog == null) {
			mComplaintSelectDialog = new ComplaintSelectDialog();
			mComplaintSelectDialog.setDialogClickConfirm(new ComplaintSelectDialog.DialogClickConfirm() {

				@Override
				public void click(int position, ComplaintParameterBean bean, int type) {
					TextView txt;
					if (type == 0) {
						txt = (TextView) mView.findViewById(R.id.complain_item_fl_id);
					} else if (type == 1) {
						txt = (TextView) mView.findViewById(R.id.complain_item_wtlx_id);
					} else if (type == 2) {
						txt = (TextView) mView.findViewById(R.id.complain_item_area_id);
					} else {
						txt = (TextView) mView.findViewById(R.id.complain_item_wt_id);
					}
					txt.setText(bean.getName());
					txt.setTag(bean.getID());
				}
			});
		}
		if (data != null && !mComplaintSelectDialog.isAdded()) {
			mComplaintSelectDialog.show(getChildFragmentManager(), "SELECT" + type, data, type);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result is handled; a gallery content URI is resolved to a file path,
		// and if that path is empty no image is set.
		if (resultCode == Activity.RESULT_OK) {
			File selectFile = null;
			if (AppConstant.SELECT_PHONE == requestCode) {
				Uri uri = data.getData();
				if (uri.getScheme().contains("content")) {
					String path = PhotoUtil.getRealPathFromURI(getActivity(), uri);
					if (!StringUtil.isEmptyString(path)) {
						selectFile = new File(path);
					}
				} else {
					selectFile = new File(uri.getPath());
				}
			} else if (AppConstant.TAKE_PHONE == requestCode) {
				// The camera writes into the same temp file passed to PhotoUtil.getPhoto, so that
				// file is the result.
				selectFile = PhotoUtil.getCameraTempFile("poto");
			}
			if (selectFile != null) {
				// The cache entry is dropped first because the camera file path is reused, and a
				// cached copy would otherwise show the previous photo.
				ThisAppApplication.removeImageCache("file://" + selectFile.toString());
				ThisAppApplication.displayResource("file://" + selectFile.toString(), mSelectImg);
				mSelectImg.setTag(selectFile.toString());
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs on a new thread: it deletes the save directory, decodes the picked image as RGB_565 and
	 * writes a JPEG at quality 90 through NativeUtil. It then decodes that JPEG again and stores
	 * it as a single Base64 image entry in the bean before signalling mHandler.
	 */
	private void compressSelectBitmap() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 删除所有我创建的文件
					AppConfig.deleteDirectory(AppConstant.FILE_SAVEPATH);

					int quality = 90;
					String file = (String) mSelectImg.getTag();
					FileInputStream in;
					// A path containing this marker is opened through the application's image
					// cache lookup instead of directly.
					if (file.contains("jxnews_camera_poto")) {
						in = new FileInputStream(ThisAppApplication.getImageCache("file://" + file));
					} else {
						in = new FileInputStream(new File((String) mSelectImg.getTag()));
					}
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					Bitmap bit = BitmapFactory.decodeStream(in, null, opt);
					in.close();
					// decodeStream returns null for data it cannot decode; turning that into an
					// IOException routes it to the catch, which shows the reselect toast and sends
					// nothing.
					if (bit == null) {
						throw new IOException("not a picture: " + file);
					}

					// bit是要压缩的bitmap，quality是压缩质量，jpegTrueFile压缩之后的文件
					File dirFile = new File(AppConstant.FILE_SAVEPATH);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					// The output name comes from the original path, inside the directory that was
					// just emptied and recreated.
					File jpegTrueFile = new File(dirFile, AppConfig.getFileName((String) mSelectImg.getTag()));
					NativeUtil.BBscompressBitmap(bit, quality, jpegTrueFile.getAbsolutePath(), true);

					// The decoded original is no longer needed once the compressed file is
					// written.
					bit.recycle();

					ComplaintSeelctImg img = new ComplaintSeelctImg();
					img.setImage(sendGetBase64(BitmapFactory.decodeFile(jpegTrueFile.getAbsolutePath())));
					img.setExt(FileUtils.getFileFormat((String) mSelectImg.getTag()));
					List<ComplaintSeelctImg> ls = new ArrayList<ComplaintSeelctImg>();
					ls.add(img);
					mComplaintReqestBean.setImages(ls);

					mHandler.sendEmptyMessage(0);

				} catch (IOException e) {
					e.printStackTrace();
					// The toast is posted through mHandler so it runs on that handler's thread
					// rather than on this worker.
					mHandler.post(() -> DebugUntil.createInstance().toastStr("图片读取失败，请重新选择"));
				}
			}
		}).start();
	}

	/**
	 * 返回base64
	 */
	private String sendGetBase64(Bitmap bit) {
		// Returns an empty string when the bitmap is null, for example when the compressed file
		// failed to decode; the bitmap is recycled after encoding.
		String data = "";
		if (bit != null) {
			byte[] by = PhotoUtil.Bitmap2Bytes(bit);
			data = JavaBase64.encode(by, 0, by.length);
			bit.recycle();
			System.gc();
		}
		return data;
	}

	@Override
	protected void requestData() {
		// Fetches the picker options from the Politics endpoint plus "/Parameter", parsed as a
		// list of lists.
		AppRequest<List<List<ComplaintParameterBean>>> req = new AppRequest<List<List<ComplaintParameterBean>>>(
				HttpUrls.Politics + "/Parameter");
		req.setTypeToke(new TypeToken<List<List<ComplaintParameterBean>>>() {
		});
		request(HttpUrls.Req_WZTS, req, this);
	}

	@Override
	public void onSucceed(int what, Response<List<List<ComplaintParameterBean>>> response) {
		// Any other size leaves isFirst false and mSelectData unchanged, so initRequest will ask
		// again. On success a fourth list with IDs 1 to 4 is appended, making index 3 valid for
		// the question picker.
		if (response.get() != null && response.get().size() == 3) {
			isFirst = true;
			mSelectData = response.get();

			List<ComplaintParameterBean> ls = new ArrayList<ComplaintParameterBean>();
			ComplaintParameterBean item1 = new ComplaintParameterBean();
			ComplaintParameterBean item2 = new ComplaintParameterBean();
			ComplaintParameterBean item3 = new ComplaintParameterBean();
			ComplaintParameterBean item4 = new ComplaintParameterBean();
			item1.setName("投诉举报");
			item1.setID(1);
			item2.setName("消费");
			item2.setID(2);
			item3.setName("寻求帮助");
			item3.setID(3);
			item4.setName("建言献策");
			item4.setID(4);
			ls.add(item1);
			ls.add(item2);
			ls.add(item3);
			ls.add(item4);
			mSelectData.add(ls);
		}
		super.onSucceed(what, response);
	}

	/**
	 * Any message triggers a submit of the current bean; it lets the worker thread hand the
	 * request back to this handler's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			requestData(mComplaintReqestBean);
			super.handleMessage(msg);
		};
	};

	/**
	 * Posts the bean as the request body; a response code below 300 counts as success, and
	 * anything else, like a failure, goes to error().
	 */
	private void requestData(ComplaintReqestBean bean) {
		AppRequest<String> req = new AppRequest<String>(HttpUrls.Politics, RequestMethod.POST);
		req.setTypeToke(new TypeToken<String>() {
		});
		req.setRequestBody(bean);
		request(HttpUrls.Req_WZQEQ, req, new HttpListener<String>() {

			@Override
			public void onSucceed(int what, Response<String> response) {
				if (response.responseCode() < 300) {
					DebugUntil.createInstance().toastStr("投诉成功，等待审核！");
					((EditText) mView.findViewById(R.id.complain_item_name_id)).setText("");
					((EditText) mView.findViewById(R.id.complain_item_tel_id)).setText("");
					((EditText) mView.findViewById(R.id.complain_item_qq_id)).setText("");
					((EditText) mView.findViewById(R.id.complain_item_email_id)).setText("");
					((EditText) mView.findViewById(R.id.complain_item_title_id)).setText("");
					((EditText) mView.findViewById(R.id.complain_item_content_id)).setText("");
					// Clearing the tags makes validation demand fresh choices on the next submit.
					mView.findViewById(R.id.complain_item_wt_id).setTag(null);
					mView.findViewById(R.id.complain_item_fl_id).setTag(null);
					mView.findViewById(R.id.complain_item_wtlx_id).setTag(null);
					mView.findViewById(R.id.complain_item_area_id).setTag(null);
					((TextView) mView.findViewById(R.id.complain_item_wt_id)).setText("");
					((TextView) mView.findViewById(R.id.complain_item_fl_id)).setText("");
					((TextView) mView.findViewById(R.id.complain_item_wtlx_id)).setText("");
					((TextView) mView.findViewById(R.id.complain_item_area_id)).setText("");
					mSelectImg.setImageResource(getResources().getColor(android.R.color.transparent));
					// With the tag null, the next submit takes the no-image branch.
					mSelectImg.setTag(null);
				} else {
					error(response);
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
				error(response);
			}
		});
	}

}
