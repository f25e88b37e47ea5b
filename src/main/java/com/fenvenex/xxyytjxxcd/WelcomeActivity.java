/*
 * Runs the welcome screen: it syncs the stored user and book ids into the application-wide user
 * object and cached JSON, shows a consent panel until the agreement is accepted, and then sends
 * one server request. Replies arrive on appsHandler or adsHandler, which rewrite the shared user
 * fields and stored ids and may show an ad carousel before moving on to LoginActivity. The
 * carousel depends on a fixed order. createPageItems fills viewList, MyPagerAdapter pairs each
 * page with the ad at the same index, task rotates the pages every 3 seconds, and AdvTimeCount
 * counts down the close label. The fields myuser, adsList, now_ad_num and viewList are shared by
 * the handlers, the listeners and the adapter.
 */
package com.fenvenex.xxyytjxxcd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.user.Ads;
import com.fenvenex.xxyytjxxcd.user.AppTuijian;
import com.fenvenex.xxyytjxxcd.user.UserInfo;
import com.fenvenex.xxyytjxxcd.user.UserXieyiActivity;
import com.fenvenex.xxyytjxxcd.user.UserYinsiActivity;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.util.Transformfunc;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    @ViewInject(R.id.llselect)
    private LinearLayout llselect;
    @ViewInject(R.id.iv1)
    private ImageView iv1;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.xieyi_rl)
    private RelativeLayout xieyi_rl;
    @ViewInject(R.id.ty_bt)
    private Button ty_bt;
    @ViewInject(R.id.bty_bt)
    private Button bty_bt;

    @ViewInject(R.id.xieyi3_tv)
    private TextView xieyi3_tv;
    @ViewInject(R.id.xieyi4_tv)
    private TextView xieyi4_tv;

    @ViewInject(R.id.ad_rl)
    private RelativeLayout ad_rl;
    @ViewInject(R.id.close_tv)
    private TextView close_tv;
    /**
     * Holds one inflated page per ad and is shared with MyPagerAdapter. Nothing here clears it, so
     * each call to createPageItems appends more pages.
     */
    private final List<View> viewList = new ArrayList<>();
    /**
     * Index of the current carousel page. It is saved through putWelcomeAd so each launch starts
     * one page further on, and task advances it while the screen is shown.
     */
    private int now_ad_num = 0;

    /**
     * Built just before an adapter is set: a 120 dp square image with a 5 dp corner radius, using
     * the launcher icon while loading and on failure.
     */
    private ImageOptions imageOptions2;

    private ArrayList<Ads> adsList;
    private Ads ad;
    /**
     * Created only in the what 97 path. It is cancelled in onFinish and in onDestroy.
     */
    private AdvTimeCount m_counttimer;

    /**
     * 0 while the agreement box is unchecked and 1 once it is checked. It mirrors the stored
     * value, and ty_bt refuses to continue while it is 0.
     */
    private int xieyi;
    /**
     * Set when an ad image is tapped. The 3 s fallback in adsHandler checks it so that
     * LoginActivity is not opened on top of the page the ad launched.
     */
    private boolean if_click_ad = false;

    /**
     * Application-wide user object, so every field written here is visible to the other screens.
     */
    private final NewUserInfo myuser = MyApplication.m_User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        llselect.setVisibility(View.VISIBLE);

        // The ids are stored as ints under "UserID" and "CurBook", and getInt returns 0 when a key
        // is absent.
        SharedPreferences sp = SharedUtils.getSharedPreferences(getApplicationContext());
        myuser.m_ID = sp.getInt("UserID", 0);
        myuser.m_CurBookid = sp.getInt("CurBook", 0);

        myuser.changebookid(131);

        boolean if_call_transform_logining = true;

        // With a stored positive id, the cached user and book JSON are rewritten so their ids
        // match the int preferences. An empty cache, or one that parses to null, starts from a new
        // object. Note that m_olduser is false here and true only when no id is stored.
        if (myuser.m_ID > 0) {
            UserInfo info = null;
            String user = SharedUtils.getUser(WelcomeActivity.this);
            if (!TextUtils.isEmpty(user)) {
                info = JSON.parseObject(user, UserInfo.class);
            }
            if (info == null) {
                info = new UserInfo();
            }
            info.setId(String.valueOf(myuser.m_ID));

            info.setBook_id(String.valueOf(myuser.m_CurBookid));

            SharedUtils.putUserId(WelcomeActivity.this, String.valueOf(myuser.m_ID));
            SharedUtils.putUser(WelcomeActivity.this, JSON.toJSONString(info));
            Book book = null;
            String book_info = SharedUtils.getBook(WelcomeActivity.this);
            if (!TextUtils.isEmpty(book_info)) {
                book = JSON.parseObject(book_info, Book.class);
            }
            if (book == null) {
                book = new Book();
            }
            book.setId(String.valueOf(myuser.m_CurBookid));

            SharedUtils.putBookId(WelcomeActivity.this, String.valueOf(myuser.m_CurBookid));
            SharedUtils.putBook(WelcomeActivity.this, JSON.toJSONString(book));

            myuser.m_olduser = false;

        }else{
            myuser.m_olduser = true;
        }

        // Clears the stored ad list on every start, so any ads shown come only from this launch's
        // reply.
        SharedUtils.putAppAds(WelcomeActivity.this, "");//取消广告显示.

        xieyi = SharedUtils.getXieyi(WelcomeActivity.this);
        // With xieyi 0 no request is sent here, and the flow resumes when ty_bt is tapped.
        // Otherwise the device id is filled once, the panel is hidden, and a request is chosen.
        if (xieyi == 0) {
            iv1.setImageResource(R.mipmap.radio);
            xieyi_rl.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(MyApplication.getInstance().m_DeviceID)) {
                MyApplication.getInstance().m_DeviceID = Transformfunc.getDeviceID(getApplicationContext());
            }
            iv1.setImageResource(R.mipmap.radio2);
            xieyi_rl.setVisibility(View.GONE);

            // With no stored id, a cached user JSON that is non-empty, not "{}" and has a unionid
            // counts as an existing login. In that case an empty stored user-id string is filled
            // from that cached id.
            if (myuser.m_olduser) {
                boolean if_old = false;
                String user = SharedUtils.getUser(WelcomeActivity.this);
                UserInfo info;
                if (!("".equals(user)) && !user.equals("{}")) {
                    info = JSON.parseObject(user, UserInfo.class);
                    if (info != null) {
                        if (info.getUnionid() != null) {
                            if_old = true;
                            if (SharedUtils.getUserId(WelcomeActivity.this).equals("")) {
                                SharedUtils.putUserId(WelcomeActivity.this, info.getId() + "");
                            }
                        }
                    }
                }
                if( if_old){
                    if_call_transform_logining = false;
                }
            }
            // transform_login reports to appsHandler. In the else branch m_olduser is always true,
            // because if_call_transform_logining only becomes false inside the m_olduser block. So
            // the choice between app(), sent to appsHandler, and transform_data, sent to
            // adsHandler, rests on is_debuging alone.
            if (if_call_transform_logining) {
                AsyncHttpPost.getInstance(appsHandler).transform_login();
            } else {//old user
                if(MyApplication.is_debuging && myuser.m_olduser) {
                    AsyncHttpPost.getInstance(appsHandler).app();
                }else {
                    AsyncHttpPost.getInstance(adsHandler).transform_data();
                }
            }
        }
    }

    /**
     * Handles replies to transform_login and app() on the main looper. what 17 carries an
     * AppTuijian, what 97 a JSONArray, and any other code shows a toast containing that code.
     */
    Handler appsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Stores the content in DataSave.off_content and saves a free flag of 1 if the
                // content contains "free", otherwise 0. It then calls ads() with adsHandler, so
                // the flow continues in its what 15 branch. A null object or null content stops
                // the flow silently.
                if (msg.what == 17) {
                    AppTuijian appTuijian = (AppTuijian) msg.obj;
                    if (appTuijian != null) {
                        if (appTuijian.getContent() != null) {
                            DataSave.off_content = appTuijian.getContent();
                            if (appTuijian.getContent().contains("free")){
                                SharedUtils.putIfFree(WelcomeActivity.this, 1);
                            }else{
                                SharedUtils.putIfFree(WelcomeActivity.this, 0);
                            }
                            AsyncHttpPost.getInstance(adsHandler).ads();
                        }
                    }
                }else if (msg.what == 97) {
                    // The reply is positional: 0 user id, 1 login count, 2 apk type, 3 file name,
                    // 4 detail, 5 check status (any positive value means true), 6 ad array, and 8
                    // and 9 the WeChat secret and app id. Index 7 is not read.
                    JSONArray useradsArray = (JSONArray) msg.obj;
                    if (useradsArray != null) {
                        int my_id = useradsArray.optInt(0, 0);//my_id
                        myuser.Logintimes = useradsArray.optInt(1, 0);//logintimes
                        myuser.m_apkType = useradsArray.optInt(2, 0);//m_apkType
                        myuser.m_apkFilename = useradsArray.optString(3, "");//m_apkFilename
                        myuser.m_apkDetail = useradsArray.optString(4, "");//m_apkDetail
                        myuser.m_checkstatus = useradsArray.optInt(5, 0) > 0;//m_checkstatus

                        JSONArray adsArray = useradsArray.optJSONArray(6);//ads_array
                        String wx_app_secret = useradsArray.optString(8, "");//wx_app_secret
                        String wx_app_id = useradsArray.optString(9, "");//wx_app_id

                        DataSave.wx_app_secret = wx_app_secret;
                        DataSave.wx_app_id = wx_app_id;

                        // Reconciles the server id. With local 0 and server 42, 42 is adopted and
                        // written both to the "UserID" int and to the cached user JSON. With local
                        // 7 and server 42, a toast is shown and the handler returns with no
                        // navigation. A server id of 0 leaves the local id unchanged.
                        if (my_id > 0) {
                            if (myuser.m_ID != my_id) {
                                if (myuser.m_ID <= 0) {
                                    myuser.m_ID = my_id;

                                    SharedPreferences sp = SharedUtils.getSharedPreferences(WelcomeActivity.this);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putInt("UserID", myuser.m_ID);
                                    editor.apply();

                                    UserInfo info = null;
                                    String user = SharedUtils.getUser(WelcomeActivity.this);
                                    if (!TextUtils.isEmpty(user)) {
                                        info = JSON.parseObject(user, UserInfo.class);
                                    }
                                    if (info == null) {
                                        info = new UserInfo();
                                    }
                                    info.setId(String.valueOf(myuser.m_ID));

                                    info.setBook_id(String.valueOf(myuser.m_CurBookid));

                                    SharedUtils.putUserId(WelcomeActivity.this, String.valueOf(myuser.m_ID));
                                    SharedUtils.putUser(WelcomeActivity.this, JSON.toJSONString(info));
                                } else {
                                    ToastMaker.showShortToast("用户信息出错，请退出后重试。");
                                    return;
                                }
                            }
                            myuser.m_olduser = false;
                        }
                        // Becomes true only once a carousel is actually shown. While it stays
                        // false, the delayed fallback navigation below runs.
                        boolean finish = false;

                        if (myuser.m_ID > 0) {
                            // Ads are considered only when m_checkstatus is false and the ad array
                            // is non-empty. The raw array is saved before filtering.
                            if (!myuser.m_checkstatus && adsArray != null && adsArray.length() > 0) {
                                finish = true;

                                SharedUtils.putAppAds(WelcomeActivity.this, adsArray.toString());

                                adsList = new ArrayList<>();
                                for (int i = 0; i < adsArray.length(); i++) {
                                    // Each entry is an array: 0 photo name, 1 link, 2 z flag, 3
                                    // open type, 4 photo url. An entry is kept only when z is 1,
                                    // the open type is 0 or 2, and the stored book status is "1".
                                    JSONArray oneArray = adsArray.optJSONArray(i);
                                    String onephoto = oneArray.optString(0, "");
                                    String onelinkurl = oneArray.optString(1, "");
                                    int z = oneArray.optInt(2, 0);
                                    int opentype = oneArray.optInt(3, 0);
                                    String photourl = oneArray.optString(4, "");
                                    // The link already holds "?", so "&" joins the new parameter:
                                    // wxlink?id=5 becomes wxlink?id=5&source=com.fenvenex.xxyytjxxcd.
                                    if( opentype == 0 ){
                                        if (onelinkurl.contains("wxlink?")) {
                                            onelinkurl += "&source=com.fenvenex.xxyytjxxcd";
                                        }
                                    }
                                    if (z == 1) {
                                        if (opentype == 0 || opentype == 2) {
                                            if(SharedUtils.getBookStatus(WelcomeActivity.this).equals("1")){
                                                Ads ads = new Ads();
                                                ads.setPhoto(onephoto);//for image_url
                                                ads.photourl = photourl;
                                                ads.opentype = opentype;
                                                ads.setLink(onelinkurl);//for openurl
                                                adsList.add(ads);
                                            }
                                        }
                                    }
                                }
                                // The options and pages must exist before the adapter is set,
                                // because the adapter reads viewList and imageOptions2 as pages
                                // are instantiated. The pager stays invisible until the 200 ms
                                // runnable has picked the starting page.
                                if (adsList.size() > 0) {
                                    imageOptions2 = new ImageOptions.Builder()
                                            .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                                            .setRadius(DensityUtil.dip2px(5))
                                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                            .setLoadingDrawableId(R.mipmap.ic_launcher)
                                            .setFailureDrawableId(R.mipmap.ic_launcher).build();
                                    createPageItems(adsList);
                                    viewPager.setAdapter(new MyPagerAdapter(viewList, adsList));

                                    viewPager.setVisibility(View.INVISIBLE);
                                    viewPager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewPager.setVisibility(View.VISIBLE);
                                            now_ad_num = SharedUtils.getWelcomeAd(WelcomeActivity.this);
                                            // With 3 ads and a stored value of 0: 3 - 0 > 1, so 1
                                            // is saved and page 1 is shown. With a stored value of
                                            // 2: 3 - 2 is not > 1, so 0 is saved and page 0 is
                                            // shown.
                                            if (adsList.size() - now_ad_num > 1) {
                                                SharedUtils.putWelcomeAd(WelcomeActivity.this, now_ad_num + 1);
                                                viewPager.setCurrentItem(now_ad_num + 1, false);
                                            } else {
                                                SharedUtils.putWelcomeAd(WelcomeActivity.this, 0);
                                                viewPager.setCurrentItem(0, false);
                                            }
                                        }
                                    }, 200);

                                    // Starts the rotation at once. Its first run comes before the
                                    // 200 ms runnable, which then overwrites now_ad_num with the
                                    // stored value.
                                    handler.post(task);
                                    ad_rl.setVisibility(View.VISIBLE);

                                    // Counts down 10 s in 1 s ticks, updating close_tv. onFinish
                                    // then moves on to LoginActivity.
                                    m_counttimer = new AdvTimeCount(10000, 1000);
                                    m_counttimer.start();

                                } else {
                                    // No entry survived the filtering, so finish stays false and
                                    // the fallback below opens LoginActivity.
                                    finish = false;
                                }
                            }

                            // no ads shown: continue to login
                            if (!finish) {
                                // Opens LoginActivity after 1.5 s, through goLoginActivity, which
                                // passes no "come" extra.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        goLoginActivity();
                                    }
                                }, 1500);
                            }
                        } else {
                            // The local id is still 0 or less after reconciliation, so the screen
                            // stays put with only a toast.
                            ToastMaker.showShortToast("用户信息出错");
                        }
                    } else {
                        ToastMaker.showShortToast("解析登录信息错误");
                    }
                } else {
                    ToastMaker.showShortToast("请求服务错误：" + msg.what);
                }
            }
        }
    };

    /**
     * Handles replies to ads(), as what 15, and to transform_data(), as what 98. Any other code
     * shows a retry toast.
     */
    Handler adsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 15) {
                    // The stored ads are cleared first, so an empty reply leaves the stored value
                    // empty.
                    SharedUtils.putAppAds(WelcomeActivity.this, "");

                    List<Ads> list = (List<Ads>) msg.obj;

                    // The list is saved as JSON and then read back from preferences. It is only
                    // parsed when the stored string is longer than 10 characters, and only entries
                    // whose info equals "a" are shown, and only when the book status is "1".
                    if (list.size() > 0) {
                        SharedUtils.putAppAds(WelcomeActivity.this, JSON.toJSONString(list));

                        if(SharedUtils.getBookStatus(WelcomeActivity.this).equals("1")){

                            imageOptions2 = new ImageOptions.Builder()
                                    .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                                    .setRadius(DensityUtil.dip2px(5))
                                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                    .setLoadingDrawableId(R.mipmap.ic_launcher)
                                    .setFailureDrawableId(R.mipmap.ic_launcher).build();
                            if (SharedUtils.getAppAds(WelcomeActivity.this).length() > 10) {
                                List list2 = JSON.parseArray(SharedUtils.getAppAds(WelcomeActivity.this), Ads.class);
                                adsList = new ArrayList<>();
                                if (list2 != null && list2.size() > 0) {
                                    for (int i = 0; i < list2.size(); i++) {
                                        if (((Ads) list2.get(i)).getInfo() != null && ((Ads) list2.get(i)).getInfo().equals("a")) {
                                            adsList.add((Ads) list2.get(i));
                                        }
                                    }
                                    if (adsList.size() > 0) {
                                        createPageItems(adsList);
                                        viewPager.setAdapter(new MyPagerAdapter(viewList, adsList));

                                        viewPager.setVisibility(View.INVISIBLE);
                                        viewPager.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewPager.setVisibility(View.VISIBLE);
                                                now_ad_num = SharedUtils.getWelcomeAd(WelcomeActivity.this);
                                                if (adsList.size() - now_ad_num > 1) {
                                                    SharedUtils.putWelcomeAd(WelcomeActivity.this, now_ad_num + 1);
                                                    viewPager.setCurrentItem(now_ad_num + 1, false);
                                                } else {
                                                    SharedUtils.putWelcomeAd(WelcomeActivity.this, 0);
                                                    viewPager.setCurrentItem(0, false);
                                                }
                                            }
                                        }, 200);

                                        // No countdown is started in this branch, and the return
                                        // skips the 3 s fallback. Moving on to LoginActivity
                                        // therefore happens only through close_tv.
                                        handler.post(task);
                                        ad_rl.setVisibility(View.VISIBLE);

                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Reached when nothing was shown. After 3 s LoginActivity opens with "come"
                    // set to "-1", unless if_click_ad is already true.
                    ad_rl.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!if_click_ad) {

                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.putExtra("come", "-1");
                                    startActivity(intent);
                                    finish();
                            }
                        }
                    }, 3000);
                } else if (msg.what == 98) {
                    // The book id is taken from myuser before the reply is applied. It is used for
                    // both the cached user JSON and the book JSON below.
                    String book_id = String.valueOf(myuser.m_CurBookid);
                    JSONArray useradsArray = (JSONArray) msg.obj;
                    if (useradsArray != null) {
                        // Element 0 is the user array: 0 id, 1 login count (read and discarded), 2
                        // check status (1 means true), 3 WeChat secret, 4 WeChat app id.
                        JSONArray userArray = useradsArray.optJSONArray(0);
                        int my_id = userArray.optInt(0, 0);//my_id
                        userArray.optInt(1, 0);//logintimes
                        int m_checkstatus = userArray.optInt(2, 0);//m_checkstatus 1 is ok

                        String wx_app_secret = userArray.optString(3, "");//wx_app_secret
                        String wx_app_id = userArray.optString(4, "");//wx_app_id

                        DataSave.wx_app_secret = wx_app_secret;
                        DataSave.wx_app_id = wx_app_id;

                        myuser.m_checkstatus = (1 == m_checkstatus);
                        // Unlike what 97, any positive server id replaces the local id, even a
                        // different positive one. The user and book JSON are then rewritten as in
                        // onCreate, and LoginActivity opens after 2 s.
                        if (my_id > 0) {
                            myuser.m_olduser = false;
                            if (myuser.m_ID != my_id) {
                                myuser.m_ID = my_id;
                                SharedPreferences sp = SharedUtils.getSharedPreferences(WelcomeActivity.this);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt("UserID", myuser.m_ID);
                                editor.apply();

                            }
                            UserInfo info = null;
                            String user = SharedUtils.getUser(WelcomeActivity.this);
                            if (!TextUtils.isEmpty(user)) {
                                info = JSON.parseObject(user, UserInfo.class);
                            }
                            if (info == null) {
                                info = new UserInfo();
                            }
                            info.setId(String.valueOf(myuser.m_ID));
                            info.setBook_id(book_id);
                            SharedUtils.putUserId(WelcomeActivity.this, String.valueOf(myuser.m_ID));
                            SharedUtils.putUser(WelcomeActivity.this, JSON.toJSONString(info));
                            Book book = null;
                            String book_info = SharedUtils.getBook(WelcomeActivity.this);
                            if (!TextUtils.isEmpty(book_info)) {
                                book = JSON.parseObject(book_info, Book.class);
                            }
                            if (book == null) {
                                book = new Book();
                            }
                            book.setId(book_id);
                            SharedUtils.putBookId(WelcomeActivity.this, String.valueOf(myuser.m_CurBookid));
                            SharedUtils.putBook(WelcomeActivity.this, JSON.toJSONString(book));

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    goLoginActivity();
                                }
                            }, 2000);
                        } else {
                            // The server id is 0 or less, so nothing is saved and the screen stays
                            // put.
                            ToastMaker.showShortToast("同步用户信息错误");
                        }
                    } else {
                        ToastMaker.showShortToast("解析同步信息错误");
                    }
                } else {
                    ToastMaker.showShortToast("获取登录信息失败，请重试！");
                }
            }
        }

    };

    /**
     * Created during field initialisation, so it uses the looper of the thread building the
     * activity. That is the main thread, where task touches the pager.
     */
    private final Handler handler = new Handler();

    /**
     * Reschedules itself first, so the rotation continues every 3 s until onDestroy removes it.
     * With 3 ads it goes 0, 1, 2, 0.
     */
    private final Runnable task = new Runnable() {
        // Reads adsList, so it must only be posted after adsList holds at least one ad.
        public void run() {
            handler.postDelayed(this, 3000);
            if (now_ad_num < adsList.size() - 1) {
                now_ad_num++;
            } else {
                now_ad_num = 0;
            }
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };

    @Override
    protected void initImmersionBar() {
        //解决虚拟按键遮挡输入框问题
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void setListener() {

        // Hides the ad panel and opens LoginActivity after 2 s with "come" set to "-1". The
        // countdown keeps running until onDestroy cancels it after finish().
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ad_rl.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("come", "-1");
                            startActivity(intent);
                            finish();
                    }
                }, 2000);
            }
        });

        // Accepts the agreement. It refuses while xieyi is 0; otherwise it saves 1, hides the
        // panel, and picks a request with the same rule as onCreate. Unlike onCreate, it does not
        // fill the stored user-id string from the cached info.
        ty_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xieyi == 0) {
                    ToastMaker.showLongToast("请先阅读《隐私政策》和《许可协议》，并勾选“同意”。");
                    return;
                }
                if (TextUtils.isEmpty(MyApplication.getInstance().m_DeviceID)) {
                    MyApplication.getInstance().m_DeviceID = Transformfunc.getDeviceID(getApplicationContext());
                }

                SharedUtils.putXieyi(WelcomeActivity.this, 1);
                xieyi_rl.setVisibility(View.GONE);

                boolean if_call_transform_logining = true;
                if (myuser.m_olduser) {
                    boolean if_old = false;
                    String user = SharedUtils.getUser(WelcomeActivity.this);
                    UserInfo info;
                    if (!("".equals(user)) && !user.equals("{}")) {
                        info = JSON.parseObject(user, UserInfo.class);
                        if (info != null) {
                            if (info.getUnionid() != null) {
                                if_old = true;
                            }
                        }
                    }
                    if( if_old){
                        if_call_transform_logining = false;

                    }
                }
                if (if_call_transform_logining) {
                    AsyncHttpPost.getInstance(appsHandler).transform_login();
                } else {//old user
                    if(MyApplication.is_debuging && myuser.m_olduser) {
                        AsyncHttpPost.getInstance(appsHandler).app();
                    }else {
                        AsyncHttpPost.getInstance(adsHandler).transform_data();
                    }
                }
            }
        });


        // Opens the privacy screen. This activity is not finished, so returning shows the panel
        // again.
        xieyi3_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserYinsiActivity.class);
                startActivity(intent);
            }
        });

        // Opens the license screen, leaving this activity in place underneath.
        xieyi4_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserXieyiActivity.class);
                startActivity(intent);
            }
        });

        // Declining shows a toast, finishes this activity and then asks the application to exit.
        bty_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastMaker.showLongToast("您将无法继续使用本软件！");
                finish();
                MyApplication.getInstance().AppExit();

            }
        });

        // Re-reads the stored value before toggling, so the icon, the field and the preference
        // stay in step. Toggling alone sends no request; ty_bt must still be tapped.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xieyi = SharedUtils.getXieyi(WelcomeActivity.this);
                if (xieyi == 0) {
                    iv1.setImageResource(R.mipmap.radio2);
                    xieyi = 1;

                    SharedUtils.putXieyi(WelcomeActivity.this, 1);
                } else {
                    iv1.setImageResource(R.mipmap.radio);
                    xieyi = 0;

                    SharedUtils.putXieyi(WelcomeActivity.this, 0);
                }
            }
        });

    }

    /**
     * Inflates one viewpage_item per ad with no parent, and the container supplies the layout
     * params when the page is added. The page count matches list.size() only if viewList was empty
     * beforehand.
     */
    public void createPageItems(List<Ads> list) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            View layout = inflater.inflate(R.layout.viewpage_item, null);
            viewList.add(layout);
        }
    }

    /**
     * Serves the pre-inflated views, index-aligned with datas. getCount uses viewList.size(), so
     * the two lists must have the same length.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private final List<View> viewList;
        private final List<Ads> datas;

        public MyPagerAdapter(List<View> viewList, List<Ads> datas) {
            this.viewList = viewList;
            this.datas = datas;

        }

        // 这个最主要的逻辑处理，就是添加子view,删除子view.
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // When m_olduser is true, the image comes from a fixed base address plus the photo
            // name. Otherwise photourl, with "&filename=" and the photo name appended, is passed
            // through the application proxy.
            final View view = viewList.get(position);
            ImageView imageView = view.findViewById(R.id.image_view);
            final Ads thisAd = datas.get(position);
            if(myuser.m_olduser) {
                x.image().bind(imageView, MyApplication.url("http://media.example/upload/ad/") + thisAd.getPhoto(), imageOptions2, null);
            }else {
                String url = MyApplication.getProxy().getProxyUrl(thisAd.photourl + "&filename=" + thisAd.getPhoto());
                x.image().bind(imageView, url, imageOptions2, null);
            }
            TextView textView = view.findViewById(R.id.text_view);
            // For example, position 0 of 3 ads shows "1/3".
            textView.setText(String.valueOf(position + 1) + "/" + datas.size());
            container.addView(view);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open type 0 opens the link with ACTION_VIEW. Open type 2 opens the market
                    // details page with the link as the package id, and only that case catches the
                    // failure thrown when no app can handle the intent.
                    if (thisAd.opentype == 0) {
                        if_click_ad = true;
                        Uri uri = Uri.parse(thisAd.getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (thisAd.opentype == 2) {
                        try {
                            if_click_ad = true;
                            Uri uri = Uri.parse("market://details?id=" + thisAd.getLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastMaker.showShortToast("您的手机没有安装Android应用市场");
                            e.printStackTrace();
                        }
                    }
                }
            });

            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Removes the same reused view. Pages are never re-inflated, so instantiateItem can
            // add that view again later.
            container.removeView(viewList.get(position));
        }

        @Override

        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == o;
        }

    }

    /**
     * Drives the close label with whole seconds left. Integer division turns 9500 ms into 9.
     */
    class AdvTimeCount extends CountDownTimer {

        private AdvTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            close_tv.setText(" 关闭推荐 " + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Hides the panel, then opens LoginActivity after 1 s. Calling cancel after the timer
            // has finished has no further effect.
            ad_rl.setVisibility(View.GONE);

            if (m_counttimer != null)
                m_counttimer.cancel();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goLoginActivity();
                }
            }, 1000);

        }
    }

    /**
     * Stops the timer and the rotation so neither touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_counttimer != null) {
            m_counttimer.cancel();
        }
        handler.removeCallbacks(task);
    }

    /**
     * Passes no "come" extra, unlike the close_tv and adsHandler paths, which pass "-1". finish()
     * removes the welcome screen from the back stack.
     */
    private void goLoginActivity() {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }
}
