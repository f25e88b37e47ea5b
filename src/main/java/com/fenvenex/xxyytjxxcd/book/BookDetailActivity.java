/*
 * Shows a textbook picker: a list of grade rows, each with buttons for the two volumes, plus
 * category tabs that swap in a grid of book covers. `myuser.m_olduser` picks one of two backends.
 * The old-user path builds six fixed grade rows and fetches through `books()`. The other path
 * first calls `bookinbook_type` for the current book id, and `appsHandler` builds the grade rows
 * and visible tabs from that reply. Each tab or volume click sends a request whose reply reaches
 * `booksHandler`, which filters or converts the rows into `Book` objects and fills the grid,
 * reading the `type` and `grade` fields the clicks set just before. Tapping a cover saves it as
 * the chosen book, then either closes this screen or restarts the app at `LoginActivity`.
 */
package com.fenvenex.xxyytjxxcd.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.LoginActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.user.UserInfo;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils annotation. `onCreate` uses the injected views right after
 * `super.onCreate`, so layout and field injection must be finished by then.
 */
@ContentView(R.layout.activity_book_detail)
public class BookDetailActivity extends BaseActivity {
    /**
     * `gridView` and `listview` share one area: every branch below that shows one of them sets the
     * other to GONE.
     */
    @ViewInject(R.id.gridView)
    GridView gridView;
    /**
     * Each category is a pair: the `*_tv` view takes the click and the highlight colour, and its
     * `*_tv2` partner is only shown or hidden with it. `xq_tv` has no partner.
     */
    @ViewInject(R.id.xx_tv)
    TextView xx_tv;
    @ViewInject(R.id.xx_tv2)
    TextView xx_tv2;
    @ViewInject(R.id.xgn_tv)
    TextView xgn_tv;
    @ViewInject(R.id.xgn_tv2)
    TextView xgn_tv2;
    @ViewInject(R.id.xsc_tv)
    TextView xsc_tv;
    @ViewInject(R.id.xsc_tv2)
    TextView xsc_tv2;
    @ViewInject(R.id.jq_tv)
    TextView jq_tv;
    @ViewInject(R.id.jq_tv2)
    TextView jq_tv2;
    @ViewInject(R.id.xq_tv)
    TextView xq_tv;
    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;
    @ViewInject(R.id.listview)
    ListView listview;
    @ViewInject(R.id.title_tv)
    TextView title_tv;

    /**
     * Grade labels behind `ListviewAdapter`. The volume buttons read this list by position, and
     * both places that build the adapter assign this field first, so the list and the adapter's
     * data stay the same list.
     */
    ArrayList<String> mNameList;

    /**
     * `grade` and `semester` are the filters sent to `books()` on the old-user path.
     * `booksHandler` compares `grade` with 学前 whenever `type` is "0". `publish` holds the fixed
     * tab label on that path. `come` is the launch extra that decides what a cover tap does.
     */
    private String type, publish, grade, semester, come;//type表示小分类，0表示一级分类，1表示二级分类
    /**
     * Entries of `DataSave.off_content` split on '#', for example "A#B" gives {"A","B"}. The field
     * stays null when that content is null or empty, and `booksHandler` then skips the publisher
     * filter.
     */
    private String[] offs;
    /**
     * Parsed from the stored user JSON; a cover tap writes the chosen book id into it.
     */
    private UserInfo userInfo;
    /**
     * Book stored earlier, or null when none was stored. Its id picks which cover is tinted, and a
     * tap replaces it.
     */
    private Book nowbook;
    /**
     * Covers are 80x120 dp with a 5 dp corner radius, cropped and stretched with FIT_XY, and show
     * the launcher icon while loading and after a failure.
     */
    ImageOptions imageOptions;
    /**
     * Read once when the activity object is built. `m_olduser` then chooses between the `books()`
     * backend and the `bookinbook_*` backend in every branch below.
     */
    private final NewUserInfo myuser = MyApplication.m_User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launch reason: it is passed on to `LoginActivity`, or when it equals "3" a cover tap
        // only closes this screen.
        come = getIntent().getStringExtra("come");

