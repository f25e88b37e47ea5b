/*
 * Covers the My tab on a fresh install: the header, the ten menu rows and every screen or action
 * they lead to. MENU holds the row titles in display order, so tapMenu can turn a title into the
 * 1-based occurrence of the "tv" view that host.tap expects. Native graphics mode gives bitmaps
 * real pixels, which readQr passes to zxing to recover the encoded link. raw reads a raw resource
 * as UTF-8 for comparison with the pages shown, and countFiles counts files under a directory tree
 * for the cache test.
 */
package com.fenvenex.xxyytjxxcd;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab (HomeMyFragment) and the screens its menu opens, from a fresh install; QR codes are read back with zxing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest extends AppTestBase {

    /**
     * The order must match the menu list the fragment builds; the first test asserts exactly this
     * list against the rows it reads.
     */
    private static final List<String> MENU = Arrays.asList("更换课本", "APP激活", "我的订单", "重新登录", "用户服务协议",
            "用户隐私政策", "联系我们", "清除缓存", "下载更新", "推荐给朋友");

    private void startToMy() {
        startToMain();
        host.tap("kyu_my");
    }

    private void tapMenu(String title) {
        // The menu rows' "tv" views are the first ones on the tab, and host occurrences count from
        // 1. For example, "重新登录" has index 3 and is tapped as occurrence 4. A title not in MENU
        // gives indexOf -1 and so occurrence 0.
        host.tap("tv", MENU.indexOf(title) + 1);
    }

    /**
     * Reads a TextView inside one list row, unlike the base class's text(id), which searches the
     * current screen.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String readQr(ImageView iv) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, with the bitmap width as the stride.
        // This is the layout RGBLuminanceSource takes.
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code with no surroundings, so no
        // finder-pattern search is needed. If no code is found, decode throws and the test fails.
        Map<DecodeHintType, Object> pure = new EnumMap<>(DecodeHintType.class);
        pure.put(DecodeHintType.PURE_BARCODE, true);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), pure).getText();
    }

    private static int countFiles(File dir) {
        int n = 0;
        // listFiles returns null for a missing or unreadable directory, which counts as 0.
        // Subdirectories are recursed into and only regular files are counted.
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            n += f.isDirectory() ? countFiles(f) : 1;
        }
        return n;
    }

    @Test
    public void headerAndMenuAsBuiltForTheNewUserAndChangeTextbookOpensTheChoice() {
        startToMy();
        String uid = SharedUtils.getUserId(AppHost.app());
        // The header name is "A", the stored user id and "-B131"; reading the id back from prefs
        // keeps the check valid for whatever id registration produced.
        assertEquals("A" + uid + "-B131", ((TextView) host.find("name_tv", 1)).getText().toString());
        assertEquals("版本：com.fenvenex.xxyytjxxcd  V1.1.4", ((TextView) host.find("version_tv", 1)).getText().toString());
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) host.find("logo_iv", 1)).getDrawable()).getCreatedFromResId());

        int[] icons = {R.mipmap.user_kb, R.mipmap.user_active, R.mipmap.user_order, R.mipmap.user_zhaohui, R.mipmap.user_xy,
                R.mipmap.user_yinsi, R.mipmap.user_us, R.mipmap.user_clear, R.mipmap.user_upgrade, R.mipmap.user_recommend};
        ListView list = (ListView) host.find("listview", 1);
        List<String> titles = new ArrayList<>();
        // Walks the row views the list has laid out, checking each icon against the icons array at
        // the same index. The row title is the failure message.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            titles.add(text(row, R.id.tv));
            assertEquals(titles.get(i), icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon_iv)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(MENU, titles);

        tapMenu("更换课本");
        assertTrue(host.showing("BookDetailActivity"));
        // The textbook picker gets the extra "come" = "1" when opened from this tab.
        assertEquals("1", host.current().getIntent().getStringExtra("come"));
    }

    @Test
    public void shareRowShowsTheAppQrCode() throws Exception {
        startToMy();
        // listview2 holds the single share row under the menu, whose icon is the app's QR code.
        View row = ((ListView) host.find("listview2", 1)).getChildAt(0);
        assertEquals("英语单词学习App", text(row, R.id.tv));
        assertEquals(server.baseUrl() + "/Ufiles/wxlink?appid=com.fenvenex.xxyytjxxcd&source=com.fenvenex.xxyytjxxcd",
                readQr((ImageView) row.findViewById(R.id.icon_iv)));
    }

    @Test
    public void agreementAndPrivacyRowsShowTheirPages() throws Exception {
        startToMy();
        tapMenu("用户服务协议");
        assertTrue(host.showing("UserXieyiActivity"));
        assertEquals(raw(R.raw.user_xieyi), ((TextView) host.find("content_tv", 1)).getText().toString());
        host.back();
        tapMenu("用户隐私政策");
        assertTrue(host.showing("UserYinsiActivity"));
        assertEquals(raw(R.raw.user_yinsi), ((TextView) host.find("content_tv", 1)).getText().toString());
    }

    private static String raw(int id) throws Exception {
        try (InputStream in = AppHost.app().getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads 4096-byte chunks until read stops returning data. The bytes are decoded as
            // UTF-8 only once all are collected, so a multi-byte character split across two chunks
            // stays intact.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    @Test
    public void reloginRunsTheLoginChainAgainForTheSameUser() {
        startToMy();
        String uid = SharedUtils.getUserId(AppHost.app());
        tapMenu("重新登录");
        assertTrue(host.showing("ReloginActivity"));
        // Confirming passes through WelcomeActivity and the login chain back to MainActivity. The
        // stored user id must be unchanged afterwards, so no new account was made.
        host.tap("bt1");
        assertTrue(host.showing("WelcomeActivity"));
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
        assertEquals(uid, SharedUtils.getUserId(AppHost.app()));
    }

    @Test
    public void updateRowOpensTheSignedDownloadLink() throws Exception {
        startToMy();
        tapMenu("下载更新");
        // host.opened collects intents the app started for other apps; exactly one VIEW intent is
        // expected.
        assertEquals(1, host.opened.size());
        Intent view = host.opened.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String link = view.getData().toString();
        assertTrue(link, link.startsWith(server.baseUrl() + "/v3/Ufiles/downloadmax?"));
        assertEquals("99", view.getData().getQueryParameter("funcid"));
        assertEquals(SharedUtils.getUserId(AppHost.app()), view.getData().getQueryParameter("userid"));
        // the stand-in serves the update only when the signal matches the other parameters
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void recommendHandsTheShareToWeChatWhichSendsNothing() {
        startToMy();
        // The count is taken before the tap so that any toast raised by the share would change it.
        int toasts = ShadowToast.shownToastCount();
        tapMenu("推荐给朋友");
        // The share state must be "Share" followed by 8 lowercase letters or digits; the actual
        // value is the failure message.
        assertTrue(MyApplication.m_User.m_WXstate, MyApplication.m_User.m_WXstate.matches("Share[0-9a-z]{8}"));
        assertTrue(host.showing("MainActivity"));
        assertTrue(host.opened.isEmpty());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void clearCacheDeletesTheCachedFilesAndSaysSo() {
        startToMain();
        File images = new File(AppHost.app().getCacheDir(), "xUtils_img");
        // the units reply shows the unit pictures, which fill the image cache
        assertTrue(host.waitFor(() -> shows("tv: Unit 6 Happy birthday!") && countFiles(images) > 0, 5000));
        host.tap("kyu_my");
        File files = AppHost.app().getFilesDir();
        assertTrue(new File(files, "img_appqcode.jpg").exists());
        tapMenu("清除缓存");
        assertTrue(host.showing("ClearActivity"));
        // The count is taken on ClearActivity, just before the tap, so the message's number must
        // equal every file in the files and cache trees at that moment.
        int before = countFiles(files) + countFiles(AppHost.app().getCacheDir());
        host.tap("bt1");
        assertEquals(0, countFiles(files) + countFiles(AppHost.app().getCacheDir()));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("缓存已清除，共删除 " + before + " 个文件。", ((TextView) host.find("tv1", 1)).getText().toString());
    }

    @Test
    public void contactUsShowsServiceCodeComplaintNoteAndQr() throws Exception {
        startToMy();
        tapMenu("联系我们");
        assertTrue(host.showing("ContactUsActivity"));
        ListView list = (ListView) host.find("listview", 1);
        // The contact rows load asynchronously; row 1 holds the service account name once filled.
        assertTrue(host.waitFor(() -> text(list.getChildAt(1), R.id.tv).equals("客服微信公众号：英语单词点读助手"), 3000));
        assertEquals(server.baseUrl() + "/Ufiles/wxlink?appid=com.fenvenex.xxyytjxxcd&source=service", readQr((ImageView) host.find("qc_iv", 1)));

        // Occurrence 3 of "tv" is in row 2. Tapping it fetches the service code, which must be the
        // user id, "-" and six uppercase hex digits, and is also put on the clipboard.
        host.tap("tv", 3);
        assertTrue(host.waitFor(() -> !text(list.getChildAt(2), R.id.tv2).isEmpty(), 3000));
        String code = text(list.getChildAt(2), R.id.tv2);
        assertTrue(code, code.matches(SharedUtils.getUserId(AppHost.app()) + "-[0-9A-F]{6}"));
        ClipboardManager cm = AppHost.app().getSystemService(ClipboardManager.class);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("客服码已复制到剪贴板。", ShadowToast.getTextOfLatestToast());

        // llReport toggles the complaint note: the first tap shows tvReport and the second sets it
        // GONE.
        host.tap("llReport");
        assertTrue(host.waitFor(() -> host.current().findViewById(R.id.tvReport).isShown(), 3000));
        assertTrue(((TextView) host.find("tvReport", 1)).getText().toString().startsWith("投诉说明"));
        host.tap("llReport");
        assertEquals(View.GONE, host.current().findViewById(R.id.tvReport).getVisibility());

        // Occurrence 1 of "tv", in the first row, opens the about screen.
        host.tap("tv", 1);
        assertTrue(host.showing("AboutUsActivity"));
    }

    @Test
    public void logoutAsksTwiceThenExitsKeepingTheUser() {
        startToMy();
        host.tap("logout_bt");
        // button2 is the dialog's negative button: it cancels and the app stays. button1, the
        // positive one, exits with no activity left while the stored user remains.
        host.tap("button2");
        assertTrue(host.showing("MainActivity"));
        host.tap("logout_bt");
        host.tap("button1");
        assertNull(host.current());
        assertFalse(SharedUtils.getUser(AppHost.app()).isEmpty());
    }

    @Test
    public void deleteAccountClearsStoredDataAndExits() {
        startToMy();
        host.tap("useroff_bt");
        // Confirming the account deletion empties the stored user at once; the activity finishes
        // shortly after.
        host.tap("button1");
        assertEquals("", SharedUtils.getUser(AppHost.app()));
        assertTrue(host.waitFor(() -> host.current() == null, 2000));
        // a fresh start: the agreement panel again
        host.launch();
        // With no stored user, a new launch shows the first-run agreement panel again.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.xieyi_rl).getVisibility());
    }
}
