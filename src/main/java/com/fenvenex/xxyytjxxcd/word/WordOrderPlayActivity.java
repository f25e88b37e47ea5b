/*
 * Plays a list of words one after another, showing each word's text, phonetic, meaning and picture
 * while its audio plays. Each word is read a set number of times, with a pause between reads.
 * onCreate parses the list from DataSave.word_info, shows the first word and builds the single
 * player; that player's completion listener drives the sequence by waiting time_jg milliseconds on
 * the handler, then reading the word again or moving play_index on and calling play. The flag
 * if_playing is set by the buttons and checked by the listeners and delayed runnables before they
 * start more audio, while onResume reloads the repeat count and interval from saved settings.
 */
package com.fenvenex.xxyytjxxcd.word;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;

import java.io.IOException;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_word_order_play)
public class WordOrderPlayActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;

    /**
     * Rounded, fit-center image style that falls back to the launcher icon when loading fails;
     * built once in onCreate and reused by every image bind.
     */
    ImageOptions imageOptions;
    @ViewInject(R.id.right_ll)
    LinearLayout right_ll;

    @ViewInject(R.id.tv1)
    TextView tv1;

    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.bt1)
    Button bt1;
    @ViewInject(R.id.iv)
    ImageView iv;
    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.right_tv)
    TextView right_tv;

    @ViewInject(R.id.index_tv)
    TextView index_tv;

    /**
     * Zero-based position of the word being shown and played; the counter shows it plus one, so
     * index 0 of 5 words reads "1/5".
     */
    private int play_index=0;

    /**
     * One player is shared by onCreate, play and the click handlers; its listeners stay attached
     * across resets. It is released when the screen is destroyed.
     */
    private MediaPlayer mediaPlayer;

    /** Waits out the interval between reads without blocking the main thread. */
    private final Handler handler = new Handler();

    /**
     * Clearing it lets the current audio run to its end but keeps the prepared listener, the
     * completion listener and the delayed runnables from starting anything further.
     */
    private boolean if_playing=true;//是否在播放

    /**
     * Milliseconds between the end of one read and the start of the next; onResume replaces this
     * default with the saved setting.
     */
    private int time_jg=2000;//循环间隔
    /**
     * How many times each word is read in a row; onResume replaces this default with the saved
     * setting.
     */
    private int read_times=2;//读的遍数

    /**
     * Zero-based count of repeats already done for the current word, so with read_times of 2 it
     * takes the values 0 and then 1 before the index moves on.
     */
    private  int now_read_times=0;//当前读第几遍

    /**
     * m_olduser picks between using the stored image and audio paths directly and passing them
     * through the app's proxy URL.
     */
    private final NewUserInfo myuser = MyApplication.m_User;

    /**
     * Parsed in onCreate and not changed afterwards; play_index indexes into it.
     */
    List<Word> wordArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title_tv.setText("单词趣背");
        right_tv.setText("跟读设置");
        right_ll.setVisibility(View.VISIBLE);

        imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.FIT_CENTER).setFailureDrawableId(R.mipmap.ic_launcher).build();//构建图片加载样式

        // JSON array text; when it is null or empty the screen shows an error toast and closes.
        String wordlistdata= DataSave.word_info;

        if(!TextUtils.isEmpty(wordlistdata)){

            wordArrayList = JSON.parseArray(wordlistdata, Word.class);
            // The first word is shown here directly; later words are shown by play, which repeats
            // these steps and also resets the player.
            index_tv.setText("1/"+wordArrayList.size());

            if(wordArrayList.get(play_index).getEn()!=null) {
                tv1.setText(wordArrayList.get(play_index).getEn());
            }

            // The phonetic falls back from ipa to phonetic, and the meaning below from textbook_zh
            // to zh; when both are empty the view keeps its text.
            if(!TextUtils.isEmpty(wordArrayList.get(play_index).getIpa())){
                tv2.setText(wordArrayList.get(play_index).getIpa() );
            }else{
                if(!TextUtils.isEmpty(wordArrayList.get(play_index).getPhonetic())){
                    tv2.setText(wordArrayList.get(play_index).getPhonetic() );
                }
            }


            if(!TextUtils.isEmpty(wordArrayList.get(play_index).getTextbook_zh())){
                tv3.setText(wordArrayList.get(play_index).getTextbook_zh() );
            }else{
                if(!TextUtils.isEmpty(wordArrayList.get(play_index).getZh())){
                    tv3.setText(wordArrayList.get(play_index).getZh() );
                }
            }
            if(!TextUtils.isEmpty(wordArrayList.get(play_index).getImage())){
                if(myuser.m_olduser){
                    x.image().bind(iv, wordArrayList.get(play_index).getImage(), imageOptions, null);
                }else{
                    // The proxy is given image_url followed by "&filename=" and the image name.
                    String proxyUrl = MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).image_url + "&filename=" + wordArrayList.get(play_index).getImage());
                    x.image().bind(iv, proxyUrl, imageOptions, null);
                }
            }
            // Created before the audio check, so play and the click handlers have a player even
            // when this word has no audio.
            mediaPlayer = new MediaPlayer();
            // UK audio is preferred; US audio is used only when the UK field is empty.
            if(!TextUtils.isEmpty(wordArrayList.get(play_index).getAudio_uk())){

                try {
                    String AudioPath = null;
                    if (myuser.m_olduser) {
                        AudioPath =wordArrayList.get(play_index).getAudio_uk();
                    }else{
                        AudioPath =MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).audio_uk_url + "&filename=" + wordArrayList.get(play_index).getAudio_uk());
                    }
                    mediaPlayer.setDataSource(AudioPath);
                    mediaPlayer.prepareAsync();
                    // Playback starts only while if_playing is set, so a pause during loading
                    // keeps the word silent.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        /**
                         * 音频准备完成后播放
                         */
                        @Override
                        public void onPrepared(final MediaPlayer mp) {
                            //异步模式下，这个方法调用后，音频就播放了
                            if(if_playing) {
                                mp.start();
                            }

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else{
                if(TextUtils.isEmpty(wordArrayList.get(play_index).getAudio_us())){
                    // With neither audio on the first word, onCreate ends here, before the
                    // completion listener below is attached.
                    return;
                }
                try {
                    String AudioPath = null;
                    if (myuser.m_olduser) {
                        AudioPath =wordArrayList.get(play_index).getAudio_us();
                    }else{
                        AudioPath =MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).audio_us_url + "&filename=" + wordArrayList.get(play_index).getAudio_us());
                    }
                    mediaPlayer.setDataSource(AudioPath);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        /**
                         * 音频准备完成后播放
                         */
                        @Override
                        public void onPrepared(final MediaPlayer mp) {
                            //异步模式下，这个方法调用后，音频就播放了
                            if(if_playing) {
                                mp.start();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The parameter shadows the field but is the same player, so play(mediaPlayer) reloads
            // this one player. With 3 words and read_times 2, completions run word 0 twice, word 1
            // twice, then word 2 twice, and the last-word branch then stops.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // True for every word but the last: with 5 words, indexes 0 to 3.
                    if(play_index<=wordArrayList.size()-2) {//播放不到最后一个
                        if (if_playing) {
                            //等待循环间隔
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when the wait ends, since a pause during the
                                    // wait must not start the next read.
                                    if (!if_playing) {
                                        return;
                                    }
                                    //再读一遍，或跳到下一条音频
                                    if(now_read_times<read_times-1) {
                                        now_read_times++;
                                    }else{
                                        play_index++;
                                        now_read_times=0;
                                    }

                                    play(mediaPlayer);
                                }
                            }, time_jg);
                        }
                    }else if( play_index ==wordArrayList.size()-1 ){//正播放最后一个
                        if(if_playing) {

                            //等待循环间隔
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!if_playing) {
                                        return;
                                    }
                                    // On the last word repeats still happen, but once the count is
                                    // spent the run ends and the button offers replay instead of
                                    // advancing.
                                    if(now_read_times<read_times-1) {
                                        now_read_times++;
                                        play(mediaPlayer);
                                    }else{
                                        if_playing = false;
                                        bt1.setText("重放");
                                    }
                                }
                            }, time_jg);

                        }
                    }else{
                        // Reached only when play_index is past the last index; it ends the run the
                        // same way.
                        if_playing = false;
                        bt1.setText("重放");
                    }
                }
            });



        }else{
            ToastMaker.showLongToast("数据错误！");
            finish();
            return;
        }

    }

    /**
     * Shows the word at play_index and loads its audio into mp; the prepared listener from
     * onCreate starts it and the completion listener continues the sequence. It reads neither
     * now_read_times nor if_playing, so callers set those themselves.
     */
    public void play(MediaPlayer mp){

        index_tv.setText((play_index + 1) +"/"+wordArrayList.size());

        if(wordArrayList.get(play_index).getEn()!=null) {
            tv1.setText(wordArrayList.get(play_index).getEn());
        }

        if(!TextUtils.isEmpty(wordArrayList.get(play_index).getIpa())){
            tv2.setText(wordArrayList.get(play_index).getIpa() );
        }else{
            if(!TextUtils.isEmpty(wordArrayList.get(play_index).getPhonetic())){
                tv2.setText(wordArrayList.get(play_index).getPhonetic() );
            }
        }


        if(!TextUtils.isEmpty(wordArrayList.get(play_index).getTextbook_zh())){
            tv3.setText(wordArrayList.get(play_index).getTextbook_zh() );
        }else{
            if(!TextUtils.isEmpty(wordArrayList.get(play_index).getZh())){
                tv3.setText(wordArrayList.get(play_index).getZh() );
            }
        }

        if(!TextUtils.isEmpty(wordArrayList.get(play_index).getImage())){
            if(myuser.m_olduser){
                x.image().bind(iv, wordArrayList.get(play_index).getImage(), imageOptions, null);
            }else {
                String proxyUrl = MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).image_url + "&filename=" + wordArrayList.get(play_index).getImage());
                x.image().bind(iv, proxyUrl, imageOptions, null);
            }
        }

        if(!TextUtils.isEmpty(wordArrayList.get(play_index).getAudio_uk())){
            try {
                // The player has already held a source, and setDataSource is only accepted after
                // reset returns it to the idle state.
                mp.reset();
                String AudioPath;
                if (myuser.m_olduser) {
                    AudioPath =  wordArrayList.get(play_index).getAudio_uk();
                } else {
                    AudioPath =  MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).audio_uk_url + "&filename=" + wordArrayList.get(play_index).getAudio_uk());
                }
                mp.setDataSource(AudioPath);
                mp.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if(!TextUtils.isEmpty(wordArrayList.get(play_index).getAudio_us())){
            try {
                mp.reset();
                String AudioPath;
                if (myuser.m_olduser) {
                    AudioPath =  wordArrayList.get(play_index).getAudio_us();
                } else {
                    AudioPath =MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).audio_us_url + "&filename=" + wordArrayList.get(play_index).getAudio_us());
                }
                mp.setDataSource(AudioPath);
                mp.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as state: "重放" marks a finished run, and this branch
                // starts again from the first word with a fresh count.
                if(bt1.getText().toString().equals("重放")){
                    play_index=0;
                    now_read_times=0;
                    // Setting if_playing just after play still works, because onPrepared is
                    // delivered on the main thread after this click handler returns.
                    play(mediaPlayer);
                    if_playing=true;
                    bt1.setText("暂停");
                }else {
                    if(if_playing) {

                        // Pausing only clears the flag; the current audio plays to its end, but no
                        // further read starts.
                        if_playing = false;
                        bt1.setText("播放");

                    }else{
                        if_playing = true;
                        bt1.setText("暂停");
                        // A wait from before the pause is dropped, so it does not read on over
                        // this start.
                        handler.removeCallbacksAndMessages(null);
                        //正式开始
                        play(mediaPlayer);
                        // Clearing the count after play works because play does not read it; the
                        // restarted word is then read the full number of times.
                        now_read_times=0;
                    }
                }
            }
        });


        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the sequence and pauses the player before opening settings; on return
                // onResume loads the new count and interval, and the "播放" label lets the next
                // click resume.
                if_playing = false;
                bt1.setText("播放");

                mediaPlayer.pause();
                Intent intent = new Intent(WordOrderPlayActivity.this, WordRdSettingsActivity.class);
                startActivity(intent);

            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen runs onDestroy, which releases the player.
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
        if(mediaPlayer!=null){
            // Clearing if_playing keeps a pending wait from starting the next word.
            mediaPlayer.pause();
            if_playing = false;
            mediaPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the saved values replace the field defaults
        // before the first word finishes. Resetting the count lets a changed read_times apply from
        // a clean start.
        read_times = SharedUtils.getWordRdCs(this);
        time_jg = SharedUtils.getWordRdJg(this);
        now_read_times=0;
    }


}
