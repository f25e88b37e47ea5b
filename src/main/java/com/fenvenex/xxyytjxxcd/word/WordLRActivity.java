/*
 * Reads a word list aloud one word at a time. onCreate loads the saved settings, parses the list,
 * picks the start index from the order and plays the first word. Each play ends either in the
 * completion callback or, for a word without audio, in a direct post; both schedule nextRunnable
 * after time_jg. if_playing gates onPrepared, onCompletion and nextRunnable, so pausing only needs
 * to clear it and remove any pending runnable.
 */
package com.fenvenex.xxyytjxxcd.word;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.gyf.barlibrary.ImmersionBar;

import java.io.IOException;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 单词轮读: 按 DataSave.word_info 的单词列表逐个朗读, 每个读 lword_rd_cs 遍, 间隔 lword_rd_jg 毫秒,
 * 顺序 lword_rd_od (1 正序, 2 倒序); 设置在本页修改并保存. 循环方式同 WordOrderPlayActivity:
 * 一个播放器, 播完回调里决定再读一遍还是换下一个词.
 */
@ContentView(R.layout.activity_word_lr)
public class WordLRActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;

    @ViewInject(R.id.index_tv)
    TextView index_tv;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.tv4)
    TextView tv4;
    @ViewInject(R.id.tv5)
    TextView tv5;

    @ViewInject(R.id.bt1)
    Button bt1;
    @ViewInject(R.id.bt2)
    Button bt2;
    @ViewInject(R.id.bt3)
    Button bt3;
    @ViewInject(R.id.bt4)
    Button bt4;
    @ViewInject(R.id.bt5)
    Button bt5;
    @ViewInject(R.id.bt6)
    Button bt6;

    /**
     * Index of the word on screen. It moves only one step at a time in the read direction, and
     * only when the new value lies within 0..size-1.
     */
    private int play_index = 0;

    private MediaPlayer mediaPlayer;

    /**
     * Starts true so the first play in onCreate runs. It is cleared on bad data, at the end of the
     * list, on pause and in onDestroy.
     */
    private boolean if_playing = true;//是否在播放

    /**
     * These defaults are replaced by the stored values in onCreate; the buttons keep the interval
     * within 1000..5000 ms and the count within 1..5.
     */
    private int time_jg = 2000;//循环间隔
    private int read_times = 2;//读的遍数
    private int read_od = 1;//1 正序, 2 倒序

    /**
     * Zero-based repeat counter: with read_times 2 the word plays at 0, plays again at 1, then
     * playback moves on.
     */
    private int now_read_times = 0;//当前读第几遍

    /**
     * Read once when the activity is created; m_olduser decides between a direct audio path and a
     * proxy URL.
     */
    private final NewUserInfo myuser = MyApplication.m_User;

    List<Word> wordArrayList;

    //间隔用的主线程 Handler
    private final Handler playHandler = new Handler(Looper.getMainLooper());

    //间隔结束: 再读一遍, 或跳到下一个词, 或读完停下
    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            // Also catches a pause or destroy that happens after this runnable was posted but
            // before it runs.
            if (!if_playing) {
                return;
            }
            // With read_times 3 the counter goes 0 to 1 to 2, replaying the same word each time,
            // and after the play at 2 the else branch moves on.
            if (now_read_times < read_times - 1) {
                now_read_times++;
                play(mediaPlayer);
            } else {
                // The direction is read at every step, so changing the order mid-run turns back
                // from the current word. Past either end playback stops and the button offers
                // replay.
                int next = read_od == 2 ? play_index - 1 : play_index + 1;
                if (next >= 0 && next < wordArrayList.size()) {
                    play_index = next;
                    now_read_times = 0;
                    play(mediaPlayer);
                } else {
                    if_playing = false;
                    bt1.setText("重放");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        time_jg = SharedUtils.getLWordRdJg(this);
        read_times = SharedUtils.getLWordRdCs(this);
        read_od = SharedUtils.getLWordRdOd(this);
        showSettings();

        // The list comes from a static field, not the intent, so DataSave.word_info must be set
        // before this screen starts.
        String wordlistdata = DataSave.word_info;
        if (!TextUtils.isEmpty(wordlistdata)) {
            wordArrayList = JSON.parseArray(wordlistdata, Word.class);
        }
        // Returns before the player is created, so mediaPlayer stays null. bt1 does nothing
        // because its handler rechecks the list, and onDestroy skips the release.
        if (wordArrayList == null || wordArrayList.isEmpty()) {
            if_playing = false;
            ToastMaker.showLongToast("数据错误！");
            return;
        }

        // Reverse order starts at the last word, for example index 9 of a 10-word list.
        play_index = read_od == 2 ? wordArrayList.size() - 1 : 0;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts only if still playing, so a pause during the asynchronous prepare leaves
                // this word silent.
                if (if_playing) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // time_jg is read at each completion, so an interval change applies from the next
                // step.
                if (if_playing) {
                    //等待循环间隔
                    playHandler.postDelayed(nextRunnable, time_jg);
                }
            }
        });
        play(mediaPlayer);
    }

    /**
     * 显示 play_index 的单词并读它的音频(英音, 没有则美音); 没有音频时等一个间隔后照常往下走
     */
    public void play(MediaPlayer mp) {
        Word word = wordArrayList.get(play_index);

        // Shows a one-based position: index 0 of 12 shows as 1/12.
        index_tv.setText((play_index + 1) + "/" + wordArrayList.size());
        tv1.setText(word.getEn() == null ? "" : word.getEn());
        if (!TextUtils.isEmpty(word.getIpa())) {
            tv2.setText(word.getIpa());
        } else {
            tv2.setText(word.getPhonetic() == null ? "" : word.getPhonetic());
        }
        if (!TextUtils.isEmpty(word.getTextbook_zh())) {
            tv3.setText(word.getTextbook_zh());
        } else {
            tv3.setText(word.getZh() == null ? "" : word.getZh());
        }

        // UK audio wins; US is used only when the UK file name is empty. Old users play the stored
        // value directly as the source, while new users get a proxy URL built from the url field
        // plus "&filename=" and the file name.
        String AudioPath = null;
        if (!TextUtils.isEmpty(word.getAudio_uk())) {
            if (myuser.m_olduser) {
                AudioPath = word.getAudio_uk();
            } else {
                AudioPath = MyApplication.getProxy().getProxyUrl(word.audio_uk_url + "&filename=" + word.getAudio_uk());
            }
        } else if (!TextUtils.isEmpty(word.getAudio_us())) {
            if (myuser.m_olduser) {
                AudioPath = word.getAudio_us();
            } else {
                AudioPath = MyApplication.getProxy().getProxyUrl(word.audio_us_url + "&filename=" + word.getAudio_us());
            }
        }
        // nextRunnable still counts repeats, so a word without audio waits read_times intervals
        // before moving on: 2 reads at 2000 ms means 4 seconds.
        if (AudioPath == null) {
            playHandler.postDelayed(nextRunnable, time_jg);
            return;
        }
        // reset puts the player back to idle so a new data source can be set after the previous
        // word, and prepareAsync hands the start to onPrepared. If an IOException is thrown
        // nothing is posted, so the sequence halts at this word while if_playing stays true.
        try {
            mp.reset();
            mp.setDataSource(AudioPath);
            mp.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showSettings() {
        tv4.setText(read_times + "遍");
        // Integer division shows whole seconds: 3000 shows as 3秒.
        tv5.setText(time_jg / 1000 + "秒");
        bt6.setText(read_od == 2 ? "倒序" : "正序");
    }

    @Override
    protected void setListener() {
        super.setListener();
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordArrayList == null || wordArrayList.isEmpty()) {
                    return;
                }
                // Any pending step is removed first so it cannot advance the word after the state
                // changes below.
                playHandler.removeCallbacks(nextRunnable);
                // The state is read from the button label. The replay label restarts from the
                // first word of the current order; otherwise the click toggles between pause and
                // resume.
                if (bt1.getText().toString().equals("重放")) {
                    play_index = read_od == 2 ? wordArrayList.size() - 1 : 0;
                    now_read_times = 0;
                    if_playing = true;
                    bt1.setText("暂停");
                    play(mediaPlayer);
                } else if (if_playing) {
                    // Pausing only clears the flag; audio already playing finishes, and its
                    // completion then posts nothing.
                    if_playing = false;
                    bt1.setText("继续");
                } else {
                    //从当前单词的第一遍继续
                    if_playing = true;
                    now_read_times = 0;
                    bt1.setText("暂停");
                    play(mediaPlayer);
                }
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each setting change is saved right away, so the next visit starts with it, and
                // nextRunnable uses the new count on its next step.
                if (read_times > 1) {
                    read_times--;
                    SharedUtils.putLWordRdCs(WordLRActivity.this, read_times);
                    showSettings();
                }
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (read_times < 5) {
                    read_times++;
                    SharedUtils.putLWordRdCs(WordLRActivity.this, read_times);
                    showSettings();
                }
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the interval within 1000..5000 ms in 1000 ms steps.
                if (time_jg > 1000) {
                    time_jg -= 1000;
                    SharedUtils.putLWordRdJg(WordLRActivity.this, time_jg);
                    showSettings();
                }
            }
        });
        bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (time_jg < 5000) {
                    time_jg += 1000;
                    SharedUtils.putLWordRdJg(WordLRActivity.this, time_jg);
                    showSettings();
                }
            }
        });
        bt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 1 and 2 and keeps the current index, so playback continues from
                // this word in the new direction.
                read_od = read_od == 2 ? 1 : 2;
                SharedUtils.putLWordRdOd(WordLRActivity.this, read_od);
                showSettings();
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag and the pending runnable are cleared before release, so nextRunnable and the
        // player listeners never call into a released or null player.
        if_playing = false;
        playHandler.removeCallbacks(nextRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
