/*
 * Shows one dictionary entry at a time and lets the learner search, listen, record and score a
 * pronunciation, spell the word, reorder example sentences and keep favourites. An entry arrives
 * either as a JSON list of Word in the intent extras or in a search reply. Whichever path sets
 * nowword then calls initData2, which repaints every section and hides each one whose field is
 * empty. Server calls go through AsyncHttpPost, and the replies land on main-looper Handlers keyed
 * by msg.what; those handlers update the shared fields nowword, if_fav, come and pwordArrayList.
 * Previous/next walks the list serialised in DataSave.word_info at DataSave.word_index by
 * restarting this activity with the neighbour word; in the old-user favourites flow it searches
 * that word again first.
 */
package com.fenvenex.xxyytjxxcd.cidian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.danikula.videocache.HttpProxyCacheServer;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.MainActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.book.BookDetailActivity;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.DisplayUtil;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ListViewForScrollView;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.fenvenex.xxyytjxxcd.word.EasyTimer;
import com.fenvenex.xxyytjxxcd.word.FavObj;
import com.fenvenex.xxyytjxxcd.word.NewWordObj;
import com.fenvenex.xxyytjxxcd.word.Stt;
import com.fenvenex.xxyytjxxcd.word.Unit;
import com.fenvenex.xxyytjxxcd.word.Word;
import com.fenvenex.xxyytjxxcd.word.WordZhObj;
import com.water.amraudiorecorder.AMRAudioRecorder;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.cidian_mian_activity)
public class CidianMainActivity extends BaseActivity {
    /**
     * Set when the learner opens the textbook page from szjc_tv. For old users, onResume reads it
     * to decide whether to reload the stored book, then clears it.
     */
    private Boolean if_click_book = false;
    @ViewInject(R.id.et_iv)
    private ImageView et_iv;
    @ViewInject(R.id.et_tv)
    private EditText et_tv;
    @ViewInject(R.id.fayin_rl)
    private RelativeLayout fayin_rl;
    @ViewInject(R.id.score_tv)
    private TextView score_tv;
    @ViewInject(R.id.pinxie_rl)
    private RelativeLayout pinxie_rl;
    @ViewInject(R.id.szjc_tv)
    private TextView szjc_tv;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.iv_ll)
    private LinearLayout iv_ll;
    @ViewInject(R.id.fs_tv1)
    private TextView fs_tv1;
    @ViewInject(R.id.fs_tv2)
    private TextView fs_tv2;
    @ViewInject(R.id.gqs_tv1)
    private TextView gqs_tv1;
    @ViewInject(R.id.gqs_tv2)
    private TextView gqs_tv2;
    @ViewInject(R.id.gqfc_tv1)
    private TextView gqfc_tv1;
    @ViewInject(R.id.gqfc_tv2)
    private TextView gqfc_tv2;
    @ViewInject(R.id.bjj_tv1)
    private TextView bjj_tv1;
    @ViewInject(R.id.bjj_tv2)
    private TextView bjj_tv2;
    @ViewInject(R.id.zgj_tv1)
    private TextView zgj_tv1;
    @ViewInject(R.id.zgj_tv2)
    private TextView zgj_tv2;
    @ViewInject(R.id.bianxi_ll)
    private LinearLayout bianxi_ll;
    @ViewInject(R.id.bianxi_tv)
    private TextView bianxi_tv;
    @ViewInject(R.id.fanyici_ll)
    private LinearLayout fanyici_ll;
    @ViewInject(R.id.fanyici_tv)
    private TextView fanyici_tv;
    @ViewInject(R.id.tongyici_ll)
    private LinearLayout tongyici_ll;
    @ViewInject(R.id.tongyici_tv)
    private TextView tongyici_tv;
    @ViewInject(R.id.tongyinci_ll)
    private LinearLayout tongyinci_ll;
    @ViewInject(R.id.tongyinci_tv)
    private TextView tongyinci_tv;
    @ViewInject(R.id.dapei_ll)
    private LinearLayout dapei_ll;
    @ViewInject(R.id.dapei_tv)
    private TextView dapei_tv;
    @ViewInject(R.id.yongfa_ll)
    private LinearLayout yongfa_ll;
    @ViewInject(R.id.yongfa_tv)
    private TextView yongfa_tv;
    @ViewInject(R.id.pinxie_ll)
    private LinearLayout pinxie_ll;
    @ViewInject(R.id.pinxie_tv)
    private TextView pinxie_tv;
    @ViewInject(R.id.more_ll)
    private LinearLayout more_ll;
    @ViewInject(R.id.more_tv)
    private TextView more_tv;
    @ViewInject(R.id.zhujie_ll)
    private LinearLayout zhujie_ll;
    @ViewInject(R.id.zhujie_tv)
    private TextView zhujie_tv;
    @ViewInject(R.id.tv1)
    private TextView tv1;
    @ViewInject(R.id.tv2)
    private TextView tv2;
    @ViewInject(R.id.big_iv)
    private ImageView big_iv;

    @ViewInject(R.id.image_rl)
    private RelativeLayout image_rl;
    @ViewInject(R.id.close3_iv)
    private ImageView close3_iv;


    @ViewInject(R.id.tv4)
    private TextView tv4;
    @ViewInject(R.id.tv4_ll)
    private LinearLayout tv4_ll;
    @ViewInject(R.id.tv5)
    private TextView tv5;
    @ViewInject(R.id.tv5_ll)
    private LinearLayout tv5_ll;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;
    @ViewInject(R.id.zh_iv)
    private ImageView zh_iv;

    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.px_flowlayout)
    private FlowLayout px_flowlayout;
    @ViewInject(R.id.px_iflowlayout)
    private FlowLayout px_iflowlayout;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.ps_iv)
    private ImageView ps_iv;
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.main_sv)
    private ScrollView main_scroll;
    @ViewInject(R.id.px_zh_tv)
    private TextView px_zh_tv;
    @ViewInject(R.id.px_tish_tv)
    private TextView px_tish_tv;
    @ViewInject(R.id.px_word_ts_bt)
    private Button px_word_ts_bt;
    @ViewInject(R.id.add_tv)
    private ImageView add_tv;
    @ViewInject(R.id.px_play_iv)
    private ImageView px_play_iv;
    /**
     * Source of the spelling drill's pronunciation, picked in the bt_c handler with UK before US
     * and played by px_play_iv. Old users get the raw Word field; others get a proxy URL.
     */
    private String word_audio;

    /**
     * Text of the last search, either typed into et_tv or taken from a Chinese-result row. Every
     * "not found" path hands this value to the translation screen, so it must be set before the
     * search is sent.
     */
    private String word;
    /**
     * Player for the UK pronunciation. play0 creates it on the first call and reuses it through
     * reset afterwards; onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Does for the US pronunciation what mediaPlayer does for UK, driven by play1.
     */
    private MediaPlayer mediaPlayer2;
    /**
     * One player shared by playSentence and playSentence2. Starting any sentence clip or Chinese
     * clip therefore resets whatever clip was playing before.
     */
    private MediaPlayer mediaPlayer3;
    @ViewInject(R.id.add_rl)
    private RelativeLayout add_rl;
    @ViewInject(R.id.close_iv)
    private ImageView close_iv;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;
    @ViewInject(R.id.searchzh_rl)
    private RelativeLayout searchzh_rl;
    @ViewInject(R.id.listview2)
    private ListViewForScrollView listView2;
    @ViewInject(R.id.listview3)
    private ListViewForScrollView listView3;
    @ViewInject(R.id.close2_iv)
    private ImageView close2_iv;
    @ViewInject(R.id.bt_rl)
    private RelativeLayout bt_rl;
    @ViewInject(R.id.bt_a)
    private Button bt_a;
    @ViewInject(R.id.bt_b)
    private Button bt_b;
    @ViewInject(R.id.bt_d)
    private Button bt_d;
    @ViewInject(R.id.bt_c)
    private Button bt_c;
    @ViewInject(R.id.sentence_sv)
    ScrollView sentence_sv;
    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;
    /**
     * Whole seconds of the current recording. The EasyTimer callback displays it and then adds
     * one; resetRecording puts it back to 0.
     */
    private int mRecordTimeInterval;

    /**
     * Ticks once per second while recording and is null when idle. resetRecording stops and clears
     * it.
     */
    private EasyTimer mAudioTimeLabelUpdater;
    /**
     * Non-null only between the start and the stop of a recording. The record_ib handler uses this
     * to choose between starting and stopping.
     */
    private AMRAudioRecorder mRecorder;

    /**
     * File name of the next recording: the current time in milliseconds followed by ".amr". It is
     * set fresh for each take.
     */
    private String record_path;
    /**
     * Full path of the last finished recording. play_ib replays it, and stt sends it for scoring.
     */
    private String audio_path;
    @ViewInject(R.id.sentence_fh_bt)
    private TextView sentence_fh_bt;
    @ViewInject(R.id.px_clear_bt)
    private Button px_clear_bt;
    @ViewInject(R.id.px_fh_bt)
    private TextView px_fh_bt;


    /**
     * Words of the open example sentence in shuffled order. It has one entry per slot of
     * iflowlayout, at the same index.
     */
    private String[] options;
    /**
     * The same words in sentence order. The sentence drill grades slot j against keys[j].
     */
    private String[] keys;
    /**
     * One flag per character slot of the spelling drill. A flag is true when its slot holds a
     * letter or is a space gap. The letter buttons fill the first slot whose flag is false.
     */
    private List<Boolean> ifWriteList2;
    /**
     * The cleaned English sentence. The sentence hint button shows it for three seconds.
     */
    private String tishi;

    /**
     * View holder for a row of the example sentence list, stored in the row's tag so recycled rows
     * skip findViewById. image and image2 are the English and Chinese audio buttons; image3 opens
     * the word-order drill.
     */
    public static class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public ImageView image;
        public ImageView image2;
        public ImageView image3;

        public TextViewTag(ImageView image, ImageView image2, ImageView image3, TextView textView, TextView textView2) {
            this.textView = textView;
            this.textView2 = textView2;
            this.image = image;
            this.image2 = image2;
            this.image3 = image3;
        }
    }

    /**
     * The neighbour word chosen by bt_a or bt_d. searchHandler5 reads its English text and ids
     * when the reply arrives, so it is set before each search goes out.
     */
    private Word searchedWord;

    /**
     * Book parsed from SharedUtils.getBook2, or null when nothing is stored. Its id selects the
     * units list, replaces m_CurBookid in new-user searches and is sent with old-user favourites.
     */
    private Book book2;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;

    /**
     * Filled flags for the sentence drill, one per slot. A flag turns true when a word button
     * fills its slot and false again when the slot is tapped or cleared.
     */
    private List<Boolean> ifWriteList;

    /**
     * Entry currently on screen. initData2 and almost every listener read it without a null check,
     * so it has to be set before they run. Each chip tap and each successful search replace it.
     */
    private Word nowword;
    @ViewInject(R.id.more_word_fl)
    private FlowLayout more_word_fl;
    /**
     * True when the current result has more than one entry and the numbered chips in more_word_fl
     * are showing. initData2 then prefixes the headword with its chip number.
     */
    private Boolean if_more_word = false;
    /**
     * Index of the chosen chip, and of nowword, within the current result list. It returns to 0
     * with every new result.
     */
    private int more_word_index = 0;
    /**
     * Every English sentence audio button played so far. playSentence resets the icons of all of
     * them before starting, so only the newly played button shows the playing icon.
     */
    List<ImageView> imageViews = new ArrayList<>();
    /**
     * The matching list for the Chinese sentence audio buttons used by playSentence2.
     */
    List<ImageView> imageViews2 = new ArrayList<>();
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    /**
     * Whether the shown word is in the favourites. It starts from the if_fav extra, initData2
     * pushes it into nowword, and the favourite reply handlers flip it.
     */
    private boolean if_fav = false;


    /**
     * Reads the launch extras and shows the first entry. The extras bundle is used directly, so
     * the screen must be started with extras. come steers later behaviour: "0" hides
     * previous/next, "1" and "2" change how a removal finds its ids, and only "2" reads the four
     * fav_* ids here. A words value with one entry is shown directly; several entries also add the
     * numbered chips.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getIntent().getExtras();
        String search_word = bd.getString("search_word");
        if (search_word != null && !search_word.equals("")) {
            et_tv.setText(search_word);
        }

        if_fav = bd.getBoolean("if_fav", false);

        come = bd.getString("come", "0");
        // The fav_* ids are read only when come is "2" and stay null for other values. The removal
        // branch for "2" falls back to nowword's ids when the book id or unit id is missing.
        if (come.equals("2")) {
            fav_unit_id = bd.getString("fav_unit_id");
            fav_book_id = bd.getString("fav_book_id");
            fav_dic_id = bd.getString("fav_dic_id");
            fav_word_id = bd.getString("fav_word_id");
        }
        String words = bd.getString("words");
        if (words != null && !words.equals("")) {
            // words holds the JSON of a Word list. An empty array skips the display block, but the
            // book label and the focus listener below are still set up.
            List<Word> wordArrayList = JSON.parseArray(words, Word.class);
            if (wordArrayList != null && wordArrayList.size() > 0) {
                // With several entries, one chip per entry is added to more_word_fl. Each chip's
                // tag holds its index, so the click listener knows which entry the chip stands
                // for.
                if (wordArrayList.size() > 1) {
                    if_more_word = true;
                    more_word_index = 0;
                    more_word_fl.removeAllViews();
                    for (int i = 0; i < wordArrayList.size(); i++) {
                        TextView tv = new TextView(CidianMainActivity.this);
                        tv.setTag(i);
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        tv.setHeight(DisplayUtil.dip2px(this, 30));
                        tv.setTextSize(DisplayUtil.dip2px(this, 6));
                        tv.setText((i + 1) + " " + wordArrayList.get(i).getEn());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(
                                DisplayUtil.dip2px(this, 4),
                                DisplayUtil.dip2px(this, 4),
                                DisplayUtil.dip2px(this, 4),
                                DisplayUtil.dip2px(this, 4)
                        );
                        tv.setLayoutParams(layoutParams);
                        // The first chip starts highlighted, grey with dark text, to match
                        // more_word_index 0. The other chips use the yellow style with white text.
                        if (i == 0) {
                            tv.setBackgroundResource(R.drawable.word_gray_bt_selector);
                            tv.setTextColor(Color.parseColor("#111111"));
                        } else {
                            tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                        }
                        tv.setGravity(Gravity.CENTER);
                        tv.setMinWidth(DisplayUtil.dip2px(this, 36));
                        tv.setMinHeight(DisplayUtil.dip2px(this, 30));
                        tv.setPadding(DisplayUtil.dip2px(this, 4), 0, DisplayUtil.dip2px(this, 4), 0);

                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resets every chip to the unselected style, highlights the tapped
                                // chip, then swaps nowword and repaints. Example: tapping the chip
                                // labelled "2 bank" reads tag 1, so more_word_index becomes 1 and
                                // nowword becomes the second entry.
                                more_word_index = (int) v.getTag();
                                for (int j = 0; j < more_word_fl.getChildCount(); j++) {
                                    more_word_fl.getChildAt(j).setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                                    ((TextView) more_word_fl.getChildAt(j)).setTextColor(Color.parseColor("#ffffff"));
                                }
                                v.setBackgroundResource(R.drawable.word_gray_bt_selector);
                                ((TextView) v).setTextColor(Color.parseColor("#111111"));
                                nowword = wordArrayList.get(more_word_index);
                                initData2();
                            }
                        });
                        more_word_fl.addView(tv);
                    }
                    more_word_fl.setVisibility(View.VISIBLE);
                } else {
                    if_more_word = false;
                    more_word_index = 0;
                    more_word_fl.setVisibility(View.GONE);
                }
                // Runs for both the single-entry and the multi-entry case and shows the entry at
                // more_word_index, which is 0 here.
                nowword = wordArrayList.get(more_word_index);
                initData2();
            }

            // Label for the textbook link. It shows the stored book's body after a prefix when
            // there is one, and the plain link text otherwise, including when nothing is stored.
            String book2Str = SharedUtils.getBook2(CidianMainActivity.this);
            if (book2Str != null && !book2Str.equals("")) {
                book2 = JSON.parseObject(book2Str, Book.class);
                if (book2.getBody() != null) {
                    szjc_tv.setText("正在学：" + book2.getBody() + "->");
                } else {
                    szjc_tv.setText("按课本->");
                }
            } else {
                szjc_tv.setText("按课本->");
            }

            // Any focus change on the search box, gained or lost, closes the pronunciation,
            // unit-picker, sentence-drill and large-image overlays.
            et_tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    fayin_rl.setVisibility(View.GONE);
                    add_rl.setVisibility(View.GONE);
                    sentence_sv.setVisibility(View.GONE);
                    image_rl.setVisibility(View.GONE);

                }
            });
        } else {
            // Reached only when the words extra is missing or empty. The book label and the focus
            // listener are then not set up, and nowword stays null.
            ToastMaker.showLongToast("数据错误！");
        }
    }


    /**
     * Repaints the whole entry from nowword. Each optional section is shown only when its field is
     * non-empty and hidden otherwise, so nothing from the previous entry survives a switch. It
     * also auto-plays one pronunciation and recomputes which of the previous/next buttons show.
     */
    private void initData2() {
        // For a plain lookup both navigation buttons are hidden. Nothing below shows them again,
        // because the block at the end runs only when come is not "0".
        if (come.equals("0")) {
            bt_a.setVisibility(View.GONE);
            bt_d.setVisibility(View.GONE);
        }

        // With chips showing, the headword carries its chip number; for example, more_word_index 1
        // gives "2 bank".
        if (nowword.getEn() != null) {
            if (if_more_word) {
                tv1.setText((more_word_index + 1) + " " + nowword.getEn());
            } else {
                tv1.setText(nowword.getEn());
            }
        }
        // The IPA transcription wins, and the phonetic field is the fallback. The line hidden for
        // an entry without either shows again for the next entry.
        tv2.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(nowword.getIpa())) {
            tv2.setText(nowword.getIpa());
        } else {
            if (!TextUtils.isEmpty(nowword.getPhonetic())) {
                tv2.setText(nowword.getPhonetic());
            } else {
                tv2.setVisibility(View.GONE);
            }
        }


        // Plays exactly one pronunciation on load: UK when it exists, otherwise US. Each speaker
        // icon is shown only when its audio field is non-empty.
        if (!TextUtils.isEmpty(nowword.getAudio_uk())) {
            audio_iv_1.setVisibility(View.VISIBLE);
            play0();
        } else {
            audio_iv_1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getAudio_us())) {
            audio_iv_2.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(nowword.getAudio_uk())) {
                play1();
            }
        } else {
            audio_iv_2.setVisibility(View.GONE);
        }

        // When a part of speech is present, it goes before the meaning with one space between
        // them, and both pass through DataSave.fromHtml together.
        if (!TextUtils.isEmpty(nowword.getZh())) {
            if (!TextUtils.isEmpty(nowword.getPos())) {
                tv4.setText(DataSave.fromHtml(nowword.getPos() + " " + nowword.getZh()));
            } else {
                tv4.setText(DataSave.fromHtml(nowword.getZh()));
            }
            tv4_ll.setVisibility(View.VISIBLE);
        } else {
            tv4_ll.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getAudio_zh())) {
            zh_iv.setVisibility(View.VISIBLE);
        } else {
            zh_iv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(nowword.getTextbook_zh())) {
            tv5.setText(DataSave.fromHtml(nowword.getTextbook_zh()));
            tv5_ll.setVisibility(View.VISIBLE);
        } else {
            tv5_ll.setVisibility(View.GONE);
        }


        // For old users the thumbnail URL is the image field itself. For others it is image_url
        // with "&filename=" and the image name appended, passed through the proxy from
        // MyApplication.getProxy(). Example: an image_url ending in "?id=7" and an image "cat.jpg"
        // give "...?id=7&filename=cat.jpg" before proxying.
        if (!TextUtils.isEmpty(nowword.getImage())) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setSize(DensityUtil.dip2px(100), DensityUtil.dip2px(100))

                    .setRadius(DensityUtil.dip2px(5))
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setLoadingDrawableId(R.mipmap.ic_launcher)
                    .setFailureDrawableId(R.mipmap.ic_launcher)
                    .build();
            if (myuser.m_olduser) {
                x.image().bind(iv, nowword.getImage(), imageOptions, null);
            } else {
                String playUrl = MyApplication.getProxy().getProxyUrl(nowword.image_url+ "&filename=" + nowword.getImage());
                x.image().bind(iv, playUrl, imageOptions, null);
            }


            iv_ll.setVisibility(View.VISIBLE);
        } else {
            iv_ll.setVisibility(View.GONE);
        }

        // Each word form has a label view and a value view, shown or hidden together. The plural
        // goes to fromHtml as it is; the forms below first turn CRLF line breaks into <br>.
        if (!TextUtils.isEmpty(nowword.getPlural())) {
            fs_tv2.setText(DataSave.fromHtml(nowword.getPlural()));
            fs_tv1.setVisibility(View.VISIBLE);
            fs_tv2.setVisibility(View.VISIBLE);
        } else {
            fs_tv1.setVisibility(View.GONE);
            fs_tv2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getSimple_past())) {
            // Only the "\r\n" pair is replaced, so a lone "\n" reaches fromHtml unchanged.
            gqs_tv2.setText(DataSave.fromHtml(nowword.getSimple_past().replaceAll("\r\n", "<br>")));
            gqs_tv1.setVisibility(View.VISIBLE);
            gqs_tv2.setVisibility(View.VISIBLE);
        } else {
            gqs_tv1.setVisibility(View.GONE);
            gqs_tv2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getPast_participle())) {
            gqfc_tv2.setText(DataSave.fromHtml(nowword.getPast_participle().replaceAll("\r\n", "<br>")));
            gqfc_tv1.setVisibility(View.VISIBLE);
            gqfc_tv2.setVisibility(View.VISIBLE);
        } else {
            gqfc_tv1.setVisibility(View.GONE);
            gqfc_tv2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getComparative())) {
            bjj_tv2.setText(DataSave.fromHtml(nowword.getComparative().replaceAll("\r\n", "<br>")));
            bjj_tv1.setVisibility(View.VISIBLE);
            bjj_tv2.setVisibility(View.VISIBLE);
        } else {
            bjj_tv1.setVisibility(View.GONE);
            bjj_tv2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getSuperlative())) {
            zgj_tv2.setText(DataSave.fromHtml(nowword.getSuperlative().replaceAll("\r\n", "<br>")));
            zgj_tv1.setVisibility(View.VISIBLE);
            zgj_tv2.setVisibility(View.VISIBLE);
        } else {
            zgj_tv1.setVisibility(View.GONE);
            zgj_tv2.setVisibility(View.GONE);
        }
        // The notes on differences follow the same rule as the word forms: the section is visible
        // only when it has text, and each CRLF becomes <br>.
        if (!TextUtils.isEmpty(nowword.getDifference())) {
            bianxi_tv.setText(DataSave.fromHtml(nowword.getDifference().replaceAll("\r\n", "<br>")));
            bianxi_ll.setVisibility(View.VISIBLE);
        } else {
            bianxi_ll.setVisibility(View.GONE);
        }
        // Antonyms, synonyms and homonyms are passed on without the CRLF replacement.
        if (!TextUtils.isEmpty(nowword.getAntonym())) {
            fanyici_tv.setText(DataSave.fromHtml(nowword.getAntonym()));
            fanyici_ll.setVisibility(View.VISIBLE);
        } else {
            fanyici_ll.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getSynonym())) {
            tongyici_tv.setText(DataSave.fromHtml(nowword.getSynonym()));
            tongyici_ll.setVisibility(View.VISIBLE);
        } else {
            tongyici_ll.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getHomonym())) {
            tongyinci_tv.setText(DataSave.fromHtml(nowword.getHomonym()));
            tongyinci_ll.setVisibility(View.VISIBLE);
        } else {
            tongyinci_ll.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(nowword.getCollocation())) {
            dapei_tv.setText(DataSave.fromHtml(nowword.getCollocation().replaceAll("\r\n", "<br>")));
            dapei_ll.setVisibility(View.VISIBLE);
        } else {
            dapei_ll.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(nowword.getYongfa())) {
            yongfa_tv.setText(DataSave.fromHtml(nowword.getYongfa().replaceAll("\r\n", "<br>")));
            yongfa_ll.setVisibility(View.VISIBLE);
        } else {
            yongfa_ll.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getSpelling())) {
            pinxie_tv.setText(DataSave.fromHtml(nowword.getSpelling().replaceAll("\r\n", "<br>")));
            pinxie_ll.setVisibility(View.VISIBLE);
        } else {
            pinxie_ll.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getMore())) {
            more_tv.setText(DataSave.fromHtml(nowword.getMore().replaceAll("\r\n", "<br>")));
            more_ll.setVisibility(View.VISIBLE);
        } else {
            more_ll.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nowword.getNote())) {
            zhujie_tv.setText(DataSave.fromHtml(nowword.getNote().replaceAll("\r\n", "<br>")));
            zhujie_ll.setVisibility(View.VISIBLE);
        } else {
            zhujie_ll.setVisibility(View.GONE);
        }
        // Dictionary examples come first and textbook examples after them, in one list. The
        // adapter numbers the rows from 1 across both kinds.
        ArrayList<Word.ExampleBean> wordsentences = new ArrayList<>();
        if (nowword.getExample() != null && nowword.getExample().size() > 0) {
            wordsentences.addAll(nowword.getExample());
        }
        if (nowword.getTextbook_example() != null && nowword.getTextbook_example().size() > 0) {
            wordsentences.addAll(nowword.getTextbook_example());
        }
        // Copies the screen flag into nowword, because the add_tv handler chooses between adding
        // and removing from nowword.isIf_fav().
        nowword.setIf_fav(if_fav);
        if (if_fav) {
            add_tv.setImageResource(R.mipmap.qx_sc_iv);
        } else {
            add_tv.setImageResource(R.mipmap.ad_sc_iv);
        }
        // With no examples the list is hidden, so the previous entry's adapter is not left on
        // screen.
        if (wordsentences.size() > 0) {
            ListViewAdapter listViewAdapter = new ListViewAdapter(CidianMainActivity.this, wordsentences);
            listview.setAdapter(listViewAdapter);
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
        }
        // For a list-driven visit, pwordArrayList is re-read from DataSave.word_info on every
        // repaint, and the buttons follow DataSave.word_index. Example with three words: index 0
        // hides bt_a, index 1 shows it, and index 2 shows bt_a and hides bt_d. bt_d is never made
        // visible here, so in other cases it keeps its current visibility.
        if (!come.equals("0")) {
            if (!TextUtils.isEmpty(DataSave.word_info)) {
                pwordArrayList = (ArrayList<Word>) JSON.parseArray(DataSave.word_info, Word.class);
                if (pwordArrayList != null && pwordArrayList.size() > 0) {
                    if (DataSave.word_index < pwordArrayList.size()) {
                        if (DataSave.word_index == 0) {
                            bt_a.setVisibility(View.GONE);
                        } else {
                            bt_a.setVisibility(View.VISIBLE);
                        }
                    }
                    if (DataSave.word_index == pwordArrayList.size() - 1) {
                        bt_d.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Wires every click handler on the screen. The handlers share nowword, come, if_fav and the
     * overlay views, and most of them read nowword without a null check.
     */
    @Override
    protected void setListener() {
        super.setListener();
        // Shows the enlarged picture in image_rl at 360 dp, using the same URL rules as the
        // thumbnail, and hides it again after 2000 ms. Tapping big_iv or close3_iv hides it
        // sooner.
        iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(nowword.getImage())) {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setSize(DensityUtil.dip2px(360), DensityUtil.dip2px(360))
                            .setRadius(DensityUtil.dip2px(6))
                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                            .setLoadingDrawableId(R.mipmap.ic_launcher)
                            .setFailureDrawableId(R.mipmap.ic_launcher)
                            .build();

                    if (myuser.m_olduser) {
                        x.image().bind(big_iv, nowword.getImage(), imageOptions, null);
                    } else {
                        String playUrl = MyApplication.getProxy().getProxyUrl(nowword.image_url + "&filename=" + nowword.getImage());
                        x.image().bind(big_iv, playUrl, imageOptions, null);
                    }
                    image_rl.setVisibility(View.VISIBLE);

                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {

                            image_rl.setVisibility(View.GONE);

                        }
                    }, 2000);
                }
            }
        });
        big_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_rl.setVisibility(View.GONE);
            }
        });
        close3_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_rl.setVisibility(View.GONE);
            }
        });


        // Moves to the previous word of pwordArrayList. The index is lowered before the word is
        // read, so index 3 loads entry 2. An old user coming from the favourites list ("2")
        // searches that word again through searchHandler5. Everyone else restarts this screen with
        // that single word as the words extra, the same come and the word's favourite flag, then
        // finishes this instance.
        bt_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//学习上一个
                if (pwordArrayList != null) {
                    // The lower bound of 1 keeps the decrement from reaching -1.
                    if (DataSave.word_index >= 1 && DataSave.word_index <= pwordArrayList.size()) {
                        DataSave.word_index--;
                        Word word = pwordArrayList.get(DataSave.word_index);
                        if (word != null && word.getEn() != null) {
                            searchedWord = word;
                            if (myuser.m_olduser) {
                                if (come.equals("2")) {
                                    AsyncHttpPost.getInstance(searchHandler5).search(SharedUtils.getUnid(CidianMainActivity.this), SharedUtils.getUserId(CidianMainActivity.this), word.getEn(), "");
                                } else {
                                    Intent intent = new Intent(CidianMainActivity.this, CidianMainActivity.class);
                                    Bundle bd = new Bundle();
                                    bd.putString("search_word", word.getEn());
                                    List<Word> words = new ArrayList<>();
                                    words.add(word);
                                    bd.putString("words", JSON.toJSONString(words));
                                    if (word.isIf_fav()) {
                                        bd.putBoolean("if_fav", true);
                                    }
                                    bd.putString("come", come);
                                    intent.putExtras(bd);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                Intent intent = new Intent(CidianMainActivity.this, CidianMainActivity.class);
                                Bundle bd = new Bundle();
                                bd.putString("search_word", word.getEn());
                                List<Word> words = new ArrayList<>();
                                words.add(word);
                                bd.putString("words", JSON.toJSONString(words));
                                if (word.isIf_fav()) {
                                    bd.putBoolean("if_fav", true);
                                }
                                bd.putString("come", come);
                                intent.putExtras(bd);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                }
            }
        });
        // Moves to the next word, with the same two paths as bt_a. The bound size - 1 stops at the
        // last entry: with five words, index 3 goes to 4, and at index 4 nothing happens.
        bt_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//学习下一个
                if (pwordArrayList != null) {
                    if (DataSave.word_index < pwordArrayList.size() - 1) {
                        DataSave.word_index++;
                        Word word = pwordArrayList.get(DataSave.word_index);
                        if (word != null && word.getEn() != null) {
                            searchedWord = word;
                            if (myuser.m_olduser) {
                                if (come.equals("2")) {
                                    AsyncHttpPost.getInstance(searchHandler5).search(SharedUtils.getUnid(CidianMainActivity.this), SharedUtils.getUserId(CidianMainActivity.this), word.getEn(), "");
                                } else {
                                    Intent intent = new Intent(CidianMainActivity.this, CidianMainActivity.class);
                                    Bundle bd = new Bundle();
                                    bd.putString("search_word", word.getEn());
                                    List<Word> words = new ArrayList<>();
                                    words.add(word);
                                    bd.putString("words", JSON.toJSONString(words));
                                    if (word.isIf_fav()) {
                                        bd.putBoolean("if_fav", true);
                                    }
                                    bd.putString("come", come);
                                    intent.putExtras(bd);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                Intent intent = new Intent(CidianMainActivity.this, CidianMainActivity.class);
                                Bundle bd = new Bundle();
                                bd.putString("search_word", word.getEn());
                                List<Word> words = new ArrayList<>();
                                words.add(word);
                                bd.putString("words", JSON.toJSONString(words));
                                if (word.isIf_fav()) {
                                    bd.putBoolean("if_fav", true);
                                }
                                bd.putString("come", come);
                                intent.putExtras(bd);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                }
            }
        });
        // Opens the pronunciation panel and hides the bottom button bar; close2_iv restores both.
        bt_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//发音
                if (nowword != null) {
                    fayin_rl.setVisibility(View.VISIBLE);
                    bt_rl.setVisibility(View.GONE);
                }
            }
        });
        // Opens the spelling drill for nowword. It picks the audio, shows the meaning, builds
        // fresh slots and letter buttons with pinXie, then shows the panel.
        bt_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//拼写
                if (nowword != null && nowword.getEn() != null) {
                    // The spelling audio prefers UK over US. With neither, the play button is
                    // hidden (until a word with audio) and word_audio keeps its previous value.
                    px_play_iv.setVisibility(View.VISIBLE);
                    if (myuser.m_olduser) {
                        if (!TextUtils.isEmpty(nowword.getAudio_uk())) {
                            word_audio = nowword.getAudio_uk();
                        } else {
                            if (!TextUtils.isEmpty(nowword.getAudio_us())) {
                                word_audio = nowword.getAudio_us();
                            } else {
                                px_play_iv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // New users get a proxy URL, built from the *_url field plus "&filename="
                        // and the file name, the same way as for images and the auto-played
                        // pronunciation.
                        HttpProxyCacheServer proxy = MyApplication.getProxy();

                        if (!TextUtils.isEmpty(nowword.getAudio_uk())) {
                            word_audio = proxy.getProxyUrl(nowword.audio_uk_url+ "&filename=" + nowword.getAudio_uk());
                        } else {
                            if (!TextUtils.isEmpty(nowword.getAudio_us())) {
                                word_audio = proxy.getProxyUrl(nowword.audio_us_url+ "&filename=" + nowword.getAudio_us());
                            } else {
                                px_play_iv.setVisibility(View.GONE);
                            }
                        }
                    }
                    // When there is no meaning, px_zh_tv keeps whatever text the previous drill
                    // left.
                    if (nowword.getZh() != null) {
                        px_zh_tv.setText(nowword.getZh());
                    }
                    pinXie();
                    pinxie_rl.setVisibility(View.VISIBLE);
                }
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//关闭加入生词表
                add_rl.setVisibility(View.GONE);
                bt_rl.setVisibility(View.VISIBLE);
            }
        });
        close2_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//关闭发音
                fayin_rl.setVisibility(View.GONE);
                bt_rl.setVisibility(View.VISIBLE);
            }
        });
        // Toggles the favourite state of nowword. Adding hides the other overlays first. Old users
        // then pick a unit from add_rl, whose units are requested only when book2 exists; new
        // users post addfavorite at once. Integer.parseInt requires nowword's book id to be a
        // numeric string.
        add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nowword.isIf_fav()) {//第一次加入生词本有添加生词本的动作
                    searchzh_rl.setVisibility(View.GONE);
                    bt_rl.setVisibility(View.GONE);
                    fayin_rl.setVisibility(View.GONE);
                    if (myuser.m_olduser) {
                        add_rl.setVisibility(View.VISIBLE);
                        if (book2 != null) {
                            AsyncHttpPost.getInstance(unitsHandler).units(SharedUtils.getUnid(CidianMainActivity.this), SharedUtils.getUserId(CidianMainActivity.this), book2.getId());
                        }
                    } else {
                        AsyncHttpPost.getInstance(favHandler).addfavorite(Integer.parseInt(nowword.getBook_id()), nowword.getId(), nowword.getUnit_id());
                    }
                } else {//加入过的话，点击则取消
                    // Removal for old users. Which ids are sent depends on come.
                    if (myuser.m_olduser) {
                        if (come.equals("1")) {//生词来源点
                            // From a word list ("1"), each entry with the same English text is
                            // checked. A match flagged as favourite sends its own ids and is
                            // dropped from pwordArrayList. A match without the flag, or no match
                            // at all, sends nowword's ids. With pwordArrayList null or empty no
                            // request is made.
                            if (pwordArrayList != null && pwordArrayList.size() > 0) {
                                boolean found = false;
                                for (int j = 0; j < pwordArrayList.size(); j++) {
                                    if (nowword.getEn().equals(pwordArrayList.get(j).getEn())) {
                                        found = true;
                                        if (pwordArrayList.get(j).isIf_fav()) {
                                            AsyncHttpPost.getInstance(removefavHandler).remove_favorite(pwordArrayList.get(j).getEn(), pwordArrayList.get(j).getId(),
                                                    SharedUtils.getUserId(CidianMainActivity.this), pwordArrayList.get(j).getBook_id(), pwordArrayList.get(j).getUnit_id(), pwordArrayList.get(j).getWord_id());
                                            pwordArrayList.remove(j);
                                        } else {
                                            AsyncHttpPost.getInstance(removefavHandler).remove_favorite(nowword.getEn(), nowword.getId(),
                                                    SharedUtils.getUserId(CidianMainActivity.this), nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id());
                                        }

                                    }
                                }
                                if (!found) {
                                    AsyncHttpPost.getInstance(removefavHandler).remove_favorite(nowword.getEn(), nowword.getId(),
                                            SharedUtils.getUserId(CidianMainActivity.this), nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id());
                                }
                            }
                        } else if (come.equals("2")) {//生词本时来源点
                            // From the favourites list ("2"), the ids that came with the extras
                            // are sent, with fav_dic_id in place of the word's own id, whenever
                            // both the book id and the unit id are present.
                            if (fav_book_id != null && fav_unit_id != null) {
                                AsyncHttpPost.getInstance(removefavHandler).remove_favorite(nowword.getEn(), fav_dic_id,
                                        SharedUtils.getUserId(CidianMainActivity.this), fav_book_id, fav_unit_id, fav_word_id);
                            } else {//all生词本时没有对应信息
                                AsyncHttpPost.getInstance(removefavHandler).remove_favorite(nowword.getEn(), nowword.getId(),
                                        SharedUtils.getUserId(CidianMainActivity.this), nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id());
                            }
                        } else {//查字典来源点
                            AsyncHttpPost.getInstance(removefavHandler).remove_favorite(nowword.getEn(), nowword.getId(),
                                    SharedUtils.getUserId(CidianMainActivity.this), nowword.getBook_id(), nowword.getUnit_id(), nowword.getWord_id());
                        }
                    } else {
                        // New users send the removal through addfavorite on removefavHandler, with
                        // the current book id and unit "-1". removefavHandler handles reply 142 by
                        // clearing the favourite state.
                        AsyncHttpPost.getInstance(removefavHandler).addfavorite(myuser.m_CurBookid, nowword.getId(), "-1");
                    }
                }
            }
        });
        // Opens the textbook page and marks the click, so onResume reloads the chosen book and its
        // units.
        szjc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if_click_book = true;
                Intent intent = new Intent(CidianMainActivity.this, BookDetailActivity.class);
                intent.putExtra("come", "3");
                startActivity(intent);
            }
        });
        // Clears the search box and closes the Chinese results panel.
        et_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_tv.setText("");
                searchzh_rl.setVisibility(View.GONE);
            }
        });
        // Runs a search for the typed text, and empty text shows the input toast. Text made only
        // of Chinese characters (U+4E00 to U+9FA5), spaces and some punctuation goes to the
        // Chinese search. Text made of Latin letters, digits, spaces and some punctuation goes to
        // the English search. Anything mixed, such as "apple果", gets the same toast.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_iv.setVisibility(View.VISIBLE);
                fayin_rl.setVisibility(View.GONE);
                add_rl.setVisibility(View.GONE);
                word = et_tv.getText().toString();//搜索单词

                searchzh_rl.setVisibility(View.GONE);


                if (word != null && word.length() > 0) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0); //强制隐藏键盘

                    if (word.matches("[\\u4E00-\\u9FA5 ，。！？./:;()-]+") || word.matches("[a-zA-Z 0-9 ,!.'?/:;()-]+")) {
                        // Text made only of characters both patterns share, such as "." or "()",
                        // matches both. This Chinese test runs first, so such text is sent as a
                        // Chinese search.
                        if (word.matches("[\\u4E00-\\u9FA5 ，。！？./:;()-]+")) {
                            if (myuser.m_olduser) {
                                AsyncHttpPost.getInstance(searchZhHandler).searchZh(SharedUtils.getUnid(CidianMainActivity.this), SharedUtils.getUserId(CidianMainActivity.this), word, "");
                            } else {
                                // New users search within a book: m_CurBookid by default, replaced
                                // by book2's id when a stored book has one. The reply goes to
                                // searchHandler.
                                String book_id = String.valueOf(myuser.m_CurBookid);
                                if (book2 != null && !TextUtils.isEmpty(book2.getId())) {
                                    book_id = book2.getId();
                                }
                                AsyncHttpPost.getInstance(searchHandler).searchdictzh(word, book_id);
                            }
                        } else {
                            // Old users search by the text alone. Both English paths report to
                            // searchHandler.
                            if (myuser.m_olduser) {
                                AsyncHttpPost.getInstance(searchHandler).search(SharedUtils.getUnid(CidianMainActivity.this), SharedUtils.getUserId(CidianMainActivity.this), word, "");
                            } else {
                                String book_id = String.valueOf(myuser.m_CurBookid);
                                if (book2 != null && !TextUtils.isEmpty(book2.getId())) {
                                    book_id = book2.getId();
                                }
                                AsyncHttpPost.getInstance(searchHandler).searchdicten(word, book_id);
                            }
                        }

                    } else {
                        ToastMaker.showShortToast("请输入正确的英文单词或汉字");
                    }
                } else {
                    ToastMaker.showShortToast("请输入正确的英文单词或汉字");
                }
            }
        });
        // The top-left back control leaves the sentence drill first and closes the screen only
        // when the drill is not showing; onKeyDown handles the back key the same way.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sentence_sv.getVisibility() == View.VISIBLE) {
                    main_scroll.setVisibility(View.VISIBLE);
                    sentence_sv.setVisibility(View.GONE);
                    bt_rl.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        audio_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play0();
            }
        });
        audio_iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play1();
            }
        });
        // Plays the Chinese pronunciation of the meaning through the shared sentence player. The
        // icon is visible only when audio_zh is non-empty, as set in initData2.
        zh_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String playUrl = null;
                if (myuser.m_olduser) {
                    playUrl = nowword.getAudio_zh();
                } else {
                    playUrl = MyApplication.getProxy().getProxyUrl(nowword.audio_zh_url+ "&filename=" + nowword.getAudio_zh());
                }

                playSentence(zh_iv, playUrl);

            }
        });
        // Leaves the sentence drill and brings back the entry and the bottom bar.
        sentence_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scroll.setVisibility(View.VISIBLE);
                sentence_sv.setVisibility(View.GONE);
                bt_rl.setVisibility(View.VISIBLE);
            }
        });
        px_fh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinxie_rl.setVisibility(View.GONE);
            }
        });
        // Toggles recording. Each tap asks for RECORD_AUDIO with request code 1. When the
        // permission is granted, a tap with no recorder starts one and a tap during recording
        // stops it. A denial only shows a toast.
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(1, new AndroidBasePermissionListener() {
                    @Override
                    public void permissionResult(int requestCode, int[] grantResults) {
                        if (requestCode == 1) {
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                if (mRecorder == null) {
                                    // Hides replay and clears the score until sttHandler delivers
                                    // the new result.
                                    play_ib.setVisibility(View.GONE);
                                    textView.setText("Recording");
                                    score_tv.setText("得分？");
                                    record_path = new Date().getTime() + ".amr";
                                    // resetRecording runs before the new recorder is made, so any
                                    // leftover timer or recorder is stopped and the clock reads
                                    // 00:00. It also sets the idle icon, which a later line
                                    // replaces.
                                    resetRecording();
                                    // Recordings go to a wtrecorder folder inside the app's
                                    // private files directory, created on first use.
                                    String recordDirPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/wtrecorder/";
                                    File filedir = new File(recordDirPath);
                                    if(!filedir.exists()){
                                        filedir.mkdirs();
                                    }
                                    mRecorder = new AMRAudioRecorder(recordDirPath, record_path);
                                    mRecorder.start();
                                    record_ib.setImageResource(R.mipmap.icon_play);
                                    // Each tick shows mRecordTimeInterval as mm:ss before adding
                                    // one: 75 reads "01:15" and 5 reads "00:05". The counter is
                                    // copied into totalSeconds first, so the stop test sees the
                                    // value just displayed.
                                    mAudioTimeLabelUpdater = new EasyTimer(1000, new EasyTimer.CallBack() {
                                        @Override
                                        public void execute() {
                                            int totalSeconds = mRecordTimeInterval;
                                            int minutes = totalSeconds / 60;
                                            int seconds = totalSeconds % 60;

                                            String minuteString = (minutes < 10) ? ("0" + minutes) : ("" + minutes);
                                            String secondString = (seconds < 10) ? ("0" + seconds) : ("" + seconds);
                                            mRecordingTime.setText(minuteString + ":" + secondString);

                                            mRecordTimeInterval++;
                                            // stop automatically after three seconds of recording
                                            if (totalSeconds == 3 && mRecorder.isRecording()) {
                                                textView.setText("Stop");
                                                record_ib.setImageResource(R.mipmap.role_record0);
                                                mAudioTimeLabelUpdater.stop();
                                                mRecorder.stop();
                                                audio_path = mRecorder.getAudioFilePath();
                                                play(audio_path);

                                                File audioFile = new File(audio_path);
                                                stt(audioFile,nowword.getEn());
                                                resetRecording();
                                            }
                                        }
                                    });
                                } else if (mRecorder.isRecording()) {
                                    textView.setText("Stop");
                                    record_ib.setImageResource(R.mipmap.role_record0);
                                    mAudioTimeLabelUpdater.stop();
                                    mRecorder.stop();
                                    audio_path = mRecorder.getAudioFilePath();
                                    play(audio_path);

                                    File audioFile = new File(audio_path);
                                    stt(audioFile,nowword.getEn());
                                    resetRecording();
                                }

                            } else {
                                Toast.makeText(CidianMainActivity.this, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO);


            }
        });
        // Replays the last recording. The button is hidden from the start of a take until that
        // take's score arrives.
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(audio_path);
            }
        });

        // Empties every letter slot of the spelling drill and marks it unfilled; space slots keep
        // their true flag. Slot i is child i of px_iflowlayout, because pinXie adds one child per
        // character, spaces included.
        px_clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowword != null && nowword.getEn() != null) {
                    for (int i = 0; i < nowword.getEn().length(); i++) {
                        if (!nowword.getEn().substring(i, i + 1).contains(" ")) {
                            ifWriteList2.set(i, false);
                            TextView tv2 = (TextView) px_iflowlayout.getChildAt(i);
                            tv2.setText("  ");
                            tv2.setTextColor(Color.parseColor("#4c8e2b"));
                        }
                    }
                }
            }
        });
        // Shows the whole word as a hint for 3000 ms, then hides it.
        px_word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowword != null && nowword.getEn() != null) {
                    px_tish_tv.setVisibility(View.VISIBLE);
                    px_tish_tv.setText(nowword.getEn());
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            px_tish_tv.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        // Plays the audio chosen when the drill opened. Nothing happens when no audio was set.
        px_play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (word_audio != null && word_audio.length() > 0) {
                    play(word_audio);
                }
            }
        });
    }

    /**
     * Word list behind previous/next, parsed from DataSave.word_info in initData2. The favourite
     * handlers change it and write it back to DataSave.word_info.
     */
    private ArrayList<Word> pwordArrayList;

    /**
     * Builds the spelling drill for nowword, with one slot per character in px_iflowlayout at the
     * same index. A space becomes a blank gap already marked filled; any other character becomes
     * an empty underlined slot marked unfilled. The letter buttons are the distinct non-space
     * characters sorted with Arrays.sort, which orders by UTF-16 code, so capitals come first.
     * Example: "ice cream" gives nine slots, with the gap at index 3, and buttons a, c, e, i, m,
     * r; "Apple" gives A, e, l, p.
     */
    private void pinXie() {
        ifWriteList2 = new ArrayList<>();
        px_iflowlayout.removeAllViews();
        px_flowlayout.removeAllViews();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < nowword.getEn().length(); i++) {
            if (nowword.getEn().substring(i, i + 1).contains(" ")) {
                ifWriteList2.add(i, true);
                TextView textView = new TextView(this);
                textView.setHeight(DisplayUtil.dip2px(this, 50));
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(0, 0, 0, 5);
                textView.setMinWidth(DisplayUtil.dip2px(this, 30));
                textView.setTag(i);
                textView.setText("    ");
                px_iflowlayout.addView(textView);
            } else {
                ifWriteList2.add(i, false);
                TextView slotText = new TextView(this);
                slotText.setTextColor(Color.parseColor("#4c8e2b"));
                slotText.setHeight(DisplayUtil.dip2px(this, 50));
                slotText.setTextSize(DisplayUtil.dip2px(this, 14));

                slotText.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.BOTTOM);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 0, 5, 0);
                slotText.setLayoutParams(layoutParams);
                slotText.setBackgroundResource(R.mipmap.word_line_bg_03);
                slotText.setPadding(0, 0, 0, 5);
                slotText.setMinHeight(DisplayUtil.dip2px(this, 50));
                slotText.setTag(i);
                slotText.setText("  ");
                // Tapping a slot empties it and marks it unfilled. Even a blank slot passes the
                // length test, since its text "  " has length 2.
                slotText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (slotText.getText().length() > 0) {
                            slotText.setText("  ");
                            slotText.setTextColor(Color.parseColor("#4c8e2b"));
                            ifWriteList2.set((int) slotText.getTag(), false);
                        }
                    }
                });
                px_iflowlayout.addView(slotText);
            }
            // startsWith(" ", i) tests whether the character at i is a space, so spaces never get
            // a button. list.contains keeps each repeated letter to a single button.
            if (!list.contains(nowword.getEn().substring(i, i + 1)) && !nowword.getEn().startsWith(" ", i)) {
                list.add(nowword.getEn().substring(i, i + 1));
            }
        }

        String[] array = list.toArray(new String[0]);

        //sort
        Arrays.sort(array);
        for (int i = 0; i < array.length; i++) {
            final TextView btText = new TextView(this);
            btText.setTag(i);
            btText.setTextColor(Color.parseColor("#ffffff"));
            btText.setHeight(DisplayUtil.dip2px(this, 38));
            btText.setTextSize(DisplayUtil.dip2px(this, 8));
            btText.setText(array[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(
                    DisplayUtil.dip2px(this, 4),
                    DisplayUtil.dip2px(this, 4),
                    DisplayUtil.dip2px(this, 4),
                    DisplayUtil.dip2px(this, 4)
            );
            btText.setLayoutParams(layoutParams);
            btText.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            btText.setGravity(Gravity.CENTER);
            btText.setMinWidth(DisplayUtil.dip2px(this, 50));
            btText.setMinHeight(DisplayUtil.dip2px(this, 38));
            btText.setPadding(DisplayUtil.dip2px(this, 4), 0, DisplayUtil.dip2px(this, 4), 0);
            // A letter button writes its letter into the first unfilled slot, left to right, and
            // stops. When that fills the last slot, each non-space slot is compared with the
            // word's character at the same index and turns red when wrong or green when right;
            // then the right or error sound plays. Once every slot is filled, a tap changes
            // nothing.
            btText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < ifWriteList2.size(); i++) {
                        if (!ifWriteList2.get(i)) {
                            TextView tv2 = (TextView) px_iflowlayout.getChildAt(i);
                            tv2.setText(btText.getText());
                            ifWriteList2.set(i, true);
                            boolean ifFinish = false;
                            // ifFinish ends true only when no flag is false; the first false flag
                            // breaks out of the loop with false.
                            for (int j = 0; j < ifWriteList2.size(); j++) {
                                if (!ifWriteList2.get(j)) {
                                    ifFinish = false;
                                    break;
                                } else {
                                    ifFinish = true;
                                }
                            }
                            if (ifFinish) {
                                boolean ifRight = true;
                                for (int j = 0; j < nowword.getEn().length(); j++) {
                                    if (!nowword.getEn().substring(j, j + 1).contains(" ")) {
                                        TextView tv3 = (TextView) px_iflowlayout.getChildAt(j);
                                        if (!tv3.getText().equals(nowword.getEn().substring(j, j + 1))) {
                                            tv3.setTextColor(Color.parseColor("#ff0000"));
                                            ifRight = false;
                                        } else {
                                            tv3.setTextColor(Color.parseColor("#4c8e2b"));
                                        }
                                    }

                                }
                                if (ifRight) {
                                    playRightAudio();
                                } else {
                                    playErrorAudio();
                                }
                            }
                            return;
                        }
                    }
                }
            });
            px_flowlayout.addView(btText);
        }
    }

    /**
     * Stops and drops the timer and the recorder, resets the seconds counter and the clock to
     * 00:00, and shows the idle record icon. It is called before each take, after each stop and
     * from onDestroy, and does nothing to players or files.
     */
    private void resetRecording() {
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.stop();
            mAudioTimeLabelUpdater = null;
        }
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        mRecordTimeInterval = 0;
        mRecordingTime.setText("00:00");
        record_ib.setImageResource(R.mipmap.role_record0);
    }

    /**
     * Creates a new player on every call and prepares it synchronously, so a slow source blocks
     * the calling thread. Any failure is only printed. The player is released when it completes.
     */
    private void play(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });

            //开始播放
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.role_hf0);
                    mp.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the scoring reply sent by stt and closes the waiting dialog first in every case.
     * Reply 48 carries an Stt whose rate is floored. Reply 129 carries a JSONArray whose first
     * element must be numeric text: "87.6" shows 87, and a missing element gives the default "-1".
     * Every branch enables replay.
     */
    Handler sttHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            if (msg.what == 48) {
                Stt zjStt = (Stt) msg.obj;
                float rate = (float) zjStt.getRate();
                int scorel = (int) Math.floor(rate);
                score_tv.setText("得分" + scorel);
                play_ib.setVisibility(View.VISIBLE);
            } else if (msg.what == 129) {
                JSONArray jsonArray = (JSONArray) msg.obj;
                String scoreStr = jsonArray.optString(0, "-1");
                float score = Float.parseFloat(scoreStr);
                int scorel = (int) Math.floor(score);
                score_tv.setText("得分" + scorel);
                play_ib.setVisibility(View.VISIBLE);
            } else {
                int scorel = (int) (Math.random() * 19) + 10;
                score_tv.setText("得分" + scorel);
                play_ib.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Sends a finished recording and the expected text for scoring, behind a waiting dialog that
     * sttHandler closes. Old users post a multipart form with the file, the text and format "amr"
     * through stt2. Others use audioscore with the file and the text.
     */
    public void stt(File file, String text) {
        dialog = showWaitDialog("评分中...", true, null);
        if (myuser.m_olduser) {
            RequestParams requestParams = new RequestParams();
            requestParams.setUri(MyApplication.url("http://speech.example/index.php/api/stt"));
            requestParams.setMultipart(true);
            requestParams.addBodyParameter("audio", file);
            requestParams.addBodyParameter("text", text);
            requestParams.addBodyParameter("format", "amr");
            AsyncHttpPost.getInstance(sttHandler).stt2(this, requestParams);
        } else {
            AsyncHttpPost.getInstance(sttHandler).audioscore(file, text);
        }
    }

    /**
     * Empties every slot of the sentence drill and marks it unfilled. It relies on options,
     * ifWriteList and iflowlayout having been set up by doSentence.
     */
    @Event(R.id.sentence_clear_bt)
    private void viewOnClick(View view) {
        for (int i = 0; i < options.length; i++) {
            ifWriteList.set(i, false);
            TextView tv2 = (TextView) iflowlayout.getChildAt(i);
            tv2.setText("  ");
            tv2.setTextColor(Color.parseColor("#4c8e2b"));
        }
    }

    /**
     * Shows the full sentence from tishi as a hint for 3000 ms.
     */
    @Event(R.id.sentence_ts_bt)
    private void tsViewOnClick(View view) {
        tish_tv.setVisibility(View.VISIBLE);
        tish_tv.setText(tishi);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                tish_tv.setVisibility(View.GONE);
            }
        }, 3000);
    }


    /**
     * Plays the UK pronunciation of nowword and does nothing when there is none. The player is
     * made once and reset for later calls. prepareAsync returns at once, and playback starts in
     * onPrepared, which also switches to the animated icon; completion restores the still icon.
     * Old users pass the field itself as the source; others pass the proxy URL.
     */
    public void play0() {
        if (!TextUtils.isEmpty(nowword.getAudio_uk())) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    if (myuser.m_olduser) {
                        mediaPlayer.setDataSource(nowword.getAudio_uk());
                    } else {

                        HttpProxyCacheServer proxy = MyApplication.getProxy();
                        mediaPlayer.setDataSource(proxy.getProxyUrl(nowword.audio_uk_url + "&filename=" + nowword.getAudio_uk()));
                    }
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            audio_iv_1.setImageResource(R.mipmap.nan_gif);
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            audio_iv_1.setImageResource(R.mipmap.nan);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Reuse calls reset first, because setDataSource is allowed only in MediaPlayer's
                // idle state.
                mediaPlayer.reset();
                try {
                    if (myuser.m_olduser) {
                        mediaPlayer.setDataSource(nowword.getAudio_uk());
                    } else {

                        HttpProxyCacheServer proxy = MyApplication.getProxy();
                        mediaPlayer.setDataSource(proxy.getProxyUrl(nowword.audio_uk_url + "&filename=" + nowword.getAudio_uk()));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        audio_iv_1.setImageResource(R.mipmap.nan);
                    }
                });
            }
        }
    }

    /**
     * US counterpart of play0, on mediaPlayer2 with the icon pair nv_gif and nv. When the player
     * is reused, the animated icon is set right away as well as in onPrepared.
     */
    public void play1() {
        if (!TextUtils.isEmpty(nowword.getAudio_us())) {
            if (mediaPlayer2 == null) {
                mediaPlayer2 = new MediaPlayer();
                mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    if (myuser.m_olduser) {
                        mediaPlayer2.setDataSource(nowword.getAudio_us());
                    } else {

                        HttpProxyCacheServer proxy = MyApplication.getProxy();
                        mediaPlayer2.setDataSource(proxy.getProxyUrl(nowword.audio_us_url + "&filename=" + nowword.getAudio_us()));
                    }
                    mediaPlayer2.prepareAsync();
                    mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            audio_iv_2.setImageResource(R.mipmap.nv_gif);
                        }
                    });
                    mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            audio_iv_2.setImageResource(R.mipmap.nv);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Same reset-before-setDataSource order as in play0.
                mediaPlayer2.reset();
                try {
                    if (myuser.m_olduser) {
                        mediaPlayer2.setDataSource(nowword.getAudio_us());
                    } else {

                        HttpProxyCacheServer proxy = MyApplication.getProxy();
                        mediaPlayer2.setDataSource(proxy.getProxyUrl(nowword.audio_us_url + "&filename=" + nowword.getAudio_us()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer2.prepareAsync();
                audio_iv_2.setImageResource(R.mipmap.nv_gif);
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });
                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        audio_iv_2.setImageResource(R.mipmap.nv);
                    }
                });
            }
        }
    }

    /**
     * Opens the word-order drill for one example sentence. The <u> and <i> tags are removed, the
     * sentence is split on single spaces into keys, and a shuffled copy becomes options. One slot
     * per word goes into iflowlayout, and one button per distinct word, sorted, goes into
     * flowlayout. Example: "the cat saw the dog" gives five slots and four buttons (cat, dog, saw,
     * the), and the "the" button can fill two slots.
     */
    public void doSentence(Word.ExampleBean wordsentence, int position) {
        String en_sentence = wordsentence.getEn();
        en_sentence = en_sentence.replaceAll("<u>", "");
        en_sentence = en_sentence.replaceAll("</u>", "");
        en_sentence = en_sentence.replaceAll("<i>", "");
        en_sentence = en_sentence.replaceAll("</i>", "");

        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        zh_tv.setText(wordsentence.getZh());
        tishi = en_sentence;
        // Two spaces in a row produce an empty word: "a  b" splits into "a", "" and "b", so the
        // drill gets an extra blank slot and button.
        keys = en_sentence.split(" ");
        List<String> list0 = new ArrayList<>(Arrays.asList(keys));
        Collections.shuffle(list0);
        options = list0.toArray(new String[0]);
        ifWriteList = new ArrayList<>();
        List<String> list1 = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            ifWriteList.add(i, false);
            final TextView slotText = new TextView(this);
            slotText.setTextColor(Color.parseColor("#4c8e2b"));
            slotText.setHeight(DisplayUtil.dip2px(this, 40));
            slotText.setTextSize(DisplayUtil.dip2px(this, 10));
            slotText.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.BOTTOM);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 0, 5, 0);
            slotText.setLayoutParams(layoutParams);
            slotText.setBackgroundResource(R.mipmap.word_line_bg_03);
            slotText.setPadding(0, 0, 0, 5);
            slotText.setMinHeight(DisplayUtil.dip2px(this, 38));
            slotText.setTag(i);
            slotText.setText("  ");
            // Slots behave as in pinXie: any tap empties the slot and clears its flag.
            slotText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slotText.getText().length() > 0) {
                        slotText.setText("  ");
                        slotText.setTextColor(Color.parseColor("#4c8e2b"));
                        ifWriteList.set((int) slotText.getTag(), false);
                    }
                }
            });
            iflowlayout.addView(slotText);
            if (!list1.contains(options[i])) {
                list1.add(options[i]);
            }
        }
        String[] array = list1.toArray(new String[0]);

        //sort
        Arrays.sort(array);
        for (int i = 0; i < array.length; i++) {
            final TextView btText = new TextView(this);
            btText.setTag(i);
            btText.setTextColor(Color.parseColor("#ffffff"));
            btText.setHeight(DisplayUtil.dip2px(this, 38));
            btText.setTextSize(DisplayUtil.dip2px(this, 8));
            btText.setText(array[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(
                    DisplayUtil.dip2px(this, 4),
                    DisplayUtil.dip2px(this, 4),
                    DisplayUtil.dip2px(this, 4),
                    DisplayUtil.dip2px(this, 4)
            );
            btText.setLayoutParams(layoutParams);
            btText.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            btText.setGravity(Gravity.CENTER);
            btText.setMinWidth(DisplayUtil.dip2px(this, 50));
            btText.setMinHeight(DisplayUtil.dip2px(this, 38));
            btText.setPadding(DisplayUtil.dip2px(this, 4), 0, DisplayUtil.dip2px(this, 4), 0);
            // Fills the first unfilled slot with this button's word and stops. Once all slots are
            // filled, slot j is compared with keys[j] and coloured red or green, and the right or
            // error sound plays. Because duplicates share one button, a repeated word grades as
            // correct in each of its places.
            btText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            TextView tv2 = (TextView) iflowlayout.getChildAt(i);
                            tv2.setText(btText.getText());
                            ifWriteList.set(i, true);
                            boolean ifFinish = false;
                            for (int j = 0; j < ifWriteList.size(); j++) {
                                if (!ifWriteList.get(j)) {
                                    ifFinish = false;
                                    break;
                                } else {
                                    ifFinish = true;
                                }
                            }
                            if (ifFinish) {
                                boolean ifRight = true;
                                for (int j = 0; j < options.length; j++) {
                                    TextView tv3 = (TextView) iflowlayout.getChildAt(j);
                                    if (!tv3.getText().equals(keys[j])) {
                                        tv3.setTextColor(Color.parseColor("#ff0000"));
                                        ifRight = false;
                                    } else {
                                        tv3.setTextColor(Color.parseColor("#4c8e2b"));
                                    }
                                }
                                if (ifRight) {
                                    playRightAudio();
                                } else {
                                    playErrorAudio();
                                }
                            }
                            return;
                        }
                    }
                }
            });
            flowlayout.addView(btText);
        }
        // The sentence audio button shows only when the sentence has an mp3 name. Its listener is
        // replaced on every call, so it plays the sentence now open.
        if (wordsentence.getMp3() != null && wordsentence.getMp3().length() > 0) {
            ps_iv.setVisibility(View.VISIBLE);
        } else {
            ps_iv.setVisibility(View.GONE);

        }
        ps_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String playUrl = null;
                if (myuser.m_olduser) {
                    playUrl = wordsentence.getMp3();
                } else {
                    playUrl = MyApplication.getProxy().getProxyUrl(wordsentence.mp3_url + "&filename=" + wordsentence.getMp3());
                }

                playSentence(ps_iv, playUrl);

            }
        });
        // Swaps the entry view for the drill and hides the bottom bar. left_ll, sentence_fh_bt and
        // the back key undo this.
        main_scroll.setVisibility(View.GONE);
        sentence_sv.setVisibility(View.VISIBLE);
        bt_rl.setVisibility(View.GONE);
    }

    /**
     * Plays an English sentence clip, and also the meaning's Chinese audio, on the shared
     * mediaPlayer3. The button is remembered in imageViews, then every known English and Chinese
     * sentence button gets its idle icon, so only the new one shows icon_play once playback
     * starts. Resetting a reused player also stops any clip still playing.
     */
    public void playSentence(ImageView imageView, String playUrl) {
        if (!imageViews.contains(imageView)) {
            imageViews.add(imageView);
        }
        for (ImageView imageView1 : imageViews) {
            imageView1.setImageResource(R.mipmap.role_hf0);
        }
        for (ImageView imageView2 : imageViews2) {
            imageView2.setImageResource(R.mipmap.zh_play);

        }
        if (mediaPlayer3 == null) {
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer3.setDataSource(playUrl);
                mediaPlayer3.prepareAsync();
                mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        imageView.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        imageView.setImageResource(R.mipmap.role_hf0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer3.reset();
            try {
                mediaPlayer3.setDataSource(playUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    imageView.setImageResource(R.mipmap.icon_play);
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    imageView.setImageResource(R.mipmap.role_hf0);
                }
            });
        }
    }

    /**
     * Chinese-sentence counterpart of playSentence. It uses the same shared player, showing
     * zh_pause while playing and zh_play when done.
     */
    public void playSentence2(ImageView imageView, String playUrl) {
        for (ImageView imageView1 : imageViews) {
            imageView1.setImageResource(R.mipmap.role_hf0);
        }


        if (!imageViews2.contains(imageView)) {
            imageViews2.add(imageView);
        }
        for (ImageView imageView2 : imageViews2) {
            imageView2.setImageResource(R.mipmap.zh_play);

        }

        if (mediaPlayer3 == null) {
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer3.setDataSource(playUrl);
                mediaPlayer3.prepareAsync();
                mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        imageView.setImageResource(R.mipmap.zh_pause);
                    }
                });
                mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        imageView.setImageResource(R.mipmap.zh_play);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer3.reset();
            try {
                mediaPlayer3.setDataSource(playUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    imageView.setImageResource(R.mipmap.zh_pause);
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    imageView.setImageResource(R.mipmap.zh_play);

                }
            });
        }
    }

    /**
     * Adapter for the example sentence list, built on SimpleBaseAdapter's datas and
     * layoutInflater. Rows are recycled through the TextViewTag holder, so every getView sets the
     * visibility and all listeners again for the row's current sentence.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<Word.ExampleBean> {

        public ListViewAdapter(Context context, ArrayList<Word.ExampleBean> dataSource) {
            super(context, dataSource);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag textViewTag = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.word_sentence_item, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                ImageView iv2 = (ImageView) convertView.findViewById(R.id.iv2);
                ImageView iv3 = (ImageView) convertView.findViewById(R.id.lianxi_iv);
                textViewTag = new TextViewTag(iv, iv2, iv3, tv, tv2);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (TextViewTag) convertView.getTag();
            }
            final Word.ExampleBean wordsentence = datas.get(position);
            if (wordsentence.getEn() != null) {
                textViewTag.textView.setText(position + 1 + "." + DataSave.fromHtml(wordsentence.getEn()));
            }
            if (wordsentence.getZh() != null) {
                textViewTag.textView2.setText(wordsentence.getZh());
            }
            // When neither audio name is set, both buttons are GONE. Otherwise each button is
            // VISIBLE only when its name is neither empty nor a single space, and INVISIBLE
            // otherwise, which still takes up its space. Example: mp3 " " with no mp3_zh leaves
            // both buttons invisible but in place.
            if ((wordsentence.getMp3() != null && !wordsentence.getMp3().equals("")) || (wordsentence.getMp3_zh() != null && !wordsentence.getMp3_zh().equals(""))) {
                if (wordsentence.getMp3() != null && !wordsentence.getMp3().equals("") && !wordsentence.getMp3().equals(" ")) {
                    textViewTag.image.setVisibility(View.VISIBLE);
                } else {
                    textViewTag.image.setVisibility(View.INVISIBLE);
                }
                if (wordsentence.getMp3_zh() != null && !wordsentence.getMp3_zh().equals("") && !wordsentence.getMp3_zh().equals(" ")) {
                    textViewTag.image2.setVisibility(View.VISIBLE);
                } else {
                    textViewTag.image2.setVisibility(View.INVISIBLE);
                }
            } else {
                textViewTag.image.setVisibility(View.GONE);
                textViewTag.image2.setVisibility(View.GONE);
            }

            final TextViewTag finalTextViewTag = textViewTag;
            // Tapping the English audio button or the sentence text plays the sentence mp3.
            // Tapping the Chinese button or the translation plays mp3_zh, but only when it is
            // non-empty.
            textViewTag.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String playUrl = null;
                    if (myuser.m_olduser) {
                        playUrl = wordsentence.getMp3();
                    } else {
                        playUrl = MyApplication.getProxy().getProxyUrl(wordsentence.mp3_url + "&filename=" + wordsentence.getMp3());
                    }

                    playSentence(finalTextViewTag.image, playUrl);
                }
            });
            textViewTag.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(wordsentence.getMp3_zh())) {
                        String playUrl = null;
                        if (myuser.m_olduser) {
                            playUrl = wordsentence.getMp3_zh();
                        } else {
                            playUrl = MyApplication.getProxy().getProxyUrl(wordsentence.mp3_zh_url  + "&filename=" + wordsentence.getMp3_zh());
                        }

                        playSentence2(finalTextViewTag.image2, playUrl);
                    }
                }
            });
            textViewTag.textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(wordsentence.getMp3_zh())) {
                        String playUrl = null;
                        if (myuser.m_olduser) {
                            playUrl = wordsentence.getMp3_zh();
                        } else {
                            playUrl = MyApplication.getProxy().getProxyUrl(wordsentence.mp3_zh_url  + "&filename=" + wordsentence.getMp3_zh());
                        }

                        playSentence2(finalTextViewTag.image2, playUrl);
                    }
                }
            });
            textViewTag.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String playUrl = null;
                    if (myuser.m_olduser) {
                        playUrl = wordsentence.getMp3();
                    } else {
                        playUrl = MyApplication.getProxy().getProxyUrl(wordsentence.mp3_url + "&filename=" + wordsentence.getMp3());
                    }
                    playSentence(finalTextViewTag.image, playUrl);
                }
            });
            // The practice button opens the word-order drill for this row's sentence.
            textViewTag.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSentence(wordsentence, position);
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * View holder for a row of Chinese search results: the English word, its meaning and the
     * tappable row layout.
     */
    public static class TextViewTag5 {
        private final TextView tv1;
        private final TextView tv2;
        private final LinearLayout ll;

        public TextViewTag5(TextView tv1, TextView tv2, LinearLayout ll) {
            this.tv1 = tv1;
            this.tv2 = tv2;
            this.ll = ll;
        }
    }

    /**
     * Lists the matches of a Chinese search. Tapping a row puts its English word into the search
     * box and into word, then looks it up: old users by the English text, others by the row's
     * word_in_unit_id. Either reply goes to searchHandler.
     */
    private class ListviewAdapter2 extends SimpleBaseAdapter<WordZhObj.ZhBean> {
        public ListviewAdapter2(Context context, ArrayList<WordZhObj.ZhBean> dataSource) {
            super(context, dataSource);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CidianMainActivity.TextViewTag5 textViewTag = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.searche_zh_item, parent, false);
                TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
                textViewTag = new CidianMainActivity.TextViewTag5(tv1, tv2, ll);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (CidianMainActivity.TextViewTag5) convertView.getTag();
            }
            final WordZhObj.ZhBean thisbean = datas.get(position);
            textViewTag.tv1.setText(thisbean.getEn());
            textViewTag.tv2.setText(thisbean.getZh());
            textViewTag.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    word = thisbean.getEn();
                    et_tv.setText(word);
                    if (myuser.m_olduser) {
                        AsyncHttpPost.getInstance(searchHandler).search(SharedUtils.getUnid(CidianMainActivity.this), SharedUtils.getUserId(CidianMainActivity.this), thisbean.getEn(), "");
                    } else {
                        AsyncHttpPost.getInstance(searchHandler).searchdictid(thisbean.word_in_unit_id);
                    }

                    searchzh_rl.setVisibility(View.GONE);
                }
            });

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * View holder for a unit row in the favourites unit picker.
     */
    public static class TextViewTag6 {
        protected TextView textView;
        protected LinearLayout ll;


        public TextViewTag6(TextView textView, LinearLayout ll) {
            this.textView = textView;
            this.ll = ll;
        }
    }

    /**
     * Lists the units a favourite can be filed under. Row "999999" is the extra entry that
     * unitsHandler puts first, and it gets its own background.
     */
    private class ListImgAdapter6 extends SimpleBaseAdapter<Unit> {
        public ListImgAdapter6(Context context, ArrayList<Unit> dataSource) {
            super(context, dataSource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CidianMainActivity.TextViewTag6 textViewTag = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.unit_list_item, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
                textViewTag = new CidianMainActivity.TextViewTag6(tv, ll);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (CidianMainActivity.TextViewTag6) convertView.getTag();
            }

            final Unit nowUnit = datas.get(position);
            textViewTag.textView.setText(nowUnit.getName());
            if (nowUnit.getId().equals("999999")) {
                textViewTag.ll.setBackgroundResource(R.drawable.ripple_bt2_bg);
            } else {
                textViewTag.ll.setBackgroundResource(R.drawable.ripple_unit_list_bg);
            }


            textViewTag.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //提交到服务器
                    if (nowword.getId() == null || nowword.getId().equals("")) {
                        nowword.setId("0");
                    }
                    if (nowword.getWord_id() == null || nowword.getWord_id().equals("")) {
                        nowword.setWord_id("0");
                    }

                    nowword.setUnit_id(nowUnit.getId());
                    nowword.setBook_id(nowUnit.getBook_id());

                    // book2 is non-null here, because the units request is only sent right after
                    // book2 has been set. The reply goes to favHandler.
                    AsyncHttpPost.getInstance(favHandler).favorite(nowword.getWord_id(), nowword.getEn(), nowword.getIpa(), nowword.getPhonetic(), nowword.getPos(), nowword.getZh(), nowword.getTextbook_zh(), nowword.getId(),
                            SharedUtils.getUserId(CidianMainActivity.this), book2.getId(), nowUnit.getId(), nowUnit.getName(), nowword.getAudio_us(), nowword.getAudio_uk(), nowword.getImage());
                }
            });

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Favourite ids handed over with come "2". The removal branch for "2" sends them instead of
     * nowword's ids, and searchHandler clears the book id and unit id on a new result.
     */
    private String fav_unit_id;
    private String fav_book_id;
    private String fav_dic_id;
    private String fav_word_id;
    /**
     * Steers navigation and removal ("0", "1" or "2"). It starts as "0", is set from the extras,
     * and every successful search resets it to "0".
     */
    private String come = "0";

    /**
     * Read once, when the activity object is created. m_olduser chooses between the two server
     * flows throughout the screen.
     */
    private final NewUserInfo myuser = MyApplication.m_User;
    /**
     * Reply to the units request. Reply 2 puts an entry with id "999999", named 我的生词表, in front of
     * the server's units. The adapter is replaced only when the server sent at least one unit, so
     * an empty reply leaves the previous list.
     */
    Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;

            if (msg.what == 2) {
                ArrayList<Unit> unitArrayList = new ArrayList<>();
                Unit myWordsUnit = new Unit();
                if (book2 != null) {
                    myWordsUnit.setBook_id(book2.getId());
                }
                myWordsUnit.setId("999999");
                myWordsUnit.setName("我的生词表");
                unitArrayList.add(myWordsUnit);

                ArrayList<Unit> ws = (ArrayList<Unit>) msg.obj;
                if (ws.size() > 0) {
                    unitArrayList.addAll(ws);
                    ListImgAdapter6 lAdapter = new ListImgAdapter6(getBaseContext(), unitArrayList);
                    listView3.setAdapter(lAdapter);
                }

            }

        }
    };

    /**
     * Reply to an add. Codes 72 and 142 are both handled as success: the icon, nowword and if_fav
     * switch to favourite, the picker closes and SharedUtils.putUpdateDcb is called with 1. Any
     * other code shows the failure toast and closes the picker.
     */
    Handler favHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;
            if (msg.what == 72) {
                ToastMaker.showShortToast("已加入生词本");
                SharedUtils.putUpdateDcb(CidianMainActivity.this, 1);
                add_tv.setImageResource(R.mipmap.qx_sc_iv);
                nowword.setIf_fav(true);
                if_fav = true;
                add_rl.setVisibility(View.GONE);
                bt_rl.setVisibility(View.VISIBLE);
            } else if (msg.what == 142) {
                ToastMaker.showShortToast("已加入生词本");
                SharedUtils.putUpdateDcb(CidianMainActivity.this, 1);
                add_tv.setImageResource(R.mipmap.qx_sc_iv);
                nowword.setIf_fav(true);
                if_fav = true;
                add_rl.setVisibility(View.GONE);
                bt_rl.setVisibility(View.VISIBLE);
                //更改生词本的变量
                if (pwordArrayList != null) {
                    if (!come.equals("2")) {
                        for (Word w : pwordArrayList) {
                            if (w.getId().equals(nowword.getId())) {
                                w.setIf_fav(true);
                                break;
                            }
                        }
                    } else {
                        pwordArrayList.add(nowword);
                    }
                    DataSave.word_info = JSON.toJSONString(pwordArrayList);
                }
            } else {
                ToastMaker.showShortToast("加入生词本失败");
                add_rl.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reply to a removal. Reply 73 carries a FavObj and counts as success only when its error is
     * 0. Reply 142 counts as success directly. Any other code shows the error toast.
     */
    Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;
            if (msg.what == 73) {
                FavObj ret_favObj = (FavObj) msg.obj;
                if (ret_favObj != null) {
                    if (ret_favObj.getError() == 0) {
                        add_tv.setImageResource(R.mipmap.ad_sc_iv);
                        if_fav = false;
                        nowword.setIf_fav(false);
                        ToastMaker.showShortToast("取消生词本成功！");
                        SharedUtils.putUpdateDcb(CidianMainActivity.this, 1);
                    } else {
                        ToastMaker.showShortToast("取消生词本异常！");
                    }
                } else {
                    ToastMaker.showShortToast("取消生词本异常！");
                }
            } else if (msg.what == 142) {
                add_tv.setImageResource(R.mipmap.ad_sc_iv);
                if_fav = false;
                nowword.setIf_fav(false);
                ToastMaker.showShortToast("取消生词本成功！");
                SharedUtils.putUpdateDcb(CidianMainActivity.this, 1);
                // The loop breaks right after changing the list, so the for-each does not continue
                // over a list it has just modified. The updated list is then written back to
                // DataSave.word_info.
                if (pwordArrayList != null) {
                    for (Word w : pwordArrayList) {
                        if (w.getId().equals(nowword.getId())) {
                            if (come.equals("2")) {
                                pwordArrayList.remove(w);
                            } else {
                                w.setIf_fav(false);
                            }
                            break;
                        }
                    }
                    DataSave.word_info = JSON.toJSONString(pwordArrayList);
                }
            } else {
                ToastMaker.showShortToast("取消生词本异常！");
            }
        }
    };

    Handler searchHandler5 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;

            // This handler serves previous/next in the favourites flow. A hit reopens this screen
            // with come "2", if_fav true and the ids of searchedWord, so a later removal
            // targets that favourite entry. A miss goes to the translation tab.
            if (msg.what == 5) {
                //查询返回
                NewWordObj wordsBeans = (NewWordObj) msg.obj;

                if (wordsBeans != null && wordsBeans.getDatalist() != null && wordsBeans.getDatalist().size() > 0) {

                    ArrayList<Word> ws = wordsBeans.getDatalist();

                    Intent intent = new Intent(CidianMainActivity.this, CidianMainActivity.class);
                    Bundle bd = new Bundle();
                    bd.putString("search_word", searchedWord.getEn());
                    bd.putString("words", JSON.toJSONString(ws));
                    bd.putString("fav_unit_id", searchedWord.getUnit_id());
                    bd.putString("fav_book_id", searchedWord.getBook_id());
                    bd.putString("fav_dic_id", searchedWord.getId());
                    bd.putString("fav_word_id", searchedWord.getWord_id());
                    bd.putString("come", "2");
                    bd.putBoolean("if_fav", true);
                    intent.putExtras(bd);
                    startActivity(intent);
                    CidianMainActivity.this.finish();


                } else {
                    //跳到翻译界面
                    Intent intent4 = new Intent(CidianMainActivity.this, MainActivity.class);
                    // searchedWord must already be set when the reply arrives. bt_a and bt_d
                    // set it before sending the search.
                    SharedUtils.putFanyiContent(CidianMainActivity.this, searchedWord.getEn());
                    intent4.putExtra("show_num","1");//跳到文本翻译
                    startActivity(intent4);
                }
            } else if (msg.what == -5) {
                //跳到翻译界面
                Intent intent = new Intent(CidianMainActivity.this, MainActivity.class);
                // A -5 reply goes straight to the translation screen with the neighbour word's
                // text.
                SharedUtils.putFanyiContent(CidianMainActivity.this, searchedWord.getEn());
                intent.putExtra("show_num","1");//跳到文本翻译
                startActivity(intent);
            }
        }
    };

    /**
     * Reply to lookups from the search box, the Chinese results list and searchZhHandler. Reply 5
     * carries a NewWordObj, 171 a list of raw rows to turn into Word objects, and 172 the rows of
     * a Chinese search. Every empty result and every other code opens the translation screen with
     * the text in word.
     */
    Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;

            if (msg.what == 5) {
                //查询返回
                NewWordObj wordsBeans = (NewWordObj) msg.obj;

                if (wordsBeans != null&& wordsBeans.getDatalist()!=null && wordsBeans.getDatalist().size()>0) {
                    // A new result is treated as a plain lookup. The favourite flag, the icon, the
                    // fav ids and come are reset, so removal and previous/next no longer act on
                    // the earlier list.
                    if_fav=false;
                    add_tv.setImageResource(R.mipmap.ad_sc_iv);

                    fav_book_id=null;
                    fav_unit_id=null;
                    come="0";
                    ArrayList<Word> ws = wordsBeans.getDatalist();
                    // Builds the same chip row as onCreate, except that each chip is 36 dp tall
                    // instead of 30.
                    if (ws.size() > 1) {
                        if_more_word = true;
                        more_word_index = 0;
                        more_word_fl.removeAllViews();
                        for (int i = 0; i < ws.size(); i++) {
                            TextView tv = new TextView(CidianMainActivity.this);
                            tv.setTag(i);
                            tv.setTextColor(Color.parseColor("#ffffff"));
                            tv.setHeight(DisplayUtil.dip2px(CidianMainActivity.this, 36));
                            tv.setTextSize(DisplayUtil.dip2px(CidianMainActivity.this, 6));
                            tv.setText((i + 1) + " " + ws.get(i).getEn());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(
                                    DisplayUtil.dip2px(CidianMainActivity.this, 4),
                                    DisplayUtil.dip2px(CidianMainActivity.this, 4),
                                    DisplayUtil.dip2px(CidianMainActivity.this, 4),
                                    DisplayUtil.dip2px(CidianMainActivity.this, 4)
                            );
                            tv.setLayoutParams(layoutParams);
                            if (i == 0) {
                                tv.setBackgroundResource(R.drawable.word_gray_bt_selector);
                                tv.setTextColor(Color.parseColor("#111111"));
                            } else {
                                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                            }
                            tv.setGravity(Gravity.CENTER);
                            tv.setMinWidth(DisplayUtil.dip2px(CidianMainActivity.this, 36));
                            tv.setMinHeight(DisplayUtil.dip2px(CidianMainActivity.this, 30));
                            tv.setPadding(DisplayUtil.dip2px(CidianMainActivity.this, 4), 0, DisplayUtil.dip2px(CidianMainActivity.this, 4), 0);

                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    more_word_index = (int) v.getTag();
                                    for (int j = 0; j < more_word_fl.getChildCount(); j++) {
                                        more_word_fl.getChildAt(j).setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                                        ((TextView) more_word_fl.getChildAt(j)).setTextColor(Color.parseColor("#ffffff"));
                                    }
                                    v.setBackgroundResource(R.drawable.word_gray_bt_selector);
                                    ((TextView) v).setTextColor(Color.parseColor("#111111"));
                                    nowword = ws.get(more_word_index);
                                    initData2();
                                }
                            });
                            more_word_fl.addView(tv);
                        }
                        more_word_fl.setVisibility(View.VISIBLE);
                    } else {
                        if_more_word = false;
                        more_word_index = 0;
                        more_word_fl.setVisibility(View.GONE);
                    }

                    nowword = ws.get(more_word_index);
                    initData2();
                } else {
                    //未找到单词，转到翻译界面
                    Intent intent = new Intent(CidianMainActivity.this, MainActivity.class);
                    SharedUtils.putFanyiContent(CidianMainActivity.this, word);
                    intent.putExtra("show_num","1");//跳到文本翻译
                    startActivity(intent);
                }
            } else if (msg.what == 171) {
                //查询返回
                JSONArray jsonArray = (JSONArray) msg.obj;
                // Each row is a positional array of 40 values. optInt and optString fall back to 0
                // and "" when a value is missing, so a short row still makes a Word, with empty
                // fields.
                ArrayList<Word> ws = new ArrayList<>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray tempArray = jsonArray.optJSONArray(i);
                        int id = tempArray.optInt(0, 0);
                        int book_id = tempArray.optInt(1, 0);
                        int unit_id = tempArray.optInt(2, 0);
                        int word_id = tempArray.optInt(3, 0);
                        String textbook_zh = tempArray.optString(4, "");
                        String textbook_example = tempArray.optString(5, "");
                        String textbook_example_mp3 = tempArray.optString(6, "");
                        String textbook_example_mp3_url = tempArray.optString(7, "");
                        String phonetic = tempArray.optString(8, "");

                        int word_id_w = tempArray.optInt(9, 0);
                        String en = tempArray.optString(10, "");
                        String ipa = tempArray.optString(11, "");
                        String audio_uk = tempArray.optString(12, "");
                        String audio_uk_url = tempArray.optString(13, "");
                        String audio_us = tempArray.optString(14, "");
                        String audio_us_url = tempArray.optString(15, "");
                        String zh = tempArray.optString(16, "");
                        String example = tempArray.optString(17, "");
                        String example_mp3 = tempArray.optString(18, "");
                        String example_mp3_url = tempArray.optString(19, "");

                        String pos = tempArray.optString(20, "");
                        String audio_zh = tempArray.optString(21, "");
                        String audio_zh_url = tempArray.optString(22, "");
                        String image = tempArray.optString(23, "");
                        String image_url = tempArray.optString(24, "");
                        String plural = tempArray.optString(25, "");
                        String simple_past = tempArray.optString(26, "");
                        String past_participle = tempArray.optString(27, "");
                        String comparative = tempArray.optString(28, "");
                        String superlative = tempArray.optString(29, "");

                        String difference = tempArray.optString(30, "");
                        String antonym = tempArray.optString(31, "");
                        String synonym = tempArray.optString(32, "");
                        String homonym = tempArray.optString(33, "");
                        String collocation = tempArray.optString(34, "");
                        String yongfa = tempArray.optString(35, "");
                        String spelling = tempArray.optString(36, "");
                        String more = tempArray.optString(37, "");
                        String note = tempArray.optString(38, "");
                        int fav_count = tempArray.optInt(39, 0);
                        Word w = new Word();

                        w.setId(String.valueOf(id));
                        // The word id comes from position 9 when that value is positive, and from
                        // position 3 otherwise. Example: 12 at position 3 and 0 at position 9 give
                        // "12"; 12 at position 3 and 9 at position 9 give "9".
                        if (word_id_w > 0) {
                            w.setWord_id(String.valueOf(word_id_w));
                        } else {
                            w.setWord_id(String.valueOf(word_id));
                        }

                        w.setEn(en);
                        w.setIpa(ipa);
                        w.setAudio_uk(audio_uk);
                        w.audio_uk_url = audio_uk_url;
                        w.setAudio_us(audio_us);
                        w.audio_us_url = audio_us_url;
                        w.setZh(zh);
                        w.setPos(pos);
                        w.setAudio_zh(audio_zh);
                        w.audio_zh_url = audio_zh_url;
                        w.setImage(image);
                        w.image_url = image_url;
                        w.setPlural(plural);
                        w.setSimple_past(simple_past);
                        w.setPast_participle(past_participle);
                        w.setComparative(comparative);
                        w.setSuperlative(superlative);
                        w.setDifference(difference);
                        w.setAntonym(antonym);
                        w.setSynonym(synonym);
                        w.setHomonym(homonym);
                        w.setCollocation(collocation);
                        w.setYongfa(yongfa);
                        w.setSpelling(spelling);
                        w.setMore(more);
                        w.setNote(note);
                        // Any favourite count above zero marks the word as already favourited.
                        if (fav_count > 0) {
                            w.setIf_fav(true);
                        } else {
                            w.setIf_fav(false);
                        }

                        w.setTextbook_zh(textbook_zh);
                        w.setPhonetic(phonetic);

                        w.setBook_id(String.valueOf(book_id));
                        w.setUnit_id(String.valueOf(unit_id));
                        List<Word.ExampleBean> exampleBeans = new ArrayList<>();
                        // Examples arrive as three parallel strings split on CRLF and matched by
                        // line number: the text, the mp3 names and the mp3 URLs. Lines of three
                        // characters or fewer are skipped. Within a line, "##" separates English
                        // from Chinese: "Good morning.##早上好" gives en "Good morning." and zh
                        // "早上好". The mp3 and URL lines are split the same way into English and
                        // Chinese audio.
                        String[] examples_array = example.split("\r\n");
                        String[] mp3_examples_array = example_mp3.split("\r\n");
                        String[] mp3_url_examples_array = example_mp3_url.split("\r\n");
                        for (int j = 0; j < examples_array.length; j++) {
                            String mp3_url = "";
                            if (examples_array[j].length() > 3) {
                                String mp3 = "";
                                // A URL line is taken only when an mp3 line exists at the same
                                // index.
                                if (j < mp3_examples_array.length) {
                                    mp3 = mp3_examples_array[j];
                                    if (j < mp3_url_examples_array.length) {
                                        mp3_url = mp3_url_examples_array[j];
                                    }
                                }
                                // each entry may carry its Chinese counterpart after "##"
                                String example_zh = "";
                                // indexOf > 0 requires some text before "##", so a line that
                                // starts with "##" is kept whole.
                                if (examples_array[j].indexOf("##") > 0) {
                                    example_zh = examples_array[j].substring(examples_array[j].indexOf("##") + 2);
                                    examples_array[j] = examples_array[j].substring(0, examples_array[j].indexOf("##"));
                                }
                                String mp3_zh = "";
                                if (mp3.indexOf("##") > 0) {
                                    mp3_zh = mp3.substring(mp3.indexOf("##") + 2);
                                    mp3 = mp3.substring(0, mp3.indexOf("##"));
                                }

                                String mp3_zh_url = "";
                                if (mp3_url.indexOf("##") > 0) {
                                    mp3_zh_url = mp3_url.substring(mp3_url.indexOf("##") + 2);
                                    mp3_url = mp3_url.substring(0, mp3_url.indexOf("##"));
                                }
                                Word.ExampleBean exampleBean = new Word.ExampleBean();
                                exampleBean.setEn(examples_array[j]);
                                exampleBean.setZh(example_zh);
                                exampleBean.setMp3(mp3);
                                exampleBean.setMp3_zh(mp3_zh);
                                exampleBean.mp3_url = mp3_url;
                                exampleBean.mp3_zh_url = mp3_zh_url;
                                exampleBeans.add(exampleBean);
                            }
                        }
                        w.setExample(exampleBeans);
                        List<Word.ExampleBean> textbook_example_beans = new ArrayList<>();
                        // Textbook examples use the same line matching, but only the text is split
                        // on "##". The mp3 and URL are kept whole, and no Chinese audio is set.
                        String[] textbook_array = textbook_example.split("\r\n");
                        String[] mp3_textbook_array = textbook_example_mp3.split("\r\n");
                        String[] mp3_url_textbook_array = textbook_example_mp3_url.split("\r\n");
                        for (int j = 0; j < textbook_array.length; j++) {
                            if (textbook_array[j].length() > 3) {
                                String mp3 = "";
                                String mp3_url = "";
                                String example_zh = "";
                                if (textbook_array[j].indexOf("##") > 0) {
                                    example_zh = textbook_array[j].substring(textbook_array[j].indexOf("##") + 2);
                                    textbook_array[j] = textbook_array[j].substring(0, textbook_array[j].indexOf("##"));
                                }

                                if (j < mp3_textbook_array.length) {
                                    mp3 = mp3_textbook_array[j];
                                    if (j < mp3_url_textbook_array.length) {
                                        mp3_url = mp3_url_textbook_array[j];
                                    }
                                }

                                Word.ExampleBean exampleBean = new Word.ExampleBean();
                                exampleBean.setEn(textbook_array[j]);
                                exampleBean.setZh(example_zh);
                                exampleBean.setMp3(mp3);
                                exampleBean.setMp3_zh("");
                                exampleBean.mp3_url = mp3_url;
                                exampleBean.mp3_zh_url = "";
                                textbook_example_beans.add(exampleBean);
                            }
                        }
                        w.setTextbook_example(textbook_example_beans);

                        ws.add(w);
                    }
                }
                // The rest of this branch matches reply 5: it resets the favourite state, builds
                // chips when there are several words and shows the entry at index 0.
                if (ws.size() > 0) {
                    if_fav=false;
                    add_tv.setImageResource(R.mipmap.ad_sc_iv);

                    fav_book_id=null;
                    fav_unit_id=null;
                    come="0";
                    if (ws.size() > 1) {
                        if_more_word = true;
                        more_word_index = 0;
                        more_word_fl.removeAllViews();
                        for (int i = 0; i < ws.size(); i++) {
                            TextView tv = new TextView(CidianMainActivity.this);
                            tv.setTag(i);
                            tv.setTextColor(Color.parseColor("#ffffff"));
                            tv.setHeight(DisplayUtil.dip2px(CidianMainActivity.this, 36));
                            tv.setTextSize(DisplayUtil.dip2px(CidianMainActivity.this, 6));
                            tv.setText((i + 1) + " " + ws.get(i).getEn());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(
                                    DisplayUtil.dip2px(CidianMainActivity.this, 4),
                                    DisplayUtil.dip2px(CidianMainActivity.this, 4),
                                    DisplayUtil.dip2px(CidianMainActivity.this, 4),
                                    DisplayUtil.dip2px(CidianMainActivity.this, 4)
                            );
                            tv.setLayoutParams(layoutParams);
                            if (i == 0) {
                                tv.setBackgroundResource(R.drawable.word_gray_bt_selector);
                                tv.setTextColor(Color.parseColor("#111111"));
                            } else {
                                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                            }
                            tv.setGravity(Gravity.CENTER);
                            tv.setMinWidth(DisplayUtil.dip2px(CidianMainActivity.this, 36));
                            tv.setMinHeight(DisplayUtil.dip2px(CidianMainActivity.this, 30));
                            tv.setPadding(DisplayUtil.dip2px(CidianMainActivity.this, 4), 0, DisplayUtil.dip2px(CidianMainActivity.this, 4), 0);

                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    more_word_index = (int) v.getTag();
                                    for (int j = 0; j < more_word_fl.getChildCount(); j++) {
                                        more_word_fl.getChildAt(j).setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                                        ((TextView) more_word_fl.getChildAt(j)).setTextColor(Color.parseColor("#ffffff"));
                                    }
                                    v.setBackgroundResource(R.drawable.word_gray_bt_selector);
                                    ((TextView) v).setTextColor(Color.parseColor("#111111"));
                                    nowword = ws.get(more_word_index);
                                    initData2();
                                }
                            });
                            more_word_fl.addView(tv);
                        }
                        more_word_fl.setVisibility(View.VISIBLE);
                    } else {
                        if_more_word = false;
                        more_word_index = 0;
                        more_word_fl.setVisibility(View.GONE);
                    }
                    nowword = ws.get(more_word_index);
                    initData2();
                } else {
                    //未找到单词，转到翻译界面
                    Intent intent = new Intent(CidianMainActivity.this, MainActivity.class);
                    SharedUtils.putFanyiContent(CidianMainActivity.this, word);
                    intent.putExtra("show_num","1");//跳到文本翻译
                    startActivity(intent);
                }
            } else if (msg.what == 172) {
                //查询返回
                JSONArray jsonArray = (JSONArray) msg.obj;
                // Chinese-search rows hold [word_in_unit_id, en, zh]. A non-empty result opens the
                // picker, whose rows then search by word_in_unit_id.
                ArrayList<WordZhObj.ZhBean> ws = new ArrayList<>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray tempArray = jsonArray.optJSONArray(i);
                        int word_in_unit_id = tempArray.optInt(0, 0);
                        String en = tempArray.optString(1, "");
                        String zh = tempArray.optString(2, "");
                        WordZhObj.ZhBean w = new WordZhObj.ZhBean();
                        w.word_in_unit_id = String.valueOf(word_in_unit_id);
                        w.setEn(en);
                        w.setZh(zh);
                        ws.add(w);
                    }
                }
                if (ws.size() > 0) {
                    ListviewAdapter2 listviewAdapter2 = new ListviewAdapter2(CidianMainActivity.this, ws);
                    listView2.setAdapter(listviewAdapter2);
                    searchzh_rl.setVisibility(View.VISIBLE);

                } else {
                    //未找到单词，转到翻译界面
                    Intent intent = new Intent(CidianMainActivity.this, MainActivity.class);
                    SharedUtils.putFanyiContent(CidianMainActivity.this, word);
                    intent.putExtra("show_num","1");//跳到文本翻译
                    startActivity(intent);
                }
            } else if (msg.what == 173) {
                //跳到翻译界面
                Intent intent = new Intent(CidianMainActivity.this, MainActivity.class);
                // Reply 173, like any unlisted code, opens the translation screen with word, the
                // same as an empty result.
                SharedUtils.putFanyiContent(CidianMainActivity.this, word);
                intent.putExtra("show_num","1");//跳到文本翻译
                startActivity(intent);
            } else {
                //跳到翻译界面
                Intent intent = new Intent(CidianMainActivity.this, MainActivity.class);
                SharedUtils.putFanyiContent(CidianMainActivity.this, word);
                intent.putExtra("show_num","1");//跳到文本翻译
                startActivity(intent);
            }

        }
    };
    /**
     * Reply to the old-user Chinese search. Reply 6 with exactly one match looks up its English
     * word at once through searchHandler, and several matches fill the picker. No match, or any
     * other code, opens the translation screen.
     */
    Handler searchZhHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                //查询返回
                WordZhObj wordsBeans = (WordZhObj) msg.obj;

                if (wordsBeans != null && wordsBeans.getDatalist() != null && wordsBeans.getDatalist().size() > 0) {
                    ArrayList<WordZhObj.ZhBean> ws = wordsBeans.getDatalist();
                    if (ws.size() == 1) {
                        AsyncHttpPost.getInstance(searchHandler).search(SharedUtils.getUnid(CidianMainActivity.this), SharedUtils.getUserId(CidianMainActivity.this), ws.get(0).getEn(), "");
                    } else {
                        ListviewAdapter2 listviewAdapter2 = new ListviewAdapter2(CidianMainActivity.this, ws);
                        listView2.setAdapter(listviewAdapter2);
                        searchzh_rl.setVisibility(View.VISIBLE);

                    }
                } else {
                    //未找到单词，转到翻译界面
                    Intent intent = new Intent(CidianMainActivity.this, MainActivity.class);
                    SharedUtils.putFanyiContent(CidianMainActivity.this, word);
                    intent.putExtra("show_num","1");//跳到文本翻译
                    startActivity(intent);
                }
            } else {
                //未找到单词，转到翻译界面
                Intent intent = new Intent(CidianMainActivity.this, MainActivity.class);
                SharedUtils.putFanyiContent(CidianMainActivity.this, word);
                intent.putExtra("show_num","1");//跳到文本翻译
                startActivity(intent);
            }
        }
    };


    /**
     * Applies the immersive status bar to the toolbar and enables its keyboard handling.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .keyboardEnable(true)
                .init();
    }

    /**
     * For old users returning after using the textbook link, re-reads the stored book, updates the
     * label and reloads its units for the favourites picker. The flag is then cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myuser.m_olduser) {
            if (if_click_book) {
                //切换课本了
                String book2Str = SharedUtils.getBook2(CidianMainActivity.this);
                if (book2Str != null && !book2Str.equals("")) {
                    book2 = JSON.parseObject(book2Str, Book.class);
                    if (book2.getBody() != null) {
                        szjc_tv.setText("正在学：" + book2.getBody() + "->");
                        AsyncHttpPost.getInstance(unitsHandler).units(SharedUtils.getUnid(CidianMainActivity.this), SharedUtils.getUserId(CidianMainActivity.this), book2.getId());
                    } else {
                        szjc_tv.setText("按课本->");
                    }
                } else {
                    szjc_tv.setText("按课本->");
                }
            }
            if_click_book = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any recording and its timer when the screen goes away, and releases the three
        // word and sentence players (a late reply that plays again makes a new one).
        resetRecording();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
    }

    /**
     * Back closes the sentence drill and consumes the key. When the drill is not showing, the
     * screen finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sentence_sv.getVisibility() == View.VISIBLE) {
                main_scroll.setVisibility(View.VISIBLE);
                sentence_sv.setVisibility(View.GONE);
                bt_rl.setVisibility(View.VISIBLE);
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
