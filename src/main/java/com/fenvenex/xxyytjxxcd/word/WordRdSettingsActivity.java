/*
 * Keeps a repeat count and a pause length in two fields and keeps the stored values, the fields
 * and the two labels in step. initData loads both values through SharedUtils and calls show().
 * Each of the four listeners moves one value by a single step, writes it back through SharedUtils
 * and then calls show(), so the labels always show what was last stored.
 */
package com.fenvenex.xxyytjxxcd.word;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.gyf.barlibrary.ImmersionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 跟读设置: 每个单词读的遍数(1-5)和单词之间的间隔(1-5秒), 改动即保存;
 * WordOrderPlayActivity 在 onResume 里读取
 */
@ContentView(R.layout.activity_word_rd_settings)
public class WordRdSettingsActivity extends BaseActivity {

    /**
     * xUtils view injection fills these fields from the layout ids. bt1 and bt2 lower and raise
     * the repeat count, bt3 and bt4 lower and raise the pause, and tv1 and tv2 show the two
     * values.
     */
    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;

    @ViewInject(R.id.bt1)
    Button bt1;
    @ViewInject(R.id.bt2)
    Button bt2;
    @ViewInject(R.id.bt3)
    Button bt3;
    @ViewInject(R.id.bt4)
    Button bt4;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;

    private int read_times;//读的遍数
    private int time_jg;//间隔毫秒

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initData() {
        super.initData();
        read_times = SharedUtils.getWordRdCs(this);
        time_jg = SharedUtils.getWordRdJg(this);
        show();
    }

    private void show() {
        tv1.setText(read_times + "遍");
        // Integer division turns the stored milliseconds into whole seconds, so 3000 shows as
        // "3秒".
        tv2.setText(time_jg / 1000 + "秒");
    }

    @Override
    protected void setListener() {
        super.setListener();
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes 1 the floor: at 1 the tap does nothing and nothing is written.
                if (read_times > 1) {
                    read_times--;
                    SharedUtils.putWordRdCs(WordRdSettingsActivity.this, read_times);
                    show();
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (read_times < 5) {
                    read_times++;
                    SharedUtils.putWordRdCs(WordRdSettingsActivity.this, read_times);
                    show();
                }
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause moves in steps of 1000 ms and only while it is above 1000; for example
                // 3000 becomes 2000 and is stored before the label is redrawn.
                if (time_jg > 1000) {
                    time_jg -= 1000;
                    SharedUtils.putWordRdJg(WordRdSettingsActivity.this, time_jg);
                    show();
                }
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (time_jg < 5000) {
                    time_jg += 1000;
                    SharedUtils.putWordRdJg(WordRdSettingsActivity.this, time_jg);
                    show();
                }
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
