/*
 * Extends the tab layout's CustomTabEntity with a string image for each tab.
 */
package com.app.bean.video;

import com.flyco.tablayout.listener.CustomTabEntity;

public interface TabEntity extends CustomTabEntity {
	public String getTabNetImg();
}
