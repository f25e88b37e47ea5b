/*
 * Drives the dictionary tab through AppHost against the shared server. It covers opening units and
 * letters, free content against locked content that leads to PayDemoActivity, English and Chinese
 * search, choosing a textbook, a stored textbook record without an id, and the ad carousel before
 * and after a purchase. Each test starts with startToMain and waits on shown text, because replies
 * arrive asynchronously. queued looks inside the main looper to prove that the carousel's
 * repeating task is gone once the app is left.
 */
package com.fenvenex.xxyytjxxcd;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.fragment.HomeCidianFragment;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;

import org.junit.Test;

import java.lang.reflect.Field;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dictionary tab: units, letter grid, search, textbook choice, ad carousel. */
public class CidianTabTest extends AppTestBase {

    /** Whether the main thread's queue holds a task of that class (or of one of its inner classes). */
    private static boolean queued(Class<?> owner) throws Exception {
        // Reads MessageQueue's private head field and Message.next so the pending messages can be
        // walked as a linked list, from the head until null.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            // Only messages posted as Runnables have a callback; the name-prefix check also counts
            // inner and anonymous classes such as HomeCidianFragment$1.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(owner.getName())) {
                return true;
            }
        }
        return false;
    }

    private String extra(String name) {
        // Reads a String extra from the intent of the activity now in front.
        return host.current().getIntent().getStringExtra(name);
    }

    @Test
    public void allUnitsGridOpensAUnitAndALockedUnitOpensPurchase() {
        startToMain();
        assertTrue(host.waitFor(() -> shows("tv: Unit 1 Hello!"), 3000));
        assertTrue(shows("tv: Unit 6 Happy birthday!"));

        // Index 1 is the first unit, Unit 1 of book 131.
        host.tap("tv", 1);
        assertTrue(host.showing("MyWordListActivity"));
        assertEquals("131", extra("book_id"));
        assertEquals("1001", extra("unit_id"));
        assertTrue(host.waitFor(() -> shows("tv: hello"), 3000));
        host.back();

        // the fourth unit is past the free ones while the book is unpaid
        host.tap("tv", 4);
        assertTrue(host.showing("PayDemoActivity"));
        // Back is taken once the screen has loaded (its loading dialog ignores Back)
        assertTrue(host.waitFor(() -> host.current().findViewById(R.id.tvfeature1).isShown(), 5000));
        host.back();
        // A split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // counts the occurrences: two labels give three pieces and a count of 2. Here three locked
        // units are expected.
        assertEquals(3, host.texts().split("未解锁", -1).length - 1);
    }

    @Test
    public void letterGridListsALettersWordsAndOpensTheWordPage() {
        startToMain();
        assertTrue(host.waitFor(() -> shows("tv: Unit 1 Hello!"), 5000)); // the units reply would hide the letters
        host.tap("zm_tv");
        // One grid cell for each letter from A to Z.
        assertEquals(26, ((AdapterView<?>) host.find("gridView4", 1)).getAdapter().getCount());

        host.tap("iv", 1);
        assertTrue(host.showing("ZmWordListActivity"));
        assertTrue(host.waitFor(() -> shows("tv: apple"), 3000));
        assertTrue(shows("title_tv: A"));
        host.tap("tv", 1);
        assertTrue(host.showing("CidianMainActivity"));
        assertTrue(shows("tv1: apple"));
        host.back();
        host.back();

        // E is past the free letters
        host.tap("iv", 5);
        assertTrue(host.showing("PayDemoActivity"));
    }

    @Test
    public void searchEnglishChineseAndCandidatesReachTheWordPage() {
        startToMain();
        // Sets the search box text directly; bt1 then runs the search.
        host.text("et_tv", "apple");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 3000));
        assertTrue(shows("tv1: apple"));
        host.back();

        // one Chinese match opens its word
        host.text("et_tv", "苹果");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 3000));
        assertTrue(shows("tv1: apple"));
        host.back();

        // several matches: the candidate list, a candidate opens its word
        host.text("et_tv", "色");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> shows("tv1: red"), 3000));
        assertTrue(shows("tv1: orange"));
        host.tap("tv1", 2);
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 3000));
        assertTrue(shows("tv1: green"));
        host.back();

        // neither English nor Chinese: the toast; the clear icon empties the box
        host.text("et_tv", "a苹果");
        host.tap("bt1");
        assertTrue(host.toasts().contains("请输入正确的英文单词或汉字"));
        host.tap("et_iv");
        // shows() matches any et_tv line, so this passes only when host.texts() lists no et_tv
        // line at all.
        assertFalse(shows("et_tv:"));
        assertTrue(host.showing("MainActivity"));
    }

    @Test
    public void searchWithNoResultOpensTheTranslationTab() {
        startToMain();
        host.text("et_tv", "qqq");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.screen().contains("fragment: HomeFanyiFragment"), 3000));
        // The search stores the query that found nothing for the translation tab, which shows it
        // in its own et_tv.
        assertEquals("qqq", SharedUtils.getFanyiContent(AppHost.app()));
        assertTrue(shows("et_tv: qqq"));
    }

    @Test
    public void choosingATextbookStoresItAndTheTabListsItsUnits() {
        startToMain();
        host.tap("jc_tv");
        assertTrue(host.showing("BookDetailActivity"));
        assertTrue(host.waitFor(() -> shows("tv: 三年级"), 3000));
        // Taps the first grade, then bt2 in the first row, then the first listed edition once it
        // appears.
        host.tap("tv", 1);
        host.tap("bt2", 1);
        assertTrue(host.waitFor(() -> shows("tv: 人民教育出版社 三年级下册"), 3000));
        host.tap("tv", 1);

        // Book2 holds the chosen textbook as JSON, and parsing it as Book gives id 132.
        assertEquals("132", JSON.parseObject(SharedUtils.getBook2(AppHost.app()), Book.class).getId());
        assertTrue(host.waitFor(() -> host.showing("MainActivity") && shows("tv: Unit 2 My family"), 8000));
        assertTrue(shows("tv: 我的生词表"));
        assertTrue(shows("tv: Unit 1 Welcome back to school"));

        // The list now begins with the word-list entry 我的生词表, so index 2 is the first unit (1101
        // of book 132) and index 3 is the second.
        host.tap("tv", 2);
        assertTrue(host.showing("MyWordListActivity"));
        assertEquals("132", extra("book_id"));
        assertEquals("1101", extra("unit_id"));
        assertTrue(host.waitFor(() -> shows("tv: boy"), 3000));
        host.back();

        // the second unit of the list is locked
        host.tap("tv", 3);
        assertTrue(host.showing("PayDemoActivity"));
    }

    @Test
    public void aStoredTextbookWithoutAnIdOpensOnAllUnitsAndSurvivesTabSwitches() {
        // as an earlier version could leave it: the textbook record without its id
        SharedUtils.putBook2(AppHost.app(), "{\"name\":\"人教PEP英语\",\"grade\":\"三年级\",\"semester\":\"上册\"}");
        // The record is stored before launch, so the very first start reads it without an id.
        startToMain();
        assertTrue(host.waitFor(() -> shows("tv: Unit 1 Hello!"), 5000));
        // Switching to the translation tab and back must keep the units list that the tab showed.
        host.tap("kyu_fanyi");
        host.tap("kyu_cidian");
        assertTrue(shows("tv: Unit 1 Hello!"));
    }

    @Test
    public void adsStayHiddenUnpaidAndShowOnceTheBookIsBoughtWithAllLettersOpen() throws Exception {
        startToMain();
        // The launch has already stored the ads data, yet the carousel stays GONE while the book
        // is unpaid.
        assertTrue(SharedUtils.getAppAds(AppHost.app()).length() > 10);
        assertEquals(View.GONE, host.current().findViewById(R.id.viewPager).getVisibility());

        // buy the book by QR code while the stand-in takes payments
        server.setPaid(true);
        assertTrue(host.waitFor(() -> shows("tv: Unit 1 Hello!"), 5000)); // the units reply would hide the letters
        host.tap("zm_tv");
        // Index 13 is the letter M, which is past the free letters, so the purchase screen opens.
        host.tap("iv", 13);
        assertTrue(host.showing("PayDemoActivity"));
        assertTrue(host.waitFor(() -> shows("bt6: 扫码支付"), 3000));
        // bt6 picks QR payment and bt1 asks for the code; once tv3 shows the scan prompt, bt3 goes
        // on. With setPaid(true) the app returns to MainActivity and stores book status "1".
        host.tap("bt6");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> text("tv3").startsWith("请使用微信扫码支付"), 5000));
        host.tap("bt3");
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
        assertEquals("1", SharedUtils.getBookStatus(AppHost.app()));

        // M opens without its trailing space
        assertTrue(host.waitFor(() -> shows("tv: Unit 1 Hello!"), 5000)); // the units reply would hide the letters
        host.tap("zm_tv");
        host.tap("iv", 13);
        assertTrue(host.showing("ZmWordListActivity"));
        assertTrue(host.waitFor(() -> shows("tv: monkey"), 3000));
        assertTrue(shows("title_tv: M\n"));
        host.back();

        // the next start stores the ads again; the tab shows its own one
        host.back();
        host.back();
        // A second launch goes through WelcomeActivity; the test waits for its close_tv and keeps
        // its pager for the check below.
        host.launch();
        assertTrue(host.waitFor(() -> host.showing("WelcomeActivity") && host.current().findViewById(R.id.close_tv).isShown(), 5000));
        ViewPager welcomeAds = host.current().findViewById(R.id.viewPager);
        host.tap("close_tv");
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
        // Gives the tab time to show the carousel with the stored ad before checking.
        host.waitMs(600);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.viewPager).getVisibility());
        // There is one ad, so the page indicator reads 1/1.
        assertTrue(shows("text_view: 1/1"));
        // the welcome screen's two ads stop turning once it is gone
        int page = welcomeAds.getCurrentItem();
        host.waitMs(3100);
        // Over 3100 ms the closed welcome screen's pager keeps its page, so nothing turns it any
        // more.
        assertEquals(page, welcomeAds.getCurrentItem());

        // the carousel's task runs while the tab is up and stops when Back twice leaves the app
        assertTrue(queued(HomeCidianFragment.class));
        host.back();
        host.back();
        // Two Backs from the main screen leave no activity in front.
        assertNull(host.current());
        // With the app left, no HomeCidianFragment task remains on the main queue.
        assertFalse(queued(HomeCidianFragment.class));
    }
}
