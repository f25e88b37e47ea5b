/*
 * Shows the words of one book unit, or a list made only of saved words, and lets the user search
 * for an English or Chinese word. onCreate picks a load request from the user kind
 * (myuser.m_olduser) and the ids in the Intent. The replies arrive on main-looper Handlers, which
 * parse rows into Word objects and keep them in wordArrayList. The handlers also serialise the
 * list into the shared string DataSave.word_info and draw it through initWordLists. onResume
 * either loads again when SharedUtils reports an update flag of 1, or rebuilds the rows from
 * DataSave.word_info, so the list that other screens leave in that string is what appears on
 * return. A search result opens CidianMainActivity with the words as a JSON string; no result
 * opens MainActivity with the searched text saved through SharedUtils.putFanyiContent.
 */
package com.fenvenex.xxyytjxxcd.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.MainActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.cidian.CidianMainActivity;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ListViewForScrollView;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the ContentView annotation and the ViewInject fields. onCreate
 * touches searchzh_rl right after super.onCreate, so the views must already be bound when that
 * call returns.
 */
@ContentView(R.layout.activity_my_word_list)
public class MyWordListActivity extends BaseActivity {
    /**
     * Search input: bt1 reads its text, and a tapped Chinese candidate writes its English back
     * into it.
     */
    @ViewInject(R.id.et_tv)
    private EditText et_tv;
    /**
     * Clear icon for the search box. It is made visible once a search is started, and tapping it
     * empties the box and hides the candidate panel.
     */
    @ViewInject(R.id.et_iv)
    private ImageView et_iv;
    /**
     * Starts a search with the typed text.
     */
    @ViewInject(R.id.bt1)
    private Button bt1;
    /**
     * Opens WordOrderPlayActivity with the current list.
     */
    @ViewInject(R.id.bt10)
    private Button bt10;
    /**
     * wordArrayList is the list on screen. favWordArrayList holds favourites from message 46 until
     * they are merged with the unit words.
     */
    ArrayList<Word> wordArrayList, favWordArrayList;
    /**
     * Opens the first word of the list on the dictionary screen.
     */
    @ViewInject(R.id.bt2)
    private Button bt2;
    /**
     * Opens WordLRActivity with the current list.
     */
    @ViewInject(R.id.bt3)
    private Button bt3;
    /**
     * Main word list, filled only through initWordLists.
     */
    @ViewInject(R.id.listview)
    ListViewForScrollView listview;
    /**
     * Candidate list for a Chinese search, shown inside searchzh_rl.
     */
    @ViewInject(R.id.listview2)
    private ListViewForScrollView listView2;
    /**
     * Panel around listView2. onCreate and the clear icon hide it, and candidates from either
     * Chinese search path show it.
     */
    @ViewInject(R.id.searchzh_rl)
    private RelativeLayout searchzh_rl;
    /**
     * Back area; tapping it finishes the activity.
     */
    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;
    /**
     * Holds the object that MyApplication.m_User referred to when this activity was built. Its
     * m_olduser flag chooses between the user-based requests (words, user_unit_word_list, search,
     * searchZh) and the dict requests (dictwordbook, dictwordlist, searchdictzh, searchdicten,
     * searchdictid). onCreate, onResume, the search button, bt2 and the row taps all make that
     * choice.
     */
    private final NewUserInfo myuser = MyApplication.m_User;
    /**
     * Both ids are read from the launching Intent in onCreate and compared with equals. Old users
     * therefore need a non-null book_id there, and every user needs a non-null unit_id. For
     * unit_id "999999" the code takes the branches where the list is made of favourites alone.
     */
    private String unit_id,book_id;
    /**
     * word is the last searched text, typed in bt1 or taken from a tapped candidate; every result
     * bundle from searchHandler2 and every fallback to MainActivity uses it. search_word is the
     * English of a word opened through searchHandler, set just before that request.
     */
    private String word, search_word;
    /**
     * Handles the replies to the typed-text requests: search, searchdictzh, searchdicten and
     * searchdictid. A non-empty result opens CidianMainActivity with come "0" and the words as a
     * JSON string. An empty result, what 173, what -5 or a Chinese reply with no candidates opens
     * MainActivity with show_num "1" instead, after word is stored with
     * SharedUtils.putFanyiContent. Other what values are ignored.
     */
    Handler searchHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 5) {
                    // what 5 carries a NewWordObj. A null object, a null list or an empty list all
                    // take the fallback branch.
                    NewWordObj obj = (NewWordObj) msg.obj;
                    if (obj != null && obj.getDatalist() != null && obj.getDatalist().size() > 0) {
                        ArrayList<Word> datas = obj.getDatalist();
                        Intent intent = new Intent(MyWordListActivity.this, CidianMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("search_word", word);
                        bundle.putString("words", JSON.toJSONString(datas));
                        bundle.putString("come", "0");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyWordListActivity.this, MainActivity.class);
                        SharedUtils.putFanyiContent(MyWordListActivity.this, word);
                        intent.putExtra("show_num", "1");
                        startActivity(intent);
                    }
                } else if (msg.what == 171) {
                    // what 171 carries an array of rows, each itself an array read by position.
                    // Position 0 is the id, 1 the book, 2 the unit, 3 word_in_unit_id and 4 to 7
                    // the textbook Chinese and textbook examples. Position 8 is the phonetic, 9
                    // dic_id, 10 onward the dictionary fields, and 39 the favourite flag. A
                    // missing position gives 0 or an empty string, so a short row still becomes a
                    // Word with blank fields.
                    JSONArray jsonArray1 = (JSONArray) msg.obj;
                    ArrayList<Word> datas = new ArrayList<>();
                    // A null array leaves datas empty, which leads to the MainActivity fallback
                    // below.
                    if (jsonArray1 != null) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONArray jsonArray2 = jsonArray1.optJSONArray(i);
                            int id = jsonArray2.optInt(0, 0);
                            int book_id = jsonArray2.optInt(1, 0);
                            int unit_id = jsonArray2.optInt(2, 0);
                            int word_in_unit_id = jsonArray2.optInt(3, 0);
                            String textbook_zh = jsonArray2.optString(4, "");
                            String textbook_example_en = jsonArray2.optString(5, "");
                            String textbook_example_mp3 = jsonArray2.optString(6, "");
                            String textbook_example_mp3_url = jsonArray2.optString(7, "");
                            String phonetic = jsonArray2.optString(8, "");
                            int dic_id = jsonArray2.optInt(9, 0);
                            String en = jsonArray2.optString(10, "");
                            String ipa = jsonArray2.optString(11, "");
                            String audio_uk = jsonArray2.optString(12, "");
                            String audio_uk_url = jsonArray2.optString(13, "");
                            String audio_us = jsonArray2.optString(14, "");
                            String audio_us_url = jsonArray2.optString(15, "");
                            String zh = jsonArray2.optString(16, "");
                            String example_en = jsonArray2.optString(17, "");
                            String example_mp3 = jsonArray2.optString(18, "");
                            String example_mp3_url = jsonArray2.optString(19, "");
                            String pos = jsonArray2.optString(20, "");
                            String audio_zh = jsonArray2.optString(21, "");
                            String audio_zh_url = jsonArray2.optString(22, "");
                            String image = jsonArray2.optString(23, "");
                            String image_url = jsonArray2.optString(24, "");
                            String plural = jsonArray2.optString(25, "");
                            String simple_past = jsonArray2.optString(26, "");
                            String past_participle = jsonArray2.optString(27, "");
                            String comparative = jsonArray2.optString(28, "");
                            String superlative = jsonArray2.optString(29, "");
                            String difference = jsonArray2.optString(30, "");
                            String antonym = jsonArray2.optString(31, "");
                            String synonym = jsonArray2.optString(32, "");
                            String homonym = jsonArray2.optString(33, "");
                            String collocation = jsonArray2.optString(34, "");
                            String yongfa = jsonArray2.optString(35, "");
                            String spelling = jsonArray2.optString(36, "");
                            String more = jsonArray2.optString(37, "");
                            String note = jsonArray2.optString(38, "");
                            int if_fav = jsonArray2.optInt(39, 0);

                            // The row's own id becomes the Word id. Its book and unit are copied
                            // from the row, not from this activity's book_id and unit_id.
                            Word thiword = new Word();
                            thiword.setId(String.valueOf(id));
                            // word_id prefers the dictionary id. dic_id 0 with word_in_unit_id 17
                            // gives "17", while dic_id 305 gives "305" whatever position 3 holds.
                            if (dic_id > 0)
                                thiword.setWord_id(String.valueOf(dic_id));
                            else thiword.setWord_id(String.valueOf(word_in_unit_id));
                            thiword.setEn(en);
                            thiword.setIpa(ipa);
                            thiword.setAudio_uk(audio_uk);
                            thiword.audio_uk_url = audio_uk_url;
                            thiword.setAudio_us(audio_us);
                            thiword.audio_us_url = audio_us_url;
                            thiword.setZh(zh);
                            thiword.setPos(pos);
                            thiword.setAudio_zh(audio_zh);
                            thiword.audio_zh_url = audio_zh_url;
                            thiword.setImage(image);
                            thiword.image_url = image_url;
                            thiword.setPlural(plural);
                            thiword.setSimple_past(simple_past);
                            thiword.setPast_participle(past_participle);
                            thiword.setComparative(comparative);
                            thiword.setSuperlative(superlative);
                            thiword.setDifference(difference);
                            thiword.setAntonym(antonym);
                            thiword.setSynonym(synonym);
                            thiword.setHomonym(homonym);
                            thiword.setCollocation(collocation);
                            thiword.setYongfa(yongfa);
                            thiword.setSpelling(spelling);
                            thiword.setMore(more);
                            thiword.setNote(note);
                            // Any positive flag counts as a favourite, so 1 and 2 both give true,
                            // and 0 or a missing value gives false.
                            thiword.setIf_fav(if_fav > 0);
                            thiword.setTextbook_zh(textbook_zh);
                            thiword.setPhonetic(phonetic);
                            thiword.setBook_id(String.valueOf(book_id));
                            thiword.setUnit_id(String.valueOf(unit_id));
                            //例句
                            List<Word.ExampleBean> exampleBeans = new ArrayList<>();
                            // Examples come as three parallel CRLF-separated texts: line j of
                            // example_en goes with line j of example_mp3 and of example_mp3_url. A
                            // line of three characters or fewer, such as an empty one, is skipped,
                            // but j still advances, so the pairing by index holds for later lines.
                            // Audio lists shorter than the text list leave the extra examples with
                            // empty audio. A missing mp3 line also leaves mp3_url empty.
                            String[] split = example_en.split("\r\n");
                            String[] split1 = example_mp3.split("\r\n");
                            String[] split2 = example_mp3_url.split("\r\n");
                            for (int j = 0; j < split.length; j++) {
                                if (split[j].length() > 3) {
                                    String en2 = "";
                                    String zh2 = "";
                                    String mp3 = "";
                                    String mp3_zh = "";
                                    String mp3_url = "";
                                    String mp3_zh_url = "";
                                    if (j < split1.length) {
                                        mp3 = split1[j];
                                        if (j < split2.length) {
                                            mp3_url = split2[j];
                                        }
                                    }
                                    if (split[j].indexOf("##") > 0) {
                                        en2 = split[j].substring(0, split[j].indexOf("##"));
                                        zh2 = split[j].substring(split[j].indexOf("##") + 2);
                                    } else {
                                        en2 = split[j];
                                    }
                                    // The audio line may carry the Chinese recording after "##".
                                    // mp3_zh is cut first because the next step overwrites mp3.
                                    // "a.mp3##b.mp3" gives mp3_zh "b.mp3" and then mp3 "a.mp3";
                                    // with the two steps swapped, the second half would be lost.
                                    if (mp3.indexOf("##") > 0) {
                                        mp3_zh = mp3.substring(mp3.indexOf("##") + 2);
                                        mp3 = mp3.substring(0, mp3.indexOf("##"));
                                    }
                                    // The URL line is split the same way, in the same order, into
                                    // the English and the Chinese audio URL.
                                    if (mp3_url.indexOf("##") > 0) {
                                        mp3_zh_url = mp3_url.substring(mp3_url.indexOf("##") + 2);
                                        mp3_url = mp3_url.substring(0, mp3_url.indexOf("##"));
                                    }
                                    Word.ExampleBean exampleBean = new Word.ExampleBean();
                                    exampleBean.setEn(en2);
                                    exampleBean.setZh(zh2);
                                    exampleBean.setMp3(mp3);
                                    exampleBean.setMp3_zh(mp3_zh);
                                    exampleBean.mp3_url = mp3_url;
                                    exampleBean.mp3_zh_url = mp3_zh_url;
                                    exampleBeans.add(exampleBean);
                                }
                            }
                            thiword.setExample(exampleBeans);
                            //课文例句
                            List<Word.ExampleBean> text_exampleBeans = new ArrayList<>();
                            // Textbook examples use the same line pairing and the same "##" split
                            // of the text. Their audio lines are kept whole, so mp3_zh is set
                            // empty and mp3_zh_url stays empty.
                            String[] split3 = textbook_example_en.split("\r\n");
                            String[] split4 = textbook_example_mp3.split("\r\n");
                            String[] split5 = textbook_example_mp3_url.split("\r\n");
                            for (int j = 0; j < split3.length; j++) {
                                if (split3[j].length() > 3) {
                                    String en2 = "";
                                    String zh2 = "";
                                    String mp3 = "";
                                    String mp3_url = "";
                                    String mp3_zh_url = "";
                                    if (split3[j].indexOf("##") > 0) {
                                        en2 = split3[j].substring(0, split3[j].indexOf("##"));
                                        zh2 = split3[j].substring(split3[j].indexOf("##") + 2);
                                    } else {
                                        en2 = split3[j];
                                    }
                                    if (j < split4.length) {
                                        mp3 = split4[j];
                                        if (j < split5.length) {
                                            mp3_url = split5[j];
                                        }
                                    }
                                    Word.ExampleBean exampleBean = new Word.ExampleBean();
                                    exampleBean.setEn(en2);
                                    exampleBean.setZh(zh2);
                                    exampleBean.setMp3(mp3);
                                    exampleBean.setMp3_zh("");
                                    exampleBean.mp3_url = mp3_url;
                                    exampleBean.mp3_zh_url = mp3_zh_url;
                                    text_exampleBeans.add(exampleBean);
                                }
                            }
                            thiword.setTextbook_example(text_exampleBeans);
                            datas.add(thiword);
                        }
                    }
                    // Any parsed row, even one whose fields are all blank, counts as a result and
                    // goes to CidianMainActivity.
                    if (datas.size() > 0) {
                        Intent intent = new Intent(MyWordListActivity.this, CidianMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("search_word", word);
                        bundle.putString("words", JSON.toJSONString(datas));
                        bundle.putString("come", "0");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyWordListActivity.this, MainActivity.class);
                        SharedUtils.putFanyiContent(MyWordListActivity.this, word);
                        intent.putExtra("show_num", "1");
                        startActivity(intent);
                    }
                } else if (msg.what == 172) {
                    // what 172 carries Chinese-search candidates as rows of id, English and
                    // Chinese.
                    JSONArray jsonArray1 = (JSONArray) msg.obj;
                    ArrayList<WordZhObj.ZhBean> datas = new ArrayList<>();
                    if (jsonArray1 != null) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONArray jsonArray2 = jsonArray1.optJSONArray(i);
                            int id = jsonArray2.optInt(0, 0);
                            String en = jsonArray2.optString(1, "");
                            String zh = jsonArray2.optString(2, "");

                            WordZhObj.ZhBean thiword = new WordZhObj.ZhBean();
                            // The id is kept as word_in_unit_id because, for non-old users, a tap
                            // on this candidate in ListviewAdapter2 looks the word up by it
                            // through searchdictid.
                            thiword.word_in_unit_id = String.valueOf(id);
                            thiword.setEn(en);
                            thiword.setZh(zh);
                            datas.add(thiword);
                        }
                    }
                    // Unlike searchZhHandler, this handler shows a single candidate in the list
                    // instead of searching it at once.
                    if (datas.size() > 0) {
                        listView2.setAdapter(new ListviewAdapter2(MyWordListActivity.this, datas));
                        searchzh_rl.setVisibility(View.VISIBLE);
                    } else {
                        Intent intent = new Intent(MyWordListActivity.this, MainActivity.class);
                        SharedUtils.putFanyiContent(MyWordListActivity.this, word);
                        intent.putExtra("show_num", "1");
                        startActivity(intent);
                    }
                } else if (msg.what == 173) {
                    // what 173 and what -5 take the same fallback as an empty result.
                    Intent intent = new Intent(MyWordListActivity.this, MainActivity.class);
                    SharedUtils.putFanyiContent(MyWordListActivity.this, word);
                    intent.putExtra("show_num", "1");
                    startActivity(intent);
                } else if (msg.what == -5) {
                    Intent intent = new Intent(MyWordListActivity.this, MainActivity.class);
                    SharedUtils.putFanyiContent(MyWordListActivity.this, word);
                    intent.putExtra("show_num", "1");
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Handles replies to searchZh, which bt1 sends only for old users with Chinese text. A reply
     * with exactly one candidate skips the panel and searches that candidate's English at once, so
     * the result then arrives at searchHandler2; two or more candidates fill listView2. An empty
     * reply or what -6 falls back to MainActivity with the typed word.
     */
    Handler searchZhHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                WordZhObj obj = (WordZhObj) msg.obj;
                // A null object, or a null or empty candidate list, counts as no match.
                if (obj != null && obj.getDatalist() != null && obj.getDatalist().size() > 0) {
                    ArrayList<WordZhObj.ZhBean> datas = obj.getDatalist();
                    if (datas.size() == 1) {
                        //查询
                        AsyncHttpPost.getInstance(searchHandler2).
                                search(SharedUtils.getUnid(MyWordListActivity.this), SharedUtils.getUserId(MyWordListActivity.this), datas.get(0).getEn(), "");
                    } else {
                        listView2.setAdapter(new ListviewAdapter2(MyWordListActivity.this, datas));
                        searchzh_rl.setVisibility(View.VISIBLE);
                    }
                } else {
                    Intent intent = new Intent(MyWordListActivity.this, MainActivity.class);
                    SharedUtils.putFanyiContent(MyWordListActivity.this, word);
                    intent.putExtra("show_num", "1");
                    startActivity(intent);
                }
            } else if (msg.what ==-6) {
                Intent intent = new Intent(MyWordListActivity.this, MainActivity.class);
                SharedUtils.putFanyiContent(MyWordListActivity.this, word);
                intent.putExtra("show_num", "1");
                startActivity(intent);
            }
        }
    };
    /**
     * Loads the saved words. The requests sent with this handler are user_unit_word_list and
     * dictwordbook. what 46 holds FavResult rows, what 174 holds full word rows, and any other
     * what is handled as a failed load. After what 46, for any unit but "999999", the favourites
     * are only a first step: the words request follows, and its reply in wordsHandler builds the
     * list shown.
     */
    Handler favwordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 46) {//我的生词本
                    ArrayList<FavResult.WordsBean> datas = (ArrayList<FavResult.WordsBean>) msg.obj;
                    if (datas != null && datas.size() > 0) {
                        // favWordArrayList is replaced only when rows arrive. A reload in onResume
                        // clears it first, so a null or empty result leaves no favourites of an
                        // earlier load; wordsHandler's message 3 later merges unit words into
                        // this list.
                        favWordArrayList = new ArrayList<>();
                        for (int i = 0; i < datas.size(); i++) {
                            // Each FavResult row fills only the short fields that the list row
                            // uses; the dictionary id becomes the Word id, and no examples or
                            // audio URLs are set. For old users, a tap on such a favourite fetches
                            // the full word through searchHandler instead of passing this object.
                            Word thiword = new Word();
                            thiword.setId(datas.get(i).getDic_id());
                            thiword.setEn(datas.get(i).getEn());
                            thiword.setZh(datas.get(i).getZh());
                            thiword.setTextbook_zh(datas.get(i).getTextbook_zh());
                            thiword.setUnit_id(datas.get(i).getUnit_id());
                            thiword.setBook_id(datas.get(i).getBook_id());
                            thiword.setIpa(datas.get(i).getIpa());
                            thiword.setPhonetic(datas.get(i).getPhonetic());
                            // Marked as a favourite, the row shows the favourite suffix, and old
                            // users' taps on it go through searchHandler.
                            thiword.setIf_fav(true);
                            thiword.setWord_id(datas.get(i).getWord_id());
                            thiword.setAudio_uk(datas.get(i).getAudio_uk());
                            thiword.setAudio_us(datas.get(i).getAudio_us());
                            thiword.setImage(datas.get(i).getImage());
                            favWordArrayList.add(thiword);
                        }
                    }
                    // For unit "999999" the list is the favourites alone: no favourites means the
                    // empty-list toast and finish. Any other unit goes on to the words request,
                    // and wordsHandler's what 3 puts these favourites in front of the unit words.
                    if (unit_id.equals("999999"))
                    {
                        if (favWordArrayList != null && favWordArrayList.size() > 0) {
                            wordArrayList = favWordArrayList;
                            // word_info is written before rendering, so onResume and the screens
                            // started from here see the same list. It holds the text before
                            // initWordLists cleans it, because that cleaning changes the Word
                            // objects after they are serialised.
                            DataSave.word_info = JSON.toJSONString(wordArrayList);
                            //更新单词列表数据
                            initWordLists(wordArrayList);
                        } else {
                            ToastMaker.showShortToast("目前你还没有添加生词。");
                            finish();
                        }
                    }
                    else
                    {
                        AsyncHttpPost.getInstance(wordsHandler).
                                words(SharedUtils.getUnid(MyWordListActivity.this), SharedUtils.getUserId(MyWordListActivity.this), book_id, unit_id);
                    }

                } else if (msg.what == 174) {//生词库 dictwordbook
                    // what 174 carries rows laid out like searchHandler2's what 171. Each reply
                    // replaces wordArrayList entirely, and a null array leaves it empty, which
                    // closes the activity below.
                    JSONArray jsonArray1 = (JSONArray) msg.obj;
                    wordArrayList = new ArrayList<>();
                    if (jsonArray1 != null) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONArray jsonArray2 = jsonArray1.optJSONArray(i);
                            int id = jsonArray2.optInt(0, 0);
                            int book_id = jsonArray2.optInt(1, 0);
                            int unit_id = jsonArray2.optInt(2, 0);
                            int word_in_unit_id = jsonArray2.optInt(3, 0);
                            String textbook_zh = jsonArray2.optString(4, "");
                            String textbook_example_en = jsonArray2.optString(5, "");
                            String textbook_example_mp3 = jsonArray2.optString(6, "");
                            String textbook_example_mp3_url = jsonArray2.optString(7, "");
                            String phonetic = jsonArray2.optString(8, "");
                            int dic_id = jsonArray2.optInt(9, 0);
                            String en = jsonArray2.optString(10, "");
                            String ipa = jsonArray2.optString(11, "");
                            String audio_uk = jsonArray2.optString(12, "");
                            String audio_uk_url = jsonArray2.optString(13, "");
                            String audio_us = jsonArray2.optString(14, "");
                            String audio_us_url = jsonArray2.optString(15, "");
                            String zh = jsonArray2.optString(16, "");
                            String example_en = jsonArray2.optString(17, "");
                            String example_mp3 = jsonArray2.optString(18, "");
                            String example_mp3_url = jsonArray2.optString(19, "");
                            String pos = jsonArray2.optString(20, "");
                            String audio_zh = jsonArray2.optString(21, "");
                            String audio_zh_url = jsonArray2.optString(22, "");
                            String image = jsonArray2.optString(23, "");
                            String image_url = jsonArray2.optString(24, "");
                            String plural = jsonArray2.optString(25, "");
                            String simple_past = jsonArray2.optString(26, "");
                            String past_participle = jsonArray2.optString(27, "");
                            String comparative = jsonArray2.optString(28, "");
                            String superlative = jsonArray2.optString(29, "");
                            String difference = jsonArray2.optString(30, "");
                            String antonym = jsonArray2.optString(31, "");
                            String synonym = jsonArray2.optString(32, "");
                            String homonym = jsonArray2.optString(33, "");
                            String collocation = jsonArray2.optString(34, "");
                            String yongfa = jsonArray2.optString(35, "");
                            String spelling = jsonArray2.optString(36, "");
                            String more = jsonArray2.optString(37, "");
                            String note = jsonArray2.optString(38, "");

                            Word thiword = new Word();
                            thiword.setId(String.valueOf(id));
                            if (dic_id > 0)
                                thiword.setWord_id(String.valueOf(dic_id));
                            else thiword.setWord_id(String.valueOf(word_in_unit_id));
                            thiword.setEn(en);
                            thiword.setIpa(ipa);
                            thiword.setAudio_uk(audio_uk);
                            thiword.audio_uk_url = audio_uk_url;
                            thiword.setAudio_us(audio_us);
                            thiword.audio_us_url = audio_us_url;
                            thiword.setZh(zh);
                            thiword.setPos(pos);
                            thiword.setAudio_zh(audio_zh);
                            thiword.audio_zh_url = audio_zh_url;
                            thiword.setImage(image);
                            thiword.image_url = image_url;
                            thiword.setPlural(plural);
                            thiword.setSimple_past(simple_past);
                            thiword.setPast_participle(past_participle);
                            thiword.setComparative(comparative);
                            thiword.setSuperlative(superlative);
                            thiword.setDifference(difference);
                            thiword.setAntonym(antonym);
                            thiword.setSynonym(synonym);
                            thiword.setHomonym(homonym);
                            thiword.setCollocation(collocation);
                            thiword.setYongfa(yongfa);
                            thiword.setSpelling(spelling);
                            thiword.setMore(more);
                            thiword.setNote(note);
                            // Position 39 is not read here. Every row of this reply is marked as a
                            // favourite, so each list row gets the favourite suffix.
                            thiword.setIf_fav(true);
                            thiword.setTextbook_zh(textbook_zh);
                            thiword.setPhonetic(phonetic);
                            thiword.setBook_id(String.valueOf(book_id));
                            thiword.setUnit_id(String.valueOf(unit_id));
                            //例句
                            List<Word.ExampleBean> exampleBeans = new ArrayList<>();
                            String[] split = example_en.split("\r\n");
                            String[] split1 = example_mp3.split("\r\n");
                            String[] split2 = example_mp3_url.split("\r\n");
                            for (int j = 0; j < split.length; j++) {
                                if (split[j].length() > 3) {
                                    String en2 = "";
                                    String zh2 = "";
                                    String mp3 = "";
                                    String mp3_zh = "";
                                    String mp3_url = "";
                                    String mp3_zh_url = "";
                                    if (j < split1.length) {
                                        mp3 = split1[j];
                                        if (j < split2.length) {
                                            mp3_url = split2[j];
                                        }
                                    }
                                    if (split[j].indexOf("##") > 0) {
                                        en2 = split[j].substring(0, split[j].indexOf("##"));
                                        zh2 = split[j].substring(split[j].indexOf("##") + 2);
                                    } else {
                                        en2 = split[j];
                                    }
                                    if (mp3.indexOf("##") > 0) {
                                        mp3_zh = mp3.substring(mp3.indexOf("##") + 2);
                                        mp3 = mp3.substring(0, mp3.indexOf("##"));
                                    }
                                    if (mp3_url.indexOf("##") > 0) {
                                        mp3_zh_url = mp3_url.substring(mp3_url.indexOf("##") + 2);
                                        mp3_url = mp3_url.substring(0, mp3_url.indexOf("##"));
                                    }
                                    Word.ExampleBean exampleBean = new Word.ExampleBean();
                                    exampleBean.setEn(en2);
                                    exampleBean.setZh(zh2);
                                    exampleBean.setMp3(mp3);
                                    exampleBean.setMp3_zh(mp3_zh);
                                    exampleBean.mp3_url = mp3_url;
                                    exampleBean.mp3_zh_url = mp3_zh_url;
                                    exampleBeans.add(exampleBean);
                                }
                            }
                            thiword.setExample(exampleBeans);
                            //课文例句
                            List<Word.ExampleBean> text_exampleBeans = new ArrayList<>();
                            String[] split3 = textbook_example_en.split("\r\n");
                            String[] split4 = textbook_example_mp3.split("\r\n");
                            String[] split5 = textbook_example_mp3_url.split("\r\n");
                            for (int j = 0; j < split3.length; j++) {
                                if (split3[j].length() > 3) {
                                    String en2 = "";
                                    String zh2 = "";
                                    String mp3 = "";
                                    String mp3_url = "";
                                    String mp3_zh_url = "";
                                    if (split3[j].indexOf("##") > 0) {
                                        en2 = split3[j].substring(0, split3[j].indexOf("##"));
                                        zh2 = split3[j].substring(split3[j].indexOf("##") + 2);
                                    } else {
                                        en2 = split3[j];
                                    }
                                    if (j < split4.length) {
                                        mp3 = split4[j];
                                        if (j < split5.length)
                                            mp3_url = split5[j];
                                    }
                                    Word.ExampleBean exampleBean = new Word.ExampleBean();
                                    exampleBean.setEn(en2);
                                    exampleBean.setZh(zh2);
                                    exampleBean.setMp3(mp3);
                                    exampleBean.setMp3_zh("");
                                    exampleBean.mp3_url = mp3_url;
                                    exampleBean.mp3_zh_url = mp3_zh_url;
                                    text_exampleBeans.add(exampleBean);
                                }
                            }
                            thiword.setTextbook_example(text_exampleBeans);
                            wordArrayList.add(thiword);
                        }
                    }
                    // No rows means nothing to show, so the toast is shown and the activity
                    // closes.
                    if (wordArrayList.size() > 0) {
                        DataSave.word_info = JSON.toJSONString(wordArrayList);
                        //更新单词列表数据
                        initWordLists(wordArrayList);
                    } else {
                        ToastMaker.showShortToast("目前你还没有添加生词。");
                        finish();
                    }
                } else {
                    // Any other what is a failed favourite load. Old users still load the unit
                    // words, except for unit "999999", which has nothing else to show and closes.
                    // Non-old users close for that unit too; for other units nothing is requested
                    // and the list stays as it is.
                    if (myuser.m_olduser) {
                        if (unit_id.equals("999999")) {
                            ToastMaker.showShortToast("目前你还没有添加生词。");
                            finish();
                        } else {
                            AsyncHttpPost.getInstance(wordsHandler).
                                    words(SharedUtils.getUnid(MyWordListActivity.this), SharedUtils.getUserId(MyWordListActivity.this), book_id, unit_id);
                        }
                    } else {
                        if (unit_id.equals("999999")) {
                            ToastMaker.showShortToast("目前你还没有添加生词。");
                            finish();
                        }
                    }
                }
            }
        }
    };
    /**
     * Receives the unit word list. The requests sent with this handler are words and dictwordlist.
     * what 3 holds a NewWordObj that may be merged with favourites, what 131 holds rows laid out
     * like searchHandler2's what 171 and replaces the list, and what -3 only shows a toast.
     */
    Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 3) {
                    NewWordObj obj = (NewWordObj) msg.obj;
                    if (obj != null && obj.getDatalist() != null && obj.getDatalist().size() > 0) {
                        ArrayList<Word> datas = obj.getDatalist();
                        if (datas.size() > 0) {
                            // When favourites were loaded first, the unit words are appended after
                            // them, so favourites come first in the list. wordArrayList is a new
                            // list, so a second reply (onCreate and onResume both load) does not
                            // add the unit words twice.
                            if (favWordArrayList != null && favWordArrayList.size() > 0) {
                                wordArrayList = new ArrayList<>(favWordArrayList);
                                wordArrayList.addAll(datas);
                            } else
                                wordArrayList = datas;
                            DataSave.word_info = JSON.toJSONString(wordArrayList);
                            //更新单词列表数据
                            initWordLists(wordArrayList);
                        }
                    } else {
                        // A null or empty reply leaves wordArrayList and the rows on screen
                        // unchanged.
                        ToastMaker.showShortToast("未获取到单词！");
                    }
                } else if (msg.what == 131) { //单元生词
                    //解析一个课文的单词
                    JSONArray jsonArray1 = (JSONArray) msg.obj;
                    // A new list is built, so this reply drops any favourites merged by an earlier
                    // what 3. Unlike what 174, the favourite flag is read from position 39.
                    wordArrayList = new ArrayList<>();
                    if (jsonArray1 != null) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONArray jsonArray2 = jsonArray1.optJSONArray(i);
                            int id = jsonArray2.optInt(0, 0);
                            int book_id = jsonArray2.optInt(1, 0);
                            int unit_id = jsonArray2.optInt(2, 0);
                            int word_in_unit_id = jsonArray2.optInt(3, 0);
                            String textbook_zh = jsonArray2.optString(4, "");
                            String textbook_example_en = jsonArray2.optString(5, "");
                            String textbook_example_mp3 = jsonArray2.optString(6, "");
                            String textbook_example_mp3_url = jsonArray2.optString(7, "");
                            String phonetic = jsonArray2.optString(8, "");
                            int dic_id = jsonArray2.optInt(9, 0);
                            String en = jsonArray2.optString(10, "");
                            String ipa = jsonArray2.optString(11, "");
                            String audio_uk = jsonArray2.optString(12, "");
                            String audio_uk_url = jsonArray2.optString(13, "");
                            String audio_us = jsonArray2.optString(14, "");
                            String audio_us_url = jsonArray2.optString(15, "");
                            String zh = jsonArray2.optString(16, "");
                            String example_en = jsonArray2.optString(17, "");
                            String example_mp3 = jsonArray2.optString(18, "");
                            String example_mp3_url = jsonArray2.optString(19, "");
                            String pos = jsonArray2.optString(20, "");
                            String audio_zh = jsonArray2.optString(21, "");
                            String audio_zh_url = jsonArray2.optString(22, "");
                            String image = jsonArray2.optString(23, "");
                            String image_url = jsonArray2.optString(24, "");
                            String plural = jsonArray2.optString(25, "");
                            String simple_past = jsonArray2.optString(26, "");
                            String past_participle = jsonArray2.optString(27, "");
                            String comparative = jsonArray2.optString(28, "");
                            String superlative = jsonArray2.optString(29, "");
                            String difference = jsonArray2.optString(30, "");
                            String antonym = jsonArray2.optString(31, "");
                            String synonym = jsonArray2.optString(32, "");
                            String homonym = jsonArray2.optString(33, "");
                            String collocation = jsonArray2.optString(34, "");
                            String yongfa = jsonArray2.optString(35, "");
                            String spelling = jsonArray2.optString(36, "");
                            String more = jsonArray2.optString(37, "");
                            String note = jsonArray2.optString(38, "");
                            int if_fav = jsonArray2.optInt(39, 0);

                            Word thiword = new Word();
                            thiword.setId(String.valueOf(id));
                            if (dic_id > 0)
                                thiword.setWord_id(String.valueOf(dic_id));
                            else thiword.setWord_id(String.valueOf(word_in_unit_id));
                            thiword.setEn(en);
                            thiword.setIpa(ipa);
                            thiword.setAudio_uk(audio_uk);
                            thiword.audio_uk_url = audio_uk_url;
                            thiword.setAudio_us(audio_us);
                            thiword.audio_us_url = audio_us_url;
                            thiword.setZh(zh);
                            thiword.setPos(pos);
                            thiword.setAudio_zh(audio_zh);
                            thiword.audio_zh_url = audio_zh_url;
                            thiword.setImage(image);
                            thiword.image_url = image_url;
                            thiword.setPlural(plural);
                            thiword.setSimple_past(simple_past);
                            thiword.setPast_participle(past_participle);
                            thiword.setComparative(comparative);
                            thiword.setSuperlative(superlative);
                            thiword.setDifference(difference);
                            thiword.setAntonym(antonym);
                            thiword.setSynonym(synonym);
                            thiword.setHomonym(homonym);
                            thiword.setCollocation(collocation);
                            thiword.setYongfa(yongfa);
                            thiword.setSpelling(spelling);
                            thiword.setMore(more);
                            thiword.setNote(note);
                            thiword.setIf_fav(if_fav > 0);
                            thiword.setTextbook_zh(textbook_zh);
                            thiword.setPhonetic(phonetic);
                            thiword.setBook_id(String.valueOf(book_id));
                            thiword.setUnit_id(String.valueOf(unit_id));
                            //例句
                            List<Word.ExampleBean> exampleBeans = new ArrayList<>();
                            String[] split = example_en.split("\r\n");
                            String[] split1 = example_mp3.split("\r\n");
                            String[] split2 = example_mp3_url.split("\r\n");
                            for (int j = 0; j < split.length; j++) {
                                if (split[j].length() > 3) {
                                    String en2 = "";
                                    String zh2 = "";
                                    String mp3 = "";
                                    String mp3_zh = "";
                                    String mp3_url = "";
                                    String mp3_zh_url = "";
                                    if (j < split1.length) {
                                        mp3 = split1[j];
                                        if (j < split2.length) {
                                            mp3_url = split2[j];
                                        }
                                    }
                                    if (split[j].indexOf("##") > 0) {
                                        en2 = split[j].substring(0, split[j].indexOf("##"));
                                        zh2 = split[j].substring(split[j].indexOf("##") + 2);
                                    } else {
                                        en2 = split[j];
                                    }
                                    if (mp3.indexOf("##") > 0) {
                                        mp3_zh = mp3.substring(mp3.indexOf("##") + 2);
                                        mp3 = mp3.substring(0, mp3.indexOf("##"));
                                    }
                                    if (mp3_url.indexOf("##") > 0) {
                                        mp3_zh_url = mp3_url.substring(mp3_url.indexOf("##") + 2);
                                        mp3_url = mp3_url.substring(0, mp3_url.indexOf("##"));
                                    }
                                    Word.ExampleBean exampleBean = new Word.ExampleBean();
                                    exampleBean.setEn(en2);
                                    exampleBean.setZh(zh2);
                                    exampleBean.setMp3(mp3);
                                    exampleBean.setMp3_zh(mp3_zh);
                                    exampleBean.mp3_url = mp3_url;
                                    exampleBean.mp3_zh_url = mp3_zh_url;
                                    exampleBeans.add(exampleBean);
                                }
                            }
                            thiword.setExample(exampleBeans);
                            //课文例句
                            List<Word.ExampleBean> text_exampleBeans = new ArrayList<>();
                            String[] split3 = textbook_example_en.split("\r\n");
                            String[] split4 = textbook_example_mp3.split("\r\n");
                            String[] split5 = textbook_example_mp3_url.split("\r\n");
                            for (int j = 0; j < split3.length; j++) {
                                if (split3[j].length() > 3) {
                                    String en2 = "";
                                    String zh2 = "";
                                    String mp3 = "";
                                    String mp3_url = "";
                                    String mp3_zh_url = "";
                                    if (split3[j].indexOf("##") > 0) {
                                        en2 = split3[j].substring(0, split3[j].indexOf("##"));
                                        zh2 = split3[j].substring(split3[j].indexOf("##") + 2);
                                    } else {
                                        en2 = split3[j];
                                    }
                                    if (j < split4.length) {
                                        mp3 = split4[j];
                                        if (j < split5.length)
                                            mp3_url = split5[j];
                                    }
                                    Word.ExampleBean exampleBean = new Word.ExampleBean();
                                    exampleBean.setEn(en2);
                                    exampleBean.setZh(zh2);
                                    exampleBean.setMp3(mp3);
                                    exampleBean.setMp3_zh("");
                                    exampleBean.mp3_url = mp3_url;
                                    exampleBean.mp3_zh_url = mp3_zh_url;
                                    text_exampleBeans.add(exampleBean);
                                }
                            }
                            thiword.setTextbook_example(text_exampleBeans);
                            wordArrayList.add(thiword);
                        }
                    }
                    // With no rows, initWordLists is not called and the old rows stay on screen.
                    // wordArrayList is now empty, though, so bt2, bt3 and bt10 return without
                    // doing anything.
                    if (wordArrayList.size() > 0) {
                        DataSave.word_info = JSON.toJSONString(wordArrayList);
                        //更新单词列表数据
                        initWordLists(wordArrayList);
                    }

                } else if (msg.what == -3) {
                    ToastMaker.showShortToast("未获取到单词！");
                }
            }
        }
    };

    /**
     * Handles the full-word lookups for old users' favourites, started by bt2 and by list row
     * taps. A result opens CidianMainActivity with come "1", if_fav true and search_word. An empty
     * result or what -5 falls back to MainActivity with word, the last searched text, which need
     * not equal search_word.
     */
    Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 5) {
                    NewWordObj obj = (NewWordObj) msg.obj;
                    if (obj != null && obj.getDatalist() != null && obj.getDatalist().size() > 0) {
                        ArrayList<Word> datas = obj.getDatalist();
                        Intent intent = new Intent(MyWordListActivity.this, CidianMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("search_word", search_word);
                        bundle.putString("words", JSON.toJSONString(datas));
                        bundle.putBoolean("if_fav", true);
                        bundle.putString("come", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyWordListActivity.this, MainActivity.class);
                        SharedUtils.putFanyiContent(MyWordListActivity.this, word);
                        intent.putExtra("show_num", "1");
                        startActivity(intent);
                    }
                } else if (msg.what == -5) {
                    Intent intent = new Intent(MyWordListActivity.this, MainActivity.class);
                    SharedUtils.putFanyiContent(MyWordListActivity.this, word);
                    intent.putExtra("show_num", "1");
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");
        // The candidate panel starts hidden and opens only when a Chinese search returns
        // candidates.
        searchzh_rl.setVisibility(View.GONE);
        // word_info is cleared so that the onResume following onCreate finds nothing to rebuild
        // and shows no list left by another screen. The list appears only when a load reply
        // arrives.
        DataSave.word_info = "";
        // Old users with book "499" load the unit words alone through words. Old users with any
        // other book load favourites first, and favwordsHandler then asks for the unit words.
        // Non-old users load dictwordbook for unit "999999" and dictwordlist for any other unit.
        if (myuser.m_olduser) {
            if (book_id.equals("499"))
                AsyncHttpPost.getInstance(wordsHandler).
                        words(SharedUtils.getUnid(MyWordListActivity.this), SharedUtils.getUserId(MyWordListActivity.this), book_id, unit_id);
            else
                AsyncHttpPost.getInstance(favwordsHandler).
                        user_unit_word_list(SharedUtils.getUserId(MyWordListActivity.this), book_id, unit_id);
        } else {
            if (unit_id.equals("999999"))
            {
                AsyncHttpPost.getInstance(favwordsHandler).
                        dictwordbook();
            }
            else
                AsyncHttpPost.getInstance(wordsHandler).
                        dictwordlist(unit_id);
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Clearing also hides the candidate panel, so candidates from an earlier search do not
        // stay visible.
        et_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_tv.setText("");
                searchzh_rl.setVisibility(View.GONE);
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_iv.setVisibility(View.VISIBLE);
                // The text is kept in the field because the reply handlers read word later, for
                // the result bundle and for the MainActivity fallback.
                MyWordListActivity.this.word = et_tv.getText().toString();
                if (word.length() > 0) {
                    // The keyboard is hidden only when there is text; an empty box goes straight
                    // to the toast below.
                    InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
                    // The text must match one of two classes as a whole. One is CJK ideographs
                    // with Chinese or ASCII punctuation; the other is ASCII letters and digits
                    // with ASCII punctuation. "apple" and "苹果" pass, while "apple苹果" matches
                    // neither and only gets the toast. Spaces and several punctuation marks belong
                    // to both classes.
                    if (!word.matches("[\u4e00-\u9fa5 ，。！？./:;()-]+") && !word.matches("[a-zA-Z 0-9 ,!.'?/:;()-]+"))
                        ToastMaker.showShortToast("请输入正确的英文单词或汉字");
                    else {
                        // The Chinese class is tested first, so text made only of characters
                        // shared by both classes, such as " ." or "-", is searched as Chinese. Old
                        // users' Chinese search replies to searchZhHandler. Non-old users' search
                        // goes with book_id to searchHandler2, which may answer with candidates in
                        // what 172.
                        if (word.matches("[\u4e00-\u9fa5 ，。！？./:;()-]+")) {
                            if (myuser.m_olduser)
                                AsyncHttpPost.getInstance(searchZhHandler).
                                        searchZh(SharedUtils.getUnid(MyWordListActivity.this), SharedUtils.getUserId(MyWordListActivity.this), word, "");
                            else
                                AsyncHttpPost.getInstance(searchHandler2).
                                        searchdictzh(word,book_id);
                        } else {//英
                            // English text goes to searchHandler2 for both kinds of user: through
                            // search for old users, and through searchdicten with book_id for
                            // others.
                            if (myuser.m_olduser)
                                //查询
                                AsyncHttpPost.getInstance(searchHandler2).
                                        search(SharedUtils.getUnid(MyWordListActivity.this), SharedUtils.getUserId(MyWordListActivity.this), word, "");
                            else
                                AsyncHttpPost.getInstance(searchHandler2).
                                        searchdicten(word,book_id);
                        }
                    }
                } else {
                    ToastMaker.showShortToast("请输入正确的英文单词或汉字");
                }
            }
        });
        bt10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to read before the unit's words have arrived, or when it has none.
                if (wordArrayList == null || wordArrayList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(MyWordListActivity.this, WordOrderPlayActivity.class);
                // The list is passed through DataSave.word_info rather than Intent extras. It is
                // rewritten from the current wordArrayList just before the start.
                DataSave.word_info = JSON.toJSONString(wordArrayList);
                startActivity(intent);
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the first word, with word_index 0. Old users' favourite words are
                // fetched fresh by search; every other word is passed as a one-item list built
                // from the local Word object. Before the words have arrived, or when the unit has
                // none, there is no first word and the tap does nothing.
                if (wordArrayList == null || wordArrayList.size() == 0) {
                    return;
                }
                DataSave.word_index = 0;
                DataSave.word_info = JSON.toJSONString(wordArrayList);
                Word thiword = wordArrayList.get(0);
                if (thiword != null) {
                    if (myuser.m_olduser) {
                        if (thiword.isIf_fav()) {
                            search_word = thiword.getEn();
                            //查询
                            AsyncHttpPost.getInstance(searchHandler).
                                    search(SharedUtils.getUnid(MyWordListActivity.this), SharedUtils.getUserId(MyWordListActivity.this), thiword.getEn(), "");
                        } else {
                            Intent intent = new Intent(MyWordListActivity.this, CidianMainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("search_word", thiword.getEn());
                            ArrayList<Word> words = new ArrayList<>();
                            words.add(thiword);
                            bundle.putString("words", JSON.toJSONString(words));
                            bundle.putString("come", "1");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(MyWordListActivity.this, CidianMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("search_word", thiword.getEn());
                        ArrayList<Word> words = new ArrayList<>();
                        words.add(thiword);
                        bundle.putString("words", JSON.toJSONString(words));
                        bundle.putString("come", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordArrayList == null || wordArrayList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(MyWordListActivity.this, WordLRActivity.class);
                // The same hand-over through DataSave.word_info as bt10, with the same wait for
                // the words (a "null" left there would break onResume on the way back).
                DataSave.word_info = JSON.toJSONString(wordArrayList);
                startActivity(intent);
            }
        });
        // Closes this screen without any request.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        // The toolbar is used as the title bar for the immersive status bar, and keyboardEnable is
        // turned on for the soft keyboard used by the search box.
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    /**
     * Cleans each Word in place before showing it. zh loses every "#", "<i>" and "</i>", and each
     * "<br>" becomes two spaces. A non-empty phonetic with no "[" or "/" is wrapped in slashes, so
     * "ə'bæk" becomes "/ə'bæk/" and "[ə]" is left alone. A second run on the same objects changes
     * nothing more, and onResume does run it again on parsed copies.
     */
    private void initWordLists(ArrayList<Word> datas) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getZh() != null)
                datas.get(i).setZh(datas.get(i).getZh().replaceAll("#", "").replaceAll("<br>", "  ").replaceAll("<i>", "").replaceAll("</i>", ""));
            if (datas.get(i).getPhonetic() != null && !datas.get(i).getPhonetic().equals("") && !datas.get(i).getPhonetic().contains("[") && !datas.get(i).getPhonetic().contains("/"))
                datas.get(i).setPhonetic("/" + datas.get(i).getPhonetic() + "/");
            // An empty list sets no adapter, so any rows already shown remain.
            ListViewAdapter adapter = new ListViewAdapter(getBaseContext(), datas);
            listview.setAdapter(adapter);
        }
    }

    /**
     * Binds word rows from word_list_item6, reusing row views through TextViewTag, and sends a
     * tapped word to the dictionary screen.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<Word> {
        public ListViewAdapter(Context context, ArrayList<Word> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyWordListActivity.TextViewTag textViewTag;
            // A recycled row keeps its holder in the tag, so the views are looked up only when a
            // row is first inflated.
            if (convertView != null) {
                textViewTag = (MyWordListActivity.TextViewTag) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.word_list_item6, parent, false);
                final TextView textView = convertView.findViewById(R.id.tv);
                TextView textView2 = convertView.findViewById(R.id.tv2);
                TextView textView3 = convertView.findViewById(R.id.tv3);
                ImageView iv = convertView.findViewById(R.id.iv);
                ImageView select_iv = convertView.findViewById(R.id.select_iv);
                ImageView collect_iv = convertView.findViewById(R.id.collect_iv);

                textViewTag = new TextViewTag(textView, textView2, textView3, iv, select_iv, collect_iv);
                convertView.setTag(textViewTag);
            }
            // datas is the list given to the adapter; after an onResume rebuild it holds parsed
            // copies, not the objects in wordArrayList.
            Word thisbean = datas.get(position);
            textViewTag.textView.setText(thisbean.getEn());
            // IPA is preferred over the phonetic field. Textbook Chinese is preferred over the
            // dictionary Chinese, with pos placed before the latter when present. Favourites get
            // the "(生词本单词)" suffix. A word with neither clears the recycled row's text.
            if (!TextUtils.isEmpty(thisbean.getIpa())) {
                textViewTag.textView2.setText(thisbean.getIpa());
            } else if (!TextUtils.isEmpty(thisbean.getPhonetic())) {
                textViewTag.textView2.setText(thisbean.getPhonetic());
            } else {
                textViewTag.textView2.setText("");
            }
            if (!TextUtils.isEmpty(thisbean.getTextbook_zh())){
                if (thisbean.isIf_fav())
                    textViewTag.textView3.setText(DataSave.fromHtml(thisbean.getTextbook_zh())+"  (生词本单词)");
                else
                textViewTag.textView3.setText(DataSave.fromHtml(thisbean.getTextbook_zh()));
            } else if (!TextUtils.isEmpty(thisbean.getZh())) {
                if (thisbean.isIf_fav()){
                    if (!TextUtils.isEmpty(thisbean.getPos()))
                        textViewTag.textView3.setText(DataSave.fromHtml(thisbean.getPos() + " " + thisbean.getZh())+"  (生词本单词)");
                    else
                        textViewTag.textView3.setText(DataSave.fromHtml(thisbean.getZh())+"  (生词本单词)");
                }
                else {
                    if (!TextUtils.isEmpty(thisbean.getPos()))
                        textViewTag.textView3.setText(DataSave.fromHtml(thisbean.getPos() + " " + thisbean.getZh()));
                    else
                        textViewTag.textView3.setText(DataSave.fromHtml(thisbean.getZh()));

                }
            } else {
                textViewTag.textView3.setText("");
            }
            // A new listener is set on every bind, so a recycled row opens the word it now shows,
            // not the one it showed before. word_index is set to the tapped position before any
            // request or start.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSave.word_index = position;
                    // Favourite Words built from what 46 carry no examples or audio URLs. For old
                    // users a favourite is fetched whole through searchHandler. Other words, and
                    // every word for non-old users, go over as a one-item list with come "1".
                    if (myuser.m_olduser) {
                        if (thisbean.isIf_fav()) {
                            search_word = thisbean.getEn();
                            //查询
                            AsyncHttpPost.getInstance(searchHandler).
                                    search(SharedUtils.getUnid(MyWordListActivity.this), SharedUtils.getUserId(MyWordListActivity.this), thisbean.getEn(), "");
                        } else {
                            Intent intent = new Intent(MyWordListActivity.this, CidianMainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("search_word", thisbean.getEn());
                            ArrayList<Word> words = new ArrayList<>();
                            words.add(thisbean);
                            bundle.putString("words", JSON.toJSONString(words));
                            bundle.putString("come", "1");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(MyWordListActivity.this, CidianMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("search_word", thisbean.getEn());
                        ArrayList<Word> words = new ArrayList<>();
                        words.add(thisbean);
                        bundle.putString("words", JSON.toJSONString(words));
                        bundle.putString("come", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is replaced.
            return position;
        }
    }

    /**
     * Row holder for word_list_item6. The constructor stores select_iv as iv3 and collect_iv as
     * iv4.
     */
    public static class TextViewTag {
        public TextView textView, textView2, textView3;
        public ImageView iv;
        public ImageView iv3;
        public ImageView iv4;
        public TextViewTag(TextView textView, TextView textView2, TextView textView3, ImageView iv, ImageView iv3, ImageView iv4) {
            this.textView = textView;
            this.textView2 = textView2;
            this.textView3 = textView3;
            this.iv = iv;
            this.iv3 = iv3;
            this.iv4 = iv4;
        }
    }

    /**
     * Binds Chinese-search candidates from searche_zh_item, with the English in tv1 and the
     * Chinese in tv2.
     */
    private class ListviewAdapter2 extends SimpleBaseAdapter<WordZhObj.ZhBean> {
        public ListviewAdapter2(Context context, ArrayList<WordZhObj.ZhBean> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewTag5 textViewTag;
            if (convertView != null) {
                textViewTag = (TextViewTag5) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.searche_zh_item, parent, false);
                final TextView tv1 = convertView.findViewById(R.id.tv1);
                TextView tv2 = convertView.findViewById(R.id.tv2);
                LinearLayout ll = convertView.findViewById(R.id.ll);

                textViewTag = new TextViewTag5(tv1, tv2, ll);
                convertView.setTag(textViewTag);
            }
            // final, so that the click listener below can capture it.
            final WordZhObj.ZhBean thisbean = datas.get(position);
            textViewTag.tv1.setText(thisbean.getEn());
            textViewTag.tv2.setText(thisbean.getZh());
            // The tap target is the inner ll, not the whole row. A tap copies the English into
            // word and the search box, so the result bundle and the fallback use it. It then
            // starts the lookup with searchHandler2 and hides the panel at once, without waiting
            // for the reply.
            textViewTag.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    word = thisbean.getEn();
                    et_tv.setText(word);
                    if (myuser.m_olduser) {
                        //查询
                        AsyncHttpPost.getInstance(searchHandler2).
                                search(SharedUtils.getUnid(MyWordListActivity.this), SharedUtils.getUserId(MyWordListActivity.this), thisbean.getEn(), "");
                    } else{
                        // Non-old users look the word up by the id kept from the what 172 row.
                        AsyncHttpPost.getInstance(searchHandler2).
                                searchdictid(thisbean.word_in_unit_id);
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
     * Row holder for searche_zh_item, filled once when the row is inflated.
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
     * Runs after onCreate and on each return to this screen. When SharedUtils.getUpdateDcb reports
     * 1, the list is loaded again. Old users clear word_info and the favourites and start with
     * user_unit_word_list, also for book "499", which onCreate sends to words. Non-old users
     * reload only for unit "999999". The flag is read but not reset here. Otherwise the rows are
     * rebuilt from DataSave.word_info, so they follow whatever that string holds on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SharedUtils.getUpdateDcb(this) == 1) {//有更新
            if (myuser.m_olduser) {
                DataSave.word_info = "";
                favWordArrayList = null;
                AsyncHttpPost.getInstance(favwordsHandler).
                        user_unit_word_list(SharedUtils.getUserId(MyWordListActivity.this), book_id, unit_id);
            } else
                if (unit_id.equals("999999")) {
                    DataSave.word_info = "";
                    AsyncHttpPost.getInstance(favwordsHandler).
                            dictwordbook();
                }
        } else {
            String word_info = DataSave.word_info;
            // An empty word_info, as right after onCreate or after a reload request, skips the
            // rebuild.
            if (!TextUtils.isEmpty(word_info)) {
                // Parsing gives new Word objects, and the rows shown come from them. wordArrayList
                // keeps its own objects, so bt2, bt3 and bt10 still use that list. initWordLists
                // cleans the parsed copies again, since word_info may hold the text from before
                // cleaning.
                ArrayList<Word> datas = (ArrayList) JSON.parseArray(word_info, Word.class);
                initWordLists(datas);
            }
        }
    }
}
