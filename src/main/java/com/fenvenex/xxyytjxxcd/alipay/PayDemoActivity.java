/*
 * Shows a book's activation price and feature list, and drives its purchase through Alipay or
 * WeChat Pay before confirming the payment with the server. onCreate picks one of two paths by
 * myuser.m_olduser. The old-user path fetches an optional extra price, then a book list into
 * classBook, then init(), then the book's status. The new-user path fetches one book's detail into
 * thisBook. Button taps request an order, whose reply goes either to the Alipay SDK on a worker
 * thread or to the WeChat API. An order query then runs after an Alipay success or on resume with
 * a stored trade number, and on completion it writes book status "1" to SharedUtils, clears app
 * ads, closes all activities and opens LoginActivity.
 */
package com.fenvenex.xxyytjxxcd.alipay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.DataSave;
import com.fenvenex.xxyytjxxcd.LoginActivity;
import com.fenvenex.xxyytjxxcd.R;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.entity.Qdprice;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.user.BookStatus;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.fenvenex.xxyytjxxcd.wxapi.WxPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_main)
public class PayDemoActivity extends BaseActivity {

	/**
	 * Wait dialog shown while a successful Alipay result is confirmed. The delayed query task
	 * dismisses it only if it is still showing.
	 */
	private Dialog dialog2;
	/**
	 * Book for the old-user path. It is set only when bookHandler case 1 receives exactly one
	 * book, and it stays null otherwise. onResume and the old-user click listeners check it before
	 * use.
	 */
	private Book classBook;
	/**
	 * Book for the new-user path. bookHandler case 106 builds it from the stored book JSON, then
	 * overwrites it with the server's detail array.
	 */
	private Book thisBook;
	/**
	 * Optional extra price from qdpriceHandler case 57. While it is null, init() leaves tv4 unset.
	 */
	private Qdprice qdprice;
	/**
	 * Last Alipay order reply from payHandler case 9. mHandler's delayed old-user query reads its
	 * out_trade_no.
	 */
	private PayMian paymian;

	/**
	 * The five feature rows pair with tvfeature1..5. bookHandler case 106 shows one row per line
	 * of ad_info and hides the rest.
	 */
	@ViewInject(R.id.llfeature1)
	private LinearLayout llfeature1;
	@ViewInject(R.id.llfeature2)
	private LinearLayout llfeature2;
	@ViewInject(R.id.llfeature3)
	private LinearLayout llfeature3;
	@ViewInject(R.id.llfeature4)
	private LinearLayout llfeature4;
	@ViewInject(R.id.llfeature5)
	private LinearLayout llfeature5;
	
	/**
	 * Price block. It is hidden once the book counts as activated, and shown again only by case
	 * 106 for a book that is not activated.
	 */
	@ViewInject(R.id.price_ll)
	private LinearLayout price_ll;
	
	@ViewInject(R.id.bt1)
	private Button bt1;
	
	@ViewInject(R.id.bt4)
	private Button bt4;

