/*
 * Shows the user's saved word list in one of two modes, chosen by myuser.m_olduser. Textbook mode
 * pages FavResult words for the book read from SharedUtils; dictionary mode pages positional JSON
 * rows into Word objects. initData, onResume and onHiddenChanged request page 1, and the more
 * button asks for the next page; each list reply lands in wordsHandler, which appends to that
 * mode's list and updates the count label and adapter. A row's remove icon drops the word locally
 * and asks the server, and removefavHandler then redraws or reloads. page, now_total and clicked
 * are shared by all these handlers and are reset together before each page-1 request.
 */
package com.fenvenex.xxyytjxxcd.fragment;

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
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.book.BookDetailActivity;
import com.fenvenex.xxyytjxxcd.cidian.CidianMainActivity;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ListViewForScrollView;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.fenvenex.xxyytjxxcd.word.FavObj;
import com.fenvenex.xxyytjxxcd.word.FavResult;
import com.fenvenex.xxyytjxxcd.word.NewWordObj;
import com.fenvenex.xxyytjxxcd.word.Word;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_scj_home)
public class HomeDcbFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    ListViewForScrollView listview;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    /**
     * Shows the loaded count over the server total, e.g. "20/57", or "0/0" when a reply brought
     * nothing.
     */
    @ViewInject(R.id.right_tv)
    TextView right_tv;
    /**
     * Tapping this area toggles the per-row selection column that holds the remove icon.
     */
    @ViewInject(R.id.lf_ll)
    LinearLayout lf_ll;
    /**
     * Label for the current book; in textbook mode it is also the button that opens the book
     * choice, and in dictionary mode it is hidden.
     */
    @ViewInject(R.id.szjc_tv)
    private TextView szjc_tv;
    /**
     * Load-more button, made visible only while the loaded count is below now_total.
     */
    @ViewInject(R.id.more_tv)
    TextView more_tv;

    /**
     * Dictionary-mode list, filled only from wordsHandler's 175 branch and replaced by a fresh
     * list whenever paging restarts at page 1.
     */
    ArrayList<Word> mywordArrayList;
    /**
     * Textbook-mode list, appended page by page from wordsHandler's 45 branch.
     */
    ArrayList<FavResult.WordsBean> wordArrayList;
    private ListViewAdapter listViewAdapter;
    private myListViewAdapter mylistViewAdapter;
    private Book book;

    /**
     * When true, each row shows its select_ll column with the remove icon; rows read this flag in
     * getView, so a notifyDataSetChanged applies a toggle to every visible row.
     */
    private Boolean if_show_select = false;
    /**
     * 1-based page of the latest request; wordsHandler drops replies for any other page.
     */
    private int page = 1;
    /**
     * Set when the more button sends a request and cleared only when wordsHandler accepts a reply,
     * so repeated taps send one request at a time.
     */
    private boolean clicked = false;
    /**
     * Total of saved words as reported by the server; it drives the count label and decides
     * whether more pages remain.
     */
    private int now_total = 0;


    @Override
    protected void initData() {
        // The book is read from shared storage as JSON. A null or empty value leaves book null,
        // and the label then offers a book choice. Dictionary mode loads without a book.
        String book2 = SharedUtils.getBook2(MyApplication.getInstance());
        if (!myuser.m_olduser || book2 != null && !book2.equals("")) {
            // The parsed book is read only by textbook-mode requests; dictionary mode never
            // consults it.
            book = JSON.parseObject(book2, Book.class);
            if (myuser.m_olduser) {
                // A book whose body is null counts as no book chosen, so no word request is sent
                // for it.
                if (book.getBody() != null) {
                    szjc_tv.setText("正在学：" + book.getBody() + "->");
                    more_tv.setVisibility(View.GONE);
                    wordArrayList = new ArrayList<>();
                    // page is still 1 here, so this asks for the first 20 saved words of this book
                    // for the current user.
                    AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()), book.getId(), page + "", "20");
                } else {
                    szjc_tv.setText("按课本->");
                }
            } else {
                more_tv.setVisibility(View.GONE);
                mywordArrayList = new ArrayList<>();
                AsyncHttpPost.getInstance(wordsHandler).dictgetuserword(page, 20);
            }
        } else {
            szjc_tv.setText("按课本->");
        }
        // Choosing a book is a textbook-mode feature, so the label is hidden in the other mode.
        if (!myuser.m_olduser) {
            szjc_tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        title_tv.setText("生词本");
    }

    @Override
    protected void setListener() {

        // Only textbook mode makes the label clickable. It opens BookDetailActivity with come="2",
        // and any book saved to SharedUtils meanwhile is picked up in onResume or onHiddenChanged.
        if (myuser.m_olduser) {
            szjc_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                    intent.putExtra("come", "2");
                    startActivity(intent);
                }
            });
        }
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myuser.m_olduser) {
                    // The toggle is ignored while the list is empty: the adapter is only created
                    // once wordsHandler has received words, so it may still be null.
                    if (wordArrayList != null && wordArrayList.size() > 0) {
                        if_show_select = !if_show_select;
                        listViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mywordArrayList != null && mywordArrayList.size() > 0) {
                        if_show_select = !if_show_select;
                        mylistViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard blocks a second request until wordsHandler clears clicked. page is
                // advanced before the call because the reply is checked against it.
                if (!clicked) {
                    clicked = true;
                    page = page + 1;
                    if (myuser.m_olduser) {
                        AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()), book.getId(), page + "", "20");
                    } else {
                        AsyncHttpPost.getInstance(wordsHandler).dictgetuserword(page, 20);
                    }
                }
            }
        });
    }

    /**
     * Re-checks the saved book each time the fragment resumes. A changed book id restarts paging
     * for the new book. An unchanged one reloads only when SharedUtils' update flag is 1, and
     * wordsHandler sets that flag back to 0 after a load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (myuser.m_olduser) {
            String book2 = SharedUtils.getBook2(MyApplication.getInstance());
            if (book != null) {
                if (book2 != null && !book2.equals("")) {
                    Book book3 = JSON.parseObject(book2, Book.class);
                    if (TextUtils.equals(book3.getId(), book.getId())) {
                        // Example: with the flag at 0 after a load, the current list and page are
                        // kept; with the flag at 1, the list is rebuilt from page 1.
                        if (SharedUtils.getUpdateDcb(MyApplication.getInstance()) == 1) {
                            page = 1;
                            now_total = 0;
                            more_tv.setVisibility(View.GONE);
                            wordArrayList = new ArrayList<>();
                            AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()), book.getId(), page + "", "20");
                        }
                    } else {
                        // page and now_total are reset before the request so that the page-1 reply
                        // passes wordsHandler's check against the new empty list.
                        page = 1;
                        now_total = 0;
                        more_tv.setVisibility(View.GONE);
                        book = book3;
                        if (book.getBody() != null) {
                            szjc_tv.setText("正在学：" + book.getBody() + "->");
                            wordArrayList = new ArrayList<>();
                            AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()), book.getId(), page + "", "20");
                        } else {
                            szjc_tv.setText("按课本->");
                        }
                    }
                }
            } else {
                if (book2 != null && !book2.equals("")) {
                    Book book3 = JSON.parseObject(book2, Book.class);
                    book = book3;
                    if (book3.getBody() != null) {
                        szjc_tv.setText("正在学：" + book3.getBody() + "->");
                        more_tv.setVisibility(View.GONE);
                        wordArrayList = new ArrayList<>();
                        AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()), book.getId(), page + "", "20");
                    } else {
                        szjc_tv.setText("按课本->");
                    }
                } else {
                    szjc_tv.setText("按课本->");
                }
            }
        } else {
            // Dictionary mode has no book to compare, so only the update flag decides whether to
            // reload.
            if (SharedUtils.getUpdateDcb(MyApplication.getInstance()) == 1) {
                szjc_tv.setVisibility(View.GONE);
                page = 1;
                now_total = 0;
                more_tv.setVisibility(View.GONE);
                mywordArrayList = new ArrayList<>();
                AsyncHttpPost.getInstance(wordsHandler).dictgetuserword(page, 20);
            }
        }
    }

    /**
     * Called when the fragment is hidden or shown again among its siblings. Only the showing case
     * acts, repeating onResume's book check with the same resets before each page-1 request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (myuser.m_olduser) {
                String book2 = SharedUtils.getBook2(MyApplication.getInstance());
                if (book2 != null && !book2.equals("")) {
                    Book book3 = JSON.parseObject(book2, Book.class);
                    // With no book held yet, the saved one is adopted, as in onResume.
                    if (book != null && TextUtils.equals(book3.getId(), book.getId())) {
                        if (SharedUtils.getUpdateDcb(MyApplication.getInstance()) == 1) {
                            page = 1;
                            now_total = 0;
                            more_tv.setVisibility(View.GONE);
                            wordArrayList = new ArrayList<>();
                            AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()), book.getId(), page + "", "20");
                        }
                    } else {
                        page = 1;
                        now_total = 0;
                        more_tv.setVisibility(View.GONE);
                        book = book3;
                        if (book.getBody() != null) {
                            szjc_tv.setText("正在学：" + book.getBody() + "->");
                            wordArrayList = new ArrayList<>();
                            AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()), book.getId(), page + "", "20");
                        } else {
                            szjc_tv.setText("按课本->");
                        }
                    }
                } else {
                    szjc_tv.setText("按课本->");
                }
            } else {
                if (SharedUtils.getUpdateDcb(MyApplication.getInstance()) == 1) {
                    szjc_tv.setVisibility(View.GONE);
                    page = 1;
                    now_total = 0;
                    more_tv.setVisibility(View.GONE);
                    mywordArrayList = new ArrayList<>();
                    AsyncHttpPost.getInstance(wordsHandler).dictgetuserword(page, 20);
                }
            }
        }
    }

    /**
     * Holder for a row's views, kept with setTag so that a recycled row skips the findViewById
     * lookups; both adapters use it with the same fav_word_list2 layout.
     */
    public static class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        /**
         * iv3 is the remove icon (select_iv), and ll is the select_ll column that if_show_select
         * shows or hides.
         */
        public ImageView iv3;
        public LinearLayout ll;

        public TextViewTag(TextView textView, TextView textView2, TextView textView3, TextView textView4, ImageView iv3, LinearLayout ll) {
            this.textView = textView;
            this.textView2 = textView2;
            this.textView3 = textView3;
            this.textView4 = textView4;
            this.iv3 = iv3;
            this.ll = ll;
        }
    }

    /**
     * Receives word-list replies on the main thread, so it may update views directly. what 45
     * carries a FavResult for textbook mode and 175 a JSONArray for dictionary mode; any other
     * code shows a "no words fetched" toast and a 0/0 count without touching the list.
     */
    Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 45) {
                    FavResult favResult = (FavResult) msg.obj;
                    if (favResult != null && favResult.getWords() != null && favResult.getWords().size() > 0) {
                        // The update flag is cleared on any non-empty reply, so onResume and
                        // onHiddenChanged stop reloading until something sets it to 1 again.
                        SharedUtils.putUpdateDcb(MyApplication.getInstance(), 0);
                        // Integer.parseInt throws NumberFormatException if the reply's page, or
                        // later its total, is not a plain number.
                        int reply_page = Integer.parseInt(favResult.getPage());
                        // A reply is accepted only for the page last requested and only if it
                        // would grow the list. Example: page 2 requested, 20 words held, and a
                        // reply of 20 words for page 2 gives 20 < 1*20+20 = 40, so it is accepted.
                        // A repeat of that reply then finds 40 < 40 false and is dropped, and so
                        // is a late page-1 reply.
                        if (page == reply_page && wordArrayList.size() < (page - 1) * 20 + favResult.getWords().size()) {
                            wordArrayList.addAll(favResult.getWords());
                            now_total = Integer.parseInt(favResult.getTotal());
                            right_tv.setText(wordArrayList.size() + "/" + now_total);
                            // Example: 40 of 57 loaded keeps the more button visible; 57 of 57
                            // hides it.
                            if (wordArrayList.size() < now_total) {
                                more_tv.setVisibility(View.VISIBLE);
                            } else {
                                more_tv.setVisibility(View.GONE);
                            }
                            // Page 1 gets a new adapter because the list field was replaced by a
                            // fresh list when paging restarted; later pages only redraw the
                            // existing adapter.
                            if (wordArrayList.size() > 0 && page == 1) {
                                listViewAdapter = new ListViewAdapter(getContext(), wordArrayList);
                                listview.setAdapter(listViewAdapter);
                                listview.setVisibility(View.VISIBLE);
                            } else if (wordArrayList.size() > 0 && page >= 1) {
                                listViewAdapter.notifyDataSetChanged();
                            } else {
                                listview.setVisibility(View.GONE);
                                right_tv.setText("0/0");
                                more_tv.setVisibility(View.GONE);
                            }
                            // Clearing clicked here, after an accepted reply, unlocks the more
                            // button for the next page.
                            clicked = false;
                        }
                    } else {
                        // An empty or missing reply hides the list, even when earlier pages were
                        // already loaded, and shows 0/0.
                        more_tv.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        right_tv.setText("0/0");
                    }
                } else if (msg.what == 175) {
                    // Here the flag is cleared before the reply is checked, so a null or empty
                    // array also stops further automatic reloads.
                    SharedUtils.putUpdateDcb(MyApplication.getInstance(), 0);
                    ArrayList<Word> datalist = new ArrayList<>();
                    JSONArray rst = (JSONArray) msg.obj;
                    if (rst != null) {
                        // [page, page size, total, count in this page, rows]; each row lists the word's fields by position
                        int _page = rst.optInt(0, 0);
                        int page_size = rst.optInt(1, 20);
                        now_total = rst.optInt(2, 0);
                        int wsize = rst.optInt(3, 0);
                        JSONArray rows = rst.optJSONArray(4);
                        // This is the same acceptance rule as the 45 branch, but it uses the
                        // reply's own page size. Example: page 1, empty list and wsize 20 give 0 <
                        // 0+20, so the reply is accepted. now_total above is taken from the reply
                        // even when the reply is rejected.
                        if (now_total > 0 && wsize > 0 && page == _page && mywordArrayList.size() < (page - 1) * page_size + wsize) {
                            // Each row is parsed by position. optInt and optString return 0 or ""
                            // where a position is absent, so a short row yields a Word with empty
                            // fields.
                            for (int c = 0; c < rows.length(); c++) {
                                JSONArray row = rows.optJSONArray(c);
                                int _d_id = row.optInt(0, 0);
                                int _book_id = row.optInt(1, 0);
                                int _unit_id = row.optInt(2, 0);
                                int _dic_id = row.optInt(3, 0);
                                String _textbook_zh = row.optString(4, "");
                                String _textbook_ex_en = row.optString(5, "");
                                String _textbook_ex_mp3 = row.optString(6, "");
                                String _textbook_ex_mp3_url = row.optString(7, "");

                                String _phonetic = row.optString(8, "");

                                int _word_id = row.optInt(9, 0);
                                String _en = row.optString(10, "");
                                String _ipa = row.optString(11, "");

                                String _audio_uk = row.optString(12, "");//uk音标mp3
                                String _audio_uk_url = row.optString(13, "");//uk音标mp3

                                String _audio_us = row.optString(14, "");//美音标mp3
                                String _audio_us_url = row.optString(15, "");//美音标mp3

                                String _zh = row.optString(16, "");
                                String _ex_en = row.optString(17, "");
                                String _ex_mp3 = row.optString(18, "");

                                String _ex_mp3_url = row.optString(19, "");

                                String _pos = row.optString(20, "");

                                String _audio_zh = row.optString(21, "");
                                String _audio_zh_url = row.optString(22, "");

                                String _image = row.optString(23, "");
                                String _image_url = row.optString(24, "");

                                String _plural = row.optString(25, "");
                                String _simple_past = row.optString(26, "");
                                String _past_participle = row.optString(27, "");
                                String _comparative = row.optString(28, "");
                                String _superlative = row.optString(29, "");
                                String _difference = row.optString(30, "");
                                String _antonym = row.optString(31, "");
                                String _synonym = row.optString(32, "");
                                String _homonym = row.optString(33, "");
                                String _collocation = row.optString(34, "");
                                String _yongfa = row.optString(35, "");
                                String _spelling = row.optString(36, "");
                                String _more = row.optString(37, "");
                                String _note = row.optString(38, "");
                                String _fav_book_name = row.optString(39, "");
                                String _fav_unit_name = row.optString(40, "");
                                String _fav_time = row.optString(41, "");


                                Word wData = new Word();
                                wData.setId(String.valueOf(_d_id));
                                // word_id falls back to the dictionary id when the row's word id
                                // is 0 or less; e.g. word id 0 with dic id 5 gives "5".
                                if (_word_id > 0) {
                                    wData.setWord_id(String.valueOf(_word_id));
                                } else {
                                    wData.setWord_id(String.valueOf(_dic_id));
                                }
                                wData.setEn(_en);
                                wData.setIpa(_ipa);
                                wData.setAudio_uk(_audio_uk);
                                wData.audio_uk_url = _audio_uk_url;
                                wData.setAudio_us(_audio_us);
                                wData.audio_us_url = _audio_us_url;
                                wData.setZh(_zh);
                                wData.setPos(_pos);
                                wData.setAudio_zh(_audio_zh);
                                wData.audio_zh_url = _audio_zh_url;
                                wData.setImage(_image);
                                wData.image_url = _image_url;
                                wData.setPlural(_plural);
                                wData.setSimple_past(_simple_past);
                                wData.setPast_participle(_past_participle);
                                wData.setComparative(_comparative);
                                wData.setSuperlative(_superlative);
                                wData.setDifference(_difference);
                                wData.setAntonym(_antonym);
                                wData.setSynonym(_synonym);
                                wData.setHomonym(_homonym);
                                wData.setCollocation(_collocation);
                                wData.setYongfa(_yongfa);
                                wData.setSpelling(_spelling);
                                wData.setMore(_more);
                                wData.setNote(_note);
                                wData.setIf_fav(true);
                                wData.setTextbook_zh(_textbook_zh);
                                wData.setPhonetic(_phonetic);
                                wData.setBook_id(String.valueOf(_book_id));
                                wData.setUnit_id(String.valueOf(_unit_id));
                                wData.favbookname = _fav_book_name;
                                wData.favunitname = _fav_unit_name;
                                wData.favtime = _fav_time;

                                List<Word.ExampleBean> exampleBeans = new ArrayList<>();
                                // The example fields are parallel strings split on CRLF: entry i
                                // of the text pairs with entry i of the audio list and of the
                                // audio-URL list. An empty field splits to one empty string, which
                                // the length check below discards.
                                String[] example_enarray = _ex_en.split("\r\n");
                                String[] example_mp3array = _ex_mp3.split("\r\n");
                                String[] example_mp3_urlarray = _ex_mp3_url.split("\r\n");
                                for (int cc = 0; cc < example_enarray.length; cc++) {
                                    String ex_en = example_enarray[cc];
                                    // Entries of three characters or fewer are skipped, but cc
                                    // still advances, so each kept line stays paired with the
                                    // audio at its own index.
                                    if (ex_en.length() > 3) {
                                        String mmp3 = "";
                                        String mmp3_url = "";
                                        // Audio is taken only where the audio list reaches index
                                        // cc, and the URL only where that audio exists too;
                                        // otherwise both stay empty.
                                        if (cc < example_mp3array.length) {
                                            mmp3 = example_mp3array[cc];
                                            if (cc < example_mp3_urlarray.length) {
                                                mmp3_url = example_mp3_urlarray[cc];
                                            } else {
                                                mmp3_url = "";
                                            }
                                        }
                                        String ex_zh = "";
                                        String mmp3_zh = "";
                                        String mmp3_zh_url = "";
                                        if (ex_en.indexOf("##") > 0) {
                                            ex_zh = ex_en.substring(ex_en.indexOf("##") + 2);
                                            ex_en = ex_en.substring(0, ex_en.indexOf("##"));
                                        }
                                        if (mmp3.indexOf("##") > 0) {
                                            mmp3_zh = mmp3.substring(mmp3.indexOf("##") + 2);
                                            mmp3 = mmp3.substring(0, mmp3.indexOf("##"));
                                        }
                                        if (mmp3_url.indexOf("##") > 0) {
                                            mmp3_zh_url = mmp3_url.substring(mmp3_url.indexOf("##") + 2);
                                            mmp3_url = mmp3_url.substring(0, mmp3_url.indexOf("##"));
                                        }
                                        Word.ExampleBean eeBean = new Word.ExampleBean();
                                        eeBean.setEn(ex_en);
                                        eeBean.setZh(ex_zh);
                                        eeBean.setMp3(mmp3);
                                        eeBean.setMp3_zh(mmp3_zh);
                                        eeBean.mp3_url = mmp3_url;
                                        eeBean.mp3_zh_url = mmp3_zh_url;
                                        exampleBeans.add(eeBean);
                                    }
                                }
                                wData.setExample(exampleBeans);

                                // Textbook examples follow the same CRLF and "##" rules but carry
                                // no Chinese audio, so their Chinese audio fields are set empty.
                                List<Word.ExampleBean> textbook_example = new ArrayList<>();
                                String[] t_example_enarray = _textbook_ex_en.split("\r\n");
                                String[] t_example_mp3array = _textbook_ex_mp3.split("\r\n");
                                String[] t_example_mp3_url_array = _textbook_ex_mp3_url.split("\r\n");
                                for (int cc = 0; cc < t_example_enarray.length; cc++) {
                                    String _exp = t_example_enarray[cc];
                                    if (_exp.length() > 3) {
                                        String ex_en = "", ex_zh = "";
                                        if (_exp.indexOf("##") > 0) {
                                            ex_en = _exp.substring(0, _exp.indexOf("##"));
                                            ex_zh = _exp.substring(_exp.indexOf("##") + 2);
                                        } else {
                                            ex_en = _exp;
                                            ex_zh = "";
                                        }
                                        String mmp3 = "";
                                        String mmp3_url = "";
                                        if (cc < t_example_mp3array.length) {
                                            mmp3 = t_example_mp3array[cc];
                                            if (cc < t_example_mp3_url_array.length) {
                                                mmp3_url = t_example_mp3_url_array[cc];
                                            } else {
                                                mmp3_url = "";
                                            }
                                        }

                                        Word.ExampleBean eeBean = new Word.ExampleBean();
                                        eeBean.setEn(ex_en);
                                        eeBean.setZh(ex_zh);
                                        eeBean.setMp3(mmp3);
                                        eeBean.setMp3_zh("");
                                        eeBean.mp3_url = mmp3_url;
                                        eeBean.mp3_zh_url = "";
                                        textbook_example.add(eeBean);
                                    }
                                }
                                wData.setTextbook_example(textbook_example);
                                datalist.add(wData);
                            }
                        }
                    }
                    if (datalist.size() > 0) {
                        mywordArrayList.addAll(datalist);
                    }
                    if (mywordArrayList.size() > 0) {
                        // DataSave.word_info is rewritten with the whole loaded list on every
                        // reply that leaves the list non-empty, and again after a removal in
                        // removefavHandler.
                        DataSave.word_info = JSON.toJSONString(mywordArrayList);
                        right_tv.setText(mywordArrayList.size() + "/" + now_total);
                        clicked = false;
                        if (mywordArrayList.size() < now_total) {
                            more_tv.setVisibility(View.VISIBLE);
                        } else {
                            more_tv.setVisibility(View.GONE);
                        }
                        if (page == 1) {
                            mylistViewAdapter = new myListViewAdapter(getContext(), mywordArrayList);
                            listview.setAdapter(mylistViewAdapter);
                            listview.setVisibility(View.VISIBLE);
                        } else if (page > 1) {
                            mylistViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        more_tv.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        right_tv.setText("0/0");
                    }
                } else {
                    more_tv.setVisibility(View.GONE);
                    ToastMaker.showShortToast("未获取到单词！");
                    right_tv.setText("0/0");
                }
            }
        }
    };

    private class ListViewAdapter extends SimpleBaseAdapter<FavResult.WordsBean> {

        public ListViewAdapter(Context context, ArrayList<FavResult.WordsBean> datas) {
            super(context, datas);
        }

        /**
         * A recycled row reuses the holder in its tag. Every field and both listeners are set
         * again on each call, so a reused row never keeps the previous word or its click targets.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            HomeDcbFragment.TextViewTag textViewTag;
            if (v == null) {
                v = layoutInflater.inflate(R.layout.fav_word_list2, parent, false);
                TextView textView = (TextView) v.findViewById(R.id.tv);
                TextView textView2 = (TextView) v.findViewById(R.id.tv2);
                TextView textView3 = (TextView) v.findViewById(R.id.tv3);
                TextView textView4 = (TextView) v.findViewById(R.id.tv4);
                ImageView imageView = (ImageView) v.findViewById(R.id.select_iv);
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.select_ll);
                textViewTag = new HomeDcbFragment.TextViewTag(textView, textView2, textView3, textView4, imageView, ll);
                v.setTag(textViewTag);
            } else {
                textViewTag = (HomeDcbFragment.TextViewTag) v.getTag();
            }
            final FavResult.WordsBean thisword = datas.get(position);
            textViewTag.textView.setText(thisword.getEn());
            // Pronunciation prefers ipa, then phonetic. A value that is null, empty or a single
            // space counts as absent, so " " falls through to the next source.
            if (thisword.getIpa() != null && !thisword.getIpa().equals("") && !thisword.getIpa().equals(" ")) {
                textViewTag.textView2.setText(thisword.getIpa());
            } else {
                if (thisword.getPhonetic() != null && !thisword.getPhonetic().equals("") && !thisword.getPhonetic().equals(" ")) {
                    textViewTag.textView2.setText(thisword.getPhonetic());
                } else {
                    textViewTag.textView2.setText("");
                }
            }
            // The meaning prefers the textbook translation, otherwise the part of speech joined to
            // the general translation; e.g. pos "n." with zh "书" renders as "n.书". Every variant
            // goes through DataSave.fromHtml.
            if (!TextUtils.isEmpty(thisword.getTextbook_zh())) {
                textViewTag.textView3.setText(DataSave.fromHtml(thisword.getTextbook_zh()));
            } else if (!TextUtils.isEmpty(thisword.getZh())) {
                if (!TextUtils.isEmpty(thisword.getPos())) {
                    textViewTag.textView3.setText(DataSave.fromHtml(thisword.getPos() + thisword.getZh()));
                } else {
                    textViewTag.textView3.setText(DataSave.fromHtml(thisword.getZh()));
                }
            } else {
                textViewTag.textView3.setText("");
            }
            // The saved-in line appears only when the reply gave the word a unit name.
            if (thisword.getUnit_name() != null) {
                textViewTag.textView4.setText("(收藏于：" + thisword.getUnit_name() + ")");
                textViewTag.textView4.setVisibility(View.VISIBLE);
            } else {
                textViewTag.textView4.setVisibility(View.GONE);
            }
            if (if_show_select) {
                textViewTag.ll.setVisibility(View.VISIBLE);
            } else {
                textViewTag.ll.setVisibility(View.GONE);
            }
            textViewTag.iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's own word is removed from the local list before the server
                    // answers, and the rows are redrawn at once, so a second tap before the reply
                    // removes its own word. removefavHandler reloads the list if the server refuses.
                    wordArrayList.remove(thisword);
                    notifyDataSetChanged();
                    // The request passes the word text plus its dictionary, book, unit and word
                    // ids; removefavHandler reads the FavObj reply under what 73.
                    AsyncHttpPost.getInstance(removefavHandler).remove_favorite(thisword.getEn(), thisword.getDic_id(), SharedUtils.getUserId(MyApplication.getInstance()),
                            thisword.getBook_id(), thisword.getUnit_id(), thisword.getWord_id());
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position and word are stored before the search request, because
                    // searchHandler needs searchedWord when the reply arrives to fill the next
                    // screen's extras.
                    DataSave.word_index = position;
                    searchedWord = thisword;
                    AsyncHttpPost.getInstance(searchHandler).search(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), thisword.getEn(), "");
                }
            });
            return v;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so a removal changes the id of every row below it.
            return position;
        }
    }

    /**
     * Rows for dictionary mode, over the Word objects built in wordsHandler's 175 branch. It
     * shares its layout and holder with ListViewAdapter but differs in the saved-in line, the
     * removal request and the tap action.
     */
    private class myListViewAdapter extends SimpleBaseAdapter<Word> {

        public myListViewAdapter(Context context, ArrayList<Word> wordArrayList) {
            super(context, wordArrayList);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            HomeDcbFragment.TextViewTag textViewTag;
            if (v == null) {
                v = layoutInflater.inflate(R.layout.fav_word_list2, parent, false);
                TextView textView = (TextView) v.findViewById(R.id.tv);
                TextView textView2 = (TextView) v.findViewById(R.id.tv2);
                TextView textView3 = (TextView) v.findViewById(R.id.tv3);
                TextView textView4 = (TextView) v.findViewById(R.id.tv4);
                ImageView imageView = (ImageView) v.findViewById(R.id.select_iv);
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.select_ll);
                textViewTag = new HomeDcbFragment.TextViewTag(textView, textView2, textView3, textView4, imageView, ll);
                v.setTag(textViewTag);
            } else {
                textViewTag = (HomeDcbFragment.TextViewTag) v.getTag();
            }
            final Word thisword = datas.get(position);
            textViewTag.textView.setText(thisword.getEn());
            if (thisword.getIpa() != null && !thisword.getIpa().equals("") && !thisword.getIpa().equals(" ")) {
                textViewTag.textView2.setText(thisword.getIpa());
            } else {
                if (thisword.getPhonetic() != null && !thisword.getPhonetic().equals("") && !thisword.getPhonetic().equals(" ")) {
                    textViewTag.textView2.setText(thisword.getPhonetic());
                } else {
                    textViewTag.textView2.setText("");
                }
            }
            if (!TextUtils.isEmpty(thisword.getTextbook_zh())) {
                textViewTag.textView3.setText(DataSave.fromHtml(thisword.getTextbook_zh()));
            } else if (!TextUtils.isEmpty(thisword.getZh())) {
                if (!TextUtils.isEmpty(thisword.getPos())) {
                    textViewTag.textView3.setText(DataSave.fromHtml(thisword.getPos() + thisword.getZh()));
                } else {
                    textViewTag.textView3.setText(DataSave.fromHtml(thisword.getZh()));
                }
            } else {
                textViewTag.textView3.setText("");
            }
            // Words from the 175 branch always get a book id string, "0" when the row had none, so
            // this line shows for each of them: saved time, then book and unit names.
            if (thisword.getBook_id() != null) {
                String show_msg = thisword.favtime + " 收藏于：" + thisword.favbookname + "，" + thisword.favunitname;
                textViewTag.textView4.setText(show_msg);
                textViewTag.textView4.setVisibility(View.VISIBLE);
            } else {
                textViewTag.textView4.setVisibility(View.GONE);
            }
            if (if_show_select) {
                textViewTag.ll.setVisibility(View.VISIBLE);
            } else {
                textViewTag.ll.setVisibility(View.GONE);
            }
            textViewTag.iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's own word is removed locally before the request, and the rows are
                    // redrawn at once. The reply in removefavHandler then refreshes the list or
                    // reloads it.
                    mywordArrayList.remove(thisword);
                    notifyDataSetChanged();
                    // Removal goes through addfavorite with myuser's current book id, the word's
                    // id and "-1"; removefavHandler treats a 142 reply as success.
                    AsyncHttpPost.getInstance(removefavHandler).addfavorite(myuser.m_CurBookid, thisword.getId(), "-1");
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the textbook adapter, no server search happens here:
                    // CidianMainActivity gets the tapped word alone as a one-item JSON list, with
                    // come="1" and if_fav set.
                    DataSave.word_index = position;
                    Intent intent =new Intent(getContext(), CidianMainActivity.class);
                    Bundle bdl=new Bundle();
                    bdl.putString("search_word",thisword.getEn());
                    List<Word> words = new ArrayList<>();
                    words.add(thisword);
                    bdl.putString("words",JSON.toJSONString(words));
                    bdl.putString("come","1");
                    bdl.putBoolean("if_fav",true);
                    intent.putExtras(bdl);
                    startActivity(intent);
                }
            });
            return v;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Handles removal replies: 73 with error 0 is a textbook-mode success, and 142 is a
     * dictionary-mode success. A 73 reply with no FavObj or a non-zero error, and any other code,
     * counts as refused and reloads through reloadAfterRefusedRemoval.
     */
    Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 73) {
                    FavObj favObjBean = (FavObj) msg.obj;
                    if (favObjBean != null) {
                        if (favObjBean.getError() == 0) {
                            // The word is already gone locally, so the total drops by one to
                            // match. Example: all 12 loaded and one removed leaves 11 held of a
                            // total of 11, so only the label and rows update. But 40 of 57 becomes
                            // 39 of 56, which no longer fills whole 20-word pages, so paging
                            // restarts from page 1.
                            now_total = now_total - 1;
                            if(wordArrayList.size()==now_total){
                                more_tv.setVisibility(View.GONE);
                                right_tv.setText(wordArrayList.size()+"/"+now_total);
                                ToastMaker.showShortToast("已取消生词本！");
                                listViewAdapter.notifyDataSetChanged();
                            }else{
                                page=1;
                                now_total=0;
                                more_tv.setVisibility(View.GONE);
                                wordArrayList=new ArrayList<>();
                                AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()),book.getId(),page+"","20");
                            }
                        } else {
                            ToastMaker.showShortToast("取消生词本异常！");
                            reloadAfterRefusedRemoval();
                        }
                    } else {
                        ToastMaker.showShortToast("取消生词本异常！");
                        reloadAfterRefusedRemoval();
                    }
                } else if (msg.what == 142) {
                    ToastMaker.showShortToast("已取消生词本！");
                    // Same rule as the 73 branch, for dictionary mode; when no reload is needed,
                    // the saved JSON in DataSave.word_info is refreshed to drop the removed word.
                    now_total = now_total - 1;
                    if(mywordArrayList.size()==now_total){
                        more_tv.setVisibility(View.GONE);
                        right_tv.setText(mywordArrayList.size()+"/"+now_total);
                        DataSave.word_info = JSON.toJSONString(mywordArrayList);
                        mylistViewAdapter.notifyDataSetChanged();
                    }else{
                        page=1;
                        now_total=0;
                        more_tv.setVisibility(View.GONE);
                        mywordArrayList=new ArrayList<>();
                        AsyncHttpPost.getInstance(wordsHandler).dictgetuserword(page,20);
                    }
                } else {
                    ToastMaker.showShortToast("取消生词本异常！");
                    reloadAfterRefusedRemoval();
                }
            }
        }
    };

    /**
     * A refused removal: the word was already taken off the local list, so the list is reloaded
     * from page 1 to show it again.
     */
    private void reloadAfterRefusedRemoval() {
        page=1;
        now_total=0;
        // The mode decides which list is reset and which request is sent, so the reply reaches the
        // matching branch of wordsHandler and passes its page-1 check against the empty list.
        if (myuser.m_olduser) {
            wordArrayList=new ArrayList<>();
            AsyncHttpPost.getInstance(wordsHandler).user_word_list(SharedUtils.getUserId(MyApplication.getInstance()),book.getId(),page+"","20");
        } else {
            mywordArrayList=new ArrayList<>();
            AsyncHttpPost.getInstance(wordsHandler).dictgetuserword(page,20);
        }
    }

    /**
     * Word from the latest textbook-row tap, read by searchHandler when the search reply arrives.
     */
    private FavResult.WordsBean searchedWord;
    /**
     * Completes a textbook-row tap. On what 5 with a non-empty result it opens CidianMainActivity;
     * what 5 with no data, or what -5, shows a "no data" toast; any other code is ignored.
     */
    Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 5) {
                    NewWordObj wordObj = (NewWordObj) msg.obj;
                    if (wordObj != null && wordObj.getDatalist() != null && wordObj.getDatalist().size() > 0) {
                        List<Word> wordList = new ArrayList<>();
                        // The whole textbook list, not just the tapped word, is converted to Word
                        // objects and saved as JSON in DataSave.word_info. dic_id becomes the Word
                        // id, and the example lists and *_url fields are not copied.
                        for (int i = 0; i < wordArrayList.size(); i++) {
                            Word wData = new Word();
                            wData.setId(wordArrayList.get(i).getDic_id());
                            wData.setEn(wordArrayList.get(i).getEn());
                            wData.setZh(wordArrayList.get(i).getZh());

                            wData.setTextbook_zh(wordArrayList.get(i).getTextbook_zh());

                            wData.setUnit_id(wordArrayList.get(i).getUnit_id());
                            wData.setBook_id(wordArrayList.get(i).getBook_id());

                            wData.setIpa(wordArrayList.get(i).getIpa());
                            wData.setPos(wordArrayList.get(i).getPos());
                            wData.setPhonetic(wordArrayList.get(i).getPhonetic());

                            wData.setIf_fav(true);

                            wData.setWord_id(wordArrayList.get(i).getWord_id());
                            wData.setAudio_uk(wordArrayList.get(i).getAudio_uk());
                            wData.setAudio_us(wordArrayList.get(i).getAudio_us());
                            wData.setImage(wordArrayList.get(i).getImage());
                            wordList.add(wData);
                        }
                        DataSave.word_info = JSON.toJSONString(wordList);
                        // The extras carry the search result as words, plus the tapped word's
                        // unit, book, dictionary and word ids, with come="2"; DataSave.word_index
                        // already holds the row position from the tap.
                        List<Word> datalist = wordObj.getDatalist();
                        Intent intent = new Intent(getActivity(), CidianMainActivity.class);
                        Bundle bdl = new Bundle();
                        bdl.putString("search_word", searchedWord.getEn());
                        bdl.putString("words", JSON.toJSONString(datalist));
                        bdl.putString("fav_unit_id", searchedWord.getUnit_id());
                        bdl.putString("fav_book_id", searchedWord.getBook_id());
                        bdl.putString("fav_dic_id", searchedWord.getDic_id());
                        bdl.putString("fav_word_id", searchedWord.getWord_id());
                        bdl.putString("come", "2");
                        bdl.putBoolean("if_fav", true);
                        intent.putExtras(bdl);
                        startActivity(intent);
                    } else {
                        ToastMaker.showLongToast("暂无数据");
                    }
                } else if (msg.what == -5) {
                    ToastMaker.showLongToast("暂无数据");
                }
            }
        }
    };
}
