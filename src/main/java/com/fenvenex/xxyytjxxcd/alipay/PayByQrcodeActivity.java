/*
 * Shows a book's name and price, fetches a WeChat or Alipay payment QR code on the first two
 * buttons, and checks payment on the third. Requests go through AsyncHttpPost, whose replies
 * arrive on codeHandler. A code reply stores the trade number and the channel, and the check
 * button reuses both. A confirmed payment stores book status "1", clears the saved ads, closes
 * every screen and opens the login screen.
 */
package com.fenvenex.xxyytjxxcd.alipay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.LoginActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.Locale;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫码支付(从 PayDemoActivity 进入, 课本和售价取自它在 106 回复后存下的 SharedUtils.getBook)
 * 112 微信 / 113 支付宝 付款码: [0 交易号 tradeno, 1 二维码内容(付款链接)]
 * 114 微信 / 115 支付宝 查询: [0 状态], "SUCCESS" 或 "TRADE_SUCCESS" 为已支付
 */
@ContentView(R.layout.activity_pay_by_qrcode)
public class PayByQrcodeActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    LinearLayout left_ll;

    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.bt1)
    Button bt1;
    @ViewInject(R.id.bt2)
    Button bt2;
    @ViewInject(R.id.bt3)
    Button bt3;
    @ViewInject(R.id.qr_iv)
    ImageView qr_iv;

    /**
     * Captures the MyApplication.m_User reference when the activity object is built; a later
     * reassignment of that static is not seen here.
     */
    private final NewUserInfo myuser = MyApplication.m_User;

    /**
     * A string in the unit the server sends; initData divides it by 100 for display, and the
     * buttons send it unchanged.
     */
    private String salePrice = "0";
    //当前付款码的交易号和类型
    private String tradeno = "";
    /**
     * Set together with tradeno from the same reply, so the check always queries the channel that
     * issued the current code.
     */
    private boolean if_wx = true;

    /**
     * Bound to the main looper, so the view and toast updates below run on the UI thread whichever
     * thread posts the reply. msg.obj must be a JSONArray or null.
     */
    Handler codeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            JSONArray array = (JSONArray) msg.obj;
            switch (msg.what) {
                case 112: // 微信付款码
                case 113: // 支付宝付款码
                    // A null array or a missing index yields "" through optString, which the check
                    // below turns into a failure toast.
                    String no = array == null ? "" : array.optString(0, "");
                    String content = array == null ? "" : array.optString(1, "");
                    if (TextUtils.isEmpty(no) || TextUtils.isEmpty(content)) {
                        ToastMaker.showShortToast("获取付款码失败，请稍后再试。");
                        break;
                    }
                    tradeno = no;
                    // 112 sets true; 113 leaves it false, so the check goes to the Alipay query.
                    if_wx = msg.what == 112;
                    // The image is 220 dp converted to pixels and drawn in black.
                    Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, DensityUtil.dip2px(220), Color.BLACK, null);
                    qr_iv.setImageBitmap(bitmap);
                    tv3.setText(if_wx ? "请使用微信扫码支付，支付后点击“我已支付”" : "请使用支付宝扫码支付，支付后点击“我已支付”");
                    break;
                case 114: // 微信支付查询
                case 115: // 支付宝支付查询
                    String status = array == null ? "" : array.optString(0, "");
                    // Either success string counts as paid, whichever channel answered.
                    if (status.equals("SUCCESS") || status.equals("TRADE_SUCCESS")) {
                        SharedUtils.putBookStatus(PayByQrcodeActivity.this, "1");
                        ToastMaker.showLongToast("已成功激活，感谢您的使用！");
                        SharedUtils.putAppAds(PayByQrcodeActivity.this, "");
                        // Closes every registered screen, this one included, before login opens.
                        MyApplication.getInstance().finishAllActivity();

                        Intent intent = new Intent(PayByQrcodeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        ToastMaker.showShortToast("尚未支付");
                    }
                    break;
                default:
                    // Any what code other than 112 to 115 ends here.
                    ToastMaker.showShortToast("支付返回数据出错，请稍后再试。");
                    break;
            }
        }
    };

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initData() {
        super.initData();
        // When parsing yields null, the name keeps the layout's text and the price stays "0".
        Book book = JSON.parseObject(SharedUtils.getBook(this), Book.class);
        if (book != null) {
            if (book.getName() != null) {
                tv1.setText(book.getName());
            }
            if (book.getSale_price() != null) {
                salePrice = book.getSale_price();
            }
        }
        // sale_price must parse as a number. For example, "1990" shows as ￥19.90, and the default
        // "0" shows as ￥0.00.
        tv2.setText(String.format(Locale.getDefault(), "￥%.2f", Float.parseFloat(salePrice) / 100.0));
    }

    @Override
    protected void setListener() {
        super.setListener();
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap requests a new code, and its reply replaces tradeno and the shown
                // image.
                AsyncHttpPost.getInstance(codeHandler).getwxcode(myuser.m_CurBookid, salePrice);
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncHttpPost.getInstance(codeHandler).getalicode(myuser.m_CurBookid, salePrice);
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tradeno stays empty until a code reply carries both a trade number and content.
                if (TextUtils.isEmpty(tradeno)) {
                    ToastMaker.showShortToast("请先选择支付方式，生成付款二维码");
                    return;
                }
                if (if_wx) {
                    AsyncHttpPost.getInstance(codeHandler).comfirm_wxcodepay(myuser.m_CurBookid, tradeno);
                } else {
                    AsyncHttpPost.getInstance(codeHandler).comfirm_alicodepay(myuser.m_CurBookid, tradeno);
                }
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
