/*
 * Receives a page's start event, its progress from 0 to 100, and its finish event.
 */
package com.app.ui.view.webview;

public interface WebViewLoadStatus
{
	public void pageOnLoadProgress(int newProgress);

	public void pageOnStart();

	public void pageOnFinish();    
}
