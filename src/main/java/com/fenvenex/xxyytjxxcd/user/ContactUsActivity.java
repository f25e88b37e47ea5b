/*
 * Builds a contact screen whose list shows an about-us row, then either a contact-email row or a
 * WeChat official-account row depending on the app config, then a service-code row. Server
 * requests go through AsyncHttpPost with ServiceCodeHandler, which switches on msg.what to fill in
 * the service code, the complaint description text, or the account name and QR code. onCreate
 * builds the list items and keeps the account and service-code items in fields, so the handler can
 * edit them later and refresh the adapter. setListener wires the back button and the report
 * toggle. The adapter's row clicks open an activity, open a link, or request the service code.
 */
package com.fenvenex.xxyytjxxcd.user;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.view.ListViewForScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import com.fenvenex.xxyytjxxcd.adpter.SimpleBaseAdapter;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import com.gyf.barlibrary.ImmersionBar;

@ContentView(R.layout.activity_contact_us)
@SuppressLint("NonConstantResourceId")
public class ContactUsActivity extends BaseActivity {

    /**
     * Adapter over the items built in onCreate; the handler calls notifyDataSetChanged on it after
     * changing an item's titles, so it must exist before any reply is handled.
     */
    private ContactItemAdapter listViewAdapter;
    /**
     * Filled from positions 3 and 4 of the case 155 reply array; empty when those positions are
     * missing, because optString falls back to "".
     */
    private String wx_company_ID, wx_service_URL;
    @ViewInject(R.id.llWX)
    public LinearLayout llWX;
    @ViewInject(R.id.llReport)
    public LinearLayout llReport;
    @ViewInject(R.id.tvReport)
    public TextView tvReport;
    @ViewInject(R.id.ivReportArrow)
    public ImageView ivReportArrow;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;//返回按钮
    @ViewInject(R.id.qc_iv) //客服二维码
    public ImageView qc_iv;
    @ViewInject(R.id.tv2)
    public TextView tv2;

    /**
     * Both items are created in onCreate and kept here so the handler can change their titles in
     * place; the list shows the change only after notifyDataSetChanged.
     */
    public UserCenterItem m_useritemservice;
    public UserCenterItem m_useritemwx;

