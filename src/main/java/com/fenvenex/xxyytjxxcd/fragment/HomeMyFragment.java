/*
 * Builds the personal-center screen: it reads the stored user and textbook JSON, fills a header
 * with avatar, label and version, and assembles a menu of entries whose set depends on the flags
 * m_olduser, m_checkstatus and the free-mode setting. initData builds the menu and the share list
 * and is rerun from onResume and onHiddenChanged once a textbook with a body is stored. Two
 * main-looper handlers receive asynchronous results: one for the server share list, one for
 * account removal. Tapping a menu row opens an activity by class name, opens a link in the
 * browser, or sends a WeChat webpage share. The buttons at the bottom exit the app or remove the
 * account after a confirmation dialog.
 */
package com.fenvenex.xxyytjxxcd.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.LoginActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.book.BookDetailActivity;
import com.fenvenex.xxyytjxxcd.entity.AppShare;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.user.UserCenterItem;
import com.fenvenex.xxyytjxxcd.user.UserInfo;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.util.Transformfunc;
import com.fenvenex.xxyytjxxcd.view.BaseDialog;
import com.fenvenex.xxyytjxxcd.view.ListViewForScrollView;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_user_center)
public class HomeMyFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.listview)
    ListViewForScrollView listview;
    @ViewInject(R.id.listview2)
    ListViewForScrollView listview2;
    @ViewInject(R.id.logout_bt)
    private Button logout_bt;
    @ViewInject(R.id.useroff_bt)
    private Button useroff_bt;
    @ViewInject(R.id.version_tv)
    private TextView version_tv;
    @ViewInject(R.id.logo_iv)
    private ImageView logo_iv;
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    /**
     * Textbook parsed from the stored book2 JSON. It is refreshed in initData, onResume and
     * onHiddenChanged, and it stays null until a non-empty value has been stored.
     */
    private Book book2;
    UserCenterItem m_useritemservice;
    /**
     * Parsed from the stored user JSON in initData. It is needed by the account-removal path,
     * which reads its unionid for old users.
     */
    private UserInfo userInfo;
    private ListViewAdapter listViewAdapter;
    /**
     * Plain FIT_XY options with the launcher icon shown on failure. ListViewAdapter2 uses them to
     * load server share images for old users.
     */
    private ImageOptions imageOptions2;

    /**
     * Receives the account-removal result from AsyncHttpPost.user_off and runs on the main looper
     * so it can touch the UI. Codes other than 58 and -58 are ignored.
     */
    Handler userOffHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // On success, every stored user, textbook and ad value is blanked, every activity
                // is finished, and the login screen is opened so a new user must be created.
                if (msg.what == 58) {
                    SharedUtils.putUser(MyApplication.getInstance(), "");
                    SharedUtils.putUserId(MyApplication.getInstance(), "");
                    SharedUtils.putBookStatus(MyApplication.getInstance(), "");
                    SharedUtils.putBook(MyApplication.getInstance(), "");
                    SharedUtils.putUserId(MyApplication.getInstance(), "");
                    SharedUtils.putBookId(MyApplication.getInstance(), "");
                    SharedUtils.putDataBookId(MyApplication.getInstance(), "");
                    SharedUtils.putAppAds(MyApplication.getInstance(), "");
                    MyApplication.getInstance().finishAllActivity();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ToastMaker.showShortToast("已注销账户，需重新授权登录，创建新用户！");
                } else if (msg.what == -58) {
                    ToastMaker.showShortToast("注销账户失败！");
                }
            }
        }
    };

    /**
     * Rebuilds the whole screen from stored data. Nothing below the title and version runs when
     * the stored user string is empty, so the lists keep whatever adapter they had. Each call
     * creates a new item list and adapter, which makes repeated calls from onResume and
     * onHiddenChanged replace the menu rather than append to it.
     */
    @Override
    protected void initData() {
        super.initData();
        title_tv.setText("个人中心");
        // The avatar is requested at 80dp square with a 40dp corner radius, half the side, so it
        // is drawn as a circle.
        ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80)).setRadius(DensityUtil.dip2px(40)).setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.mipmap.ic_launcher).build();
        imageOptions2 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.mipmap.ic_launcher).build();
        // Produces text such as "版本：com.fenvenex.xxyytjxxcd  V1.1.4" from fixed values rather than
        // from package metadata.
        version_tv.setText(String.format(Locale.getDefault(), "版本：%s  V%s", "com.fenvenex.xxyytjxxcd", "1.1.4"));
        String userStr = SharedUtils.getUser(MyApplication.getInstance());
        if (!userStr.equals("")) {
            userInfo = JSON.parseObject(userStr, UserInfo.class);
            // Only old users get a remote avatar. Everyone else sees the launcher icon.
            if (myuser.m_olduser) {
                x.image().bind(logo_iv, userInfo.getHeadimgurl(), imageOptions, null);
            } else {
                logo_iv.setImageResource(R.mipmap.ic_launcher);
            }
            // Label built from user id and book id, for example id 12 and book id 3 give "A12-B3".
            String userLabel = "A" + userInfo.getId() + "-B" + userInfo.getBook_id();
            name_tv.setText(userLabel);

            UserCenterItem userCenterItem;
            ArrayList<UserCenterItem> itemArrayList = new ArrayList<>();
            // book2 is only replaced when the stored value is non-empty. Otherwise the value from
            // an earlier call is kept.
            if (!SharedUtils.getBook2(MyApplication.getInstance()).equals("")) {
                book2 = JSON.parseObject(SharedUtils.getBook2(MyApplication.getInstance()), Book.class);
            }

            // The textbook entry is hidden while m_checkstatus is true. Its subtitle is the book
            // body for old users, and name, grade and semester joined with no separator for
            // everyone else.
            if (!myuser.m_checkstatus) {
                userCenterItem = new UserCenterItem();
                userCenterItem.setTitle("更换课本");
                if (book2 != null) {
                    if (myuser.m_olduser) {
                        userCenterItem.setTitle2(book2.getBody());
                    } else {
                        userCenterItem.setTitle2(book2.getName() + book2.getGrade() + book2.getSemester());
                    }
                }
                // The class name is set, but the click handler matches this title first and
                // launches BookDetailActivity with the "come" extra instead.
                userCenterItem.setClassname("com.fenvenex.xxyytjxxcd.book.BookDetailActivity");
                itemArrayList.add(userCenterItem);
            }

            if (!myuser.m_checkstatus) {
                // Activation, orders and re-login entries appear only when the free setting is not
                // 1 and m_checkstatus is false. With both conditions met the menu has ten entries;
                // with m_checkstatus true it has only the four fixed entries below.
                if (SharedUtils.getIfFree(MyApplication.getInstance()) != 1) {
                    userCenterItem = new UserCenterItem();
                    userCenterItem.setTitle("APP激活");
                    userCenterItem.setTitle2("");
                    userCenterItem.setClassname("com.fenvenex.xxyytjxxcd.alipay.PayDemoActivity");
                    itemArrayList.add(userCenterItem);

                    userCenterItem = new UserCenterItem();
                    userCenterItem.setTitle("我的订单");
                    userCenterItem.setTitle2("");
                    userCenterItem.setClassname("com.fenvenex.xxyytjxxcd.user.UserOrderActivity");
                    itemArrayList.add(userCenterItem);

                    userCenterItem = new UserCenterItem();
                    userCenterItem.setTitle("重新登录");
                    userCenterItem.setTitle2("");
                    userCenterItem.setClassname("com.fenvenex.xxyytjxxcd.user.ReloginActivity");
                    itemArrayList.add(userCenterItem);
                }
            }

            userCenterItem = new UserCenterItem();
            userCenterItem.setTitle("用户服务协议");
            userCenterItem.setTitle2("");
            userCenterItem.setClassname("com.fenvenex.xxyytjxxcd.user.UserXieyiActivity");
            itemArrayList.add(userCenterItem);

            userCenterItem = new UserCenterItem();
            userCenterItem.setTitle("用户隐私政策");
            userCenterItem.setTitle2("");
            userCenterItem.setClassname("com.fenvenex.xxyytjxxcd.user.UserYinsiActivity");
            itemArrayList.add(userCenterItem);

            userCenterItem = new UserCenterItem();
            userCenterItem.setTitle("联系我们");
            userCenterItem.setTitle2("");
            userCenterItem.setClassname("com.fenvenex.xxyytjxxcd.user.ContactUsActivity");
            itemArrayList.add(userCenterItem);

            userCenterItem = new UserCenterItem();
            userCenterItem.setTitle("清除缓存");
            userCenterItem.setTitle2("");
            userCenterItem.setClassname("com.fenvenex.xxyytjxxcd.set.ClearActivity");
            itemArrayList.add(userCenterItem);

            // The update entry carries a link instead of a class name, so a tap falls through to
            // the browser branch of the click handler.
            if (!myuser.m_checkstatus) {
                userCenterItem = new UserCenterItem();
                userCenterItem.setTitle("下载更新");
                userCenterItem.setTitle2("");
                // The request is signed over a map of app id, user id, versions, api level, time
                // in seconds, function id and a 6-character random nonce. Transformfunc.Signal
                // turns the map into the query string appended to the download URL.
                String rand6num = Transformfunc.getNumSmallLetter(6);
                String strSignparams = "";
                int loop = 1;
                String funcid = String.valueOf(AsyncHttpPost.HTTP_FUNC_DOWNLOADUPDATE);
                Map<String, String> signparamsmap = new HashMap<String, String>();
                signparamsmap.put("innerversion", "10100400");
                signparamsmap.put("appid", "com.fenvenex.xxyytjxxcd");
                signparamsmap.put("userid", String.valueOf(myuser.m_ID));
                signparamsmap.put("appversion", String.valueOf(101004));
                signparamsmap.put("api", "3");
                // Seconds since the epoch, cast to int after dividing milliseconds by 1000.
                signparamsmap.put("time", String.valueOf((int) (System.currentTimeMillis() / 1000)));
                signparamsmap.put("funcid", funcid);
                signparamsmap.put("nonce", rand6num);
                try {
                    strSignparams = Transformfunc.Signal(signparamsmap, loop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String upgradeurl = MyApplication.url("https://app.maker.example/v3/Ufiles/downloadmax") + strSignparams;
                userCenterItem.setLink(upgradeurl);
                itemArrayList.add(userCenterItem);
            }

            // The recommend entry has neither a class name nor a link, which is what routes its
            // tap to the WeChat share branch.
            if (!myuser.m_checkstatus) {
                userCenterItem = new UserCenterItem();
                userCenterItem.setTitle("推荐给朋友");
                userCenterItem.setTitle2("");
                itemArrayList.add(userCenterItem);
            }
            //个人中心列表Item
            listViewAdapter = new ListViewAdapter(getActivity(), itemArrayList);
            listview.setAdapter(listViewAdapter);
            // Old users get the share list from the server through appShareHandler. Other users,
            // when not in check status, get a single local entry whose image is a QR code
            // generated here.
            if (myuser.m_olduser) {
                AsyncHttpPost.getInstance(appShareHandler).app_share();
            } else if (!myuser.m_checkstatus) {
                ArrayList<AppShare> appShareArrayList = new ArrayList<>();
                AppShare appShare = new AppShare();
                appShare.setInfo(getString(R.string.app_name) + "App");
                appShare.setPhoto("");
                try {
                    // The QR file is deleted and recreated on every initData call, so its content
                    // always matches the current encoder call. ListViewAdapter2 decodes the same
                    // path later, so the file has to be written before the adapter is set.
                    String path = MyApplication.getInstance().getFilesDir() + "/img_appqcode.jpg";
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (file.createNewFile()) {
                        // A 300-pixel black QR code with the launcher icon drawn as a logo, saved
                        // as JPEG at quality 100.
                        Bitmap qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode(MyApplication.url("https://app.maker.example/Ufiles/wxlink?appid=com.fenvenex.xxyytjxxcd&source=com.fenvenex.xxyytjxxcd"), 300, Color.BLACK, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                        FileOutputStream fs = new FileOutputStream(file);
                        qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
                        fs.flush();
                        fs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                appShareArrayList.add(appShare);
                ListViewAdapter2 listViewAdapter2 = new ListViewAdapter2(MyApplication.getInstance(), appShareArrayList);
                listview2.setAdapter(listViewAdapter2);
            }
        }
    }

    /**
     * Receives the server share list for old users. On code 38 with a non-empty list it saves the
     * list as JSON and shows it in the second list. A null or empty list leaves the current
     * adapter as it is.
     */
    Handler appShareHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 38) {
                ArrayList<AppShare> appShareArrayList = (ArrayList<AppShare>) msg.obj;
                if (appShareArrayList != null && appShareArrayList.size() > 0) {
                    SharedUtils.putAppShares(MyApplication.getInstance(), JSON.toJSONString(appShareArrayList));
                    ListViewAdapter2 listViewAdapter2 = new ListViewAdapter2(getActivity(), appShareArrayList);
                    listview2.setAdapter(listViewAdapter2);
                }
            }
        }
    };

    /**
     * Both buttons confirm through BaseDialog. Only the confirm button acts; cancel just
     * dismisses.
     */
    @Override
    protected void setListener() {
        super.setListener();
        logout_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "退出App";
                String content = "确定要退出吗";
                BaseDialog dialog = BaseDialog.getDialog(getActivity(), title, content, null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MyApplication.getInstance().AppExit();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Account removal takes two paths. Old users ask the server and wait for userOffHandler.
        // Other users have all local preferences wiped and the app exits one second later.
        useroff_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "注销账号";
                String content = "将删除用户所有购买信息及学习记录，并退出应用，确定要注销账号吗";
                BaseDialog dialog = BaseDialog.getDialog(getActivity(), title, content, null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (myuser.m_olduser) {
                            AsyncHttpPost.getInstance(userOffHandler).user_off(userInfo.getUnionid());
                        } else {
                            SharedUtils.clearAll(MyApplication.getInstance());
                            // A Handler built without a looper binds to the current thread. The
                            // click runs on the main thread, so the delayed exit runs there after
                            // 1000 ms, leaving time for the dialog to close.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyApplication.getInstance().AppExit();
                                }
                            }, 1000);
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Status-bar setup through ImmersionBar, with color transform and keyboard adjustment turned
     * off.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false).init();
    }

    /**
     * Rebuilds the screen when returning to the fragment, but only when a textbook is stored and
     * its body is non-null. A textbook without a body skips the rebuild entirely.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SharedUtils.getBook2(MyApplication.getInstance()) != null && !SharedUtils.getBook2(MyApplication.getInstance()).equals("")) {
            book2 = JSON.parseObject(SharedUtils.getBook2(MyApplication.getInstance()), Book.class);
            if (book2.getBody() != null) {
                initData();
            }
        }
    }

    /**
     * Same refresh rule as onResume, applied when a hidden fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (SharedUtils.getBook2(MyApplication.getInstance()) != null && !SharedUtils.getBook2(MyApplication.getInstance()).equals("")) {
                book2 = JSON.parseObject(SharedUtils.getBook2(MyApplication.getInstance()), Book.class);
                if (book2.getBody() != null) {
                    initData();
                }
            }
        }
    }

    /**
     * Adapter for the menu rows. It picks each row's icon by title and sends taps to an activity,
     * a URL or a WeChat share.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<UserCenterItem> {
        public ListViewAdapter(Context context, ArrayList<UserCenterItem> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: the four child views are looked up once at inflation
            // and cached in the row's tag, so recycled rows skip findViewById.
            TextViewTag tag = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.userceter_list_item, parent, false);
                TextView textView = convertView.findViewById(R.id.tv);
                TextView textView2 = convertView.findViewById(R.id.tv2);
                TextView textView3 = convertView.findViewById(R.id.tv3);
                ImageView imageView = convertView.findViewById(R.id.icon_iv);
                tag = new TextViewTag(textView, textView2, textView3, imageView);
                convertView.setTag(tag);
            } else {
                tag = (TextViewTag) convertView.getTag();
            }
            final UserCenterItem userCenterItem = datas.get(position);
            tag.textView.setText(userCenterItem.getTitle());
            tag.textView2.setText(userCenterItem.getTitle2());
            // The third text is cleared and hidden when empty, so a recycled row never shows text
            // left over from an earlier item.
            if (userCenterItem.getTitle3() != null && !userCenterItem.getTitle3().equals("")) {
                tag.textView3.setText(userCenterItem.getTitle3());
                tag.textView3.setVisibility(View.VISIBLE);
            } else {
                tag.textView3.setText("");
                tag.textView3.setVisibility(View.GONE);
            }
            // Icons are chosen by substring match in this order. "推荐" catches "推荐给朋友", and any
            // title that matches none of these gets the generic app icon.
            if (userCenterItem.getTitle().contains("更换课本")) {
                tag.imageView.setImageResource(R.mipmap.user_kb);
            } else if (userCenterItem.getTitle().contains("APP激活")) {
                tag.imageView.setImageResource(R.mipmap.user_active);
            } else if (userCenterItem.getTitle().contains("我的订单")) {
                tag.imageView.setImageResource(R.mipmap.user_order);
            } else if (userCenterItem.getTitle().contains("重新登录")) {
                tag.imageView.setImageResource(R.mipmap.user_zhaohui);
            } else if (userCenterItem.getTitle().contains("用户服务协议")) {
                tag.imageView.setImageResource(R.mipmap.user_xy);
            } else if (userCenterItem.getTitle().contains("用户隐私政策")) {
                tag.imageView.setImageResource(R.mipmap.user_yinsi);
            } else if (userCenterItem.getTitle().contains("联系我们")) {
                tag.imageView.setImageResource(R.mipmap.user_us);
            } else if (userCenterItem.getTitle().contains("清除缓存")) {
                tag.imageView.setImageResource(R.mipmap.user_clear);
            } else if (userCenterItem.getTitle().contains("下载更新")) {
                tag.imageView.setImageResource(R.mipmap.user_upgrade);
            } else if (userCenterItem.getTitle().contains("推荐")) {
                tag.imageView.setImageResource(R.mipmap.user_recommend);
            } else {
                tag.imageView.setImageResource(R.mipmap.user_app);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The order of checks matters: the textbook title is tested before the
                        // class name, a class name before a link, and the share branch only runs
                        // for an item with neither. An unknown class name throws
                        // ClassNotFoundException, which is caught and printed, so the tap does
                        // nothing.
                        if (userCenterItem.getTitle().equals("更换课本")) {
                            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                            intent.putExtra("come", "1");
                            startActivity(intent);
                        } else if (userCenterItem.getClassname() != null && !userCenterItem.getClassname().equals("")) {
                            Class<?> c = Class.forName(userCenterItem.getClassname());
                            startActivity(new Intent(getActivity(), c));
                        } else if (userCenterItem.getLink() != null && !userCenterItem.getLink().equals("")) {
                            Uri uri = Uri.parse(userCenterItem.getLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (userCenterItem.getTitle().equals("推荐给朋友")) {
                            String linkurl = "https://mp.weixin.qq.com/s/6oeehNxYkiGaluTwmvWFCg";

                            // Registers with WeChat on each tap and sends a webpage message with a
                            // 96x96 launcher-icon thumbnail to a chat session.
                            IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), DataSave.wx_app_id, true);
                            api.registerApp(DataSave.wx_app_id);
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = linkurl;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = "推荐下载 ";
                            msg.description = "推荐下载" + getString(R.string.app_name) + "App";
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 96, 96, true);
                            msg.thumbData = bmpToByteArray(thumbBmp, true);
                            // A random state such as "Share" plus 8 characters is stored on
                            // myuser.m_WXstate, so it can later be compared with the state in
                            // WeChat's reply.
                            String sharestate = "Share" + Transformfunc.getNumSmallLetter(8);
                            myuser.m_WXstate = sharestate;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            req.message = msg;
                            api.sendReq(req);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        /**
         * Makes a transaction id that is unique per millisecond: "webpage" with a millisecond
         * count of 123456 gives "webpage123456", and a null type gives the count alone.
         */
        private String buildTransaction(final String type) {
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }

        /**
         * Encodes the bitmap as PNG, where the quality argument has no effect, and returns the
         * bytes. With needRecycle true the source bitmap is recycled after encoding, so the caller
         * must not draw it again.
         */
        private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle) {
                bmp.recycle();
            }
            byte[] result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Adapter for the share list. It shows each entry's text with either a remote image (old
     * users) or the locally generated QR file.
     */
    private class ListViewAdapter2 extends SimpleBaseAdapter<AppShare> {
        public ListViewAdapter2(Context context, ArrayList<AppShare> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewTag tag = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.userceter_list_item2, parent, false);
                TextView textView = convertView.findViewById(R.id.tv);
                TextView textView2 = convertView.findViewById(R.id.tv2);
                TextView textView3 = convertView.findViewById(R.id.tv3);
                ImageView imageView = convertView.findViewById(R.id.icon_iv);
                tag = new TextViewTag(textView, textView2, textView3, imageView);
                convertView.setTag(tag);
            } else {
                tag = (TextViewTag) convertView.getTag();
            }
            final AppShare appShare = datas.get(position);
            tag.textView.setText(appShare.getInfo());
            // The choice follows m_olduser at bind time, not the source of the list. A recycled
            // row is always rebound with the current data.
            if (myuser.m_olduser) {
                x.image().bind(tag.imageView, appShare.getPhoto(), imageOptions2, null);
            } else {
                String path = MyApplication.getInstance().getFilesDir() + "/img_appqcode.jpg";
                // The QR file is decoded again on every bind. A missing file gives null, which
                // leaves the image view empty.
                Bitmap qrBitmap = BitmapFactory.decodeFile(path);
                tag.imageView.setImageBitmap(qrBitmap);
            }
            return convertView;
        }
    }

    /**
     * Holder for one row's four views, cached in the row's tag by both adapters. The second
     * adapter caches the two secondary text views as well but sets only the first text view and
     * the image.
     */
    public static class TextViewTag {
        public TextView textView;
        public TextView textView2;
        public TextView textView3;
        public ImageView imageView;

        public TextViewTag(TextView textView, TextView textView2, TextView textView3, ImageView imageView) {
            this.textView = textView;
            this.textView2 = textView2;
            this.textView3 = textView3;
            this.imageView = imageView;
        }
    }
}
