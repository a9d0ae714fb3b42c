package com.app.utils;

import android.content.Intent;
import android.net.Uri;

import com.app.ThisAppApplication;
import com.app.ui.activity.BaseActivity;

public class AppStartMapUtils
{
	public static void openBaiduMap(double lon, double lat,String title,String describle,BaseActivity<?> ac)
	{
		try
		{
			Intent intent = new Intent();
			Uri uri = Uri.parse("baidumap://map/direction?origin=我的位置&destination=latlng:" + lat + "," + lon + "|name:" + Uri.encode(describle) +
							  "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			intent.setData(uri);
			if (isInstallPackage("com.baidu.BaiduMap"))
				ac.startMyActivity(intent);
			else
			{
				DebugUntil.createInstance().toastStr("未安装百度地图客服端，将调用网页导航");
				AppConfig.startWebView("http://api.map.baidu.com/direction?origin=latlng:" + ThisAppApplication.mMyLocation + "|name:我的位置&destination=latlng:"+lat+","+lon+"|name:洪城&mode=driving&region=南昌&output=html",ac);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void openGaoDeMap(double lon, double lat,String title,String describle,BaseActivity<?> ac)
	{
		try
		{
			double gd_lat_lon[] = bdToGaoDe(lat, lon);
			double gdLat = gd_lat_lon[0];
			double gdLon = gd_lat_lon[1];
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=XX&poiname="+describle+"&lat="+gdLat+"&lon="+gdLon+"&dev=0");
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

	public static int getInstallMap()
	{
		int mapsize = 0;
		if (isInstallPackage("com.baidu.BaiduMap")) mapsize++;
		if (isInstallPackage("com.autonavi.minimap"))mapsize++;
		return mapsize;
	}

	private static boolean isInstallPackage(String packName)
	{
		try
		{
			ThisAppApplication.getInstance().getPackageManager().getPackageInfo(packName, 0);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static double[] bdToGaoDe(double bd_lat, double bd_lon)
	{
		double gd_lat_lon[] = new double[2];
		double PI = 3.14159265358979324 * 3000.0 / 180.0;
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
		gd_lat_lon[0] = z * Math.sin(theta);
		gd_lat_lon[1] = z * Math.cos(theta);
		return gd_lat_lon;
	}

	public static double[] gaoDeToBaidu(double gg_lon, double gg_lat)
	{
		double bd_lat_lon[] = new double[2];
		double PI = 3.14159265358979324 * 3000.0 / 180.0;
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
		bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
		bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
		return bd_lat_lon;
	}
}
