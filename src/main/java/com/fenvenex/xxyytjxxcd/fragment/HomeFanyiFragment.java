/*
 * Runs a translation screen. search() checks the text in et_tv and sends it through AsyncHttpPost.
 * Replies come back to fanyiHandler on the main thread, which fills the result text, the two audio
 * rows and an HTML detail view, then appends a FanyiHis entry to fanyiHisList. That list is saved
 * as JSON through SharedUtils and shown in the list view by ListViewAdapter. History is loaded in
 * initData() and again before each bt2 search, and is capped after a 176 reply; at each of those
 * points a list over five entries either loses its oldest entry or, when the stored status is not
 * "1" and myuser.m_checkstatus is false, is cleared in storage while PayDemoActivity opens.
 * Tapping a history row restores its text, audio and detail without a new request, and
 * playSentence() plays a row's audio URL on one reused MediaPlayer.
 */
package com.fenvenex.xxyytjxxcd.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.alipay.PayDemoActivity;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.fanyi.FanyiHis;
import com.fenvenex.xxyytjxxcd.fanyi.FanyiObj;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ListViewForScrollView;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_fanyi_home)
public class HomeFanyiFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;
    /**
     * Input box whose text search() reads. It is also filled from the stored query in initData()
     * and from a tapped history row.
     */
    @ViewInject(R.id.et_tv)
    private EditText et_tv;

    /**
     * Shows the translated text from either reply type, or from a tapped history row.
     */
    @ViewInject(R.id.et2_tv)
    private TextView et2_tv;
    /**
     * Clears both text boxes; see setListener().
     */
    @ViewInject(R.id.bt1)
    private Button bt1;
    /**
     * Reloads history and starts a search; see setListener().
     */
    @ViewInject(R.id.bt2)
    private Button bt2;
    /**
     * Holds the HTML detail built in the 176 branch. initData() sets a scrolling movement method
     * on it so long text can scroll inside the view.
     */
    @ViewInject(R.id.detail_tv)
    private TextView detail_tv;
    /**
     * Its tag holds the source-audio URL for the current result. The row is shown only when that
     * URL is longer than three characters.
     */
    @ViewInject(R.id.original_ll)
    private LinearLayout original_ll;
    /**
     * Its tag holds the translated-audio URL, under the same visibility rule as original_ll.
     */
    @ViewInject(R.id.translated_ll)
    private LinearLayout translated_ll;
    /**
     * Icon that playSentence() switches between the idle and playing images while the source clip
     * loads and plays.
     */
    @ViewInject(R.id.original_iv)
    private ImageView original_iv;
    @ViewInject(R.id.translated_iv)
    private ImageView translated_iv;
    /**
     * Null until a non-empty stored history is parsed or a reply arrives. Each reload replaces the
     * list object and then builds a new adapter around it, and the handler appends to whichever
     * list is current.
     */
    private ArrayList<FanyiHis> fanyiHisList;
    /**
     * Stays null until a non-empty history is loaded or the first 176 reply arrives; the 176
     * branch creates it when it is missing.
     */
    private ListViewAdapter listViewAdapter;
    /**
     * Query text captured by search(); the what == 8 branch stores this, not the current box
     * contents, so edits made while a request is pending do not change the saved entry.
     */
    private String word;
    /**
     * One player shared by both audio buttons, so starting either clip stops whatever the other
     * was playing. It is released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void initView() {
        title_tv.setText("翻译");
    }

    /**
     * Row view holder kept in each row's tag, so a recycled row reuses its looked-up views instead
     * of calling findViewById again.
     */
    public static class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public LinearLayout ll;

        public TextViewTag(TextView textView, TextView textView2, LinearLayout ll) {
            this.textView = textView;
            this.textView2 = textView2;
            this.ll = ll;
        }
    }

    /**
     * Restores the saved query, loads the history list and wires the audio rows. search() only
     * sends a request; its result is handled later in fanyiHandler, not here.
     */
    @Override
    protected void initData() {

        // A non-empty stored query is put back into the box and searched again at once.
        if(!SharedUtils.getFanyiContent(MyApplication.getInstance()).equals("")){
            et_tv.setText(SharedUtils.getFanyiContent(MyApplication.getInstance()));
            search();
        }
        // An empty stored string means there is no history, so fanyiHisList stays null and the
        // list view keeps its layout visibility.
        String list = SharedUtils.getFanyiHis(MyApplication.getInstance());
        if (list.length() > 0) {
            fanyiHisList = (ArrayList<FanyiHis>) JSON.parseArray(list, FanyiHis.class);
            if (fanyiHisList != null && fanyiHisList.size() > 0) {

                // Applies the five-entry cap. For example, with six stored entries and the gate
                // passed, entry 0 is removed and five are written back.
                if (fanyiHisList.size() > 5) {
                    // The gate fires only when both conditions hold. It clears stored history and
                    // returns, so in that call the audio-row listeners and detail scrolling below
                    // are not set up and no adapter is made.
                    if (!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1")&&!myuser.m_checkstatus) {
                        SharedUtils.putFanyiHis(MyApplication.getInstance(), "");
                        Intent ment = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(ment);
                        return;
                    }
                    // Only one entry is removed per load, so a stored list of seven becomes six,
                    // not five.
                    fanyiHisList.remove(0);
                    SharedUtils.putFanyiHis(MyApplication.getInstance(), JSON.toJSONString(fanyiHisList));
                }

                listViewAdapter = new ListViewAdapter(getActivity(), fanyiHisList);
                listview.setAdapter(listViewAdapter);
                listview.setVisibility(View.VISIBLE);
            } else {
                listview.setVisibility(View.GONE);
            }
        }

        // The tag is set by the 176 branch or by a history tap. A null or empty tag means the tap
        // plays nothing.
        original_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) original_ll.getTag();
                if (!TextUtils.isEmpty(url)) {
                    playSentence(original_iv,url);
                }
            }
        });
        translated_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) translated_ll.getTag();
                if (!TextUtils.isEmpty(url)) {
                    playSentence(translated_iv,url);
                }
            }
        });

        detail_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Bound to the main looper, so the handler can touch views directly. Message code 8 carries a
     * FanyiObj, 176 carries a JSONArray, and any other code only shows a toast.
     */
    Handler fanyiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles a plain-text reply: it sets the translation and records a history entry.
            // Audio rows and detail are left as they were, and no five-entry cap is applied here.
            if (msg.what == 8) {
                FanyiObj fanyiObj = (FanyiObj) msg.obj;
                // A null object or an empty result shows a no-data toast and records nothing.
                if (fanyiObj != null && fanyiObj.getDatalist() != null && fanyiObj.getDatalist().length() > 0) {
                    et2_tv.setText(fanyiObj.getDatalist());
                    if (fanyiHisList == null) {
                        fanyiHisList = new ArrayList<FanyiHis>();
                    }
                    FanyiHis his = new FanyiHis();
                    his.setWord(word);
                    his.setDatalist(fanyiObj.getDatalist());
                    fanyiHisList.add(his);
                    // The whole list is saved each time. The view is refreshed only if an adapter
                    // already exists; otherwise the new entry appears after the next reload.
                    SharedUtils.putFanyiHis(MyApplication.getInstance(), JSON.toJSONString(fanyiHisList));
                    if (listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastMaker.showLongToast("暂无数据");
                }
            } else if (msg.what == 176) {
                // Expected layout: index 0 is a numeric type and index 1 is an array of [source
                // text, source audio URL, translated text, translated audio URL]; the later
                // indexes depend on the type.
                JSONArray result = (JSONArray) msg.obj;
                if (result != null) {
                    if (fanyiHisList == null) {
                        fanyiHisList = new ArrayList<FanyiHis>();
                    }
                    // A missing type defaults to 0, which selects the branch for Chinese-style
                    // entries.
                    int type = result.optInt(0, 0);
                    JSONArray word_info = result.optJSONArray(1);
                    String sentence_eng = word_info.optString(0, "");
                    String source_text_audio = word_info.optString(1, "");
                    String sentence_zh = word_info.optString(2, "");
                    String translated_audio = word_info.optString(3, "");


                    FanyiHis his = new FanyiHis();
                    his.setWord(sentence_eng);
                    his.setDatalist(sentence_zh);
                    his.original_url = source_text_audio;
                    his.translated_url = translated_audio;
                    // Storing the URLs as tags is what lets the audio-row click listeners in
                    // initData() play this result.
                    original_ll.setTag(source_text_audio);
                    translated_ll.setTag(translated_audio);
                    et2_tv.setText(sentence_zh);
                    // URLs of three characters or fewer hide the row, so "" or "abc" hides it and
                    // "a.mp3" shows it.
                    if (!TextUtils.isEmpty(source_text_audio) && source_text_audio.length() > 3) {
                        original_ll.setVisibility(View.VISIBLE);
                    } else {
                        original_ll.setVisibility(View.GONE);
                    }
                    if(!TextUtils.isEmpty(translated_audio)&&translated_audio.length() >3){
                        translated_ll.setVisibility(View.VISIBLE);
                    }else{
                        translated_ll.setVisibility(View.GONE);
                    }
                    // Detail text is built as HTML because it goes through Html.fromHtml, hence
                    // "<br>" and "&nbsp;" rather than newlines and spaces.
                    StringBuilder builder = new StringBuilder();
                    // For type 0, index 2 holds pronunciations, 3 holds reference meanings, 4
                    // holds explanations and 5 is an idiom object; each part is added only when
                    // present.
                    if (type == 0) {
                        JSONArray pron_array = result.optJSONArray(2);
                        JSONArray char_array = result.optJSONArray(3);
                        JSONArray means_array = result.optJSONArray(4);
                        JSONObject idiom_object = result.optJSONObject(5);
                        if (pron_array != null && pron_array.length() > 0) {
                            StringBuilder p = new StringBuilder();
                            for (int i = 0; i < pron_array.length(); i++) {
                                String pron = pron_array.optString(i, "");
                                // Entries that read as the text null in either case are skipped,
                                // so a JSON null does not appear in the output.
                                if(pron != null&&!pron.equals("null")&&!pron.equals("NULL")){
                                    p.append(pron);
                                    p.append("；");
                                }
                            }
                            // Drops the trailing separator, so ["a","b"] gives "a；b". If every
                            // entry was skipped, no header is added at all.
                            if(p.length() > 0){
                                p.deleteCharAt(p.length() - 1);
                                builder.append("【拼音】");
                                builder.append(p);
                                builder.append("<br>");
                            }
                        }

                        // Unlike pronunciations, every entry here is kept and the trailing
                        // separator stays, so ["x"] gives "x；".
                        if (char_array != null && char_array.length() > 0) {
                            StringBuilder p = new StringBuilder();

                            for (int i = 0; i < char_array.length(); i++) {
                                p.append(char_array.optString(i, ""));
                                p.append("；");
                            }
                            builder.append("【参考释义】");
                            builder.append(p);
                            builder.append("<br>");
                        }

                        // Each explanation gets its own HTML line break, below its own header
                        // line.
                        if (means_array != null && means_array.length() > 0) {
                            StringBuilder p = new StringBuilder();

                            for (int i = 0; i < means_array.length(); i++) {
                                p.append(means_array.optString(i, ""));
                                p.append("<br>");
                            }
                            builder.append("【解释】");
                            builder.append("<br>");
                            builder.append(p);
                            builder.append("<br>");
                        }

                        // The idiom header is printed whenever the object exists. Each field line
                        // appears only when that key holds a non-empty string, and the keys are
                        // read exactly as spelled.
                        if (idiom_object != null) {
                            builder.append("【成语】");
                            builder.append("<br>");
                            if (idiom_object.optString("from", "").length() > 0) {
                                builder.append("&nbsp;&nbsp;来源：");
                                builder.append(idiom_object.optString("from", ""));
                                builder.append("<br>");
                            }
                            if (idiom_object.optString("grammer", "").length() > 0) {
                                builder.append("&nbsp;&nbsp;用法：");
                                builder.append(idiom_object.optString("grammer", ""));
                                builder.append("<br>");
                            }
                            if (idiom_object.optString("pinyin", "").length() > 0) {
                                builder.append("&nbsp;&nbsp;拼音：");
                                builder.append(idiom_object.optString("pinyin", ""));
                                builder.append("<br>");
                            }
                            if (idiom_object.optString("explain", "").length() > 0) {
                                builder.append("&nbsp;&nbsp;含义：");
                                builder.append(idiom_object.optString("explain", ""));
                                builder.append("<br>");
                            }
                            if (idiom_object.optString("example", "").length() > 0) {
                                builder.append("&nbsp;&nbsp;例句：");
                                builder.append(idiom_object.optString("example", ""));
                                builder.append("<br>");
                            }
                            if (idiom_object.optString("synonyms", "").length() > 0) {
                                builder.append("&nbsp;&nbsp;同义：");
                                builder.append(idiom_object.optString("synonyms", ""));
                                builder.append("<br>");
                            }
                            if (idiom_object.optString("antonym", "").length() > 0) {
                                builder.append("&nbsp;&nbsp;反义：");
                                builder.append(idiom_object.optString("antonym", ""));
                                builder.append("<br>");
                            }
                        }
                    } else if (type == 1) {
                        JSONArray symbol = result.optJSONArray(2);
                        JSONObject other = result.optJSONObject(3);
                        JSONArray relWord = result.optJSONArray(4);

                        if(symbol!=null&&symbol.length() > 0){
                            for(int i=0 ; i< symbol.length();i++){
                                // Each group is [object with uk/us phonetics, part-of-speech
                                // labels, array of sense lists]. A non-array entry is skipped.
                                JSONArray eng = symbol.optJSONArray(i);
                                if(eng != null){
                                    JSONObject uk_us = eng.optJSONObject(0);
                                    JSONArray cx_means = eng.optJSONArray(1);
                                    JSONArray means = eng.optJSONArray(2);
                                    if(uk_us!=null) {
                                        if (uk_us.optString("uk", "").length() > 0) {
                                            builder.append("【英音音标】[");
                                            builder.append(uk_us.optString("uk", ""));
                                            builder.append("]");
                                            builder.append("<br>");
                                        }
                                        if (uk_us.optString("us", "").length() > 0) {
                                            builder.append("【美音音标】[");
                                            builder.append(uk_us.optString("us", ""));
                                            builder.append("]");
                                            builder.append("<br>");
                                        }
                                    }
                                    // The meaning header is added once for every group, even a
                                    // group with no senses.
                                    builder.append("【词义】");
                                    builder.append("<br>");
                                    // means[j] is a list of senses; cx_means[j], when present, is
                                    // put in front of that line. For j past the end of cx_means
                                    // the line has no prefix. A missing array counts as empty.
                                    int sum1 = means != null ? means.length() : 0;
                                    int sum2 = cx_means != null ? cx_means.length() : 0;
                                    // Example: means [["a","b"],["c"]] with cx_means ["n."] gives
                                    // the lines "n.&nbsp;a；b；" and "c；".
                                    for(int j=0 ;j < sum1 ;j++){
                                        StringBuilder means_str = new StringBuilder();
                                        JSONArray m_array = means.optJSONArray(j);
                                        for(int k =0;m_array != null && k < m_array.length();k++){
                                            means_str.append(m_array.optString(k, ""));
                                            means_str.append("；");
                                        }
                                        if(j < sum2){
                                            means_str.insert(0,cx_means.optString(j, "")+"&nbsp;");
                                        }
                                        builder.append(means_str);
                                        builder.append("<br>");
                                    }
                                }
                            }
                        }

                        // Each inflection array is joined with "/". The non-empty check guarantees
                        // at least one "/" exists, so the substring that drops the last one never
                        // gets a negative length.
                        if(other!=null) {
                            JSONArray pl_array = other.optJSONArray("pl");
                            if (pl_array != null && pl_array.length() > 0) {
                                builder.append("【复数】");
                                builder.append("<br>");
                                StringBuilder str = new StringBuilder();
                                for (int i = 0; i < pl_array.length(); i++) {
                                    str.append(pl_array.optString(i, ""));
                                    str.append("/");
                                }
                                // ["run","runs"] becomes "run/runs/" and then "run/runs".
                                String s = str.substring(0, str.length() - 1);
                                builder.append(s);
                                builder.append("<br>");
                            }

                            JSONArray third_array = other.optJSONArray("third");
                            if (third_array != null && third_array.length() > 0) {
                                builder.append("【第三人称单数】");
                                builder.append("<br>");
                                StringBuilder str = new StringBuilder();
                                for (int i = 0; i < third_array.length(); i++) {
                                    str.append(third_array.optString(i, ""));
                                    str.append("/");
                                }
                                String s = str.substring(0, str.length() - 1);
                                builder.append(s);
                                builder.append("<br>");
                            }

                            JSONArray ing_array = other.optJSONArray("ing");
                            if (ing_array != null && ing_array.length() > 0) {
                                builder.append("【进行时】");
                                builder.append("<br>");
                                StringBuilder str = new StringBuilder();
                                for (int i = 0; i < ing_array.length(); i++) {
                                    str.append(ing_array.optString(i, ""));
                                    str.append("/");
                                }
                                String s = str.substring(0, str.length() - 1);
                                builder.append(s);
                                builder.append("<br>");
                            }

                            JSONArray past_array = other.optJSONArray("past");
                            if (past_array != null && past_array.length() > 0) {
                                builder.append("【过去时】");
                                builder.append("<br>");
                                StringBuilder str = new StringBuilder();
                                for (int i = 0; i < past_array.length(); i++) {
                                    str.append(past_array.optString(i, ""));
                                    str.append("/");
                                }
                                String s = str.substring(0, str.length() - 1);
                                builder.append(s);
                                builder.append("<br>");
                            }

                            JSONArray done_array = other.optJSONArray("done");
                            if (done_array != null && done_array.length() > 0) {
                                builder.append("【完成时】");
                                builder.append("<br>");
                                StringBuilder str = new StringBuilder();
                                for (int i = 0; i < done_array.length(); i++) {
                                    str.append(done_array.optString(i, ""));
                                    str.append("/");
                                }
                                String s = str.substring(0, str.length() - 1);
                                builder.append(s);
                                builder.append("<br>");
                            }

                            JSONArray er_array = other.optJSONArray("er");
                            if (er_array != null && er_array.length() > 0) {
                                builder.append("【比较级】");
                                builder.append("<br>");
                                StringBuilder str = new StringBuilder();
                                for (int i = 0; i < er_array.length(); i++) {
                                    str.append(er_array.optString(i, ""));
                                    str.append("/");
                                }
                                String s = str.substring(0, str.length() - 1);
                                builder.append(s);
                                builder.append("<br>");
                            }
                            JSONArray est_array = other.optJSONArray("est");
                            if (est_array != null && est_array.length() > 0) {
                                builder.append("【最高级】");
                                builder.append("<br>");
                                StringBuilder str = new StringBuilder();
                                for (int i = 0; i < est_array.length(); i++) {
                                    str.append(est_array.optString(i, ""));
                                    str.append("/");
                                }
                                String s = str.substring(0, str.length() - 1);
                                builder.append(s);
                                builder.append("<br>");
                            }

                        }
                        // Related words stay on the header's line, keep their trailing "/" and end
                        // with one line break.
                        if(relWord != null && relWord.length() > 0){
                            builder.append("【同义词】");
                            for(int i=0 ; i < relWord.length();i++){
                                builder.append(relWord.optString(i, ""));
                                builder.append("/");
                            }
                            builder.append("<br>");
                        }

                    }

                    // A type other than 0 or 1, or a reply with no detail parts, leaves the
                    // builder empty and hides the detail view.
                    if (!TextUtils.isEmpty(builder.toString())) {
                        detail_tv.setVisibility(View.VISIBLE);
                        detail_tv.setText(Html.fromHtml(builder.toString()));
                    } else {
                        detail_tv.setVisibility(View.GONE);
                        detail_tv.setText("");
                    }

                    // The raw HTML is stored so a history tap can render the same detail again
                    // with Html.fromHtml.
                    his.detail = builder.toString();

                    // The entry is added before the cap check, so five stored entries become six,
                    // and then remove(0) brings the list back to five.
                    fanyiHisList.add(his);
                    if (fanyiHisList.size() > 5) {
                        // When the gate fires, stored history is cleared and the method returns
                        // before saving or refreshing, so the in-memory list still holds its
                        // entries.
                        if (!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1")&&!myuser.m_checkstatus) {
                            SharedUtils.putFanyiHis(MyApplication.getInstance(), "");
                            Intent ment = new Intent(getContext(), PayDemoActivity.class);
                            startActivity(ment);
                            return;
                        }
                        fanyiHisList.remove(0);
                    }
                    // Saves the trimmed list, so storage holds at most five entries after this
                    // branch.
                    SharedUtils.putFanyiHis(MyApplication.getInstance(), JSON.toJSONString(fanyiHisList));
                    if (listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    } else {
                        listViewAdapter = new ListViewAdapter(getActivity(), fanyiHisList);
                        listview.setAdapter(listViewAdapter);
                        listview.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A missing JSONArray shows a toast saying the word cannot be translated, and
                    // nothing is recorded.
                    ToastMaker.showLongToast("系统暂时无法翻译此词，请尝试其他词。");
                }


            } else {
                // Any message code other than 8 or 176 only shows the no-data toast.
                ToastMaker.showLongToast("暂无数据");
            }
        }
    };

    /**
     * Adapts FanyiHis entries to rows showing the word and its translation. A row tap restores
     * that entry into the main views.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<FanyiHis> {

        public ListViewAdapter(Context context, ArrayList<FanyiHis> datas) {
            super(context, datas);
        }


        @Override
        public long getItemId(int position) {
            // Uses the position as the id, because entries carry no id of their own.
            return position;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextViewTag holder;
            // The layout is inflated and looked up only for a new row; recycled rows get their
            // holder back from the tag.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.word_fanyi_item, parent,
                        false);
                TextView tv = (TextView) view
                        .findViewById(R.id.tv);
                TextView tv2 = (TextView) view
                        .findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) view
                        .findViewById(R.id.ll);
                holder = new TextViewTag(tv, tv2, ll);
                view.setTag(holder);

            } else {
                holder = (TextViewTag) view.getTag();
            }


            // Declared final so the click listener can capture it. The listener is set again on
            // every bind, so a recycled row always restores the entry now at its position.
            final FanyiHis info = datas.get(position);

            holder.textView.setText(info.getWord());
            holder.textView2.setText(info.getDatalist());
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores a past result without sending a request, using the same
                    // three-character URL rule as the 176 branch.
                    et_tv.setText(info.getWord());
                    et2_tv.setText(info.getDatalist());
                    original_ll.setTag(info.original_url);
                    translated_ll.setTag(info.translated_url);
                    if (!TextUtils.isEmpty(info.original_url) && info.original_url.length() > 3) {
                        original_ll.setVisibility(View.VISIBLE);
                    } else {
                        original_ll.setVisibility(View.GONE);
                    }
                    if(!TextUtils.isEmpty(info.translated_url)&&info.translated_url.length() >3){
                        translated_ll.setVisibility(View.VISIBLE);
                    }else{
                        translated_ll.setVisibility(View.GONE);
                    }
                    // Entries from code 8 replies have no detail, so tapping them hides the detail
                    // view.
                    if (!TextUtils.isEmpty(info.detail)) {
                        detail_tv.setVisibility(View.VISIBLE);
                        detail_tv.setText(Html.fromHtml(info.detail));
                    } else {
                        detail_tv.setVisibility(View.GONE);
                        detail_tv.setText("");
                    }
                }
            });
            return view;
        }
    }


    @Override
    protected void setListener() {
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two text boxes are cleared; the audio tags, audio rows and detail view
                // keep the last result.
                et_tv.setText("");
                et2_tv.setText("");
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is reloaded from storage on every search, under the same 5-entry cap and
                // gate as initData(). When the gate fires, the method returns before search() runs.
                String list = SharedUtils.getFanyiHis(MyApplication.getInstance());
                if (list.length() > 0) {
                    fanyiHisList = (ArrayList<FanyiHis>) JSON.parseArray(list, FanyiHis.class);
                    if (fanyiHisList != null && fanyiHisList.size() > 0) {
                        if (fanyiHisList.size() > 5) {
                            if (!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1")&&!myuser.m_checkstatus) {
                                SharedUtils.putFanyiHis(MyApplication.getInstance(), "");
                                Intent ment = new Intent(getContext(), PayDemoActivity.class);
                                startActivity(ment);
                                return;
                            }
                            fanyiHisList.remove(0);
                            SharedUtils.putFanyiHis(MyApplication.getInstance(), JSON.toJSONString(fanyiHisList));
                        }
                        listViewAdapter = new ListViewAdapter(getActivity(), fanyiHisList);
                        listview.setAdapter(listViewAdapter);
                        listview.setVisibility(View.VISIBLE);
                    } else {
                        listview.setVisibility(View.GONE);
                    }
                }
                search();
            }
        });
    }
    /**
     * Reads and checks the query and sends it. The text must be all CJK ideographs plus the listed
     * full-width punctuation, or all ASCII letters, digits and the listed marks, so mixed text or
     * text with spaces such as "hello world" is rejected.
     */
    private void search() {
        // Kept in the field so the code 8 branch can record the query that was actually sent.
        word = et_tv.getText().toString();
        if (word.length() > 0) {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
            if(word.matches("[\u4e00-\u9fa5\u3002\uFF1F\uFF01\uFF0C\u3001\uFF1B\uFF1A\u201C\u201D\u2018\u2019\uFF08\uFF09\u300A\u300B\u3010\u3011\u00b7\\-]+")||
                    word.matches("[a-zA-Z0-9,!.'?/:;()-]+")){
                // Chooses the language. "你好" takes the "zh" path and "apple" takes the "en" path.
                // When myuser.m_olduser is true, both paths instead call fanyi with the stored
                // unid and user id, and the language is not passed.
                if(word.matches("[\u4e00-\u9fa5\u3002\uFF1F\uFF01\uFF0C\u3001\uFF1B\uFF1A\u201C\u201D\u2018\u2019\uFF08\uFF09\u300A\u300B\u3010\u3011\u00b7\\-]+")){
                    if(myuser.m_olduser) {
                        AsyncHttpPost.getInstance(fanyiHandler).fanyi(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), word);
                    }else{
                        AsyncHttpPost.getInstance(fanyiHandler).dicttranslate(word,"zh");
                    }
                }else {
                    if(myuser.m_olduser) {
                        AsyncHttpPost.getInstance(fanyiHandler).fanyi(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), word);
                    }else{
                        AsyncHttpPost.getInstance(fanyiHandler).dicttranslate(word,"en");
                    }
                }
            }else{
                ToastMaker.showShortToast("请输入正确的英文单词或汉字");
            }
        } else {
            // An empty box gets the same prompt as invalid text, and no request is sent.
            ToastMaker.showShortToast("请输入正确的英文单词或汉字");
        }
    }

    /**
     * Shows the idle icon, then loads the URL asynchronously. onPrepared starts playback and shows
     * the playing icon, and onCompletion returns the icon to idle.
     */
    public void playSentence(final ImageView iv, final String url) {
        iv.setImageResource(R.mipmap.role_hf0);
        // The first call creates and configures the player. Later calls go to the else branch,
        // which reuses it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // 指定流媒体类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(url);
                // 异步装载多媒体资源
                mediaPlayer.prepareAsync();
                // 为MediaPlayer对象设置一个OnPreparedListener监听器
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    // 当系统调用onPrepared方法时，说明流媒体已经装载完成，该方法开始播放流媒体
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        iv.setImageResource(R.mipmap.icon_play);
                    }
                } );
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // reset() stops any clip in progress and returns the player to Idle, the only state
            // where setDataSource is allowed.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
            } catch (IOException e) {
                // Without a source the player stays Idle, where prepareAsync would throw.
                e.printStackTrace();
                return;
            }
            // 异步装载多媒体资源
            mediaPlayer.prepareAsync();
            // 为MediaPlayer对象设置一个OnPreparedListener监听器
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                // 当系统调用onPrepared方法时，说明流媒体已经装载完成，该方法开始播放流媒体
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    iv.setImageResource(R.mipmap.icon_play);
                }
            } );
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    iv.setImageResource(R.mipmap.role_hf0);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player, and clearing the field means a later playSentence()
        // call would build a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
