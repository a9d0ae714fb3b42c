/*
 * Opens directions or a map view for a point, using the Baidu or Gaode map app if it is installed.
 * Otherwise it falls back to a web page opened through AppConfig.startWebView. Installed apps are
 * found through PackageManager, and Baidu-form coordinates are converted before they go to the
 * Gaode app. Both open methods catch and print any exception.
 */
package com.app.utils;

import android.content.Intent;
import android.net.Uri;

import com.app.ThisAppApplication;
import com.app.ui.activity.BaseActivity;

public class AppStartMapUtils
{
	public static void openBaiduMap(double lon, double lat,String title,String description,BaseActivity<?> ac)
	{
		try
		{
			Intent intent = new Intent();
			// The destination is written as lat, then lon, and the description is URL-encoded; the
			// origin is fixed text.
			Uri uri = Uri.parse("baidumap://map/direction?origin=我的位置&destination=latlng:" + lat + "," + lon + "|name:" + Uri.encode(description) +
							  "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			intent.setData(uri);
			if (isInstallPackage("com.baidu.BaiduMap"))
				ac.startMyActivity(intent);
			else
			{
				DebugUntil.createInstance().toastStr("未安装百度地图客服端，将调用网页导航");
				// The web fallback takes its origin from ThisAppApplication.mMyLocation, inserted
				// in its string form.
				AppConfig.startWebView("http://api.map.baidu.com/direction?origin=latlng:" + ThisAppApplication.mMyLocation + "|name:我的位置&destination=latlng:"+lat+","+lon+"|name:洪城&mode=driving&region=南昌&output=html",ac);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void openGaoDeMap(double lon, double lat,String title,String description,BaseActivity<?> ac)
	{
		try
		{
			// The input is treated as Baidu coordinates, and the result comes back as [lat, lon].
			double gdLatLon[] = bdToGaoDe(lat, lon);
			double gdLat = gdLatLon[0];
			double gdLon = gdLatLon[1];
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=XX&poiname="+description+"&lat="+gdLat+"&lon="+gdLon+"&dev=0");
			intent.setData(uri);
			if (isInstallPackage("com.autonavi.minimap")) ac.startMyActivity(intent);
			else {
				DebugUntil.createInstance().toastStr("未安装高德地图客服端，将调用网页导航");
				AppConfig.startWebView("http://m.amap.com/?from="+ThisAppApplication.mMyLocation+"(from)&to="+lat+","+lon+"(to)&type=0&opt=0",ac);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0, 1 or 2, counting one for each of the two map apps found.
	 */
	public static int getInstallMap()
	{
		int count = 0;
		if (isInstallPackage("com.baidu.BaiduMap")) count++;
		if (isInstallPackage("com.autonavi.minimap"))count++;
		return count;
	}

	private static boolean isInstallPackage(String packName)
	{
		try
		{
			// getPackageInfo throws when the package is absent, and the catch turns that into
			// false.
			ThisAppApplication.getInstance().getPackageManager().getPackageInfo(packName, 0);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Takes (lat, lon) and returns [lat, lon], while gaoDeToBaidu takes and returns lon first.
	 * Example: bdLat 0.006 and bdLon 0.0065 give x = y = 0, so z = 0 and the result is [0, 0].
	 */
	public static double[] bdToGaoDe(double bdLat, double bdLon)
	{
		double gdLatLon[] = new double[2];
		double xPi = 3.14159265358979324 * 3000.0 / 180.0;
		double x = bdLon - 0.0065, y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		gdLatLon[0] = z * Math.sin(theta);
		gdLatLon[1] = z * Math.cos(theta);
		return gdLatLon;
	}

	public static double[] gaoDeToBaidu(double gdLon, double gdLat)
	{
		double bdLonLat[] = new double[2];
		double xPi = 3.14159265358979324 * 3000.0 / 180.0;
		double x = gdLon, y = gdLat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		// Adds back the same 0.0065 and 0.006 offsets that bdToGaoDe subtracts.
		bdLonLat[0] = z * Math.cos(theta) + 0.0065;
		bdLonLat[1] = z * Math.sin(theta) + 0.006;
		return bdLonLat;
	}
}
