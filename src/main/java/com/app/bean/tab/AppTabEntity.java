/*
 * Fixed tab definition handed to FlycoTabLayout through CustomTabEntity: a title plus the resource
 * ids shown when the tab is selected and when it is not. The constructor sets the values once, and
 * after that they are only read.
 */
package com.app.bean.tab;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Description : 本地 tab 数据
 */
public class AppTabEntity implements CustomTabEntity {

    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    public AppTabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
