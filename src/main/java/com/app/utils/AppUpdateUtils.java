/*
 * Compares a server version with the installed one and shows an update dialog. It downloads the
 * new APK with NoHttp and installs it only when its signatures match the installed app.
 * showUpdateRemark stores the link in mDownUrl and builds the dialog; its update button calls
 * showUpdateProgress, which opens a progress dialog and queues the download with this object as
 * the listener. The download callbacks then update mProgressDialog and, in onFinish, run the
 * signature check and install, so one instance must stay alive through the whole flow.
 */
package com.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.app.ThisAppApplication;
import com.app.bean.update.AppUpdateBean;
import com.app.http.CallServer;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdateUtils implements DownloadListener
{
	private AlertDialog.Builder mBuilder;
	private ProgressDialog mProgressDialog;
	private String mDownUrl;
	
	public void showUpdateRemark(final AppUpdateBean data, boolean silent, final Activity activity)
	{
		if (data != null)
		{
			//判断版本是否是最新版本，若是直接返回
			String version = data.getVersion();
			// Versions are compared part by part after splitting on dots, so both need at least
			// two parts, and three when the first two match, or indexing fails.
			String serverParts[] = version.split("\\.");
			String localParts[] = AppConfig.getVersionName().split("\\.");
			mDownUrl = data.getLink();
			//是否强制更新
			boolean isForced = false;
			// When the first two parts match, the update is optional; any difference there, higher
			// or lower, makes it forced. Example: local 2.3.1 with server 2.3.4 is optional, and
			// server 3.0.0 is forced.
			if (serverParts[0].equals(localParts[0]) && serverParts[1].equals(localParts[1]))
			{
				if (AppConfig.getVersionName().equals(version))
				{
					if (!silent)
					{
						DebugUntil.createInstance().toastStr("已经是最新版本了！");
					}
					return;
				}
				else
				{
					// Integer.valueOf throws on a non-numeric third part. An equal patch written
					// differently, such as 03 against 3, passes on to the dialog.
					int serverPatch = Integer.valueOf(serverParts[2]);
					int localPatch = Integer.valueOf(localParts[2]);
					if (serverPatch < localPatch)
					{
						if (!silent)
						{
							DebugUntil.createInstance().toastStr("已经是最新版本了！");
						}
						return;
					}
				}
			}
			else
				isForced = true;
			mBuilder = new AlertDialog.Builder(activity);
			mBuilder.setTitle("新版本：V"+data.getVersion());
			mBuilder.setMessage(data.getRemark());
			mBuilder.setCancelable(false); //禁止点击Dialog以外地方取消
			if (isForced)
			{
				mBuilder.setNegativeButton("立即更新", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							// mShowing is looked up on the dialog's superclass; if the lookup
							// fails, the exception is printed and the download still starts.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							//让对话框在点击按钮后不自动关闭
							field.set(dialog, false);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						showUpdateProgress(activity,true);
					}
				});
				mBuilder.setPositiveButton("关闭程序", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent homeIntent = new Intent();
						homeIntent.setAction(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						// Sends the user to the home screen before the process is killed.
						activity.startActivity(homeIntent);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
			else
			{
				mBuilder.setNegativeButton("立即更新", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						showUpdateProgress(activity,false);
					}
				});
				mBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
			}
			mBuilder.create().show();
		}
	}

	private void showUpdateProgress(Context c,boolean isForced)
	{
		// An empty link stops the flow here, before the progress dialog is shown.
		if (StringUtil.isEmptyString(mDownUrl))
		{
			DebugUntil.createInstance().toastStr("更新文件损坏！");
			return;
		}
		mProgressDialog = new ProgressDialog(c);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("正在下载更新");
		// Values from onProgress are set directly against this maximum.
		mProgressDialog.setMax(100);
		mProgressDialog.setCanceledOnTouchOutside(false);
		if (isForced)
		{
			mProgressDialog.setCancelable(false);
		}
		// Cancelling is possible only for optional updates; it closes the dialog but leaves the
		// download queued.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				DebugUntil.createInstance().toastStr("后台下载更新程序！");
			}	
		});
		mProgressDialog.show();
		setDownLoadConfigration();
	}

	private void setDownLoadConfigration()
	{
		// The download is tagged with DOWN_VERSION and saved under FILE_SAVEPATH with the name
		// that AppConfig.getFileName derives from the link.
		CallServer.getDownloadInstance().add(AppConstant.DOWN_VERSION, NoHttp.createDownloadRequest(mDownUrl, RequestMethod.GET, AppConstant.FILE_SAVEPATH, AppConfig.getFileName(mDownUrl), false, true), this);
		
	}

	@Override
	public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount)
	{
	}

	@Override
	public void onProgress(int what, int progress, long fileCount)
	{
		if (mProgressDialog != null) mProgressDialog.setProgress(progress);
	}

	@Override
	public void onFinish(int what, String filePath)
	{
		mProgressDialog.dismiss();
		// The path is rebuilt from the same folder and getFileName call used when queuing, so the
		// two must keep agreeing.
		File apk = new File(AppConstant.FILE_SAVEPATH+"/"+AppConfig.getFileName(mDownUrl));
		if (hasSameSigner(apk))
		{
			AppConfig.Instanll(apk);
		}
		else
		{
			apk.delete();
			DebugUntil.createInstance().toastStr("更新文件损坏！");
		}
	}

	/**
	 * True only when the archive parses, has at least one signature, carries this app's package
	 * name and has the same set of signatures as the installed app. The set comparison ignores
	 * order, and any exception gives false.
	 */
	private static boolean hasSameSigner(File apk)
	{
		try
		{
			Context context = ThisAppApplication.getInstance();
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) return false;
			if (!context.getPackageName().equals(archive.packageName)) return false;
			return new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onDownloadError(int what, Exception exception)
	{
		if (mProgressDialog != null) mProgressDialog.dismiss();
		DebugUntil.createInstance().toastStr(exception.getMessage());

	}

	@Override
	public void onCancel(int what)
	{
		
	}
}
