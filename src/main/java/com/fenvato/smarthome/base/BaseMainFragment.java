/*
 * Adds to BaseFragment a settable RefreshListener reference and an empty onTabSelected hook that
 * subclasses override for each tab position.
 */
package com.fenvato.smarthome.base;

import com.fenvato.smarthome.module.home.RefreshListener;

/**
 * 主界面Fragment基类
 */
public abstract class BaseMainFragment extends BaseFragment {
    protected RefreshListener homeController;

    public void setRefreshListener(RefreshListener homeController) {
        this.homeController = homeController;
    }

    public void onTabSelected(int position) {
    }
}
