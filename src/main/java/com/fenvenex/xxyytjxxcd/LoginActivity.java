/*
 * Runs the start-up chain of network requests and then opens MainActivity. A returning user
 * (m_olduser) is reloaded from SharedUtils and fetched by union id, and anyone else without a
 * usable record is registered. Either reply saves the user and requests its books. A single book
 * leads to a book-status request, then a version check that may show an update dialog. Otherwise
 * new_books for m_CurBookid returns a positional JSON array, which is stored as a Book before
 * popUpdateDlg. Every handler posts to the main looper, so each step runs on the UI thread in the
 * order the replies arrive.
 */
package com.fenvenex.xxyytjxxcd;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.user.AppVersion;
import com.fenvenex.xxyytjxxcd.user.BookStatus;
import com.fenvenex.xxyytjxxcd.user.UserInfo;
import com.fenvenex.xxyytjxxcd.util.AppUtils;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.BaseDialog;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;

import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity{

    /**
     * Application-wide user object, read for m_olduser, m_CurBookid, m_apkType and m_apkDetail. It
     * is captured when the activity object is built, so MyApplication.m_User must already be set
     * by then.
     */
    private final NewUserInfo myuser=MyApplication.m_User;
    /**
     * Tab selector handed to MainActivity as the "show_num" extra. onCreate sets it only to "2" or
     * "0".
     */
    private String show_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String come = intent.getStringExtra("come");
        // A missing "come" extra is treated as "0". Only "2" maps to "2", so for example come="1"
        // gives show_num "0".
        if (come==null){
            come="0";
        }
        if (come.equals("2")){
            show_num = "2";
        }else {
            show_num = "0";
        }

    }

    @Override
    protected void initImmersionBar(){
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .keyboardEnable(true).init();
    }

    @Override
    protected void initData() {

        if(myuser.m_olduser) {
            String userInfo = SharedUtils.getUser(this);
            // An empty string and "{}" both mean no saved user, and both lead to registration.
            if(!userInfo.equals("") && !userInfo.equals("{}")) {
                UserInfo u = JSON.parseObject(userInfo, UserInfo.class);
                // A saved record that parses but has no union id is also registered afresh rather
                // than fetched.
                if(u != null && u.getUnionid() != null) {
                    AsyncHttpPost.getInstance(userHandler).getUser(u.getUnionid());
                } else {
                    // The registration reply arrives at regHandler, which continues the same chain
                    // as userHandler.
                    AsyncHttpPost.getInstance(regHandler).user_register(null, null);
                }
            } else {
                AsyncHttpPost.getInstance(regHandler).user_register(null, null);
            }
        } else{
            // The reply reaches bookHandler and is handled by its code-102 branch, not by the
            // book-list branch.
            AsyncHttpPost.getInstance(bookHandler).new_books(myuser.m_CurBookid);
        }
    }


    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dialog is inherited from BaseActivity. It is closed here so it is not left attached when
        // the activity leaves the foreground.
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also checks isShowing, so a dialog already dismissed in onPause is not dismissed again.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Code 12 carries the registered UserInfo and -12 signals failure. Any other code is ignored.
     * A null user on code 12 ends the chain without a message.
     */
    Handler regHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) return;

            if(msg.what == 12) {
                UserInfo u = (UserInfo)msg.obj;
                if(u != null) {
                    // The user JSON, id and union id are stored before the book request, because
                    // bookHandler later reads the user id back through SharedUtils.getUserId.
                    SharedUtils.putUser(LoginActivity.this, JSON.toJSONString(u));
                    SharedUtils.putUserId(LoginActivity.this, u.getId());
                    SharedUtils.putUnid(LoginActivity.this, u.getUnionid());
                    // The numeric id becomes a string through string concatenation. The reply goes
                    // to bookHandler's code-1 branch.
                    AsyncHttpPost.getInstance(bookHandler).books(u.getUnionid(), "" + u.getId(),"","","","499");
                }
            } else if(msg.what == -12) {
                ToastMaker.showLongToast("err");
            }
        }
    };

    /**
     * Same steps as regHandler but for the fetch reply, with code 11 as success and -11 as
     * failure.
     */
    Handler userHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) return;

            if(msg.what == 11) {
                UserInfo u = (UserInfo)msg.obj;
                if(u != null) {
                    SharedUtils.putUser(LoginActivity.this, JSON.toJSONString(u));
                    SharedUtils.putUserId(LoginActivity.this, u.getId());
                    SharedUtils.putUnid(LoginActivity.this, u.getUnionid());
                    AsyncHttpPost.getInstance(bookHandler).books(u.getUnionid(), "" + u.getId(),"","","","499");
                }
            } else if(msg.what == -11) {
                ToastMaker.showLongToast("err");
            }
        }
    };

    /**
     * Handles two replies: code 1 carries a book list from books(), and code 102 carries a JSON
     * array from new_books(). Every other code, failure codes included, shows an error toast.
     */
    Handler bookHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) return;

            if(msg.what == 1) {
                List<Book> book = (List<Book>) msg.obj;
                // Only a list of exactly one book continues to the status request. Any other size
                // ends the chain here.
                if(book.size() == 1) {
                    Book b = book.get(0);
                    SharedUtils.putBook(LoginActivity.this, JSON.toJSONString(b));
                    // The user id read back here was stored by regHandler or userHandler earlier
                    // in the chain.
                    SharedUtils.putBookId(LoginActivity.this.getBaseContext(), b.getId());
                    //获取读书状态
                    AsyncHttpPost.getInstance(bookStatusHander).book_status(SharedUtils.getUserId(LoginActivity.this), b.getId());

                }
            }else if (msg.what==102){
                // Values are taken by array position. optInt and optString return the given
                // default for a missing or unconvertible entry, so a short array yields zeros and
                // empty strings.
                JSONArray json=(JSONArray)msg.obj;
                if (json!=null){
                    int CurGrade = json.optInt(0, 0);
                    int CurHasDandu = json.optInt(1, 0);
                    int CurHasSpoken = json.optInt(2, 0);
                    int CurHasTextBook = json.optInt(3, 0);
                    int CurHasVideo = json.optInt(4, 0);
                    int CurHasNotes = json.optInt(5, 0);
                    int CurHasGH = json.optInt(6, 0);
                    int CurHasTrain = json.optInt(7, 0);
                    int CurListen2Clicks = json.optInt(8, 0);
                    int CurListenClicks = json.optInt(9, 0);
                    int CurListenSpeed = json.optInt(10, 0);
                    int CurHasExer = json.optInt(11, 0);
                    int CurExer2Clicks = json.optInt(12, 0);
                    int CurExerClicks = json.optInt(13, 0);
                    int CurExerMaxClicks = json.optInt(14, 0);
                    int CurHasUms = json.optInt(15, 0);
                    int CurUmsClicks = json.optInt(16, 0);
                    int CurUmsMaxClicks = json.optInt(17, 0);
                    int CurHasUmsAudio = json.optInt(18, 0);
                    int CurUmsPaper = json.optInt(19, 0);
                    int CurHasFree = json.optInt(20, 0);
                    String CurBookName = json.optString(22,"");
                    String CurGradeStr = json.optString(23,"");
                    String CurPhoto = json.optString(24,"");
                    String CurPhotoUrl = json.optString(25,"");
                    int CurPrice = json.optInt(26, 0);
                    int CurSalePrice = json.optInt(27, 0);
                    String CurAdInfo= json.optString(28,"");
                    String CurDetail= json.optString(29,"");
                    int CurActive = json.optInt(33, 0);

                    Book tmpb = new Book();
                    // The book id comes from m_CurBookid, not from the array.
                    tmpb.setId(String.valueOf(myuser.m_CurBookid));
                    tmpb.setGrade(CurGradeStr);
                    tmpb.setSemester("");
                    tmpb.setName(CurBookName);
                    tmpb.setPhoto(CurPhoto);
                    tmpb.setPrice(String.valueOf(CurPrice));
                    tmpb.setSale_price(String.valueOf(CurSalePrice));
                    tmpb.setAd_info(CurAdInfo);
                    tmpb.setDetail(CurDetail);
                    // Each flag is normalised so that positive values become 1 while zero and
                    // negatives are kept. For example 5 gives "1", 0 gives "0" and -1 gives "-1".
                    tmpb.setStatus(String.valueOf(CurActive>0?1:CurActive));
                    tmpb.has_textbook=String.valueOf(CurHasTextBook>0?1:CurHasTextBook);
                    tmpb.setHas_diandu(String.valueOf(CurHasDandu>0?1:CurHasDandu));
                    tmpb.has_exer=String.valueOf(CurHasExer>0?1:CurHasExer);
                    tmpb.photourl=CurPhotoUrl;
                    tmpb.setActive(CurActive>0);
                    tmpb.has_spoken = String.valueOf(CurHasSpoken>0 ? 1 : CurHasSpoken);
                    tmpb.has_notes = String.valueOf(CurHasNotes>0 ? 1 : CurHasNotes);
                    tmpb.has_gh = String.valueOf(CurHasGH>0 ? 1 : CurHasGH);

                    SharedUtils.putBookId(LoginActivity.this, tmpb.getId());
                    SharedUtils.putBook(LoginActivity.this, JSON.toJSONString(tmpb));
                    // The stored status is "1" only when the array value at position 33 is above
                    // zero.
                    SharedUtils.putBookStatus(LoginActivity.this, tmpb.isActive() ? "1" : "0");
                    // Runs only after the book and its status are stored, so MainActivity can read
                    // them.
                    popUpdateDlg();

                } else {
                    ToastMaker.showShortToast("获取book信息失败！");
                }
            } else {
                ToastMaker.showShortToast("获取book信息错误！");
            }
        }
    };

    /**
     * Both 14 (success) and -14 (failure) store a status and go on to the version check, so a
     * failed status request does not stop start-up.
     */
    Handler bookStatusHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) return;

            if(msg.what == 14) {
                BookStatus bs = (BookStatus) msg.obj;
                // && binds tighter than ||, so this reads (bs present and active) OR free flag
                // equals 1. The free flag alone is enough to store "1".
                if(bs != null && bs.isActive() || SharedUtils.getIfFree(LoginActivity.this) == 1) {
                    SharedUtils.putBookStatus(LoginActivity.this, "1");
                } else {
                    SharedUtils.putBookStatus(LoginActivity.this, "0");
                }
                //获取最新发布版本
                AsyncHttpPost.getInstance(versionHandler).version();
            } else if(msg.what == -14) {
                if(SharedUtils.getIfFree(LoginActivity.this) == 1) {
                    SharedUtils.putBookStatus(LoginActivity.this, "1");

                } else {
                    SharedUtils.putBookStatus(LoginActivity.this, "0");

                }
                //获取最新发布版本
                AsyncHttpPost.getInstance(versionHandler).version();
            }
        }
    };

    /**
     * Code 16 carries an AppVersion, and -16 goes straight to MainActivity. Any other code does
     * nothing.
     */
    Handler versionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) return;

            if(msg.what == 16) {
                final AppVersion v = (AppVersion) msg.obj;
                // The dialog appears only when the server version code is present and greater than
                // the installed one. Equal or lower goes straight to MainActivity.
                if (v != null && ( v.getVersion_code() != null && v.getVersion_code() > AppUtils.getVersionCode(getBaseContext())) ) {
                    BaseDialog.getDialog(LoginActivity.this, "新版本更新内容", v.getInfo(), null,
                            "马上更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With a non-empty URL the button opens it in a viewer and
                                    // stays on this activity. Without one, it opens MainActivity
                                    // as the cancel button does.
                                    if (v.getOpen_qq_url() != null && !v.getOpen_qq_url().equals("")) {
                                        Uri uri = Uri.parse(v.getOpen_qq_url());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }else {
                                        // new Handler() binds to the looper of the click thread,
                                        // which is the main thread, and the 200 ms delay lets the
                                        // dialog close first.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                intent.putExtra("show_num",show_num);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }, 200);
                                    }
                                    dialog.dismiss();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling always continues to MainActivity and finishes this
                            // activity, so back does not return here.
                            dialog.dismiss();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("show_num",show_num);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 200);
                        }
                    }).show();
                }else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("show_num",show_num);
                            startActivity(intent);
                            finish();
                        }
                    }, 200);
                }

            } else if (msg.what == -16) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("show_num",show_num);
                        startActivity(intent);
                        finish();
                    }
                }, 200);
            }

        }
    };

    /**
     * Used only on the new_books path. When m_apkType is above zero it shows m_apkDetail with
     * update and cancel buttons; otherwise it opens MainActivity after 1000 ms.
     */
    private void popUpdateDlg() {
        if(myuser.m_apkType > 0){
            BaseDialog.getDialog(LoginActivity.this, "新版本更新内容", myuser.m_apkDetail,null,
                    "马上更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download address is passed through MyApplication.url before
                            // parsing. This button does not finish the activity.
                            Uri uri = Uri.parse(MyApplication.url("https://download.example/Ufiles/wxlink?appid=com.fenvenex.xxyytjxxcd&source=com.fenvenex.xxyytjxxcd"));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }, "取消",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // Uses the application context for the Intent, while
                                    // startActivity is still called on this activity.
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    intent.putExtra("show_num",show_num);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 1000);
                        }
                    }).show();
        } else{
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("show_num",show_num);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        }
    }

}