        //图片加载选项
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        userInfo = JSON.parseObject(SharedUtils.getUser(BookDetailActivity.this), UserInfo.class);
        String book_info = SharedUtils.getBook(this);
        // An empty stored string means no book was saved yet; `nowbook` stays null and no cover is
        // tinted.
        if (!book_info.equals("")) {
            nowbook = JSON.parseObject(book_info, Book.class);
        }
        if (DataSave.off_content != null && DataSave.off_content.length() > 0)
            offs = DataSave.off_content.split("#");
        // The old-user path sets up the screen locally: six fixed grade rows, the primary-school
        // tab highlighted, the list shown. The other path fetches the types and waits for
        // `appsHandler`.
        if (myuser.m_olduser) {
            mNameList = new ArrayList<>();
            mNameList.add("一年级");
            mNameList.add("二年级");
            mNameList.add("三年级");
            mNameList.add("四年级");
            mNameList.add("五年级");
            mNameList.add("六年级");

            listview.setAdapter(new ListviewAdapter(BookDetailActivity.this, mNameList));
            type = "0";
            // Default volume before either volume button is pressed.
            smter = "上册";

            xx_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            xgn_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
            xsc_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
            jq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
            xq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
            title_tv.setText("小学英语");

            gridView.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            //当前版本下的全部书名
            AsyncHttpPost.getInstance(appsHandler).bookinbook_type(String.valueOf(myuser.m_CurBookid));

            // Everything stays hidden until the 172 reply in `appsHandler` reveals the tabs whose
            // labels appear and shows the list. On any other reply only the error toast appears.
            xx_tv.setVisibility(View.GONE);
            xx_tv2.setVisibility(View.GONE);
            xgn_tv.setVisibility(View.GONE);
            xgn_tv2.setVisibility(View.GONE);
            xsc_tv.setVisibility(View.GONE);
            xsc_tv2.setVisibility(View.GONE);
            jq_tv.setVisibility(View.GONE);
            jq_tv2.setVisibility(View.GONE);
            xq_tv.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The back arrow finishes without saving anything.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The primary-school tab only switches back to the grade list and sets `type` to "0"; it
        // sends no request, since the volume buttons do the fetching.
        xx_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xx_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                xgn_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xsc_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                jq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                gridView.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                title_tv.setText("小学英语");
                type = "0";
            }
        });
        // Second-level tab: `type` "1" makes `booksHandler` skip the 学前 id filter. Old users send
        // a fixed publisher name. Others send the tag left by `appsHandler`, the full server
        // label, together with the current book id.
        xgn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xgn_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                xx_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xsc_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                jq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                type = "1";
                if (myuser.m_olduser) {
                    publish = "新概念英语青少版";
                    title_tv.setText(publish);
                    AsyncHttpPost.getInstance(booksHandler).books(SharedUtils.getUnid(BookDetailActivity.this), SharedUtils.getUserId(BookDetailActivity.this), "", "", publish, "");
                } else {
                    // The tag is set only when `appsHandler` saw a label containing 新概念, and only
                    // then is this tab made visible.
                    String k = (String) xgn_tv.getTag();
                    title_tv.setText(k);
                    AsyncHttpPost.getInstance(booksHandler).bookinbook_list(k, String.valueOf(myuser.m_CurBookid));
                }
            }
        });
        // Same pattern as the 新概念 tab, keyed on labels containing 小升初.
        xsc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsc_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                xx_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xgn_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                jq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                type = "1";
                if (myuser.m_olduser) {
                    publish = "小升初";
                    title_tv.setText(publish);
                    AsyncHttpPost.getInstance(booksHandler).books(SharedUtils.getUnid(BookDetailActivity.this), SharedUtils.getUserId(BookDetailActivity.this), "", "", publish, "");
                } else {
                    String k = (String) xsc_tv.getTag();
                    title_tv.setText(k);
                    AsyncHttpPost.getInstance(booksHandler).bookinbook_list(k, String.valueOf(myuser.m_CurBookid));
                }
            }
        });
        // Same pattern as the 新概念 tab, keyed on labels containing 剑桥.
        jq_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jq_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                xx_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xgn_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xsc_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                type = "1";
                if (myuser.m_olduser) {
                    publish = "剑桥";
                    title_tv.setText(publish);
                    AsyncHttpPost.getInstance(booksHandler).books(SharedUtils.getUnid(BookDetailActivity.this), SharedUtils.getUserId(BookDetailActivity.this), "", "", publish, "");
                } else {
                    String k = (String) jq_tv.getTag();
                    title_tv.setText(k);
                    AsyncHttpPost.getInstance(booksHandler).bookinbook_list(k, String.valueOf(myuser.m_CurBookid));
                }
            }
        });
        // The preschool tab keeps `type` at "0". On the old-user path, `grade` 学前 then makes
        // `booksHandler` keep only ids 22 to 30. That path does not change the title.
        xq_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xq_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                xx_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xgn_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                xsc_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                jq_tv.setTextColor(getResources().getColor(R.color.common_tv_color));
                type = "0";
                if (myuser.m_olduser) {
                    grade = "学前";
                    // Clearing `semester` keeps a volume left from an earlier grade click out of
                    // this request.
                    semester = "";
                    AsyncHttpPost.getInstance(booksHandler).books(SharedUtils.getUnid(BookDetailActivity.this), SharedUtils.getUserId(BookDetailActivity.this), grade, semester, "", "");
                } else {
                    String k = (String) xq_tv.getTag();
                    title_tv.setText(k);
                    AsyncHttpPost.getInstance(booksHandler).bookinbook_list(k, String.valueOf(myuser.m_CurBookid));
                }
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        // Fits the toolbar under the immersive status bar and lets the layout respond to the soft
        // keyboard.
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    /**
     * Main-looper handler for book replies: what 1 carries a ready `ArrayList<Book>`, 173 a
     * `JSONArray` of rows, and any other code shows the error toast. A null or empty list under
     * what 1 leaves the screen unchanged.
     */
    Handler booksHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 1) {
                    ArrayList<Book> books = (ArrayList<Book>) msg.obj;

                    if (books != null && books.size() > 0) {
                        ArrayList<Book> new_books = new ArrayList<>();
                        // Inactive books are dropped when their publisher contains any entry of
                        // `offs`. Active books, and inactive ones with a null publisher, are kept.
                        // Example: with `offs` {"A"}, an inactive book from "A2" is dropped and an
                        // active one from "A2" is kept.
                        if (offs != null && offs.length > 0) {
                            for (int i = 0; i < books.size(); i++) {
                                boolean active = books.get(i).isActive();
                                if (!active) {
                                    boolean find_off = false;
                                    for (String off : offs) {
                                        if (books.get(i).getPublisher() != null && books.get(i).getPublisher().contains(off)) {
                                            find_off = true;
                                            break;
                                        }
                                    }
                                    if (!find_off)
                                        new_books.add(books.get(i));
                                } else {
                                    new_books.add(books.get(i));
                                }
                            }
                            // The filtered copy replaces the list and may be empty, in which case
                            // the grid is shown with no covers.
                            books = new_books;
                        }

                        // The preschool view keeps ids strictly between 21 and 31, that is 22
                        // through 30. Ids are parsed as integers, so they must be numeric strings.
                        // Example: "25" is kept, "21" and "31" are dropped.
                        if (type.equals("0") && grade.equals("学前")) {
                            ArrayList<Book> books2 = new ArrayList<>();
                            for (int i = 0; i < books.size(); i++) {
                                if (Integer.parseInt(books.get(i).getId()) > 21 && Integer.parseInt(books.get(i).getId()) < 31) {
                                    books2.add(books.get(i));
                                }
                            }
                            gridView.setAdapter(new GridImgAdapter(getBaseContext(), books2));
                        } else {
                            gridView.setAdapter(new GridImgAdapter(getBaseContext(), books));
                        }

                        // Showing the grid hides the grade list; the `xx_tv` tab brings the list
                        // back.
                        gridView.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                } else if (msg.what == 173) {
                    // Each element is itself a `JSONArray`: publisher, id, grade, volume, cover
                    // file name and cover URL in columns 0 to 5. Missing columns fall back to ""
                    // or 0.
                    JSONArray objects = (JSONArray) msg.obj;
                    if (objects != null) {
                        ArrayList<Book> books = new ArrayList<>();
                        for (int i = 0; i < objects.length(); i++) {
                            String row_publisher = "";
                            String row_grade = "";
                            String row_semester = "";
                            String row_photo = "";
                            String row_photourl = "";
                            int row_id = 0;
                            JSONArray row = objects.optJSONArray(i);
                            row_publisher = row.optString(0, row_publisher);
                            row_id = row.optInt(1, row_id);
                            row_grade = row.optString(2, row_grade);
                            row_semester = row.optString(3, row_semester);//上下册
                            row_photo = row.optString(4, row_photo);//书的封面
                            row_photourl = row.optString(5, row_photourl);//封面下载地址

                            Book book = new Book();
                            book.setPhoto(row_photo);
                            book.photourl = row_photourl;
                            // Example: the row ["P", 7, "三年级", "上册", "c.jpg", "u"] becomes a
                            // `Book` named "P 三年级上册" with id "7".
                            book.setName(row_publisher + " " + row_grade + row_semester);
                            book.setPublisher(row_publisher);
                            book.setGrade(row_grade);
                            book.setSemester(row_semester);
                            book.setId(String.valueOf(row_id));
                            books.add(book);
                        }
                        // This reply gets neither the `offs` filter nor the preschool id filter,
                        // and an empty array still shows an empty grid.
                        gridView.setAdapter(new GridImgAdapter(getBaseContext(), books));
                        listview.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastMaker.showShortToast("获取书本信息出错！");
                }
            }
        }
    };

    /**
     * Volume last picked by a volume button, 上册 or 下册. It is joined to the grade to form the label
     * sent to `bookinbook_list`.
     */
    private String smter;

    /**
     * Handles the type reply (what 172) by building grade rows and revealing tabs from column 2 of
     * each row; other codes show the error toast.
     */
    Handler appsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 172) {
                    JSONArray objects = (JSONArray) msg.obj;
                    if (objects != null) {
                        mNameList = new ArrayList<>();
                        // `last_label` skips non-grade labels repeated in consecutive rows only.
                        // Grade labels are instead deduplicated across the whole reply by
                        // `contains`.
                        String last_label = "";
                        for (int i = 0; i < objects.length(); i++) {
                            JSONArray row = objects.optJSONArray(i);
                            String label = "";
                            label = row.optString(2, label);//年级
                            // Rows with an empty label are ignored and leave `last_label`
                            // unchanged.
                            if (label.length() > 0) {
                                // Grade labels enter the list in order of first appearance.
                                // Example: labels 三年级, 三年级, 一年级 give the rows 三年级 then 一年级.
                                if ("一年级".equals(label) || "二年级".equals(label) || "三年级".equals(label) || "四年级".equals(label) || "五年级".equals(label) || "六年级".equals(label)) {
                                    xx_tv.setVisibility(View.VISIBLE);
                                    xx_tv2.setVisibility(View.VISIBLE);
                                    if (!mNameList.contains(label)) mNameList.add(label);
                                    semester = "上册";
                                } else if (!label.equals(last_label)) {
                                    // One label can match several keywords and reveal several
                                    // tabs. Each tab's tag keeps the whole label for its click
                                    // handler, and a later matching label overwrites an earlier
                                    // tag.
                                    if (label.contains("新概念")) {
                                        xgn_tv.setVisibility(View.VISIBLE);
                                        xgn_tv.setTag(label);
                                        xgn_tv2.setVisibility(View.VISIBLE);
                                    }
                                    if (label.contains("剑桥")) {
                                        jq_tv.setVisibility(View.VISIBLE);
                                        jq_tv.setTag(label);
                                        jq_tv2.setVisibility(View.VISIBLE);
                                    }
                                    if (label.contains("小升初")) {
                                        xsc_tv.setVisibility(View.VISIBLE);
                                        xsc_tv.setTag(label);
                                        xsc_tv2.setVisibility(View.VISIBLE);
                                    }
                                    // The preschool tab has no partner view to reveal.
                                    if (label.contains("学前")) {
                                        xq_tv.setVisibility(View.VISIBLE);
                                        xq_tv.setTag(label);
                                    }
                                }
                                last_label = label;
                            }
                        }
                        // The list is shown even when no grade label arrived; it is then empty and
                        // `xx_tv` stays hidden.
                        listview.setAdapter(new ListviewAdapter(BookDetailActivity.this, mNameList));

                        smter = "上册";
                        type = "0";
                        title_tv.setText("小学英语");
                        listview.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                } else {
                    ToastMaker.showShortToast("获取书本信息出错！");
                }
            }
        }
    };

    /**
     * View holder for a grid cell, stored as the cell's tag so recycled cells skip `findViewById`.
     * The grid passes null for `textView2`.
     */
    public static class TextViewTag {
        protected TextView textView;
        protected TextView textView2;
        protected ImageView imageView;

        public TextViewTag(TextView textView, TextView textView2, ImageView imageView) {
            this.textView = textView;
            this.textView2 = textView2;
            this.imageView = imageView;
        }
    }

    /**
     * Grid of book covers whose item ids are their positions; a tap commits the chosen book.
     */
    private class GridImgAdapter extends SimpleBaseAdapter<Book> {
        public GridImgAdapter(Context context, ArrayList<Book> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag viewTag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.book_grid_item3, parent, false);
                ImageView img = convertView.findViewById(R.id.iv);
                TextView textView = convertView.findViewById(R.id.tv);
                viewTag = new TextViewTag(textView, null, img);

                convertView.setTag(viewTag);
            } else {
                viewTag = (TextViewTag) convertView.getTag();
            }
            final Book classBook = datas.get(position);
            // Old users load the cover by file name under a fixed image base passed through
            // `MyApplication.url`. Others load through the app proxy, using the row's cover URL
            // with the file name added as a filename parameter.
            if (myuser.m_olduser) {
                x.image().bind(viewTag.imageView, MyApplication.url("http://img.example/upload/book/") + classBook.getPhoto(), imageOptions, new CustomBitmapLoadCallBack());
            } else {
                String str_url = MyApplication.getProxy().getProxyUrl(classBook.photourl + "&filename=" + classBook.getPhoto());
                x.image().bind(viewTag.imageView, str_url, imageOptions, new CustomBitmapLoadCallBack());
            }

            // Old users see the book body, set only when it is non-null. Others see the name built
            // in `booksHandler`.
            if (myuser.m_olduser) {
                if (classBook.getBody() != null)
                    viewTag.textView.setText(classBook.getBody());
            } else {
                viewTag.textView.setText(classBook.getName());
            }

            // The cover whose id matches the saved book is tinted primary and every other one is
            // set to black, which also clears the tint on recycled cells.
            if (nowbook != null) {
                if (nowbook.getId().equals(classBook.getId())) {
                    viewTag.textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    viewTag.textView.setTextColor(getResources().getColor(R.color.black));
                }
            } else
                viewTag.textView.setTextColor(getResources().getColor(R.color.black));

            // A tap records the book in `nowbook`, in `userInfo`, and as JSON through `putBook2`.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nowbook = classBook;

                    userInfo.setBook_id(classBook.getId());
                    SharedUtils.putBook2(BookDetailActivity.this, JSON.toJSONString(classBook));

                    // When `come` is "3` the tap only returns to the caller. Any other value
                    // clears the stored app ads, finishes every activity through `MyApplication`,
                    // and starts `LoginActivity` with the same `come` value.
                    if (!come.equals("3")) {
                        SharedUtils.putAppAds(BookDetailActivity.this, "");

                        MyApplication.getInstance().finishAllActivity();

                        Intent intent = new Intent(BookDetailActivity.this, LoginActivity.class);
                        intent.putExtra("come", come);
                        startActivity(intent);
                    } else {
                        finish();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * View holder for a grade row: the name, the two volume buttons and the layout that holds
     * them.
     */
    public static class TextViewTag2 {
        private final TextView mName;
        private final Button upButton;
        private final Button downButton;
        private final LinearLayout bt_ll;

        public TextViewTag2(TextView mName, Button button, Button button2, LinearLayout bt_ll) {
            this.mName = mName;
            this.upButton = button;
            this.downButton = button2;
            this.bt_ll = bt_ll;
        }
    }

    /**
     * Grade rows. Each row's buttons fire the grade-and-volume request that `booksHandler` answers
     * with covers.
     */
    private class ListviewAdapter extends SimpleBaseAdapter<String> {
        public ListviewAdapter(Context context, ArrayList<String> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag2 viewTag;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.book_grid_item, parent, false);
                TextView textView = convertView.findViewById(R.id.tv);
                Button button = convertView.findViewById(R.id.bt1);
                Button button2 = convertView.findViewById(R.id.bt2);
                LinearLayout bt_ll = convertView.findViewById(R.id.bt_ll);
                viewTag = new TextViewTag2(textView, button, button2, bt_ll);

                convertView.setTag(viewTag);
            } else {
                viewTag = (TextViewTag2) convertView.getTag();
            }
            final TextViewTag2 viewTag2 = viewTag;

            viewTag.mName.setText(datas.get(position));
            // Tapping the grade name reveals that row's volume buttons; nothing here hides them
            // again.
            viewTag.mName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewTag2.bt_ll.setVisibility(View.VISIBLE);
                }
            });
            // Example: the row 三年级 gets the buttons 三年级上册 and 三年级下册.
            viewTag.upButton.setText(mNameList.get(position) + "上册");
            viewTag.downButton.setText(mNameList.get(position) + "下册");

            // Stores the volume and grade that `booksHandler` reads, retitles the screen and
            // requests the books, leaving `type` as the last tab set it. Old users pass grade and
            // volume separately. Others send the joined label, for example 三年级上册, with the current
            // book id.
            viewTag.upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smter = "上册";
                    // Only the pressed button's background changes; the row's other button is not
                    // reset.
                    v.setBackgroundResource(R.drawable.bt_shape2);

                    grade = mNameList.get(position);
                    semester = smter;
                    title_tv.setText(grade + semester);
                    if (myuser.m_olduser) {
                        AsyncHttpPost.getInstance(booksHandler).books(SharedUtils.getUnid(BookDetailActivity.this), SharedUtils.getUserId(BookDetailActivity.this), grade, semester, "", "");
                    } else {
                        AsyncHttpPost.getInstance(booksHandler).bookinbook_list(grade + smter, String.valueOf(myuser.m_CurBookid));
                    }
                }
            });
            // Mirror of the up button using 下册.
            viewTag.downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smter = "下册";
                    v.setBackgroundResource(R.drawable.bt_shape2);

                    grade = mNameList.get(position);
                    semester = smter;
                    title_tv.setText(grade + semester);
                    if (myuser.m_olduser) {
                        AsyncHttpPost.getInstance(booksHandler).books(SharedUtils.getUnid(BookDetailActivity.this), SharedUtils.getUserId(BookDetailActivity.this), grade, semester, "", "");
                    } else {
                        AsyncHttpPost.getInstance(booksHandler).bookinbook_list(grade + smter, String.valueOf(myuser.m_CurBookid));
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Progress callback for cover loads. Every method is empty, so load results show only through
     * the loading and failure drawables in `imageOptions`.
     */
    public static class CustomBitmapLoadCallBack implements Callback.ProgressCallback<Drawable> {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(Drawable result) {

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
}
