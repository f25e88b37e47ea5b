/*
 * ViewPager transformer that shrinks and fades pages as they move away from the center.
 */
package com.fenvenex.xxyytjxxcd.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 广告轮播的切换动画: 离开中间的页面缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float margin = (1 - scale) / 2;
        if (position < 0) {
            // Shifts a shrunken page back toward the center to close the gap its scaling leaves.
            page.setTranslationX(page.getWidth() * margin - page.getHeight() * margin / 2);
        } else {
            page.setTranslationX(-page.getWidth() * margin + page.getHeight() * margin / 2);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Maps scale 0.85..1 onto alpha 0.5..1. For example, position 0.1 gives scale 0.9 and
        // alpha about 0.67, and position 0.5 bottoms out at 0.85 and 0.5.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