    //处理服务器返回的结果
    public Handler ServiceCodeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what picks the branch; any code other than 126, 96 or 155 falls to the default
            // toast with the generic error text.
            if (msg == null) {
                return;
            }
            String err = "获取服务码失败失败。";
            switch (msg.what) {
                //服务码
                case 126:

                    // Only the first element of the reply is used as the code; optString returns
                    // "" if it is absent, and that empty code is still shown and copied.
                    JSONArray array = (JSONArray) msg.obj;
                    if(array !=null){
                        String serviceCode = array.optString(0);
                        m_useritemservice.setTitle2(serviceCode);

                        // Puts the code on the system clipboard under the label ServiceCode,
                        // replacing whatever was there.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取系统剪贴板
                        ClipData clipData = ClipData.newPlainText("ServiceCode", serviceCode);
                        cm.setPrimaryClip(clipData);
                        ToastMaker.showShortToast("客服码已复制到剪贴板。");

                        // Refreshes the list so the row for m_useritemservice shows the new
                        // subtitle.
                        listViewAdapter.notifyDataSetChanged();
                    }else{
                        err = "解析服务码失败。";
                        ToastMaker.showShortToast(err);
                    }
                    break;
                //投诉说明
                case 96:
                    JSONArray array1 = (JSONArray) msg.obj;
                    if(array1 != null){
                        // The description is HTML and Html.fromHtml turns it into styled text;
                        // showing it and flipping the arrow up here is what completes the expand
                        // started by the report click in setListener.
                        String desc = array1.optString(0, "");
                        tvReport.setText(Html.fromHtml(desc));
                        tvReport.setVisibility(View.VISIBLE);
                        ivReportArrow.setImageResource(R.drawable.ic_arrow_up);
                    }
                    break;
                //客服公众号及二维码
                case 155:
                    JSONArray array2 = (JSONArray) msg.obj;

                    if(array2 != null){
                        // Reply layout by position: 0 is the account name, 1 the QR image file
                        // name, 2 the text encoded into the QR code, 3 and 4 are kept in fields;
                        // missing positions read as "".
                        String text = array2.optString(0, "");
                        String qrname = array2.optString(1, "");
                        String ddurl = array2.optString(2, "");
                        wx_company_ID = array2.optString(3, "");
                        wx_service_URL = array2.optString(4, "");
                        // Without both a file name and QR content nothing is updated, so the row
                        // title keeps its bare prefix.
                        if(!TextUtils.isEmpty(qrname) && !TextUtils.isEmpty(ddurl)){
                            tv2.setText(text);
                            // The prefix is eight characters, which is why getView styles the
                            // title from index 8 on, so only the account name is enlarged, bolded
                            // and colored.
                            text = "客服微信公众号：" + text;
                            m_useritemwx.setTitle(text);
                            listViewAdapter.notifyDataSetChanged();

                            //画二维码
                            String filepath = MyApplication.getInstance().getFilesDir() + "/" + qrname;
                            File file = new File(filepath);
                            if(!file.exists()){
                                try {
                                    // createNewFile returns false if the file already exists by
                                    // then; in that case nothing is drawn into qc_iv on this pass.
                                    boolean b = file.createNewFile();
                                    if(b){
                                        // Encodes a 240-pixel QR code in black with the launcher
                                        // icon as its logo.
                                        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(ddurl, 240, Color.BLACK, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                                        //存入图片
                                        try (FileOutputStream fos = new FileOutputStream(file)) {
                                            // Saved as JPEG at quality 100; try-with-resources
                                            // closes the stream even if writing fails, and an
                                            // IOException only prints its trace.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            fos.flush();
                                        }
                                        qc_iv.setImageBitmap(bitmap);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Bitmap bm = BitmapFactory.decodeFile(filepath);
                                qc_iv.setImageBitmap(bm);
                            }
                        }
                    }
                    break;
                default:
                    ToastMaker.showShortToast(err);
                    break;
            }
        }
    };

    @Override
    public void initImmersionBar() {
        // Applies the immersive status bar with R.id.toolbar as the title bar;
        // keyboardEnable(true) lets the bar adjust when the soft keyboard shows.
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //操作项
        ArrayList<UserCenterItem> itemarray = new ArrayList<>();

        //关于我们
        UserCenterItem userItemgywm = new UserCenterItem();
        // Rows appear in insertion order: about us, then the email or WeChat row, then the
        // service-code row.
        userItemgywm.setTitle("关于我们");
        userItemgywm.setTitle2("");
        // A non-empty class name makes a click on this row open that activity by reflection.
        userItemgywm.setClassname(AboutUsActivity.class.getName());
        itemarray.add(userItemgywm);

        // Email mode hides the WeChat block and sends no QR request from here, so case 155 does
        // not fill m_useritemwx in that mode.
        if (MyApplication.appConfig.useEmailContact) {

            llWX.setVisibility(View.GONE);

            //客服邮箱
            this.m_useritemwx = new UserCenterItem();
            m_useritemwx.setTitle(getString(R.string.contact_email));
            m_useritemwx.setTitle2("");
            itemarray.add(m_useritemwx);

        } else {

            llWX.setVisibility(View.VISIBLE);

            //客服微信公众号：
            this.m_useritemwx = new UserCenterItem();
            // Starts as the bare prefix; case 155 replaces it with the prefix plus the account
            // name when the reply arrives.
            m_useritemwx.setTitle("客服微信公众号：");
            m_useritemwx.setTitle2("");
            itemarray.add(m_useritemwx);

            //服务器拉二维码和链接
            AsyncHttpPost.getInstance(ServiceCodeHandler).service_qcode();
        }

        //点击复制客服码
        m_useritemservice = new UserCenterItem();
        m_useritemservice.setTitle("点击并复制服务码");
        m_useritemservice.setTitle2("");
        itemarray.add(m_useritemservice);

        listViewAdapter = new ContactItemAdapter(this, itemarray);
        listview.setAdapter(listViewAdapter);
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The report text starts hidden, so the first click on llReport always takes the request
        // branch.
        tvReport.setVisibility(View.GONE);
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapsing happens at once, but expanding only sends a request; the text appears
                // when case 96 handles the reply, so each expand fetches it again.
                if (tvReport.getVisibility() == View.VISIBLE) {
                    tvReport.setVisibility(View.GONE);
                    ivReportArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    String subject = getString(R.string.file_report);
                    AsyncHttpPost.getInstance(ServiceCodeHandler).gethtml(subject);
                }
            }
        });

    }

    /**
     * Caches a row's four child views in the row's tag so recycled rows skip findViewById.
     */
    public static class ItemHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView descView;
        public ImageView iconView;

        public ItemHolder(TextView aTitleView, TextView aSubTitleView, TextView aDecView, ImageView aImageView) {
            titleView = aTitleView;
            subtitleView = aSubTitleView;
            descView = aDecView;
            iconView = aImageView;
        }
    }

    public class ContactItemAdapter extends SimpleBaseAdapter<UserCenterItem> {
        public ContactItemAdapter(Context context, ArrayList<UserCenterItem> array) {
            super(context, array);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            // A null convertView means no row to recycle, so one is inflated and its holder
            // attached; otherwise the holder comes back from the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.userceter_list_item, parent, false);

                TextView titleView = (TextView) convertView.findViewById(R.id.tv);
                TextView subtitleView = (TextView) convertView.findViewById(R.id.tv2);
                TextView descView = (TextView) convertView.findViewById(R.id.tv3);
                ImageView iconView = (ImageView) convertView.findViewById(R.id.icon_iv);

                itemHolder = new ItemHolder(titleView, subtitleView, descView, iconView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            UserCenterItem item = datas.get(position);
            itemHolder.subtitleView.setText(item.getTitle2());
            // The description line shows only for a non-null third title; recycled rows must hide
            // it explicitly or they would keep another item's text.
            if (item.getTitle3() != null) {
                itemHolder.descView.setText(item.getTitle3());
                itemHolder.descView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.descView.setVisibility(View.GONE);
            }
            String title = item.getTitle();
            // Rows are told apart by title text, which also picks the icon; the WeChat row matches
            // by contains because its title grows with the account name.
            if (item.getTitle().equals("关于我们")) {
                itemHolder.titleView.setText(title);
                itemHolder.iconView.setImageResource(R.mipmap.user_us);
            } else if (item.getTitle().contains("客服微信公众号")) {
                Spannable spannableString = new SpannableString(title);
                //从第8个字符起放大、加粗并着色
                spannableString.setSpan(new RelativeSizeSpan(1.1f), 8, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 8, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                itemHolder.titleView.setText(spannableString);
                itemHolder.iconView.setImageResource(R.mipmap.user_lx);
            } else if (item.getTitle().equals("点击并复制服务码")) {
                itemHolder.titleView.setText(title);
                itemHolder.iconView.setImageResource(R.mipmap.user_service);
            } else if (item.getTitle().contains("客服邮箱")) {
                itemHolder.titleView.setText(title);
                itemHolder.iconView.setImageResource(R.mipmap.user_lx);
            } else {
                itemHolder.titleView.setText(title);
                itemHolder.iconView.setImageResource(R.mipmap.user_app);

            }
            // Click order: a class name wins, then a link, then the service-code title, which
            // requests the code; case 126 then sets the subtitle and copies it. Rows matching none
            // of these do nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item.getClassname() != null && !item.getClassname().equals("")) {
                            // Class.forName loads the activity from its stored name; an unknown
                            // name only prints a stack trace.
                            Class<?> activityClazz = Class.forName(item.getClassname());
                            startActivity(new Intent(ContactUsActivity.this, activityClazz));
                        } else if (item.getLink() != null && !item.getLink().equals("")) {
                            Uri uri = Uri.parse(item.getLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (item.getTitle().equals("点击并复制服务码")) {
                            AsyncHttpPost.getInstance(ServiceCodeHandler).servicecode();

                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }
}
