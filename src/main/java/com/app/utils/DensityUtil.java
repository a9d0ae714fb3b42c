package com.app.utils;

import android.content.res.Resources;

public class DensityUtil
{
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue,Resources res)
	{
		final float scale = res.getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest value: at density 2.0, 10.3dp gives 21px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue,Resources res)
	{
		final float scale = res.getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	} 
}
