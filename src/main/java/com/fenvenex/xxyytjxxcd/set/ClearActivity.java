/*
 * Cache-clearing screen. The button deletes every file under the app's files and cache folders. It
 * then clears the xUtils image memory and disk caches and the request cache, and reports the
 * number of deleted files in tv1. The back area closes the screen.
 */
package com.fenvenex.xxyytjxxcd.set;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;

import org.xutils.cache.LruDiskCache;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 清除缓存: xUtils 的图片缓存和网络缓存, 以及应用写在 files 和 cache 目录下的文件
 * (录音目录 wtrecorder、客服和分享二维码图片等)
 */
@ContentView(R.layout.activity_clear)
public class ClearActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;

    @ViewInject(R.id.tv1)
    TextView tv1;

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
                //先删文件再清 xUtils 的缓存记录, 删除数才含图片和网络缓存的文件
                int count = deleteFiles(getFilesDir()) + deleteFiles(getCacheDir());
                // Drops bitmaps held in memory, which deleting files does not touch.
                x.image().clearMemCache();
                x.image().clearCacheFiles();
                //网络请求缓存(RequestParams 默认的缓存目录)
                LruDiskCache.getDiskCache("xUtils_cache").clearCacheFiles();
                tv1.setText("缓存已清除，共删除 " + count + " 个文件。");
                ToastMaker.showShortToast("缓存已清除");
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //删除目录及子目录下的文件(目录保留, 写缓存的代码不必重建), 返回删除的文件数
    private int deleteFiles(File dir) {
        // Counts only files whose delete succeeds. Folders are walked but kept, and a file that
        // cannot be removed is skipped rather than stopping the run.
        int count = 0;
        // listFiles returns null when dir is missing or unreadable, which gives a count of 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    count += deleteFiles(file);
                } else if (file.delete()) {
                    count++;
                }
            }
        }
        return count;
    }
}
