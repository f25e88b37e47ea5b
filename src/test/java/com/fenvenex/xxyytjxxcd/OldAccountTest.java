/*
 * @Before sets the mode property and seeds the old record before any test starts the app. Because
 * the application is created lazily, MyApplication sees both on its first creation. @After removes
 * the property so later test classes in the same JVM run in normal mode. The same setup installs a
 * media info provider that keeps only the last audio source. prefs reads the app's store directly,
 * so tests can assert what login and payment wrote. pickTextbook, addHelloFromUnit1 and
 * wordOperate give the tests shared navigation and server-side changes. tapText and shown find
 * views by scanning occurrence indexes.
 */
package com.fenvenex.xxyytjxxcd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;
import com.fenvenex.xxyytjxxcd.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.AppHost;
import host.Microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old-account mode: the system property reader.debuging (read by MyApplication.onCreate, so the
 * application is created lazily, after it is set) and a stored old record, the prefs "kaouyu" holding a
 * user with a unionid and no UserID. Every screen then takes its legacy branch: the dict host (token_xx
 * cookie), the legacy index.php/api host and the speech host.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = Microphone.class)
public class OldAccountTest extends AppTestBase {
    /**
     * The unionid of the seeded old record. The account deletion test checks that the newly
     * registered user gets a different one.
     */
    private static final String UNIONID = "oSIold0000000000000000001";
    /**
     * Overwritten on every play, so it holds the source of the most recent play only.
     */
    private DataSource lastPlayed;

