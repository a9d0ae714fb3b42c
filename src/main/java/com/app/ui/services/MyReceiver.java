/*
 * Opens the screen named in a tapped JPush notification by reading Type and Param from its extra
 * JSON and passing them to AppConfig.startTypeActivity.
 */
package com.app.ui.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.app.utils.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			// With no extra the JSON is "{}", whose missing Type throws JSONException, so only a
			// stack trace is printed and nothing opens.
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
			try {
				JSONObject jsonObject = new JSONObject(extra);
				int type = jsonObject.getInt("Type");
				String param = jsonObject.getString("Param");
				AppConfig.startTypeActivity(type, param, context,true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
