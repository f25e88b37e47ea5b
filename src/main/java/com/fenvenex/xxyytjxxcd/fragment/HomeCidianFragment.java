/*
 * Runs the dictionary home screen: a search box for English or Chinese input, three ways to browse
 * (a grid of all units, an A–Z letter grid, and the unit list of the stored textbook), and an ad
 * pager that turns pages by itself. initView reads the stored dictionary book and picks which unit
 * request to send. Each request goes through AsyncHttpPost to one of four main-looper Handlers,
 * which build adapters, switch the visible section or start a result activity. myuser.m_olduser
 * selects between two server APIs with different reply shapes throughout. The fields book,
 * book2_id, word, if_show_jc and now_ad_num are shared between the listeners, handlers and
 * lifecycle methods. The ad task starts in initView and is removed in onDestroyView, while
 * onResume and onHiddenChanged read the stored book again and reload its units when its id has
 * changed.
 */
package com.fenvenex.xxyytjxxcd.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.MainActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.alipay.PayDemoActivity;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.book.BookDetailActivity;
import com.fenvenex.xxyytjxxcd.cidian.CidianMainActivity;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.user.Ads;
import com.fenvenex.xxyytjxxcd.util.DisplayUtil;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ListViewForScrollView;
import com.fenvenex.xxyytjxxcd.view.MyGridView;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.fenvenex.xxyytjxxcd.word.MyWordListActivity;
import com.fenvenex.xxyytjxxcd.word.NewWordObj;
import com.fenvenex.xxyytjxxcd.word.Unit;
import com.fenvenex.xxyytjxxcd.word.Word;
import com.fenvenex.xxyytjxxcd.word.WordZhObj;
import com.fenvenex.xxyytjxxcd.zm.ZmWordListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_cidian_home)
public class HomeCidianFragment extends BaseFragment {
    /**
     * Grid of every unit, filled by unitsHandler and shown in the "all" mode that qj_tv selects.
     */
    @ViewInject(R.id.gridView3)
    MyGridView gridView3;
    //图片加载配置
    private ImageOptions imageOptions;
    /**
     * Ad page images are 120dp square and use the launcher icon while loading and on failure.
     */
    private ImageOptions imageOptions2;
    /**
     * Unit grid thumbnails are 50dp square with no rounding, unlike imageOptions, whose 25dp
     * radius on a 50dp image draws the textbook list icons as circles.
     */
    private ImageOptions imageOptions3;
    /**
     * Textbook unit list, filled only by unitsHandler2 and shown in the textbook mode.
     */
    @ViewInject(R.id.listview)
    private ListViewForScrollView listView;
    /**
     * Letter grid, given a GridImgAdapter4 over zmlist each time zm_tv is tapped.
     */
    @ViewInject(R.id.gridView4)
    MyGridView gridView4;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    /**
     * Search input, which bt1 reads into word.
     */
    @ViewInject(R.id.et_tv)
    private EditText et_tv;
    /**
     * Hides the fayin_rl panel that sb_iv shows.
     */
    @ViewInject(R.id.close2_iv)
    private ImageView close2_iv;

    /**
     * Candidate rows for a Chinese search. It sits inside searchzh_rl and is filled by
     * searchZhHandler or by reply 172 in searchHandler.
     */
    @ViewInject(R.id.listview2)
    private ListViewForScrollView listView2;
    /**
     * Panel holding listView2. It is shown when there are several candidates and hidden by et_iv
     * or by tapping a candidate.
     */
    @ViewInject(R.id.searchzh_rl)
    private RelativeLayout searchzh_rl;