    @Before
    public void oldAccountMode() {
        System.setProperty("reader.debuging", "true");
        // commit writes synchronously, so the record is on disk before startToMain creates the
        // application and reads it.
        prefs().edit().putString("user", "{\"unionid\":\"" + UNIONID + "\"}").commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            lastPlayed = source;
            // A 1000 ms clip with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @After
    public void leaveOldAccountMode() {
        // System properties are JVM-wide; without this every later test would also start in
        // old-account mode.
        System.clearProperty("reader.debuging");
    }

    @Test
    public void oldRecordLogsInOnLegacyHostsAndNothingUnlocks() {
        startToMain();
        SharedPreferences p = prefs();
        UserInfo user = JSON.parseObject(p.getString("user", ""), UserInfo.class);
        assertEquals(UNIONID, user.getUnionid());
        // Login stores the old user's id as the string user_id and leaves the integer UserID
        // unset, so it reads 0.
        assertEquals(user.getId(), p.getString("user_id", ""));
        assertEquals(0, p.getInt("UserID", 0));
        assertEquals("499", p.getString("book_id", ""));
        assertEquals("0", p.getString("book_status", ""));
        // The default -1 makes sure if_free was actually written as 0, not just missing.
        assertEquals(0, p.getInt("if_free", -1));
        assertTrue(host.waitFor(() -> host.texts().contains("tv: Unit 1 My school"), 5000));

        host.tap("zm_tv");
        // All 22 letter entries carry a lock, since nothing is unlocked for this user, and the
        // fifth letter opens the purchase screen.
        assertEquals(22, shown("lock_ll"));
        host.tap("iv", 5);
        assertTrue(host.showing("PayDemoActivity"));
    }

    @Test
    public void dictionaryTabListsUnitsLettersAndSearchesOnTheDictHost() {
        startToMain();
        assertTrue(host.waitFor(() -> host.texts().contains("tv: Unit 1 My school"), 5000));
        // Each step returns with back so the next search starts on the dictionary tab again.
        tapText("tv", "Unit 1 My school");
        assertTrue(host.waitFor(() -> host.texts().contains("tv: chair"), 5000));
        host.back();

        host.tap("zm_tv");
        host.tap("iv", 1);
        assertTrue(host.waitFor(() -> host.showing("ZmWordListActivity") && host.texts().contains("tv: apple"), 5000));
        host.back();

        host.text("et_tv", "apple");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity") && host.texts().contains("tv1: apple"), 5000));
        host.back();

        host.text("et_tv", "你好");
        host.tap("bt1");
        // A Chinese search lists its English matches; both must appear, and tapping one opens its
        // word page.
        assertTrue(host.waitFor(() -> host.texts().contains("tv1: hi"), 5000));
        assertTrue(host.texts().contains("tv1: hello"));
        tapText("tv1", "hi");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity") && host.texts().contains("tv1: hi"), 5000));
    }

    @Test
    public void wordPageAddsToNewWordsUnitScoresAndRemovesOnLegacyHosts() {
        startToMain();
        host.tap("jc_tv");
        pickTextbook("人教PEP英语三年级上册");
        addHelloFromUnit1();

        host.tap("bt_b");
        // The permission is granted before record_ib, so the tap starts recording instead of
        // asking for access.
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        host.tap("record_ib");
        // the take stops itself after 4 s; 4 s of audio for a one-word text scores 55 at the stand-in
        assertTrue(host.waitFor(() -> host.texts().contains("score_tv: 得分55"), 8000));

        host.back();
        assertTrue(host.waitFor(() -> host.texts().contains("tv3: 你好  (生词本单词)"), 5000));
        host.back();
        tapText("tv", "我的生词表");
        assertTrue(host.waitFor(() -> host.texts().contains("tv: hello"), 5000));
        // bt10 plays the word book in order; the only word is hello, so the last source is its UK
        // audio.
        host.tap("bt10");
        assertTrue(host.showing("WordOrderPlayActivity"));
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/upload/word/hello_uk.mp3"), lastPlayed);

        host.back();
        host.back();
        tapText("tv", "我的生词表");
        assertTrue(host.waitFor(() -> host.texts().contains("tv: hello"), 5000));
        tapText("tv", "hello");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 5000));
        // On the page of a saved word, add_tv removes it from the word book instead of adding it.
        host.tap("add_tv");
        assertTrue(host.waitFor(() -> host.toasts().contains("取消生词本成功！"), 5000));
    }

    @Test
    public void unitListAfterItsSavedWordIsTakenOutShowsEachWordOnce() {
        startToMain();
        host.tap("jc_tv");
        pickTextbook("人教PEP英语三年级上册");
        assertTrue(host.waitFor(() -> host.texts().contains("tv: Unit 1 Hello!"), 5000));
        tapText("tv", "Unit 1 Hello!");
        assertTrue(host.waitFor(() -> host.texts().contains("tv: hello"), 5000));
        tapText("tv", "hello");
        host.tap("add_tv");
        assertTrue(host.waitFor(() -> host.texts().contains("tv: 我的生词表"), 5000));
        tapText("tv", "Unit 1 Hello!");     // saved in its own unit: the unit list puts it first
        assertTrue(host.waitFor(() -> host.toasts().contains("已加入生词本"), 5000));
        host.back();
        // The unit list shows 5 word rows, hello once, even though the saved word is also put
        // first.
        assertTrue(host.waitFor(() -> rows() == 5, 5000));
        host.back();                        // opened again before the word book has reloaded
        tapText("tv", "Unit 1 Hello!");
        host.waitMs(2000);
        assertEquals(5, rows());
        tapText("tv", "hello");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 5000));
        host.tap("add_tv");
        assertTrue(host.waitFor(() -> host.toasts().contains("取消生词本成功！"), 5000));
        host.back();
        host.waitMs(2000);
        // After the removal the list is back to 4 rows and the saved-word marker is gone.
        assertEquals(4, rows());
        assertFalse(host.texts().contains("生词本单词"));
    }

    /** The word rows a word list shows. */
    private int rows() {
        // host.texts() puts each view on its own line, list rows as "  tv: …". Splitting on "\n
        // tv: " yields one piece more than there are such rows: "x\n  tv: a\n  tv: b" gives 3
        // pieces, so 2 rows.
        return host.texts().split("\n  tv: ").length - 1;
    }

    @Test
    public void translationAndWordBookOnLegacyHosts() {
        startToMain();
        host.tap("kyu_fanyi");
        host.text("et_tv", "apple");
        host.tap("bt2");
        assertTrue(host.waitFor(() -> host.texts().contains("et2_tv: 苹果"), 5000));

        host.tap("kyu_dcb");
        host.tap("szjc_tv");
        pickTextbook("人教PEP英语三年级上册");
        assertTrue(host.screen().contains("fragment: HomeDcbFragment"));
        // A word book with no saved words shows the count 0/0.
        assertTrue(host.waitFor(() -> host.texts().contains("right_tv: 0/0"), 5000));

        host.tap("kyu_cidian");
        addHelloFromUnit1();
        host.back();
        assertTrue(host.waitFor(() -> host.texts().contains("tv3: 你好  (生词本单词)"), 5000));
        host.back();

        host.tap("kyu_dcb");
        // After hello is saved from the dictionary tab, the word book shows 1/1 and names the list
        // it was saved in.
        assertTrue(host.waitFor(() -> host.texts().contains("right_tv: 1/1"), 5000));
        assertTrue(host.texts().contains("tv4: (收藏于：我的生词表)"));
        host.tap("lf_ll");
        // lf_ll enters edit mode; select_iv then removes the word, and the count goes back to 0/0.
        host.tap("select_iv");
        assertTrue(host.waitFor(() -> host.texts().contains("right_tv: 0/0"), 5000));
        assertFalse(host.texts().contains("tv: hello"));
    }

    @Test
    public void aWordBookDeleteTheServerRefusesIsRestored() {
        startToMain();
        // The two words are saved on the server directly, before the word book tab is first
        // opened.
        wordOperate("favorite", "20001", "hello");
        wordOperate("favorite", "20002", "bag");
        host.tap("kyu_dcb");
        host.tap("szjc_tv");
        pickTextbook("人教PEP英语三年级上册");
        assertTrue(host.waitFor(() -> host.texts().contains("right_tv: 2/2"), 5000));

        // removed elsewhere while the tab lists it: the server refuses the tab's own removal
        wordOperate("remove_favorite", "20002", "bag");
        host.tap("lf_ll");
        assertEquals("bag", text("tv"));
        // Row 1 is bag, already removed on the server. The refused removal shows the error toast
        // and the tab reloads from the server, leaving only hello.
        host.tap("select_iv", 1);
        assertTrue(host.waitFor(() -> host.texts().contains("right_tv: 1/1"), 5000));
        assertTrue(host.toasts().contains("取消生词本异常！"));
        assertEquals(1, shown("select_iv"));
        assertEquals("hello", text("tv"));
    }

    @Test
    public void aStoredTextbookWithoutAnIdKeepsTheWordBookTabUp() {
        // as an earlier version could leave it: the textbook record without its id
        prefs().edit().putString("book2", "{\"body\":\"人教PEP英语三年级上册\"}").commit();
        startToMain();
        host.tap("kyu_dcb");
        host.tap("kyu_cidian");
        host.tap("kyu_dcb");
        // Switching tabs away and back must still show the stored textbook name.
        assertTrue(host.texts().contains("szjc_tv: 正在学：人教PEP英语三年级上册->"));
    }

    @Test
    public void myTabSharesAndDeletingTheAccountRegistersANewOne() {
        startToMain();
        host.tap("kyu_my");
        assertTrue(host.waitFor(() -> host.texts().contains("tv: 英语单词点读App，扫码下载"), 5000));

        host.tap("useroff_bt");
        host.tap("button1");
        assertTrue(host.waitFor(() -> host.toasts().contains("已注销账户，需重新授权登录，创建新用户！"), 5000));
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
        UserInfo user = JSON.parseObject(prefs().getString("user", ""), UserInfo.class);
        assertNotEquals(UNIONID, user.getUnionid());
        assertFalse(user.getUnionid().isEmpty());
        // The new unionid is also stored under unid, and user_id follows the new user.
        assertEquals(user.getUnionid(), prefs().getString("unid", ""));
        assertEquals(user.getId(), prefs().getString("user_id", ""));
    }

    @Test
    public void purchaseScreenOrdersOnLegacyHostsAndOnlyAPaidOrderActivates() {
        startToMain();
        host.tap("kyu_my");
        tapText("tv", "APP激活");
        // The price field fills last, so waiting for it means the whole book record has arrived.
        assertTrue(host.waitFor(() -> host.texts().contains("tv4: 19.90"), 5000));
        assertTrue(host.texts().contains("tv1: 外研版英语三年级上册课程"));
        assertTrue(host.texts().contains("tv3: 定价:39.05"));

        // bt1 starts a payment that reports cancellation. Coming back does not activate the book:
        // book_status stays "0" and the purchase screen stays up.
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.toasts().contains("您取消了支付"), 5000));
        leaveAndComeBack();
        assertEquals("0", prefs().getString("book_status", ""));
        assertTrue(host.showing("PayDemoActivity"));

        // From here the server reports orders as paid. bt4 places an order whose number, stored as
        // out_trade_no, starts with "wx".
        server.setPaid(true);
        host.tap("bt4");
        assertTrue(host.waitFor(() -> prefs().getString("out_trade_no", "").startsWith("wx"), 5000));
        // Returning after the paid order activates the book: the app returns to the main screen
        // with book_status "1" and no letter locked.
        leaveAndComeBack();
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
        assertEquals("1", prefs().getString("book_status", ""));
        assertTrue(host.waitFor(() -> host.texts().contains("tv: Unit 1 My school"), 5000));
        host.tap("zm_tv");
        assertEquals(0, shown("lock_ll"));
    }

    @Test
    public void payButtonsDoNothingWhileThePurchaseScreenHasNoBook() {
        startToMain();
        // Set after login, so only the purchase screen's book request fails; with no book loaded,
        // both pay buttons leave the screen as it is.
        server.refuse("api/books", "数据来源异常");
        host.tap("kyu_my");
        tapText("tv", "APP激活");
        assertTrue(host.waitFor(() -> host.toasts().contains("获取课本失败！"), 5000));
        host.tap("bt1");
        host.tap("bt4");
        assertTrue(host.showing("PayDemoActivity"));
    }

    @Test
    public void dictReplyFailingTheCookieCheckIsRefused() {
        // Set before launch, so the book request during first login fails. Login then stops on
        // LoginActivity with the error toast and no book_id stored.
        server.refuse("api/books", "数据来源异常");
        host.launch();
        host.tap("iv1");
        host.tap("ty_bt");
        assertTrue(host.waitFor(() -> host.toasts().contains("获取book信息错误！"), 8000));
        assertTrue(host.showing("LoginActivity"));
        assertEquals("", prefs().getString("book_id", ""));
    }

    private static SharedPreferences prefs() {
        // "kaouyu" is the app's preference file, the same one the old record is seeded into.
        return AppHost.app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
    }

    /** The textbook picker's grade list: 三年级, its 上册 button, then the named book; back on the main screen. */
    private void pickTextbook(String body) {
        assertTrue(host.showing("BookDetailActivity"));
        tapText("tv", "三年级");
        host.tap("bt1");
        // Occurrence 1 of bt1 is the 上册 button of the chosen grade; the book list loads
        // asynchronously.
        assertTrue(host.waitFor(() -> host.texts().contains("tv: " + body), 5000));
        tapText("tv", body);
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
    }

    /** From the dictionary tab: Unit 1's word list, the word page of "hello", added to 我的生词表. */
    private void addHelloFromUnit1() {
        assertTrue(host.waitFor(() -> host.texts().contains("tv: Unit 1 Hello!"), 5000));
        tapText("tv", "Unit 1 Hello!");
        assertTrue(host.waitFor(() -> host.texts().contains("tv: hello"), 5000));
        tapText("tv", "hello");
        assertTrue(host.waitFor(() -> host.texts().contains("tv1: hello"), 5000));
        host.tap("add_tv");
        // After add_tv, the list picker appears; picking 我的生词表 saves the word and raises the
        // confirmation toast.
        assertTrue(host.waitFor(() -> host.texts().contains("tv: 我的生词表"), 5000));
        tapText("tv", "我的生词表");
        assertTrue(host.waitFor(() -> host.toasts().contains("已加入生词本"), 5000));
    }

    /** Saves (favorite) or removes (remove_favorite) a word of Unit 1 with the request the word page sends. */
    private void wordOperate(String action, String id, String en) {
        // A one-element array, so the anonymous Handler can set a flag that the enclosing method
        // then polls.
        final boolean[] done = {false};
        // Any message from the request counts as a reply; success and failure are not told apart
        // here.
        Handler replies = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] = true;
            }
        };
        String user = prefs().getString("user_id", "");
        if (action.equals("favorite")) {
            // The word id is passed both first and eighth, and the list name matches the list the
            // word page uses, so the saved entry looks like one the page made.
            AsyncHttpPost.getInstance(replies).favorite(id, en, "", "", "", "", "", id, user, "131", "1001", "我的生词表", "", "", "");
        } else {
            AsyncHttpPost.getInstance(replies).remove_favorite(en, id, user, "131", "1001", id);
        }
        assertTrue(host.waitFor(() -> done[0], 5000));
    }

    /** Another app takes the screen (as WeChat or Alipay would), then Back returns to the app. */
    private void leaveAndComeBack() {
        // Starting a bare Activity covers the app the way an outside payment app would; back
        // removes it so the app's screen resumes and reacts to its return.
        host.start(new Intent(AppHost.app(), Activity.class));
        host.back();
    }

    private void tapText(String id, String text) {
        // The loop has no bound: with no matching view, it ends only when host.find fails for the
        // first missing occurrence.
        for (int n = 1; ; n++) {
            if (((TextView) host.find(id, n)).getText().toString().equals(text)) {
                host.tap(id, n);
                return;
            }
        }
    }

    private int shown(String id) {
        int n = 0;
        // Probes occurrences 1, 2, … until host.find throws IllegalArgumentException. The number
        // found before that is the count, 0 when the id is absent.
        try {
            while (true) {
                host.find(id, n + 1);
                n++;
            }
        } catch (IllegalArgumentException e) {
            return n;
        }
    }
}
