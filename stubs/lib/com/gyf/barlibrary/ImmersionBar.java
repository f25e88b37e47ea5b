// Stand-in for com.gyf.barlibrary.ImmersionBar (the 2.x status-bar library, not served by any registry).
// Only the members the app calls; each call is handed on to com.gyf.immersionbar.ImmersionBar 3.2.2.
package com.gyf.barlibrary;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class ImmersionBar {

    private final com.gyf.immersionbar.ImmersionBar bar;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar) {
        this.bar = bar;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity));
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(fragment));
    }

    public ImmersionBar titleBar(int viewId) {
        bar.titleBar(viewId);
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        bar.keyboardEnable(enable);
        return this;
    }

    public ImmersionBar statusBarColorTransformEnable(boolean enable) {
        bar.statusBarColorTransformEnable(enable);
        return this;
    }

    public void init() {
        bar.init();
    }
}
