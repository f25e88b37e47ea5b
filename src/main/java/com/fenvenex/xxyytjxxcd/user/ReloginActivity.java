/*
 * Screen whose button closes every registered screen and starts the welcome screen. The back area
 * finishes only this one.
 */
package com.fenvenex.xxyytjxxcd.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.WelcomeActivity;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.gyf.barlibrary.ImmersionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 重新登录: 关闭所有界面, 从欢迎页重新走设备登记和登录
 */
@ContentView(R.layout.activity_relogin)
public class ReloginActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;

    @ViewInject(R.id.bt1)
    Button bt1;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void setListener() {
        super.setListener();
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen too, since it is registered like any other BaseActivity; the
                // welcome screen is started right after.
                MyApplication.getInstance().finishAllActivity();
                Intent intent = new Intent(ReloginActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen without closing the others.
                finish();
            }
        });
    }
}
