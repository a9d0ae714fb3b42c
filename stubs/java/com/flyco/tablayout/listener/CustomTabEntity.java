// Stand-in for FlycoTabLayout (H07000223, not on Maven Central): the data of one tab of CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    /** Drawable id shown above the title when the tab is selected; 0 or less for none. */
    int getTabSelectedIcon();

    /** Drawable id shown above the title when the tab is not selected; 0 or less for none. */
    int getTabUnselectedIcon();
}
