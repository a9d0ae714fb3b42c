/*
 * Callback interface whose single method takes any number of string values.
 */
package com.app.ui.fragment;

public interface OnArticleSelectedListener {
    void onArticleSelected(String... data);
}
