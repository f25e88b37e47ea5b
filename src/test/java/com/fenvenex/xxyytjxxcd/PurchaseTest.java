/*
 * Drives the purchase screen reached from the My tab through the host, which taps views by id name
 * and polls conditions, and checks both what the screen shows and what SharedUtils stores. The
 * first test walks every payment route that ends unpaid: cancel, the missing payment app, and both
 * QR codes. Afterwards book_status is not "1", the order list is empty and the dictionary tab
 * still shows 未解锁. The second test marks the server and PayTask.paidForTests as paid and follows
 * the unlock back to MainActivity. paidForTests is a static flag, so it is reset after every test.
 */
package com.fenvenex.xxyytjxxcd;

import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The purchase screen (APP激活 on the My tab): the book's price and detail, payments that end unpaid, and the unlock when paid. */
public class PurchaseTest extends AppTestBase {

    /**
     * Runs after every test, pass or fail. Without it, the paid test's static flag would make
     * every later payment in the run succeed.
     */
    @After
    public void unpaidAgain() {
        PayTask.paidForTests = false;
    }

    /**
     * Compares against the latest toast Robolectric recorded and nothing older. This is why the QR
     * loop resets the shadow before each check.
     */
    private boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both tests enter this way: MainActivity, the My tab, then its second "tv" row. Waiting for
     * tvfeature1 to be shown keeps the text checks from running before the screen has filled in
     * its detail.
     */
    private void openPurchase() {
        startToMain();
        host.tap("kyu_my");
        host.tap("tv", 2);
        assertTrue(host.showing("PayDemoActivity"));
        assertTrue(host.waitFor(() -> host.current().findViewById(R.id.tvfeature1).isShown(), 5000));
    }

    @Test
    public void priceDetailAndFeaturesThenEveryPaymentEndsUnpaidAndTheBookStaysLocked() {
        openPurchase();
        assertEquals("￥19.90", text("tv4"));
        assertEquals("定价：￥39.80", text("tv3"));
        assertTrue(text("tv5").startsWith("人教PEP英语三年级上册 单词点读。"));
        assertEquals("包含全部单元单词", text("tvfeature1"));
        assertEquals("一次购买，长期有效", text("tvfeature5"));

        // Each of bt1 and bt4 ends with a toast rather than a new screen, and the toast is polled
        // for, so it may arrive after the tap returns.
        host.tap("bt1");
        assertTrue(host.waitFor(() -> toast("您取消了支付"), 5000));
        host.tap("bt4");
        assertTrue(host.waitFor(() -> toast("您尚未安装微信，请安装微信后再试。"), 5000));

        host.tap("bt6");
        assertTrue(host.showing("PayByQrcodeActivity"));
        assertEquals("￥19.90", text("tv2"));
        // Each pair is a button on the QR screen and the start of the tv3 prompt it must produce.
        // After either QR code is drawn, bt3 must report 尚未支付.
        String[][] pays = {{"bt1", "请使用微信扫码支付"}, {"bt2", "请使用支付宝扫码支付"}};
        for (String[] pay : pays) {
            host.tap(pay[0]);
            assertTrue(host.waitFor(() -> text("tv3").startsWith(pay[1]), 5000));
            assertNotNull(((ImageView) host.find("qr_iv", 1)).getDrawable());
            // Cleared so that on the second pass, the 尚未支付 left from the first pass cannot satisfy
            // the check.
            ShadowToast.reset();
            host.tap("bt3");
            assertTrue(host.waitFor(() -> toast("尚未支付"), 5000));
        }
        // The two backs leave the QR screen and then the purchase screen. The status check also
        // passes when nothing has been stored.
        host.back();
        host.back();
        assertFalse("1".equals(SharedUtils.getBookStatus(AppHost.app())));

        // The third My-tab row opens the order list, which must be empty after unpaid attempts
        // only.
        host.tap("tv", 3);
        assertTrue(host.showing("UserOrderActivity"));
        assertTrue(host.waitFor(() -> host.current().findViewById(R.id.empty_tv).isShown(), 5000));
        assertEquals("暂无订单", text("empty_tv"));
        host.back();
        host.tap("kyu_cidian");
        assertTrue(host.waitFor(() -> host.texts().contains("未解锁"), 5000));
    }

    @Test
    public void paidAlipayRunsTheUnlockPath() {
        // Both switches are needed: the server must answer the order as paid and PayTask must
        // report success. unpaidAgain turns the second one off again.
        server.setPaid(true);
        PayTask.paidForTests = true;
        openPurchase();
        host.tap("bt1");
        // the app's own path: query the order, store book_status "1", restart through the login chain
        assertTrue(host.waitFor(() -> host.showing("LoginActivity"), 8000));
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
        assertEquals("1", SharedUtils.getBookStatus(AppHost.app()));
        // After the unlock the dictionary tab lists Unit 6 and shows no 未解锁 marker.
        assertTrue(host.waitFor(() -> host.texts().contains("Unit 6"), 5000));
        assertFalse(host.texts().contains("未解锁"));

        host.tap("kyu_my");
        host.tap("tv", 3);
        // Exactly one row, the paid order, must appear. Its tv4 starts with the payment method and
        // ends with the paid status; the first argument to assertTrue prints the actual tv4 on
        // failure.
        assertTrue(host.waitFor(() -> ((ListView) host.find("listview", 1)).getCount() == 1, 5000));
        assertEquals("￥19.90", text("tv2"));
        assertTrue(text("tv4"), text("tv4").startsWith("支付宝支付") && text("tv4").endsWith("已支付"));
        host.back();
        host.tap("tv", 2);
        // Reopening the purchase screen, bt1 now reads 已激活.
        assertTrue(host.waitFor(() -> "已激活".equals(text("bt1")), 5000));
    }
}
