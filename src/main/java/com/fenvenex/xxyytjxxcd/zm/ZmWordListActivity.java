/*
 * Shows the list of words for one search key handed in through the "search_word" extra. initData
 * sends one of two requests, chosen by the current user's m_olduser flag, and both report back to
 * wordsHandler on the main looper. The handler turns a message of what 7 (a Zmword) or what 131 (a
 * JSONArray of positional rows) into wordArrayList and attaches a ListViewAdapter; an empty result
 * shows tish_tv and hides the list instead. Tapping a row writes the tapped position and the whole
 * list, serialized with fastjson, into DataSave statics, then opens CidianMainActivity with only
 * the tapped word in its bundle.
 */
package com.fenvenex.xxyytjxxcd.zm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.cidian.CidianMainActivity;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ListViewForScrollView;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.fenvenex.xxyytjxxcd.word.Word;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 字母单词列表
 */
@ContentView(R.layout.activity_zmword_list)
public class ZmWordListActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.tish_tv)
    TextView tish_tv;

    @ViewInject(R.id.listview)
    ListViewForScrollView listview;

    /**
     * Replaced on every handled response and read later by each row's click, which serializes the
     * entire list, so it must hold the same list the adapter shows.
     */
    ArrayList<Word> wordArrayList;

    /**
     * Read once, when the activity object is built; initData uses its m_olduser flag and
     * m_CurBookid from this snapshot.
     */
    private final NewUserInfo myuser = MyApplication.m_User;

    @Override
    protected void initImmersionBar() {
        // Sets the toolbar up as the immersive title bar and lets the bar library adjust the
        // layout for the soft keyboard.
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initData() {
        // The launching intent must carry extras. A missing or empty key skips the title and the
        // request, so the list stays as the layout leaves it.
        String keysearch = getIntent().getExtras().getString("search_word");
        if (null != keysearch && !keysearch.equals("")) {
            title_tv.setText(keysearch);
            // Old users are queried by device unid, user id and key; other users by key and
            // current book id, sent as a string. Either reply lands in wordsHandler.
            if (myuser.m_olduser) {
                AsyncHttpPost.getInstance(wordsHandler).words_by_letter(SharedUtils.getUnid(ZmWordListActivity.this), SharedUtils.getUserId(ZmWordListActivity.this), keysearch);
            }else {
                AsyncHttpPost.getInstance(wordsHandler).letterwords(keysearch,String.valueOf(myuser.m_CurBookid));
            }
        }
    }

    @Override
    protected void setListener() {
        // The left header area only closes this screen; no result is returned.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds each Word to a recycled fav_word_list row and makes the whole row open the dictionary
     * screen for that word.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<Word> {

        public ListViewAdapter(Context context, ArrayList<Word> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewTag textViewTag;
            // Holder pattern: views are looked up once per inflated row and cached in the tag,
            // then reused when the row is recycled.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.fav_word_list, parent, false);

                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
                ImageView iv3 = (ImageView) convertView.findViewById(R.id.select_iv);
                LinearLayout ll =(LinearLayout) convertView.findViewById(R.id.select_ll);
                textViewTag = new TextViewTag(tv,tv2,tv3,iv3,ll);
                convertView.setTag(textViewTag);
            }else
            {
                textViewTag = (TextViewTag) convertView.getTag();
            }

            // Rows are recycled, so every text field below is set on each call, even when empty,
            // to avoid showing a previous word's data.
            final Word thisWord = datas.get(position);
            textViewTag.textView.setText(thisWord.getEn());

            // A null IPA clears the field rather than leaving the old row's phonetics.
            if (null != thisWord.getIpa()) textViewTag.textView2.setText(thisWord.getIpa());
            else textViewTag.textView2.setText("");

            // Textbook Chinese wins over the general meaning; otherwise the part of speech is
            // prefixed with a space, so "n." and "苹果" give "n. 苹果", rendered as HTML. A word
            // with neither clears the recycled row's meaning.
            if (!TextUtils.isEmpty(thisWord.getTextbook_zh())){
                String cc = thisWord.getTextbook_zh();
                textViewTag.textView3.setText(DataSave.fromHtml(cc));
            }else if (!TextUtils.isEmpty(thisWord.getZh())){
                if (!TextUtils.isEmpty(thisWord.getPos()))
                    textViewTag.textView3.setText(DataSave.fromHtml(thisWord.getPos()+" "+thisWord.getZh()));
                else
                    textViewTag.textView3.setText(DataSave.fromHtml(thisWord.getZh()));
            } else {
                textViewTag.textView3.setText("");
            }
            // The selection area from the shared row layout is always hidden on this screen.
            textViewTag.ll.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // DataSave.word_index and word_info are shared statics that the opened screen
                    // can read; the bundle carries only the tapped word, its English form as
                    // "search_word", and "come" set to "3".
                    DataSave.word_index = position;
                    DataSave.word_info = JSON.toJSONString(wordArrayList);
                    Intent intent = new Intent(ZmWordListActivity.this, CidianMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("search_word", thisWord.getEn());
                    ArrayList<Word> newarray = new ArrayList<>();
                    newarray.add(thisWord);
                    String words = JSON.toJSONString(newarray);
                    bundle.putString("words", words);
                    bundle.putString("come", "3");

                    intent.putExtras(bundle);
                    ZmWordListActivity.this.startActivity(intent);
                }
            });
            return convertView;

        }

    }

    /**
     * Bound to the main looper, so the view changes in handleMessage run on the UI thread whatever
     * thread posts the reply.
     */
    Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 7) {
                    Zmword temp = (Zmword) msg.obj;
                    // A null reply, null list or empty list shows the hint text, hides the list
                    // and returns before wordArrayList is touched.
                    if (temp == null || temp.getDatalist() == null || temp.getDatalist().size() <= 0) {
                        tish_tv.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        return;
                    }
                    // The cast needs the returned list to really be an ArrayList at runtime, or a
                    // ClassCastException is thrown.
                    wordArrayList = (ArrayList<Word>) temp.getDatalist();
                    if (wordArrayList.size() > 0) {
                        ListViewAdapter lAdapter = new ListViewAdapter(getBaseContext(), wordArrayList);
                        listview.setAdapter(lAdapter);
                    } else {
                        tish_tv.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                } else if (msg.what == 131) {
                    // Each element is itself an array whose fields sit at fixed positions 0 to 39;
                    // optInt and optString give 0 or "" for any index past the end, so a short row
                    // still yields a Word with blank fields.
                    JSONArray ary = (JSONArray) msg.obj;
                    wordArrayList = new ArrayList<>();
                    if (ary != null) {
                        for (int i = 0; i < ary.length(); i++) {
                            JSONArray ary2 = ary.optJSONArray(i);
                            int id = ary2.optInt(0,0);
                            int book_id = ary2.optInt(1,0);
                            int unit_id = ary2.optInt(2,0);
                            int word_in_unit_id = ary2.optInt(3,0);

                            String textbook_zh =ary2.optString(4, "");
                            String textbook_example_en = ary2.optString( 5, "");
                            String textbook_example_mp3 = ary2.optString( 6, "");
                            String textbook_example_mp3_url = ary2.optString( 7, "");

                            String phonetic = ary2.optString( 8, "");
                            int word_id = ary2.optInt(9, 0);
                            String en = ary2.optString(10, "");

                            String ipa = ary2.optString(11, "");
                            String audio_uk = ary2.optString(12, "");
                            String audio_uk_url = ary2.optString(13, "");

                            String audio_us = ary2.optString(14, "");
                            String audio_us_url = ary2.optString(15, "");
                            String zh = ary2.optString(16, "");

                            String example_en = ary2.optString(17, "");
                            String example_zh = ary2.optString(18, "");
                            String example_mp3 = ary2.optString(19, "");

                            String pos = ary2.optString(20, "");
                            String audio_zh = ary2.optString(21, "");
                            String audio_zh_url = ary2.optString(22, "");

                            String image = ary2.optString(23, "");
                            String image_url = ary2.optString(24, "");
                            String plural = ary2.optString(25, "");

                            String simple_past = ary2.optString(26, "");
                            String past_participle = ary2.optString(27, "");
                            String comparative = ary2.optString(28, "");

                            String superlative = ary2.optString(29, "");
                            String difference = ary2.optString(30, "");
                            String antonym = ary2.optString(31, "");

                            String synonym = ary2.optString(32, "");
                            String homonym = ary2.optString(33, "");
                            String collocation = ary2.optString(34, "");

                            String yongfa = ary2.optString(35, "");
                            String spelling = ary2.optString(36, "");
                            String more = ary2.optString(37, "");

                            String note = ary2.optString(38, "");
                            int if_fav = ary2.optInt(39, 0);

                            Word tempword = new Word();
                            tempword.setId(String.valueOf(id));

                            // A positive word_id wins; otherwise the in-unit id is used. For
                            // example word_id 0 with word_in_unit_id 12 stores "12", and word_id
                            // 57 stores "57".
                            if (word_id > 0)
                                tempword.setWord_id(String.valueOf(word_id));
                            else
                                tempword.setWord_id(String.valueOf(word_in_unit_id));

                            tempword.setEn(en);
                            tempword.setIpa(ipa);
                            tempword.setAudio_uk(audio_uk);
                            tempword.audio_uk_url = audio_uk_url;

                            tempword.setAudio_us(audio_us);
                            tempword.audio_us_url = audio_us_url;
                            tempword.setZh(zh);

                            tempword.setPos(pos);
                            tempword.setAudio_zh(audio_zh);
                            tempword.audio_zh_url = audio_zh_url;

                            tempword.setImage(image);
                            tempword.image_url = image_url;
                            tempword.setPlural(plural);

                            tempword.setSimple_past(simple_past);
                            tempword.setPast_participle(past_participle);
                            tempword.setComparative(comparative);

                            tempword.setSuperlative(superlative);
                            tempword.setDifference(difference);
                            tempword.setAntonym(antonym);

                            tempword.setSynonym(synonym);
                            tempword.setHomonym(homonym);
                            tempword.setCollocation(collocation);

                            tempword.setYongfa(yongfa);
                            tempword.setSpelling(spelling);
                            tempword.setMore(more);

                            tempword.setNote(note);
                            // Any positive flag, not just 1, marks the word as a favourite.
                            tempword.setIf_fav(if_fav>0);

                            tempword.setTextbook_zh(textbook_zh);
                            tempword.setPhonetic(phonetic);
                            tempword.setBook_id(String.valueOf(book_id));
                            tempword.setUnit_id(String.valueOf(unit_id));

                            List<Word.ExampleBean> examplebeanlist = new ArrayList<>();
                            // The three strings are parallel: line i of each, split on CRLF,
                            // belongs to example i. An empty field splits into one empty line,
                            // which the length test below drops.
                            String[] ee = example_en.split("\r\n");
                            String[] ez = example_zh.split("\r\n");
                            String[] em = example_mp3.split("\r\n");
                            for (int ei = 0; ei < ee.length; ei++) {
                                String temp_ee = ee[ei];

                                // Lines of three characters or fewer are skipped, but the index
                                // still advances, so later lines stay paired with the same index
                                // in the other two arrays.
                                if (temp_ee.length() > 3) {
                                    String temp_ez = "";
                                    String temp_em = "";
                                    String temp_em_url = "";
                                    // The audio line is read only when the Chinese array also
                                    // reaches this index. For example, with three English lines,
                                    // one Chinese line and three audio lines, example 2 gets no
                                    // audio.
                                    if (ei < ez.length) {
                                        temp_ez = ez[ei];
                                        if (ei < em.length) {
                                            temp_em = em[ei];
                                            temp_em_url = temp_em;
                                        }
                                    }

                                    String temp_ee_zh = "";
                                    if (temp_ee.indexOf("##") > 0) {
                                        temp_ee_zh = temp_ee.substring(temp_ee.indexOf("##") + 2);
                                        temp_ee = temp_ee.substring(0, temp_ee.indexOf("##"));
                                    }
                                    String temp_ez_mp3 = "";
                                    // The second string is split the same way: the part before
                                    // "##" is stored as mp3 and the part after as mp3_zh.
                                    if (temp_ez.indexOf("##") > 0) {
                                        temp_ez_mp3 = temp_ez.substring(temp_ez.indexOf("##") + 2);
                                        temp_ez = temp_ez.substring(0, temp_ez.indexOf("##"));
                                    }
                                    String temp_em_url_mp3 = "";
                                    // The third string's line, split at "##", gives mp3_url and
                                    // mp3_zh_url; without "##" the whole line becomes mp3_url.
                                    if (temp_em_url.indexOf("##") > 0) {
                                        temp_em_url_mp3 = temp_em_url.substring(temp_em_url.indexOf("##") + 2);
                                        temp_em_url = temp_em_url.substring(0, temp_em_url.indexOf("##"));
                                    }

                                    Word.ExampleBean exampleBean = new Word.ExampleBean();
                                    exampleBean.setEn(temp_ee);
                                    exampleBean.setZh(temp_ee_zh);
                                    exampleBean.setMp3(temp_ez);
                                    exampleBean.setMp3_zh(temp_ez_mp3);
                                    exampleBean.mp3_url = temp_em_url;
                                    exampleBean.mp3_zh_url = temp_em_url_mp3;

                                    examplebeanlist.add(exampleBean);

                                }
                            }
                            tempword.setExample(examplebeanlist);

                            List<Word.ExampleBean> textbookexamplebeans = new ArrayList<>();
                            // Textbook examples use their own three CRLF fields: English text,
                            // audio and audio URL, paired by index with the same length filter.
                            String[] tee = textbook_example_en.split("\r\n");
                            String[] tem = textbook_example_mp3.split("\r\n");
                            String[] temu = textbook_example_mp3_url.split("\r\n");

                            for (int ei = 0; ei < tee.length; ei++) {
                                String temp_ee = tee[ei];
                                if (temp_ee.length() > 3) {
                                    String temp_em = "";
                                    String temp_em_url = "";
                                    // The URL line is read only when an audio line exists at this
                                    // index too, just as the general examples require.
                                    if (ei < tem.length) {
                                        temp_em = tem[ei];
                                        if (ei < temu.length)
                                            temp_em_url = temu[ei];
                                    }

                                    // Only the English line is split at "##"; textbook examples
                                    // never get Chinese audio, so both Chinese audio fields are
                                    // set empty.
                                    String temp_ee_zh = "";
                                    if (temp_ee.indexOf("##") > 0) {
                                        temp_ee_zh = temp_ee.substring(temp_ee.indexOf("##") + 2);
                                        temp_ee = temp_ee.substring(0, temp_ee.indexOf("##"));
                                    }

                                    Word.ExampleBean exampleBean = new Word.ExampleBean();
                                    exampleBean.setEn(temp_ee);
                                    exampleBean.setZh(temp_ee_zh);
                                    exampleBean.setMp3(temp_em);
                                    exampleBean.setMp3_zh("");
                                    exampleBean.mp3_url = temp_em_url;
                                    exampleBean.mp3_zh_url = "";

                                    textbookexamplebeans.add(exampleBean);
                                }
                            }
                            tempword.setTextbook_example(textbookexamplebeans);

                            // Words are appended in the order the rows arrive, which is also the
                            // order the list shows and the order the row index refers to.
                            wordArrayList.add(tempword);
                        }
                    }

                    // Same display rule as the what 7 branch: a non-empty list gets a new adapter,
                    // otherwise the hint replaces the list.
                    if (wordArrayList.size() > 0) {
                        ListViewAdapter lAdapter = new ListViewAdapter(getBaseContext(), wordArrayList);
                        listview.setAdapter(lAdapter);
                    } else {
                        tish_tv.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                } else {
                    // Any other message code shows a short toast saying no words were fetched, and
                    // the current list and views are left as they were.
                    ToastMaker.showShortToast("未获取到单词！");
                }
            }
        }
    };

    /**
     * Holds the five views found in one inflated row so getView can rebind them without further
     * lookups.
     */
    public static class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public TextView textView3;
        public ImageView iv3;
        public LinearLayout ll;
        public TextViewTag(TextView textView, TextView textView2, TextView textView3 ,ImageView iv3,LinearLayout ll ) {
            this.textView = textView;
            this.textView2 = textView2;
            this.textView3 = textView3;
            this.iv3 = iv3;
            this.ll = ll;
        }
    }
}
