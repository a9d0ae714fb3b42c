/*
 * Base for paged list screens. It holds the page index and page size that subclasses add to
 * request URLs, plus a refresh flag that decides what requestData does.
 */
package com.app.ui.activity;

import java.util.List;

public abstract class BaseRefreshActivity<T> extends BaseActivity<List<T>> {
	protected int pageIndex = 1;
	/**
	 * 每页显示多少条
	 */
	protected int pageSize = 20;
	protected boolean isRefresh = true;

	/**
	 * 0 starts a new query string and any other value continues one. With the defaults, 0 gives
	 * ?pageSize=20&pageIndex=1 and 1 gives &pageSize=20&pageIndex=1.
	 */
	protected String getCurrentPage(int requiredURL) {
		if (requiredURL == 0) {
			return "?pageSize=" + pageSize + "&pageIndex=" + pageIndex;
		} else {
			return "&pageSize=" + pageSize + "&pageIndex=" + pageIndex;
		}
	}

	@Override
	protected void requestData() {
		// While isRefresh is set, the inherited requestData is not called, and isVisableView runs
		// only if mEmptyLayout exists.
		if (isRefresh) {
			if (mEmptyLayout != null) {
				isVisableView(3);
			}
		} else {
			super.requestData();
		}
	}
}
