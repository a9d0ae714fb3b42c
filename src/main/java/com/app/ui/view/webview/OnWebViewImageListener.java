/*
 * Callback for a tapped image, given the large image's address.
 */
package com.app.ui.view.webview;

public interface OnWebViewImageListener
{
	public void onImageClick(String bigImageUrl);
}
