/*
 * Shows the privacy-policy resource on the agreement screen by replacing, not extending, the
 * parent's initData.
 */
package com.fenvenex.xxyytjxxcd.user;

import com.fenvenex.xxyytjxxcd.R;

/**
 * 用户隐私政策: 显示随应用发布的 res/raw/user_yinsi.txt
 */
public class UserYinsiActivity extends UserXieyiActivity {

    @Override
    protected void initData() {
        showDocument("用户隐私政策", R.raw.user_yinsi);
    }
}
