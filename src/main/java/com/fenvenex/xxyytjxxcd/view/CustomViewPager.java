/*
 * Adds no behaviour to ViewPager; it only forwards the two constructors used by code and by XML
 * inflation.
 */
package com.fenvenex.xxyytjxxcd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 练习页的ViewPager
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
