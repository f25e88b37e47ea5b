/*
 * About screen that fills version_tv with the installed version name from the package manager and
 * closes when the back area is tapped.
 */
package com.fenvenex.xxyytjxxcd.user;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.gyf.barlibrary.ImmersionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们: 图标、应用名、版本号和一句介绍
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;

    @ViewInject(R.id.version_tv)
    TextView version_tv;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Looks up this app's own package with no flags; only versionName is used.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version_tv.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
