/*
 * Displays a bundled raw text resource under a title by reading the whole resource into memory and
 * decoding it as UTF-8 into content_tv. initData supplies the user-agreement pair; a subclass
 * reuses the same layout and back button by overriding initData to call showDocument with its own
 * title and resource id.
 */
package com.fenvenex.xxyytjxxcd.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.gyf.barlibrary.ImmersionBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户服务协议: 显示随应用发布的 res/raw/user_xieyi.txt (隐私政策页也用这个界面)
 */
@ContentView(R.layout.activity_user_xieyi)
public class UserXieyiActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.content_tv)
    TextView content_tv;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initData() {
        super.initData();
        showDocument("用户服务协议", R.raw.user_xieyi);
    }

    /**
     * Reads in 4096-byte chunks until read returns -1, then decodes all bytes at once, so a
     * multibyte UTF-8 character split across two chunks still decodes correctly. On IOException
     * the error is only logged; the title is already set and the content text stays as it was.
     */
    protected void showDocument(String title, int rawId) {
        title_tv.setText(title);
        try {
            InputStream is = getResources().openRawResource(rawId);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            content_tv.setText(bos.toString("UTF-8"));
        } catch (IOException e) {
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