	@ViewInject(R.id.bt6)
	private Button bt6;
	
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv3)
	private TextView tv3;
	@ViewInject(R.id.tv4)
	private TextView tv4;
	@ViewInject(R.id.tv5)
	private TextView tv5;
	
	@ViewInject(R.id.tvfeature1)
	private TextView tvfeature1;
	@ViewInject(R.id.tvfeature2)
	private TextView tvfeature2;
	@ViewInject(R.id.tvfeature3)
	private TextView tvfeature3;
	@ViewInject(R.id.tvfeature4)
	private TextView tvfeature4;
	@ViewInject(R.id.tvfeature5)
	private TextView tvfeature5;

	/**
	 * Captured once at construction. If MyApplication.m_User is later replaced, this activity
	 * keeps the old object.
	 */
	private final NewUserInfo myuser = MyApplication.m_User;

	/**
	 * Values of msg.what that payV2 and the payHandler case 110 thread post to mHandler.
	 * SDK_AUTH_FLAG is only ever read in mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

    // 微信支付请求
    PayReq req;
    /**
     * Created while the activity is constructed, with the activity as context. It is registered in
     * onCreate and again before each genPayReq send.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Starts exactly one server request chain. Each chain's first handler dismisses the wait
	 * dialog opened here.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgApi.registerApp(DataSave.wx_app_id);
		title_tv.setText("APP激活");
		dialog = showWaitDialog("数据加载中...", false,null);

		// The feature texts stay invisible until bookHandler case 106 fills them. The old-user
		// path never reveals them.
		tvfeature1.setVisibility(View.INVISIBLE);
		tvfeature2.setVisibility(View.INVISIBLE);
		tvfeature3.setVisibility(View.INVISIBLE);
		tvfeature4.setVisibility(View.INVISIBLE);
		tvfeature5.setVisibility(View.INVISIBLE);

        // Old users get a price request first. qdpriceHandler then always asks bookHandler for the
        // book list, whether or not the price arrived.
        if(myuser.m_olduser) { // 原用户
            AsyncHttpPost.getInstance(qdpriceHandler).getQdsappPrice();
        } else {
            // A non-positive id sends no request, so the wait dialog is closed at once.
            if (myuser.m_CurBookid > 0) {
                AsyncHttpPost.getInstance(bookHandler).bookdetail(String.valueOf(myuser.m_CurBookid));
            } else {
                dialog.dismiss();
                ToastMaker.showShortToast("书本信息无效，请退出App后重试。");
            }
        }
	}
	
	/**
	 * Runs only after classBook is set. Null text fields become empty strings, and null prices
	 * become "0", so the parseInt and concatenation calls below get text to work on. A non-numeric
	 * price string still throws NumberFormatException here.
	 */
	private void init() {
		if (classBook != null) {
			if (classBook.getGrade() == null)
				classBook.setGrade("");
			if (classBook.getSemester() == null)
				classBook.setSemester("");
			if (classBook.getPublisher() == null)
				classBook.setPublisher("");

			if (classBook.getAd_info() == null)
				classBook.setAd_info("");
			if (classBook.getDetail() == null)
				classBook.setDetail("");
			if (classBook.getPrice() == null)
				classBook.setPrice("0");
			if (classBook.getSale_price() == null)
				classBook.setSale_price("0");
			
            // Shows only on the old-user path. Case 106 hides tv1 on the new-user path.
            tv1.setText(classBook.getBody() + "课程");
            tv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Integer division splits hundredths into whole and two-digit fractional parts. For
            // example, "2905" shows as "定价:29.05", and the default "0" shows as "0.00".
            tv3.setText("定价:" + Integer.parseInt(classBook.getPrice()) / 100 + "."+ String.format(Locale.getDefault(), "%02d", Integer.parseInt(classBook.getPrice()) % 100));

            // The extra price is added only for books with an other_book_id or has_diandu "1". The
            // setListener order calls add their extra argument under that same condition. For
            // example, sale 1900 plus extra 1000 gives 2900, shown as "29.00". Otherwise sale 1900
            // alone shows as "19.00".
            if (qdprice != null && qdprice.getSale_price() != null) {
                if (classBook.getOther_book_id() != null || (classBook.getHas_diandu() != null && classBook.getHas_diandu().equals("1")))
                    tv4.setText((Integer.parseInt(classBook.getSale_price()) + Integer.parseInt(qdprice.getSale_price())) / 100 + "." + String.format(Locale.getDefault(), "%02d", (Integer.parseInt(classBook.getSale_price()) + Integer.parseInt(qdprice.getSale_price())) % 100));
                else
                    tv4.setText(Integer.parseInt(classBook.getSale_price()) / 100 + "." + String.format(Locale.getDefault(), "%02d", Integer.parseInt(classBook.getSale_price()) % 100));
            }
			
			if (classBook.getDetail() != null) {
				// The detail text uses CRLF line breaks, which HTML rendering would collapse.
				// Turning them into <br> keeps them visible.
				tv5.setText(DataSave.fromHtml(classBook.getDetail().replace("\r\n", "<br>")));
			}

            // The reply goes to bookStatusHander. Its case -14 is what installs working pay
            // listeners after a status check.
            AsyncHttpPost.getInstance(bookStatusHander).book_status(SharedUtils.getUserId(this), classBook.getId());
		}
	}
	
	@Override
	protected void initImmersionBar() {
		// Puts the toolbar under the status bar, and keyboardEnable keeps input fields from being
		// hidden by the soft keyboard.
		ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
	}

	@ViewInject(R.id.left_ll)
	LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
	private TextView title_tv;
	
	/**
	 * Runs on each return to the foreground, including the return from a payment app. For an old
	 * user who is not yet active, it re-queries the stored order so a payment finished elsewhere
	 * gets confirmed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(classBook!=null) {
			if(classBook.isActive()) {
				SharedUtils.putBookStatus(this, "1");
			} else {
			    if(myuser.m_olduser) {
                    // The stored status is "1" only after a confirmed activation, so this skips a
                    // needless query.
                    if(!SharedUtils.getBookStatus(this).equals("1")) {
                        if (SharedUtils.getOut_trade_no(this).length() > 0) {
                            // The stored trade number chooses the query. One containing "ali" goes
                            // to queryorder3 and activeHandler3, and any other goes to queryorder
                            // and activeHandler.
                            if(SharedUtils.getOut_trade_no(this).contains("ali"))
                                AsyncHttpPost.getInstance(activeHandler3).queryorder3(SharedUtils.getUserId(this), classBook.getId(), "499", SharedUtils.getOut_trade_no(this));
                            else
                                AsyncHttpPost.getInstance(activeHandler).queryorder(SharedUtils.getUserId(this), classBook.getId(), "499", SharedUtils.getOut_trade_no(this));
                        }
                    }
                }
            }
		}
	}

	/**
	 * Only the old-user path installs pay listeners here. The new-user listeners are installed in
	 * bookHandler case 106, and bookStatusHander case -14 replaces these.
	 */
	@Override
	protected void setListener() {
		super.setListener();
		// This reads the status saved by an earlier run. A fresh status arrives later through
		// bookStatusHander.
		if(myuser.m_olduser) {
			if (SharedUtils.getBookStatus(this).equals("1")) {
				bt1.setBackgroundColor(getResources().getColor(R.color.light_gray));
				bt1.setText("已激活");
				bt4.setVisibility(View.GONE);
			} else {
				bt1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
                        // The listener reads classBook at click time. classBook is set only after
                        // bookHandler receives a single book; until then a tap does nothing.
                        if(classBook==null) return;
                        // The same condition as the combined price in init() decides whether the
                        // extra "385" argument is sent. bt1 orders through unifiedorder3, with the
                        // reply going to payHandler, while bt4 uses unifiedorder, with the reply
                        // going to payHandler2.
                        if(classBook.getOther_book_id()!=null || (classBook.getHas_diandu()!=null && classBook.getHas_diandu().equals("1")))
                            AsyncHttpPost.getInstance(payHandler).unifiedorder3(SharedUtils.getUserId(PayDemoActivity.this), classBook.getId(), "499","385");
                        else
                            AsyncHttpPost.getInstance(payHandler).unifiedorder3(SharedUtils.getUserId(PayDemoActivity.this), classBook.getId(), "499",null);
					}
				});

				bt4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
                        if(classBook==null) return;
                        if(classBook.getOther_book_id()!=null || (classBook.getHas_diandu()!=null && classBook.getHas_diandu().equals("1")))
                            AsyncHttpPost.getInstance(payHandler2).unifiedorder(SharedUtils.getUserId(PayDemoActivity.this), classBook.getId(), "499","385");
                        else
                            AsyncHttpPost.getInstance(payHandler2).unifiedorder(SharedUtils.getUserId(PayDemoActivity.this), classBook.getId(), "499",null);
					}
				});
			}
		}

		// Back closes only this screen and leaves stored status and trade number unchanged.
		left_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayDemoActivity.this.finish();
			}
		});
	}
	

	/**
	 * Created on the main thread during construction, so it runs there. It receives SDK results
	 * that worker threads post after PayTask.payV2 returns.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only resultStatus "9000" counts as paid. Every other status, cancellation included,
			// gets the same toast and no query.
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
                    // 3秒后向服务器查询订单状态
                    dialog2= showWaitDialog("支付结果确认中...", false,null);
                    // Waits 3000 ms so the server can record the payment before it is queried. The
                    // isShowing guard stops a second dismiss.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if(dialog2!=null && dialog2.isShowing()) dialog2.dismiss();
                            // Old users query by the trade number in paymian, and new users query
                            // by the current book id. Both replies go to activeHandler3.
                            if(myuser.m_olduser)
                                AsyncHttpPost.getInstance(activeHandler3).queryorder3(SharedUtils.getUserId(PayDemoActivity.this), "499", "499", paymian.getOut_trade_no());
                            else
                                AsyncHttpPost.getInstance(activeHandler3).new_aliqueryorder(myuser.m_CurBookid);
                        }
                    }, 3000);// 3s
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					ToastMaker.showShortToast("您取消了支付");
				}
				break;
			}
			// Success needs both resultStatus "9000" and result code "200". Either way the full
			// AuthResult text is shown in an alert.
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					showAlert(PayDemoActivity.this, getString(R.string.auth_success) + authResult);
				} else {
					// 其他状态值则为授权失败
					showAlert(PayDemoActivity.this, getString(R.string.auth_failed) + authResult);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	// 获取清单价格后请求课本数据
    Handler qdpriceHandler =new Handler(Looper.getMainLooper()){
        // Both outcomes continue to the book list. Only case 57 stores qdprice, which init() then
        // needs to show a sale price.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
				// Dismissed on any reply, including codes neither case handles. For those, no book
				// request follows.
				dialog.dismiss();
                switch (msg.what){
                    case 57:
						qdprice=(Qdprice) msg.obj;
                        AsyncHttpPost.getInstance(bookHandler).books(SharedUtils.getUnid(PayDemoActivity.this), SharedUtils.getUserId(PayDemoActivity.this), "", "", "", "499");
                        break;
                    case -57:
                        AsyncHttpPost.getInstance(bookHandler).books(SharedUtils.getUnid(PayDemoActivity.this), SharedUtils.getUserId(PayDemoActivity.this), "", "", "", "499");
                        break;
                }
            }
        }
    };

    // 获取图书完成后返回课本数据
    Handler bookHandler =new Handler(Looper.getMainLooper()){
        // Handles the old-user list (case 1) and the new-user detail array (case 106). Any other
        // code shows a failure toast.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
				dialog.dismiss();
                switch (msg.what){
                    case 1:
                        List<Book> dataList =  (List<Book>)msg.obj;
                        // A list of zero or several books is ignored. classBook stays null, init()
                        // never runs and the old-user buttons do nothing.
                        if (dataList.size()==1) {
                            classBook = dataList.get(0);
                            SharedUtils.putBook(PayDemoActivity.this, JSON.toJSONString(classBook));
                            SharedUtils.putBookId(getBaseContext(), classBook.getId());//将激活中的课本ID写入SP
                            init();
                        }
                        break;
                    // The array is read by position: 0 id, 1 list price, 2 sale price, 3 detail, 4
                    // ad text, 5 amount paid, 6 active time and 7 register time. Missing entries
                    // take the optString and optInt defaults.
                    case 106:
                        JSONArray array= (JSONArray) msg.obj;
                        if(array!=null) {
                            tvfeature1.setVisibility(View.VISIBLE);
                            tvfeature2.setVisibility(View.VISIBLE);
                            tvfeature3.setVisibility(View.VISIBLE);
                            tvfeature4.setVisibility(View.VISIBLE);
                            tvfeature5.setVisibility(View.VISIBLE);

							// This keeps fields the array lacks, such as name, from the stored
							// copy. It falls back to a new Book when parsing yields null.
							thisBook=JSON.parseObject(SharedUtils.getBook(PayDemoActivity.this), Book.class);
							if(thisBook==null) thisBook=new Book();
                            thisBook.setId(array.optString(0,"0"));
							thisBook.setPrice(array.optString(1,"0")); //原价
							thisBook.setSale_price(array.optString(2,"9999")); //售价
                            thisBook.setDetail(array.optString(3,""));
                            thisBook.setAd_info(array.optString(4,""));
                            int price= array.optInt(5,-1);
                            String active_time=array.optString(6,"");
                            String register_time=array.optString(7,"");
                            // A non-negative amount paid means a purchase exists. For example,
                            // 1990 replaces the ad text with four lines, the second reading
                            // "支付金额：￥19.90", and marks the book active.
                            if(price>=0) {
                                thisBook.setAd_info(String.format(Locale.getDefault(),"本书您已购买。\r\n支付金额：￥%.2f\r\n支付时间：%s\r\n有效日期：%s", price / 100.0, active_time, register_time));
                                thisBook.setActive(true);
                            }

                            // Status, book JSON and id are saved before any view work, so onResume
                            // and the click listeners see the server's latest state.
                            SharedUtils.putBookStatus(PayDemoActivity.this, thisBook.isActive()?"1":"0");
                            SharedUtils.putBook(PayDemoActivity.this, JSON.toJSONString(thisBook));
                            SharedUtils.putBookId(PayDemoActivity.this, thisBook.getId());//将激活中的课本ID回写入SP

							String bookname = thisBook.getName();
							String bookgrade = thisBook.getGrade();
							String booksemester = thisBook.getSemester();

                            tv1.setVisibility(View.GONE);

                            // 原价比售价高出较多时才显示原价
                            if(Integer.parseInt(thisBook.getPrice()) > Integer.parseInt(thisBook.getSale_price())+49) {
                                tv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tv3.setText(String.format(Locale.getDefault(),"定价：￥%.2f",Float.parseFloat(thisBook.getPrice()) / 100.0));
                                tv3.setVisibility(View.VISIBLE);
                            }
                            else {
                                tv3.setVisibility(View.GONE);
                            }
                            // Prices come in hundredths, so "1990" shows as "￥19.90". A
                            // non-numeric price already fails at the parseInt above.
                            tv4.setText(String.format(Locale.getDefault(),"￥%.2f",Float.parseFloat(thisBook.getSale_price()) / 100.0));

                            if (thisBook.getDetail() != null) {
                                tv5.setText(Html.fromHtml(thisBook.getDetail()));
                            }

                            // At most five lines are used. An empty ad text still splits into one
                            // empty string, so row 1 shows blank. The purchase text from above
                            // fills rows 1 to 4 and hides row 5.
                            String[] adlist = thisBook.getAd_info().split("\r\n");
                            if (adlist.length > 0) {
                                llfeature1.setVisibility(View.VISIBLE);
                                tvfeature1.setText(adlist[0]);
                            } else llfeature1.setVisibility(View.GONE);
                            if (adlist.length > 1) {
                                llfeature2.setVisibility(View.VISIBLE);
                                tvfeature2.setText(adlist[1]);
                            } else llfeature2.setVisibility(View.GONE);
                            if (adlist.length > 2) {
                                llfeature3.setVisibility(View.VISIBLE);
                                tvfeature3.setText(adlist[2]);
                            } else llfeature3.setVisibility(View.GONE);
                            if (adlist.length > 3) {
                                llfeature4.setVisibility(View.VISIBLE);
                                tvfeature4.setText(adlist[3]);
                            } else llfeature4.setVisibility(View.GONE);
                            if (adlist.length > 4) {
                                llfeature5.setVisibility(View.VISIBLE);
                                tvfeature5.setText(adlist[4]);
                            } else llfeature5.setVisibility(View.GONE);

                            // Activated books get a disabled-looking bt1, no bt4 and no price
                            // block. bt6 then becomes a rating link in place of QR payment.
                            if (SharedUtils.getBookStatus(PayDemoActivity.this).equals("1") || thisBook.isActive()) {
                                bt1.setBackgroundColor(getResources().getColor(R.color.light_gray));
                                bt1.setText("已激活");
                                bt4.setVisibility(View.GONE);
                                bt6.setText("打分支持");
                                price_ll.setVisibility(View.GONE);
                            } else {
                                bt6.setText("扫码支付");
                                price_ll.setVisibility(View.VISIBLE);
                            }

                            // These listeners re-check status at click time, so a purchase
                            // confirmed after this point blocks repeat orders. bt1 and bt4 differ
                            // only in payorder's first argument. Both replies go to payHandler.
                            bt1.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (SharedUtils.getBookStatus(PayDemoActivity.this).equals("1") || thisBook.isActive()) {
                                        ToastMaker.showShortToast("本用户已经购买此书，请勿重复购买。");
                                        return;
                                    }
                                    AsyncHttpPost.getInstance(payHandler).payorder(1,thisBook.getId(),thisBook.getSale_price());
                                }
                            });

                            bt4.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (SharedUtils.getBookStatus(PayDemoActivity.this).equals("1") || thisBook.isActive()) {
                                        ToastMaker.showShortToast("本用户已经购买此书，请勿重复购买。");
                                        return;
                                    }
                                    AsyncHttpPost.getInstance(payHandler).payorder(0,thisBook.getId(),thisBook.getSale_price());
                                }
                            });

                            bt6.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The button text chosen above selects the branch, so
                                    // changing either string changes what the click does.
                                    if("扫码支付".equals(bt6.getText().toString())) {
                                        if (SharedUtils.getBookStatus(PayDemoActivity.this).equals("1") || thisBook.isActive()) {
                                            ToastMaker.showShortToast("本用户已经购买此书，请勿重复购买。");
                                            return;
                                        }
                                        // QR-code payment runs in its own activity. This screen
                                        // learns the result only through a later status or order
                                        // check.
                                        startActivity(new Intent(PayDemoActivity.this, PayByQrcodeActivity.class));
                                    } else {
                                        try {
                                            // Opens this package's page in an app store. If no app
                                            // handles market URIs, startActivity throws and the
                                            // catch shows a toast.
                                            Uri uri=Uri.parse("market://details?id=com.fenvenex.xxyytjxxcd");
                                            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);//打开应用市场
                                        } catch (Exception e) {
                                            ToastMaker.showShortToast("您的手机没有安装Android应用市场");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    // Any code other than 1 or 106 lands here. The wait dialog has already been
                    // dismissed above.
                    default:
                        ToastMaker.showShortToast("获取课本失败！");
                }
            }
        }
    };

    /**
     * Only codes 14 and -14 act. Any other reply leaves the buttons as setListener configured
     * them.
     */
    Handler bookStatusHander =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
                switch (msg.what){
                    case 14:
                        // Saving "1" makes setListener and onResume treat the book as activated on
                        // later visits.
                        BookStatus bookStatus=(BookStatus) msg.obj;
                        if (bookStatus != null && bookStatus.isActive()) {
                            SharedUtils.putBookStatus(PayDemoActivity.this, "1");
                            bt1.setBackgroundColor(getResources().getColor(R.color.light_gray));
                            bt1.setText("已激活");
                            bt4.setVisibility(View.GONE);
                            price_ll.setVisibility(View.GONE);
                        }
                        break;
                    // Saves "0", then re-queries any stored trade number by the same "ali" rule as
                    // onResume, in case a payment is pending.
                    case -14:
						SharedUtils.putBookStatus(PayDemoActivity.this, "0");
                        if(SharedUtils.getOut_trade_no(PayDemoActivity.this).length()>0) {
                            if(SharedUtils.getOut_trade_no(PayDemoActivity.this).contains("ali"))
                                AsyncHttpPost.getInstance(activeHandler3).queryorder3(SharedUtils.getUserId(PayDemoActivity.this), classBook.getId(), "499", SharedUtils.getOut_trade_no(PayDemoActivity.this));
                            else AsyncHttpPost.getInstance(activeHandler).queryorder(SharedUtils.getUserId(PayDemoActivity.this),classBook.getId(), "499", SharedUtils.getOut_trade_no(PayDemoActivity.this));
                        }
						// These replace the listeners set in setListener. They read classBook at
						// click time.
						bt1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
                                if(classBook.getOther_book_id()!=null || (classBook.getHas_diandu()!=null && classBook.getHas_diandu().equals("1")))
                                    AsyncHttpPost.getInstance(payHandler).unifiedorder3(SharedUtils.getUserId(PayDemoActivity.this), classBook.getId(), "499","385");
								else AsyncHttpPost.getInstance(payHandler).unifiedorder3(SharedUtils.getUserId(PayDemoActivity.this), classBook.getId(), "499",null);
							}
						});

						bt4.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
                                if(classBook.getOther_book_id()!=null || (classBook.getHas_diandu()!=null && classBook.getHas_diandu().equals("1")))
                                    AsyncHttpPost.getInstance(payHandler2).unifiedorder(SharedUtils.getUserId(PayDemoActivity.this), classBook.getId(), "499","385");
                                else AsyncHttpPost.getInstance(payHandler2).unifiedorder(SharedUtils.getUserId(PayDemoActivity.this), classBook.getId(), "499",null);
							}
						});

                        break;
                }
            }
        }
    };
	
	/**
	 * Receives order replies in three shapes. Case 9 is a PayMian, case 109 a WeChat array and
	 * case 110 an Alipay array. Any other code shows "订单异常！".
	 */
	Handler payHandler =new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				switch (msg.what){
					case 9: // 服务器获取支付宝订单信息完成
						// An empty or null payInfo stops the flow silently. Otherwise the trade
						// number is saved first, so onResume can query it even if the app is
						// closed during payment.
						paymian =(PayMian) msg.obj;
						if(paymian.getPayInfo()!=null && !paymian.getPayInfo().equals("")) {
                            SharedUtils.putOut_trade_no(PayDemoActivity.this, paymian.getOut_trade_no());
                            payV2(paymian.getPayInfo());
                        }
						break;
					case 109: // 服务器获取微信订单信息完成
                        // The server reply is read by position: 0 error code, 1 message, 2 trade
                        // number and 3 WeChat's JSON. Only error code 0 with message "success"
                        // proceeds, and anything else is ignored with no toast.
                        JSONArray array= (JSONArray) msg.obj;
                        int errcode= array.optInt(0,-1);
                        String errmsg=array.optString(1,"");
                        if(errcode==0 && errmsg.equals("success")) {
                            myuser.m_CurTradeNo=array.optString(2,"");
                            JSONObject json= array.optJSONObject(3);
                            if (json != null) {
                                // Missing return_code or result_code count as "SUCCESS". Only an
                                // explicit non-success value takes an error branch.
                                String return_code = json.optString("return_code","SUCCESS");
                                if (return_code.equals("SUCCESS")) {
                                    String result_code =json.optString("result_code","SUCCESS");
                                    if (result_code.equals("SUCCESS")) {
                                        // Without WeChat installed the request is not sent, but
                                        // the trade number has already been stored in myuser.
                                        if (!msgApi.isWXAppInstalled()) {
                                            ToastMaker.showShortToast("您尚未安装微信，请安装微信后再试。");
                                        } else {
                                            // A local PayReq built from WeChat's own keys. The
                                            // field req and sendPayReq are left unchanged.
                                            PayReq req = new PayReq();
                                            req.appId    = json.optString("appid");

                                            req.nonceStr = json.optString("noncestr");
                                            req.packageValue    = json.optString("package");
                                            req.partnerId   = json.optString("partnerid");
                                            req.prepayId = json.optString("prepayid");
                                            req.timeStamp= json.optString("timestamp");
                                            req.sign= json.optString("sign");
                                            msgApi.sendReq(req);
                                        }
                                    } else {
                                        ToastMaker.showShortToast(json.optString("err_code_des","微信支付失败。"));
                                        // 交易失败处理，可直接向用户展示返回的err_code_des。
                                    }
                                } else {
                                    ToastMaker.showShortToast(json.optString("return_msg","微信支付调用返回错误。"));
                                }
                            }
                        }
						break;
					// Position 0 holds the trade number, and position 1 holds the signed order
					// string. A missing order string defaults to "FAIL" and is ignored.
					case 110: // 服务器获取支付宝订单信息完成
                        array= (JSONArray) msg.obj;
                        String out_trade_no = array.optString(0,""); // trade_no
                        final String orderInfo = array.optString(1,"FAIL");
                        if(!orderInfo.equals("FAIL")) {
                            myuser.m_CurTradeNo=out_trade_no;
                            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                            // thread. Its result reaches the UI through mHandler.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayDemoActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 在子线程中调用支付
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
						break;
					// A reply code other than 9, 109 or 110 shows this toast.
					default:
						ToastMaker.showShortToast("订单异常！");
				}
			}
		}
	};

    /**
     * Handles only the WeChat order reply from unifiedorder. Code -24 gets a toast, and any other
     * code is ignored.
     */
    Handler payHandler2 =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
                switch (msg.what){
                    case 24: // 服务器获取微信订单信息完成
                        WxPay payMian =(WxPay) msg.obj;
                        // The reply is used only while classBook is loaded. Its trade number is
                        // saved before payment so onResume can query it later.
                        if(classBook!=null && payMian!=null) {
                            SharedUtils.putOut_trade_no(PayDemoActivity.this, payMian.getOut_trade_no());
                            genPayReq(payMian);
                        }
                        break;
                    case -24:
                        ToastMaker.showShortToast("订单异常！");
                }
            }
        }
    };

    // 订单查询结果处理
    Handler activeHandler = new Handler(Looper.getMainLooper()) {
        // Result of queryorder. Only code 37 activates, and every other code shows an error toast
        // without changing status.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
                switch (msg.what){
                    // Success saves status "1" and clears stored app ads. It then closes every
                    // activity and restarts at LoginActivity, so the app reloads in activated
                    // state.
                    case 37: // 完成
                        SharedUtils.putBookStatus(PayDemoActivity.this, "1");
                        ToastMaker.showLongToast("已成功激活，感谢您的使用！");
                        SharedUtils.putAppAds(PayDemoActivity.this,"");
                        MyApplication.getInstance().finishAllActivity();

                        Intent intent = new Intent(PayDemoActivity.this, LoginActivity.class);
                        startActivity(intent);
                        PayDemoActivity.this.finish();
                        break;
                    default: //失败
                        ToastMaker.showLongToast("支付返回数据出错，请稍后再试。");
                        break;
                }
            }
        }
    };

    // 支付宝订单查询结果处理
    Handler activeHandler3 = new Handler(Looper.getMainLooper()) {
        // Result of queryorder3 and new_aliqueryorder. Codes 108 and 10 end by restarting at
        // LoginActivity, and any other code only toasts.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
                // Records whether this reply proved the payment, so the failure toast below shows
                // only when no accepted status was found.
                boolean singlePayComlete=false; // 单次查询是否成功完成
                switch (msg.what){
                    case 108: // 支付宝查询成功完成，且订单存在
                         JSONArray array= (JSONArray) msg.obj;

                         // Any of the three status strings counts as paid. Any other value, or a
                         // null array, leaves the stored status unchanged.
                         if(array!=null && ( array.optString(0,"").equals("TRADE_SUCCESS") || array.optString(0,"").equals("TRADE_FINISHED") || array.optString(0,"").equals("SUCCESS") ) )
                         {
							 singlePayComlete=true;
                             SharedUtils.putBookStatus(PayDemoActivity.this, "1");
                             ToastMaker.showLongToast("已成功激活，感谢您的使用！");
                         }
                         if(!singlePayComlete) ToastMaker.showLongToast("支付出现问题，请稍后再试。");

                         // Runs whether or not the payment was proved. The app restarts at
                         // LoginActivity either way.
                         SharedUtils.putAppAds(PayDemoActivity.this,"");
                         MyApplication.getInstance().finishAllActivity();

                         Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                         startActivity(intent);
                         break;
                    // Same steps as activeHandler case 37.
                    case 10: // 完成
                        SharedUtils.putBookStatus(PayDemoActivity.this, "1");
                        ToastMaker.showLongToast("已成功激活，感谢您的使用！");
                        SharedUtils.putAppAds(PayDemoActivity.this,"");
                        MyApplication.getInstance().finishAllActivity();

                        intent = new Intent(PayDemoActivity.this, LoginActivity.class);
                        startActivity(intent);
                        PayDemoActivity.this.finish();
                        break;
                    default: //失败
                        ToastMaker.showLongToast("支付返回数据出错，请稍后再试。");
                        break;
                }
            }
        }
    };

    /**
     * Registers again before sending, so the send does not depend on onCreate's registration. It
     * sends the field req set by genPayReq.
     */
    private void sendPayReq() {
        msgApi.registerApp(DataSave.wx_app_id);
        msgApi.sendReq(req);
    }

    /**
     * Copies the server's signed WeChat order into the field req, then sends it at once.
     */
    private void genPayReq(WxPay v) {
        req = new PayReq();
        req.appId    = v.getAppid();
        req.partnerId   = v.getPartnerid();
        req.prepayId = v.getPrepayid();
        // Fixed here, while the other values come from the server's signed reply.
        req.packageValue    = "Sign=WXPay";
        req.nonceStr = v.getNoncestr();
        // String concatenation turns the timestamp into a string, whatever numeric or string type
        // getTimestamp returns.
        req.timeStamp= ""+v.getTimestamp();
        req.sign= v.getSign();
        sendPayReq();
    }

	/**
	* call alipay sdk pay. 调用SDK支付
	* 
	*/
	public void payV2(final String orderInfo) {
		// The result map always goes to mHandler as SDK_PAY_FLAG, where resultStatus decides
		// between the delayed query and the cancel toast.
		Runnable payRunnable = new Runnable() {

            @Override
			public void run() {
				PayTask alipay = new PayTask(PayDemoActivity.this);
				// The second argument asks the SDK to show its loading view. The call blocks until
				// the user leaves the Alipay flow.
				Map<String, String> result = alipay.payV2(orderInfo, true);
				// Writes the raw result map to the log under tag "msp".
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * An alert with a confirm button and no dismiss callback.
	 */
	private static void showAlert(Context ctx, String info) {
		showAlert(ctx, info, null);
	}

	/**
	 * The message is shown as given. The confirm button only closes the dialog, after which
	 * onDismiss, if any, runs.
	 */
	private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
		new AlertDialog.Builder(ctx).setMessage(info)
				.setPositiveButton(R.string.confirm, null)
				.setOnDismissListener(onDismiss)
				.show();
	}

}
