/*
 * Offers a lazily created shared instance for toasts, plus static debug output helpers that print
 * only while mFlagLogDebug is true, which it is not by default.
 */
package com.app.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.app.ThisAppApplication;

public class DebugUntil
{
	public static boolean mFlagLogDebug = false;
	public static DebugUntil mDebugUntil;
	private Toast mToast;
	private static final String Tag = "RG";

	public void toastStr(String text, Context context)
	{
		// One Toast is reused, so a new message replaces the text on screen instead of queuing
		// behind it; the context is used only on the first call.
		if (mToast == null)
		{
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			mToast.show();
		}
		else
		{
			mToast.setText(text);
			mToast.show();
		}
	}

	public void toastStr(String text)
	{
		if (mToast == null)
		{
			mToast = Toast.makeText(ThisAppApplication.getInstance(), text, Toast.LENGTH_SHORT);
			mToast.show();
		}
		else
		{
			mToast.setText(text);
			mToast.show();
		}
	}

	public static void logDebug(String message)
	{
		// Logged at error level under the tag RG.
		if (mFlagLogDebug) Log.e(Tag, message);
	}

	public static DebugUntil createInstance()
	{
		if (mDebugUntil == null)
		{
			mDebugUntil = new DebugUntil();
		}
		return mDebugUntil;
	}

	private DebugUntil()
	{

	}

	public static void SystemPrintOut(String tag, String info)
	{
		if (mFlagLogDebug)
			System.out.printf("%s", tag + "------>>>>>>" + info);
	}
}