    /**
     * Shows fayin_rl. bt1 hides this icon and shows et_iv in its place.
     */
    @ViewInject(R.id.sb_iv)
    private ImageView sb_iv;
    /**
     * Clears the input and closes the candidate panel.
     */
    @ViewInject(R.id.et_iv)
    private ImageView et_iv;
    @ViewInject(R.id.qj_tv)
    private TextView qj_tv;
    @ViewInject(R.id.zm_tv)
    private TextView zm_tv;
    /**
     * Panel that sb_iv opens. Every search reply that opens a result screen hides it first.
     */
    @ViewInject(R.id.fayin_rl)
    private RelativeLayout fayin_rl;
    @ViewInject(R.id.bt1)
    private Button bt1;
    /**
     * Container of the textbook mode, visible only when jc_tv is active or a textbook unit list
     * has loaded.
     */
    @ViewInject(R.id.jc_ll)
    private LinearLayout jc_ll;
    @ViewInject(R.id.jc_tv)
    private TextView jc_tv;
    /**
     * Dictionary book parsed from SharedUtils.getBook2. It stays null when nothing usable is
     * stored, and then jc_tv opens BookDetailActivity instead of loading units.
     */
    private Book book;
    //广告页面变量
    private final List<View> viewList = new ArrayList<View>();
    /**
     * Stays null unless the ad branch in initView runs. task reads its size, which is safe because
     * task is posted only after at least one ad was added.
     */
    private List<Ads> adsList;
    /**
     * Index of the ad page in view. It is seeded from SharedUtils.getHomeAd 500 ms after setup and
     * then moved forward by task.
     */
    private int now_ad_num=0;
    /**
     * The 26 capital letters, copied into zmlist for the letter grid. A letter's position there
     * also picks its raw image "a"+position in GridImgAdapter4.
     */
    private String[] zms={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * Built once in initView and reused by every zm_tv tap.
     */
    private ArrayList<String> zmlist;
    /**
     * True once unitsHandler2 has accepted a textbook unit reply. While it is true, a jc_tv tap
     * opens BookDetailActivity instead of loading again. qj_tv and zm_tv set it back to false.
     */
    private boolean if_show_jc=false;
    /**
     * Id of the stored dictionary book, or "" when there is none. It goes into textbook unit
     * requests, Chinese and English dictionary searches, and units built from reply 130.
     */
    private String book2_id;
    /**
     * Last text submitted by bt1. searchHandler reads it for the "search_word" extra and for the
     * text handed to full translation, so it must be set before a search request goes out.
     */
    private String word;

    @Override
    protected void initView() {
        // Moving focus onto the title keeps the search field from starting out focused.
        title_tv.setFocusable(true);
        title_tv.setFocusableInTouchMode(true);
        title_tv.requestFocus();
        title_tv.requestFocusFromTouch();
        //按课本
        jc_tv.setText("按课本->");
        zmlist= new ArrayList<>();
        Collections.addAll(zmlist, zms);
        //图片配置
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50),DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px(25))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.small_icon)
                .setFailureDrawableId(R.mipmap.small_icon)
                .build();
        // Unlike imageOptions, these two builders set no radius, so ad and grid images keep square
        // corners.
        imageOptions2 = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120),DensityUtil.dip2px(120))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        imageOptions3 = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50),DensityUtil.dip2px(50))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        //字典中的book
        book2_id="";
        // The book is kept as a JSON string and parsed with fastjson. A null or empty string
        // leaves book null and book2_id "".
        String book2=SharedUtils.getBook2(MyApplication.getInstance());
        if(book2!=null&&!book2.equals("")){
            this.book= JSON.parseObject(book2,Book.class);
            if(this.book!=null&&!TextUtils.isEmpty(this.book.getId())){
                this.book2_id=this.book.getId();
            }
        }
        // The two APIs differ here. Old users send units(unid, userId, bookId) and label the tab
        // with book.getBody(). Others send wordunits(bookId) and label it name + grade + semester;
        // for example "Book", "3" and "A" give "Book3A->". Both replies go to unitsHandler2.
        if(!TextUtils.isEmpty(book2_id)) {
            if(myuser.m_olduser) {
                jc_tv.setText(book.getBody() + "->");
                //字典
                AsyncHttpPost.getInstance(unitsHandler2).units(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), book2_id);
            }else{
                jc_tv.setText(book.getName() + book.getGrade() + book.getSemester() + "->");
                //字典
                AsyncHttpPost.getInstance(unitsHandler2).wordunits(book2_id);
            }
        }else{
            // With no book, the code sets up the same state as a qj_tv tap: textbook views hidden,
            // qj_tv highlighted, and all units requested into unitsHandler. Old users send the
            // fixed id "499", others send myuser.m_CurBookid.
            jc_ll.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            gridView4.setVisibility(View.GONE);
            qj_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            zm_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
            jc_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
            if(myuser.m_olduser) {
                //单词全加入
                AsyncHttpPost.getInstance(unitsHandler).units(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), "499");
            }else{
                AsyncHttpPost.getInstance(unitsHandler).wordunits(String.valueOf(myuser.m_CurBookid));
            }
        }
        //广告初始化
        String ads = SharedUtils.getAppAds(MyApplication.getInstance());
        // Ads show only when all three gates pass: the stored ads string is longer than 10
        // characters, the book status is "1", and m_checkstatus is false. Otherwise if_show stays
        // false and the pager is removed at the end.
        String bookstatus= SharedUtils.getBookStatus(MyApplication.getInstance());
        boolean if_show=false;
        if (ads.length() > 10&&"1".equals(bookstatus)) {
            if(!myuser.m_checkstatus) {
                //获得学习页面广告
                adsList = new ArrayList<>();
                // Old-user ads are a fastjson list of Ads objects. Only those whose info equals
                // "b" are kept, and entries with a null info are skipped.
                if(myuser.m_olduser) {
                    List<Ads> adsList2 = JSON.parseArray(ads, Ads.class);
                    if (adsList2 != null && adsList2.size() > 0) {
                        for (int j = 0; j < adsList2.size(); j++) {
                            if (adsList2.get(j).getInfo() != null) {
                                if (adsList2.get(j).getInfo().equals("b")) {
                                    adsList.add(adsList2.get(j));
                                }
                            }
                        }
                    }
                }else{
                    // Other users get an array of positional rows. A row is kept only when Type is
                    // in [100, 200) and Status is 0. For example, Type 150 with Status 0 is kept
                    // and Type 200 is dropped; a missing Type defaults to 1 and a missing Status
                    // to -1, so a row missing either is dropped. Kept rows are tagged "b" like the
                    // old-user ads.
                    JSONArray jsonArray = null;
                    try {
                        // If parsing fails, jsonArray stays null and the list stays empty, so no
                        // pager is shown.
                        jsonArray = new JSONArray(ads);
                    } catch (JSONException e) {
                    }
                    if(jsonArray!=null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //0Photo，1Link，2Type，3Status，4PhotoUrl
                            JSONArray arr = jsonArray.optJSONArray(i);
                            String Photo = arr.optString(0, "");
                            String Link = arr.optString(1, "");
                            int Type = arr.optInt(2, 1);
                            int Status = arr.optInt(3, -1);
                            String PhotoUrl = arr.optString(4, "");
                            if (Type >= 100 && Type < 200) {
                                if (Status == 0) {
                                    Ads ads2 = new Ads();
                                    ads2.setPhoto(Photo);
                                    ads2.setLink(Link);
                                    ads2.setInfo("b");
                                    ads2.photourl = PhotoUrl;
                                    adsList.add(ads2);
                                }

                            }
                        }
                    }
                }
                // The adapter receives viewList and adsList together, so both must be the same
                // length, which createPageItems ensures.
                if (adsList.size() > 0) {
                    createPageItems(adsList);
                    MyPagerAdapter adapter = new MyPagerAdapter(viewList,adsList);
                    viewPager.setAdapter(adapter);
                    // The pager stays invisible for 500 ms. The delayed runnable then makes it
                    // visible and jumps to a page chosen from the stored index.
                    viewPager.setVisibility(View.INVISIBLE);
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setVisibility(View.VISIBLE);
                            now_ad_num=SharedUtils.getHomeAd(MyApplication.getInstance());
                            // The stored index moves forward by one on each setup and wraps. With
                            // 3 ads, a stored 0 gives 3-0 > 1, so 1 is stored and shown; a stored
                            // 1 gives page 2; a stored 2 gives 3-2 = 1, not > 1, so it resets to
                            // 0.
                            if (adsList.size()-now_ad_num>1) {
                                SharedUtils.putHomeAd(MyApplication.getInstance(),(now_ad_num+1));
                                viewPager.setCurrentItem((now_ad_num+1),false);
                            }else{
                                SharedUtils.putHomeAd(MyApplication.getInstance(),0);
                                viewPager.setCurrentItem(0,false);
                            }
                        }
                    },500);
                    // The first argument asks ViewPager to draw pages in reverse order while the
                    // transformer runs.
                    viewPager.setPageTransformer(true,
                            new ZoomOutPageTransformer());
                    // Starts the 5-second loop in task. The first step runs at once, before the
                    // delayed runnable above overwrites now_ad_num.
                    handler.post(task);
                    if_show = true;
                }
            }
        }
        // In check status the textbook tab is hidden whatever was decided above.
        if(myuser.m_checkstatus){
            jc_tv.setVisibility(View.GONE);
        }
        // Removing the pager with GONE, not just hiding it, frees its space when no ads were set
        // up.
        if(!if_show){
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        close2_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fayin_rl.setVisibility(View.GONE);
            }
        });
        sb_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fayin_rl.setVisibility(View.VISIBLE);
            }
        });
        et_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_tv.setText("");
                searchzh_rl.setVisibility(View.GONE);
            }
        });
        // The button starts a search. The input's script picks the request, and the user type
        // picks the API.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After any press, including an empty one, the clear icon replaces the sb_iv icon.
                sb_iv.setVisibility(View.GONE);
                et_iv.setVisibility(View.VISIBLE);
                word=et_tv.getText().toString();
                if(word.length()>0){
                    // The keyboard is hidden only when there is text to search.
                    InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
                    //如果不是中文或英文则提示输入正确的单词
                    if(!word.matches("[\u4E00-\u9FA5 ，。！？./:;()-]+")&&!word.matches("[a-zA-Z 0-9,!.'?/:;()-]+")){
                        ToastMaker.showShortToast("请输入正确的英文单词或汉字");
                    }else if(word.matches("[\u4E00-\u9FA5 ，。！？./:;()-]+")) {
                        // Old users send the Chinese-to-English search to searchZhHandler. Others
                        // send a dictionary lookup limited to book2_id, whose reply searchHandler
                        // handles.
                        if(myuser.m_olduser){
                            //中译英
                            AsyncHttpPost.getInstance(searchZhHandler).searchZh(SharedUtils.getUnid(getActivity()), SharedUtils.getUserId(getActivity()),word, "");
                        }else{
                            //查词典
                            AsyncHttpPost.getInstance(searchHandler).searchdictzh(word,book2_id);
                        }
                    }else{
                        // English input always goes to searchHandler: search for old users, or
                        // searchdicten limited to book2_id for others.
                        if (myuser.m_olduser) {
                            //查单词
                            AsyncHttpPost.getInstance(searchHandler).search(SharedUtils.getUnid(getActivity()), SharedUtils.getUserId(getActivity()), word, "");
                        }else{
                            //查字典
                            AsyncHttpPost.getInstance(searchHandler).searchdicten(word,book2_id);
                        }
                    }
                }else{
                    // Shown for an empty input as well as for input in a mixed script.
                    ToastMaker.showShortToast("请输入正确的英文单词或汉字");
                }
            }
        });
        // "All" mode: the same state initView sets when no book is stored, with the same request
        // split between old and other users.
        qj_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if_show_jc=false;
                jc_ll.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                gridView4.setVisibility(View.GONE);
                qj_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                zm_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                jc_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                if(myuser.m_olduser) {
                    //单词全加入
                    AsyncHttpPost.getInstance(unitsHandler).units(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), "499");
                }else{
                    AsyncHttpPost.getInstance(unitsHandler).wordunits(String.valueOf(myuser.m_CurBookid));
                }
            }
        });
        // Letter mode clears if_show_jc and hides the other sections, and builds a new letter
        // adapter on each tap.
        zm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if_show_jc=false;
                jc_ll.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                gridView3.setVisibility(View.GONE);
                qj_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                zm_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                jc_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                gridView4.setAdapter(new GridImgAdapter4(getContext(), zmlist));
                gridView4.setVisibility(View.VISIBLE);
            }
        });
        // Textbook mode. If the unit list has already loaded, the tap opens BookDetailActivity
        // with "come" = "0". If not, the units of the cached book are requested into
        // unitsHandler2. With no book cached, BookDetailActivity opens instead.
        jc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               qj_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                zm_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                jc_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                jc_ll.setVisibility(View.VISIBLE);
                gridView3.setVisibility(View.GONE);
                gridView4.setVisibility(View.GONE);
                if(if_show_jc){
                    Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                    intent.putExtra("come","0");
                    startActivity(intent);
                }else {
                    if (book != null) {
                        if(myuser.m_olduser) {
                            // Old users request by book.getId() and others by book2_id. The two
                            // ids can differ if onResume changed book2_id without replacing book.
                            AsyncHttpPost.getInstance(unitsHandler2).units(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), book.getId());
                        }else{
                            AsyncHttpPost.getInstance(unitsHandler2).wordunits(book2_id);
                        }
                    }else{
                        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                        intent.putExtra("come","0");
                        startActivity(intent);
                    }
                }
            }
        });
    }
    /**
     * 初始化viewpager，创建pager
     */
    public void createPageItems(List<Ads> list) {
        // A null parent means no layout params come from a container. Each page is added to the
        // ViewPager later, in instantiateItem.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < list.size(); i++) {
            View view = inflater.inflate(R.layout.viewpage_item, null);
            viewList.add(view);
        }
    }
    /**
     * 当前页面得到焦点时进行数据刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // The stored book may have changed while another screen was showing, for example after a
        // choice in BookDetailActivity, so it is parsed again here.
        String book2=SharedUtils.getBook2(MyApplication.getInstance());
        if(book2!=null&&!book2.equals("")){
            Book book3= JSON.parseObject(book2,Book.class);
            // A stored book without an id counts as none, as in initView.
            if(book3!=null&&!TextUtils.isEmpty(book3.getId())){
                book2_id=book3.getId();
                // A reload happens only when a book was already cached and its id differs. Only
                // then is book replaced, so when no book was cached, book stays null here and the
                // label keeps its default.
                if(this.book!=null&&!book2_id.equals(this.book.getId())){
                    if(myuser.m_olduser) {
                        //已换新课本，更新书本内容
                        AsyncHttpPost.getInstance(unitsHandler2).units(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), book2_id);
                    }else{
                        AsyncHttpPost.getInstance(unitsHandler2).wordunits(book2_id);
                    }
                    book=book3;
                }
            }
        }
        // The label follows the same split as in initView: body for old users, name + grade +
        // semester for others.
        if(this.book!=null){
            if(myuser.m_olduser) {
                jc_tv.setText(book.getBody() + "->");
            }else{
                jc_tv.setText(book.getName() + book.getGrade() + book.getSemester() + "->");
            }
        }else{
            jc_tv.setText("按课本->");
        }
    }
    /**
     * 页面显示或隐藏时调用
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is hidden, only the keyboard is closed.
        if (hidden) {
            //相当于Fragment的onPause
            InputMethodManager imm=(InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
        } else {
            //相当于Fragment的onResume
            InputMethodManager imm=(InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            // When the fragment is shown again, it repeats the onResume check with one difference:
            // book is replaced whenever the stored book has a valid id, not only when it changed.
            imm.hideSoftInputFromWindow(et_tv.getWindowToken(), 0);
            String book2=SharedUtils.getBook2(MyApplication.getInstance());
            if(book2!=null&&!book2.equals("")){
                Book book3= JSON.parseObject(book2,Book.class);
                if(book3!=null&&!TextUtils.isEmpty(book3.getId())){
                    book2_id=book3.getId();
                    // A reload request goes out only when a book was cached before and its id
                    // differs from the stored one.
                    if(this.book!=null&&!book2_id.equals(this.book.getId())){
                        if(myuser.m_olduser) {
                            //已换新课本，更新书本内容
                            AsyncHttpPost.getInstance(unitsHandler2).units(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), book2_id);
                        }else{
                            AsyncHttpPost.getInstance(unitsHandler2).wordunits(book2_id);
                        }
                    }
                    book=book3;
                }
            }
            // With the book refreshed above, a book chosen elsewhere appears in the label the
            // first time the fragment is shown again.
            if(this.book!=null){
                if(myuser.m_olduser) {
                    jc_tv.setText(book.getBody() + "->");
                }else{
                    jc_tv.setText(book.getName() + book.getGrade() + book.getSemester() + "->");
                }
            }else{
                jc_tv.setText("按课本->");
            }
        }
    }


    /**
     * 全加入汉译英搜索
     */
    Handler searchZhHandler = new Handler(Looper.getMainLooper()) {
        // Reply to an old-user Chinese search. Only what == 6 carries data, as a WordZhObj.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==6){
                WordZhObj wo=(WordZhObj) msg.obj;
                if(wo!=null&&wo.getDatalist()!=null&&wo.getDatalist().size()>0){
                    ArrayList<WordZhObj.ZhBean> list=wo.getDatalist();
                    // A single English match skips the list and searches that word at once, so the
                    // user goes straight to CidianMainActivity or full translation. Two or more
                    // matches are listed, and a tap on one runs the same search.
                    if(list.size()==1){
                        AsyncHttpPost.getInstance(searchHandler).search(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), list.get(0).getEn(), "");
                    }else{
                        ListviewAdapter2 listviewAdapter2 = new ListviewAdapter2(getActivity(), list);
                        listView2.setAdapter(listviewAdapter2);
                        searchzh_rl.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Both an empty result and any other reply code give the same toast.
                    ToastMaker.showLongToast("暂无数据");
                }
            }else{
                ToastMaker.showLongToast("暂无数据");
            }
        }
    };

    /**
     * 查词典中的词
     */
    Handler searchHandler = new Handler(Looper.getMainLooper()) {
        // Handles every English or dictionary search reply. Each successful path opens
        // CidianMainActivity, and a result with no words falls back to full translation of word.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null) {
                // Reply 5 carries a NewWordObj from the old-user search. Its words go to
                // CidianMainActivity as fastjson text under "words", together with the query.
                if (msg.what == 5) {
                    fayin_rl.setVisibility(View.GONE);
                    NewWordObj wo = (NewWordObj) msg.obj;
                    if (wo != null && wo.getDatalist() != null && wo.getDatalist().size() > 0) {
                        ArrayList<Word> words = wo.getDatalist();
                        //跳转至结果界面
                        Intent intent = new Intent(getActivity(), CidianMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("search_word", word);
                        bundle.putString("words", JSON.toJSONString(words));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        //打开全文翻译
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        SharedUtils.putFanyiContent(MyApplication.getInstance(), word);
                        intent.putExtra("show_num", "1");
                        startActivity(intent);
                    }

                }else if (msg.what == 171) {
                    fayin_rl.setVisibility(View.GONE);
                    //字典中的词搜索
                    JSONArray wo = (JSONArray) msg.obj;
                    ArrayList<Word> words=new ArrayList<>();
                    if (wo != null ) {
                        for (int i = 0; i < wo.length(); i++) {
                            JSONArray obj=wo.optJSONArray(i);
                            int id=obj.optInt(0,0);
                            int BookId=obj.optInt(1,0);
                            int UnitId=obj.optInt(2,0);
                            int BaseWordId=obj.optInt(3,0);
                            String BookTrans=obj.optString(4,"");
                            String BookSents=obj.optString(5,"");
                            String BookSounds=obj.optString(6,"");
                            String BookSoundUrls=obj.optString(7,"");
                            String Phonetic=obj.optString(8,"");
                            int RealNewWordId=obj.optInt(9,0);
                            String Word=obj.optString(10,"");
                            String Wordips=obj.optString(11,"");
                            String AudioUk=obj.optString(12,"");
                            String AudioUkUrl=obj.optString(13,"");
                            String AudioUs=obj.optString(14,"");
                            String AudioUsUrl=obj.optString(15,"");
                            String Wordtrans=obj.optString(16,"");
                            String SentEn=obj.optString(17,"");
                            String SentSounds=obj.optString(18,"");
                            String SentSoundUrls=obj.optString(19,"");
                            String Speech=obj.optString(20,"");
                            String AudioZh=obj.optString(21,"");
                            String AudioZhUrl=obj.optString(22,"");
                            String Wordpic=obj.optString(23,"");
                            String Pictures=obj.optString(24,"");
                            String Wordplural=obj.optString(25,"");
                            String Wordpast=obj.optString(26,"");
                            String Wordpastp=obj.optString(27,"");
                            String Wordcompara=obj.optString(28,"");
                            String Wordsuperl=obj.optString(29,"");
                            String worddifferentiate=obj.optString(30,"");
                            String Wordanant=obj.optString(31,"");
                            String Wordsynon=obj.optString(32,"");
                            String Wordhomon=obj.optString(33,"");
                            String Wordcollocat=obj.optString(34,"");
                            String Wordusag=obj.optString(35,"");
                            String Wordspell=obj.optString(36,"");
                            String Wordmore=obj.optString(37,"");
                            String Wordnote=obj.optString(38,"");
                            int isFav=obj.optInt(39,0);
                            Word w=new Word();
                            w.setId(String.valueOf(id));
                            // The word id is RealNewWordId when it is positive, otherwise
                            // BaseWordId. For example, RealNewWordId 0 with BaseWordId 57 gives
                            // "57", and RealNewWordId 12 gives "12".
                            if(RealNewWordId>0){
                                w.setWord_id(String.valueOf(RealNewWordId));
                            }else{
                                w.setWord_id(String.valueOf(BaseWordId));
                            }
                            w.setEn(Word);
                            w.setIpa(Wordips);
                            w.setAudio_uk(AudioUk);
                            w.audio_uk_url=AudioUkUrl;
                            w.setAudio_us(AudioUs);
                            w.audio_us_url=AudioUsUrl;
                            w.setZh(Wordtrans);
                            w.setPos(Speech);
                            w.setAudio_zh(AudioZh);
                            w.audio_zh_url=AudioZhUrl;
                            w.setImage(Wordpic);
                            w.image_url=Pictures;
                            w.setPlural(Wordplural);
                            w.setSimple_past(Wordpast);
                            w.setPast_participle(Wordpastp);
                            w.setComparative(Wordcompara);
                            w.setSuperlative(Wordsuperl);
                            w.setDifference(worddifferentiate);
                            w.setAntonym(Wordanant);
                            w.setSynonym(Wordsynon);
                            w.setHomonym(Wordhomon);
                            w.setCollocation(Wordcollocat);
                            w.setYongfa(Wordusag);
                            w.setSpelling(Wordspell);
                            w.setMore(Wordmore);
                            w.setNote(Wordnote);
                            // Any positive isFav marks the word as a favourite, and 0 or a missing
                            // value does not.
                            if(isFav>0){
                                w.setIf_fav(true);
                            }else{
                                w.setIf_fav(false);
                            }
                            //课本中的中文、音标、书本与单元
                            w.setTextbook_zh(BookTrans);
                            w.setPhonetic(Phonetic);
                            w.setBook_id(String.valueOf(BookId));
                            w.setUnit_id(String.valueOf(UnitId));
                            //词典例句，每行一句，"##"后为对应的中文或第二段内容
                            List<Word.ExampleBean> l0=new ArrayList<Word.ExampleBean>();
                            // The three strings are split on CRLF and paired by index: line j of
                            // SentEn goes with line j of SentSounds and SentSoundUrls. Short lines
                            // are skipped but j still advances, so the pairs stay aligned.
                            String[] d_arr=SentEn.split("\r\n");
                            String[] d_arr2=SentSounds.split("\r\n");
                            String[] d_arr3=SentSoundUrls.split("\r\n");
                            for(int j=0;j<d_arr.length;j++){
                                String en=d_arr[j];
                                // Lines of three characters or fewer, empty ones included, are
                                // dropped.
                                if(en.length()>3){
                                    String zh="";
                                    String mp3="";
                                    String mp3_zh="";
                                    String mp3_url="";
                                    String mp3_zh_url="";
                                    // A URL line is read only when its sound line exists, so a URL
                                    // list longer than the sound list is cut short.
                                    if(j<d_arr2.length){
                                        mp3=d_arr2[j];
                                        if(j<d_arr3.length){
                                            mp3_url=d_arr3[j];
                                        }
                                    }
                                    // indexOf > 0 means a "##" at index 0 is not split. For
                                    // example "Hi.##你好。" gives en "Hi." and zh "你好。", and a line
                                    // with no "##" keeps zh as "".
                                    if(en.indexOf("##")>0){
                                        zh=en.substring(en.indexOf("##")+2);
                                        en=en.substring(0,en.indexOf("##"));
                                    }
                                    // The sound line uses the same split. The part after "##"
                                    // becomes the Chinese audio name, and the URL line is split
                                    // the same way just below.
                                    if(mp3.indexOf("##")>0){
                                        mp3_zh=mp3.substring(mp3.indexOf("##")+2);
                                        mp3=mp3.substring(0,mp3.indexOf("##"));
                                    }
                                    if(mp3_url.indexOf("##")>0){
                                        mp3_zh_url=mp3_url.substring(mp3_url.indexOf("##")+2);
                                        mp3_url=mp3_url.substring(0,mp3_url.indexOf("##"));
                                    }
                                    Word.ExampleBean mBean = new Word.ExampleBean();
                                    mBean.setEn(en);
                                    mBean.setZh(zh);
                                    mBean.setMp3(mp3);
                                    mBean.setMp3_zh(mp3_zh);
                                    mBean.mp3_url = mp3_url;
                                    mBean.mp3_zh_url=mp3_zh_url;
                                    l0.add(mBean);
                                }
                            }
                            w.setExample(l0);
                            //课本例句
                            List<Word.ExampleBean> l=new ArrayList<Word.ExampleBean>();
                            // Textbook sentences follow the same CRLF pairing and length rule, but
                            // only the English line is split on "##". Their sounds have no Chinese
                            // part, so mp3_zh and mp3_zh_url are always "".
                            String[] d_arr0=BookSents.split("\r\n");
                            String[] d_arr1=BookSounds.split("\r\n");
                            String[] d_arr5=BookSoundUrls.split("\r\n");
                            for(int j=0;j<d_arr0.length;j++){
                                String en=d_arr0[j];
                                if(en.length()>3){
                                    String zh="";
                                    if(en.indexOf("##")>0){
                                        zh=en.substring(en.indexOf("##")+2);
                                        en=en.substring(0,en.indexOf("##"));
                                    }
                                    String mp3="";
                                    String mp3_url="";
                                    if(j<d_arr1.length){
                                        mp3=d_arr1[j];
                                        if(j<d_arr5.length){
                                            mp3_url=d_arr5[j];
                                        }
                                    }
                                    Word.ExampleBean mBean = new Word.ExampleBean();
                                    mBean.setEn(en);
                                    mBean.setZh(zh);
                                    mBean.setMp3(mp3);
                                    mBean.setMp3_zh("");
                                    mBean.mp3_url=mp3_url;
                                    mBean.mp3_zh_url="";
                                    l.add(mBean);
                                }
                            }
                            w.setTextbook_example(l);
                            words.add(w);
                        }
                    }
                    // This path adds "come" = "0" to the extras, which the reply-5 path does not.
                    // With no rows, or a null array, it falls back to full translation.
                    if(words.size()>0){
                        //跳转至结果界面
                        Intent intent = new Intent(getActivity(),CidianMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("search_word",word);
                        bundle.putString("words",JSON.toJSONString(words));
                        bundle.putString("come","0");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        fayin_rl.setVisibility(View.GONE);
                        //打开全文翻译
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        SharedUtils.putFanyiContent(MyApplication.getInstance(),word);
                        intent.putExtra("show_num","1");
                        startActivity(intent);
                    }
                } else if(msg.what == 172) {
                    JSONArray wo = (JSONArray) msg.obj;
                    ArrayList<WordZhObj.ZhBean> zhList=new ArrayList<>();
                    if (wo != null ) {
                        for (int i = 0; i < wo.length(); i++) {
                            JSONArray obj=wo.optJSONArray(i);
                            int WordInBookID=obj.optInt(0,0);
                            String English=obj.optString(1,"");
                            String Chinese=obj.optString(2,"");
                            WordZhObj.ZhBean zhBean=new WordZhObj.ZhBean();
                            zhBean.word_in_unit_id=String.valueOf(WordInBookID);
                            zhBean.setEn(English);
                            zhBean.setZh(Chinese);
                            zhList.add(zhBean);
                        }
                    }
                    // With no candidates, the query goes to full translation instead.
                    if(zhList.size()>0) {
                        ListviewAdapter2 listviewAdapter2 = new ListviewAdapter2(getActivity(), zhList);
                        listView2.setAdapter(listviewAdapter2);
                        searchzh_rl.setVisibility(View.VISIBLE);
                    }else{
                        fayin_rl.setVisibility(View.GONE);
                        //打开全文翻译
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        SharedUtils.putFanyiContent(MyApplication.getInstance(),word);
                        intent.putExtra("show_num","1");
                        startActivity(intent);
                    }
                }  else if (msg.what == 173) {
                    fayin_rl.setVisibility(View.GONE);
                    //暂无单词数据，打开全文翻译
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    SharedUtils.putFanyiContent(MyApplication.getInstance(),word);
                    intent.putExtra("show_num","1");
                    startActivity(intent);
                } else {
                    ToastMaker.showLongToast("暂无数据");
                }
            }
        }
    };

    /**
     * 加载单词列表
     */
    Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        // Fills gridView3 with all units from either reply shape and hides the letter grid and
        // textbook list.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
                // Reply 2 is an ArrayList of Unit from the old API. An empty list changes no
                // views.
                if (msg.what == 2) {
                    ArrayList<Unit> units = (ArrayList<Unit>) msg.obj;
                    if (units.size() > 0) {
                        GridImgAdapter3 gridImgAdapter = new GridImgAdapter3(getContext(), units);
                        gridView3.setAdapter(gridImgAdapter);
                        gridView3.setVisibility(View.VISIBLE);
                        gridView4.setVisibility(View.GONE);
                        //按课本隐藏
                        listView.setVisibility(View.GONE);
                    }
                }else if (msg.what == -2) {
                    ToastMaker.showLongToast("暂无数据");
                }else if (msg.what == 130) {
                    JSONArray rows = (JSONArray) msg.obj;
                    if (rows != null ) {
                        ArrayList<Unit> lu = new ArrayList<Unit>();
                        int sort_order=0;
                        for (int i = 0; i < rows.length(); i++) {
                            // sort_order counts from 1 in row order, so 3 rows get "1", "2" and
                            // "3", whatever their ids.
                            sort_order++;
                            Unit unit=new Unit();
                            JSONArray arr = rows.optJSONArray(i);
                            int unitid = arr.optInt(1, 0);
                            String startpage = arr.optString(2, "");
                            String endpage = arr.optString(3, "");
                            String en = arr.optString(4, "");
                            int completednumber = arr.optInt(5, 0);
                            int thiswordnumber = arr.optInt(6, 0);
                            String photo = arr.optString(12, "");
                            String photourl = arr.optString(13, "");
                            unit.setId(String.valueOf(unitid));
                            // The book id is m_CurBookid because this grid lists the current
                            // book's units, not the dictionary book's.
                            unit.setBook_id(String.valueOf(myuser.m_CurBookid));
                            unit.setName(startpage + " " +endpage);
                            unit.setName_zh(en);
                            unit.setPhoto(photo);
                            unit.photourl=photourl;
                            unit.setSort_order(String.valueOf(sort_order));
                            unit.setWord_total(String.valueOf(thiswordnumber));
                            unit.setWord_completed_total(String.valueOf(completednumber));
                            lu.add(unit);
                        }
                        if (lu.size() > 0) {
                            GridImgAdapter3 gridImgAdapter = new GridImgAdapter3(getContext(), lu);
                            gridView3.setAdapter(gridImgAdapter);
                            gridView3.setVisibility(View.VISIBLE);
                            gridView4.setVisibility(View.GONE);
                            //按课本隐藏
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };



    /**
     *
     * 加载课本单元列表
     */
    Handler unitsHandler2 = new Handler(Looper.getMainLooper()) {
        // Fills the textbook list and switches to textbook mode. A synthetic unit with id
        // "999999", named "我的生词表" ("my new-word list"), is put at the top; ListImgAdapter gives it
        // its own background.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
                if (msg.what == 2) {
                    ArrayList<Unit> units = (ArrayList<Unit>) msg.obj;
                    // The list is built only when units came back and book is not null, because
                    // the synthetic unit takes book's id. Only this success path sets if_show_jc.
                    if (units.size() > 0&&book!=null) {
                        Unit unit=new Unit();
                        unit.setId("999999");
                        unit.setName("我的生词表");
                        unit.setBook_id(book.getId());
                        ArrayList<Unit> units2=new ArrayList<>();
                        units2.add(unit);
                        units2.addAll(units);
                        ListImgAdapter listImgAdapter = new ListImgAdapter(getActivity(), units2);
                        listView.setAdapter(listImgAdapter);
                        listView.setVisibility(View.VISIBLE);
                        qj_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                        zm_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                        jc_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                        jc_ll.setVisibility(View.VISIBLE);
                        gridView3.setVisibility(View.GONE);
                        gridView4.setVisibility(View.GONE);
                        if_show_jc=true;
                    }
                }else if (msg.what == 130) {
                    JSONArray rows = (JSONArray) msg.obj;
                    if (rows != null ) {
                        ArrayList<Unit> lu = new ArrayList<Unit>();
                        int sort_order=0;
                        for (int i = 0; i < rows.length(); i++) {
                            sort_order++;
                            Unit unit=new Unit();
                            JSONArray arr = rows.optJSONArray(i);
                            int unitid = arr.optInt(1, 0);
                            String startpage = arr.optString(2, "");
                            String endpage = arr.optString(3, "");
                            String en = arr.optString(4, "");
                            int completednumber = arr.optInt(5, 0);
                            int thiswordnumber = arr.optInt(6, 0);
                            String photo = arr.optString(12, "");
                            String photourl = arr.optString(13, "");
                            unit.setId(String.valueOf(unitid));
                            unit.setBook_id(book2_id);
                            unit.setName(startpage + " " +endpage);
                            unit.setName_zh(en);
                            unit.setPhoto(photo);
                            unit.photourl=photourl;
                            unit.setSort_order(String.valueOf(sort_order));
                            unit.setWord_total(String.valueOf(thiswordnumber));
                            unit.setWord_completed_total(String.valueOf(completednumber));
                            lu.add(unit);
                        }
                        // The synthetic unit goes in at index 0 with lu.add(0, …), which shifts
                        // every real unit down one place. ListImgAdapter's lock rule counts that
                        // shift.
                        if (lu.size() > 0&&book!=null) {
                            Unit unit=new Unit();
                            unit.setId("999999");
                            unit.setName("我的生词表");
                            unit.setBook_id(book.getId());
                            lu.add(0,unit);
                            ListImgAdapter listImgAdapter = new ListImgAdapter(getActivity(), lu);
                            listView.setAdapter(listImgAdapter);
                            listView.setVisibility(View.VISIBLE);
                            qj_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                            zm_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                            jc_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                            jc_ll.setVisibility(View.VISIBLE);
                            gridView3.setVisibility(View.GONE);
                            gridView4.setVisibility(View.GONE);
                        }
                    }
                    // Unlike reply 2, this sets if_show_jc even when no list was built, so the
                    // next jc_tv tap opens BookDetailActivity.
                    if_show_jc=true;
                }
            }
        }
    };

    /**
     * 自动换页用的handler
     */
    private final Handler handler = new Handler();
    /**
     * 自动换页组件
     */
    private final Runnable task = new Runnable() {
        // Moves the pager forward one ad every 5 seconds.
        public void run() {
            // Rescheduling comes first, so the loop keeps running even if the page change below
            // throws.
            handler.postDelayed(this, 5000);//设置延迟时间
            //执行viewpager的页面切换
            if (now_ad_num < adsList.size()-1) {
                now_ad_num++;
            } else {
                now_ad_num =0;
            }
            // false jumps without the smooth-scroll animation.
            viewPager.setCurrentItem(now_ad_num,false);
        }
    };

    /**
     * 页面销毁时停止自动换页, 它由initView开始
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only one callback is ever pending, because run() posts the next one, so removing it ends
        // the loop.
        handler.removeCallbacks(task);
    }

    /**
     * 广告Viewpage适配器类
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * The same list object as the fragment's viewList, so pages appended there are counted
         * here.
         */
        private List<View> viewList;
        private List<Ads> datas;

        public MyPagerAdapter(List<View> viewList,List<Ads> datas){
            this.viewList = viewList;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // The count comes from the page views, not from datas. Both lists have the same length
            // only because createPageItems inflates one page per ad.
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key check is an identity
            // comparison.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are inflated in advance and reused. The image and label are bound again each
            // time a position is created.
            View view = viewList.get(position);
            ImageView iv = (ImageView)view.findViewById(R.id.image_view);
            final Ads thisAds=datas.get(position);
            // Old users load the photo name appended to a fixed upload path through
            // MyApplication.url. Others load the ad's photourl + "&filename=" + photo through the
            // app's proxy. Both show the scale animation when loading succeeds.
            if(myuser.m_olduser) {
                x.image().bind(iv, MyApplication.url("http://files.example/upload/ad/") + thisAds.getPhoto(), imageOptions2, new CustomBitmapLoadCallBack2(iv));
            }else{
                String url= MyApplication.getProxy().getProxyUrl(thisAds.photourl + "&filename=" + thisAds.getPhoto());
                x.image().bind(iv, url, imageOptions2, new CustomBitmapLoadCallBack2(iv));
            }
            TextView textView = (TextView)view.findViewById(R.id.text_view);
            // Page counter, one-based: position 1 of 5 ads shows "2/5".
            textView.setText(String.valueOf(position + 1)+"/"+datas.size());
            container.addView(view);
            //广告点击事件
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is opened with ACTION_VIEW, so any app that handles the URI can
                    // take it.
                    Uri uri = Uri.parse(thisAds.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same pre-inflated view that instantiateItem added, so it can be added
            // again later.
            container.removeView(viewList.get(position));
        }
    }
    /**
     * Image load callback for ad pages. Its only action is a scale animation on the target
     * ImageView when loading succeeds; the other callbacks do nothing.
     */
    public class CustomBitmapLoadCallBack2 implements Callback.ProgressCallback<Drawable> {

        /**
         * Each ad page binds its own callback holding that page's ImageView.
         */
        private final ImageView iv;

        public CustomBitmapLoadCallBack2(ImageView iv) {
            this.iv = iv;
        }

        /*******
         * ProgressCallback
         ******/
        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        /**
         * Loads the small_to_big2 animator from resources on each success and plays it on the ad
         * image.
         */
        @Override
        public void onSuccess(Drawable result) {
            //AnimatorSet放大缩小
            Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.small_to_big2);
            // Invalidating first makes sure the new drawable is drawn before the animation scales
            // the view.
            iv.invalidate();   //重绘图片
            animator.setTarget(iv); // 设置动画作用的目标对象
            animator.start();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
    /**
     * 课本单元列表的适配器
     */
    private class ListImgAdapter extends SimpleBaseAdapter<Unit> {

        /**
         * SimpleBaseAdapter provides the datas list and the layoutInflater used below.
         */
        public ListImgAdapter(Context context, ArrayList<Unit> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag listViewTag;
            // The standard holder pattern: the views are found once per inflated row and kept in
            // the tag for reuse.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.word_unit_list_item, parent, false);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv);
                LinearLayout lock_ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
                listViewTag = new TextViewTag(tv2, iv, lock_ll,ll);
                convertView.setTag(listViewTag);
            } else {
                listViewTag = (TextViewTag) convertView.getTag();
            }
            final Unit thisunit = datas.get(position);
            if(myuser.m_olduser) {
                // Same URL rule as the ad pages, drawn with the round 50dp imageOptions. The
                // synthetic unit has no photo, so its icon falls back to the failure drawable.
                x.image().bind(listViewTag.imageView, MyApplication.url("http://files.example/upload/unit/") + thisunit.getPhoto(), imageOptions, null);
            }else{
                String url = MyApplication.getProxy().getProxyUrl(thisunit.photourl + "&filename=" + thisunit.getPhoto());
                x.image().bind(listViewTag.imageView, url, imageOptions, null);
            }
            listViewTag.textView.setText(thisunit.getName());
            // A row is locked when the book status is not "1", its position is above 1, and check
            // status is off. With the synthetic unit at 0, the synthetic list and the first real
            // unit stay open and every later unit is locked.
            if(!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1")&&position>1&&!myuser.m_checkstatus){
                listViewTag.lockLLayout.setVisibility(View.VISIBLE);
            }else{
                listViewTag.lockLLayout.setVisibility(View.GONE);
            }
            // Only the synthetic "999999" unit gets the ripple_bt2_bg background.
            if(thisunit.getId().equals("999999")){
                listViewTag.ll.setBackgroundResource(R.drawable.ripple_bt2_bg);
            }else{
                listViewTag.ll.setBackgroundResource(R.drawable.ripple_unit_list_bg);
            }
            // setBackgroundResource can replace padding with the drawable's own, so the 10dp left
            // padding is set again after it.
            listViewTag.ll.setPadding(DisplayUtil.dip2px(MyApplication.getInstance(),10),0,0,0);
            listViewTag.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lock test runs again at tap time with the current stored status, so a
                    // purchase made since binding opens the unit.
                    if(!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1")&&position>1&&!myuser.m_checkstatus){
                        Intent intent = new Intent(getActivity(), PayDemoActivity.class);
                        startActivity(intent);
                    }else {
                        // The word list gets the unit's book id, id and name. For the synthetic
                        // unit that is book's id with "999999".
                        Intent intent = new Intent(getActivity(), MyWordListActivity.class);
                        intent.putExtra("book_id", thisunit.getBook_id());
                        intent.putExtra("unit_id", thisunit.getId());
                        intent.putExtra("unit_name", thisunit.getName());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int p) {
            // The item id is the position, as in the other adapters here.
            return p;
        }
    }

    /**
     * Holder for the views of one textbook unit row, including the lock overlay that
     * ListImgAdapter shows or hides.
     */
    public static class TextViewTag {
        protected LinearLayout lockLLayout;
        protected ImageView imageView;
        protected TextView textView;
        protected LinearLayout ll;

        public TextViewTag(TextView textView, ImageView imageView, LinearLayout lockLLayout,LinearLayout ll){
            this.textView = textView;
            this.imageView = imageView;
            this.lockLLayout = lockLLayout;
            this.ll = ll;
        }
    }


    /**
     * 全部单元网格的适配器
     */
    private class GridImgAdapter3 extends SimpleBaseAdapter<Unit> {

        /**
         * Adapter for the all-units grid, given Unit lists by unitsHandler.
         */
        public GridImgAdapter3(Context context, ArrayList<Unit> datas) {
            super(context, datas);
        }

        /**
         * Binds one grid cell: name, square thumbnail, second name line and lock overlay.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag3 gridViewTag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.unit_grid_item3, parent, false);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
                LinearLayout lock_ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                LinearLayout content_ll = (LinearLayout) convertView.findViewById(R.id.content_ll);
                gridViewTag = new TextViewTag3(tv2, iv, tv3,lock_ll,content_ll);
                convertView.setTag(gridViewTag);
            } else {
                gridViewTag = (TextViewTag3) convertView.getTag();
            }
            final Unit thisunit = datas.get(position);
            gridViewTag.textView.setText(thisunit.getName());
            if(myuser.m_olduser) {
                // Same URL rule as the list, drawn with the square imageOptions3.
                x.image().bind(gridViewTag.imageView, MyApplication.url("http://files.example/upload/unit/") + thisunit.getPhoto(), imageOptions3, null);
            }else{
                String url= MyApplication.getProxy().getProxyUrl(thisunit.photourl + "&filename=" + thisunit.getPhoto());
                x.image().bind(gridViewTag.imageView, url, imageOptions3, null);
            }
            // The second line is hidden only for a null name_zh. Reply 130 always sets a string,
            // possibly "", so cells built from it keep the line visible.
            if(thisunit.getName_zh()!=null){
                gridViewTag.textView3.setText(thisunit.getName_zh());
                gridViewTag.textView3.setVisibility(View.VISIBLE);
            }else{
                gridViewTag.textView3.setVisibility(View.GONE);
            }
            // Here the first three cells, positions 0–2, stay open. With a status other than "1"
            // and check status off, a fourth cell shows the lock and opens PayDemoActivity when
            // tapped.
            if(!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1")&&position>2&&!myuser.m_checkstatus){
                gridViewTag.linearLayout.setVisibility(View.VISIBLE);
            }else{
                gridViewTag.linearLayout.setVisibility(View.GONE);
            }
            // The whole cell is the click target, and it rechecks the lock at tap time as the list
            // does.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1")&&position>2&&!myuser.m_checkstatus){
                        Intent intent = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getContext(), MyWordListActivity.class);
                        intent.putExtra("book_id", thisunit.getBook_id());
                        intent.putExtra("unit_id", thisunit.getId());
                        intent.putExtra("unit_name", thisunit.getName());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int p) {
            return p;
        }
    }

    /**
     * Holder for a grid cell. linearLayout is the lock overlay toggled by GridImgAdapter3, and
     * linearLayout2 holds content_ll.
     */
    public static class TextViewTag3 {
        protected LinearLayout linearLayout;
        protected LinearLayout linearLayout2;
        protected ImageView imageView;
        protected TextView textView;
        protected TextView textView3;

        public TextViewTag3(TextView textView, ImageView imageView, TextView textView3,LinearLayout linearLayout,LinearLayout linearLayout2){
            this.textView = textView;
            this.imageView = imageView;
            this.textView3 = textView3;
            this.linearLayout = linearLayout;
            this.linearLayout2 = linearLayout2;
        }
    }

    /**
     * 字母表网格的适配器
     */
    private class GridImgAdapter4 extends SimpleBaseAdapter<String> {

        /**
         * Adapter for the letter grid over zmlist, one cell per letter.
         */
        public GridImgAdapter4(Context context, ArrayList<String> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag4 gridViewTag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.unit_grid_item4, parent, false);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                LinearLayout lock_ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                gridViewTag = new TextViewTag4(iv,lock_ll);
                convertView.setTag(gridViewTag);
            } else {
                gridViewTag = (TextViewTag4) convertView.getTag();
            }
            // Each cell's picture is the raw resource named "a" plus the position, so A is "a0"
            // and Z is "a25". getIdentifier returns 0 when no such resource exists.
            int intPic = MyApplication.getInstance().getResources().getIdentifier("a" + position, "raw", MyApplication.getInstance().getPackageName());
            // The id becomes an android.resource URI because setImageURI takes a URI.
            String imageUri = "android.resource://" + MyApplication.getInstance().getPackageName() + "/" + intPic;
            gridViewTag.imageView.setImageURI(Uri.parse(imageUri));
            // Letters A–D, positions 0–3, stay open. From E on, a status other than "1" with check
            // status off shows the lock.
            if(!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1")&&position>3&&!myuser.m_checkstatus){
                gridViewTag.linearLayout.setVisibility(View.VISIBLE);
            }else{
                gridViewTag.linearLayout.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1")&&position>3&&!myuser.m_checkstatus){
                        Intent intent = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getContext(), ZmWordListActivity.class);
                        Bundle bundle = new Bundle();
                        // The letter itself goes to ZmWordListActivity as "search_word".
                        bundle.putString("search_word",datas.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
        @Override
        public long getItemId(int p) {
            return p;
        }
    }

    /**
     * Holder for a letter cell: the picture and its lock overlay.
     */
    public static class TextViewTag4 {
        protected LinearLayout linearLayout;
        protected ImageView imageView;

        public TextViewTag4(ImageView imageView,LinearLayout linearLayout){
            this.imageView = imageView;
            this.linearLayout = linearLayout;
        }
    }

    /**
     * 全加入汉译英列表的适配器
     */
    private class ListviewAdapter2 extends SimpleBaseAdapter<WordZhObj.ZhBean> {
        /**
         * Adapter for Chinese search candidates. Rows come either from WordZhObj or from reply
         * 172, which also fills word_in_unit_id.
         */
        public ListviewAdapter2(Context context, ArrayList<WordZhObj.ZhBean> datas) {
            super(context, datas);
        }
        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            TextViewTag5 listViewTag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.searche_zh_item, parent, false);
                TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
                listViewTag = new TextViewTag5(tv1, tv2, ll);
                convertView.setTag(listViewTag);
            } else {
                listViewTag = (TextViewTag5) convertView.getTag();
            }
            final WordZhObj.ZhBean thisbean=datas.get(i);
            listViewTag.tv1.setText(thisbean.getEn());
            listViewTag.tv2.setText(thisbean.getZh());
            // A tap on a candidate searches it. Old users search by its English text; others look
            // it up by word_in_unit_id with searchdictid. Both replies go to searchHandler, and
            // the candidate panel closes.
            listViewTag.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //查单词
                    if(myuser.m_olduser) {
                        // The English word is sent as the query, but word still holds the Chinese
                        // input, which becomes the search_word shown on the result screen.
                        AsyncHttpPost.getInstance(searchHandler).search(SharedUtils.getUnid(MyApplication.getInstance()), SharedUtils.getUserId(MyApplication.getInstance()), thisbean.getEn(), "");
                    }else{
                        AsyncHttpPost.getInstance(searchHandler).searchdictid(thisbean.word_in_unit_id);
                    }
                    searchzh_rl.setVisibility(View.GONE);
                }
            });
            return convertView;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Holder for a candidate row: English text, Chinese text and the clickable container.
     */
    public static class TextViewTag5 {
        private final TextView tv1;
        private final TextView tv2;
        private final LinearLayout ll;

        public TextViewTag5(TextView tv1,TextView tv2,LinearLayout ll){
            this.tv1 = tv1;
            this.tv2 = tv2;
            this.ll=ll;
        }
    }

    /**
     * 沉浸式
     */
    @Override
    public void initImmersionBar() {
        // Status bar colour transforms and the library's keyboard handling are both turned off, so
        // the layout adjusts to the keyboard on its own.
        ImmersionBar
                .with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }
}
