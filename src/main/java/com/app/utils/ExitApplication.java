/*
 * Requires a second back press before closing the screen.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;

public class ExitApplication
{
	public static long	beforeTime	= 0;

	public static void exit(Context context)
	{
		long nowTime = System.currentTimeMillis();
		// Two calls within 2.5 seconds finish the Activity; the first call, with beforeTime at 0,
		// always shows the hint instead.
		if (nowTime - beforeTime < 2500)
		{
			Activity ac = (Activity) context;
			ac.finish();

		}
		else
		{
			beforeTime = nowTime;
			DebugUntil.createInstance().toastStr("再按一次退出程序");
		}
	}
}
