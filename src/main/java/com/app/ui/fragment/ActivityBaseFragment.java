/*
 * Joins the request-aware base fragment with the scrollable-container contract, adding no members.
 */
package com.app.ui.fragment;

import com.app.ui.view.scrollableLayout.ScrollableHelper;

public abstract class ActivityBaseFragment<T> extends BaseFragment<T>implements ScrollableHelper.ScrollableContainer {


}
