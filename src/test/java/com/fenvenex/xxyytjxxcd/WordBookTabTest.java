/*
 * Tests the word book tab through saving, paging, deleting and opening words. Words are saved in
 * two ways: as a user would, by searching on the dictionary tab and tapping add on the word page,
 * or in bulk by sending request 142 straight through AsyncHttpPost and waiting for each reply. The
 * tab's right_tv reads loaded/total. Every test polls it as the sign that a load or reload has
 * finished before checking rows.
 */
package com.fenvenex.xxyytjxxcd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The word book tab (HomeDcbFragment) in dictionary mode: Picturedict/getuserword (175), wordbook/addword (142). */
public class WordBookTabTest extends AppTestBase {

    /**
     * Counts adapter items rather than child views, so rows scrolled out of sight still count.
     */
    private int rows() {
        return ((ListView) host.find("listview", 1)).getAdapter().getCount();
    }

    /**
     * Probes select_iv occurrences 1, 2, 3… until host.find throws IllegalArgumentException. n is
     * then the number of delete controls found, and 0 when delete mode is off.
     */
    private int deleteControls() {
        int n = 0;
        try {
            while (true) {
                host.find("select_iv", n + 1);
                n++;
            }
        } catch (IllegalArgumentException noMore) {
            return n;
        }
    }

    private int visibility(int id) {
        return host.current().findViewById(id).getVisibility();
    }

    /** As a user: search the word on the dictionary tab, tap the word page's add control, go back. */
    private void saveFromSearch(String word) {
        host.text("et_tv", word);
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 8000));
        // The returned list is discarded. The call is made before tapping add, so the toast
        // checked next is the one add produces.
        host.toasts();
        host.tap("add_tv");
        assertTrue(host.waitFor(() -> host.toasts().contains("已加入生词本"), 5000));
        host.back();
    }

    /** Saves the data's words 20001.. with the request the word page's add control sends (142). */
    private void saveWords(int n) {
        // A one-element array, so the anonymous handler can increment a count that the enclosing
        // method reads.
        final int[] saved = {0};
        Handler replies = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only replies with what 142 are counted; any other message on this handler is
                // ignored.
                if (msg.what == 142) {
                    saved[0]++;
                }
            }
        };
        // Saves one word at a time and waits for each reply before sending the next, so saved[0]
        // == i proves reply i arrived. For example, n = 21 saves word ids 20001 to 20021.
        for (int i = 1; i <= n; i++) {
            AsyncHttpPost.getInstance(replies).addfavorite(MyApplication.m_User.m_CurBookid, String.valueOf(20000 + i), "");
            final int want = i;
            assertTrue(host.waitFor(() -> saved[0] == want, 5000));
        }
    }

    @Test
    public void savedWordsLoadTwentyAPageWithMoreAndRefreshAfterChangesElsewhere() {
        startToMain();
        saveWords(21);
        // no textbook chosen: the first opening loads the saved words all the same
        host.tap("kyu_dcb");
        // 21 words at 20 a page: the first load shows 20/21, more_tv fetches the 21st, and then
        // more_tv hides because nothing is left.
        assertTrue(host.waitFor(() -> "20/21".equals(text("right_tv")), 5000));
        assertEquals(20, rows());
        host.tap("more_tv");
        assertTrue(host.waitFor(() -> "21/21".equals(text("right_tv")), 5000));
        assertEquals(21, rows());
        assertEquals(View.GONE, visibility(R.id.more_tv));

        // added on the word page: the tab reloads from page 1 when shown again, newest first
        host.tap("kyu_cidian");
        // A 22nd word with 20 shown leaves 2 unloaded, so more_tv must be visible again.
        saveFromSearch("school");
        host.tap("kyu_dcb");
        assertTrue(host.waitFor(() -> "20/22".equals(text("right_tv")), 5000));
        assertEquals("school", text("tv"));
        assertEquals(View.VISIBLE, visibility(R.id.more_tv));

        // removed on the word page opened from this tab: reloaded when the screen comes back
        host.tap("tv", 1);
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 5000));
        host.tap("add_tv");
        assertTrue(host.waitFor(() -> host.toasts().contains("取消生词本成功！"), 5000));
        host.back();
        assertTrue(host.waitFor(() -> "20/21".equals(text("right_tv")), 5000));
        // With school removed, the first row falls back to egg, the newest of the remaining saved
        // words.
        assertEquals("egg", text("tv"));
    }

    @Test
    public void deleteModeRemovesARowAndTheCountDrops() {
        startToMain();
        saveFromSearch("bag");
        saveFromSearch("hello");
        host.tap("kyu_dcb");
        assertTrue(host.waitFor(() -> "2/2".equals(text("right_tv")), 5000));
        // Delete mode is off at first: no select_iv controls exist until lf_ll is tapped.
        assertEquals(0, deleteControls());

        host.tap("lf_ll");
        assertEquals(2, deleteControls());
        host.toasts();
        // Newest first puts bag, saved first, in row 2. Removing it leaves hello as the only row.
        host.tap("select_iv", 2);
        assertTrue(host.waitFor(() -> "1/1".equals(text("right_tv")), 5000));
        assertEquals("已取消生词本！", host.toasts().get(0));
        assertEquals(1, rows());
        assertEquals("hello", text("tv"));

        // the word page opened afterwards gets the list without the removed word: no previous/next
        host.tap("tv", 1);
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 5000));
        assertEquals(View.GONE, visibility(R.id.bt_a));
        assertEquals(View.GONE, visibility(R.id.bt_d));
    }

    @Test
    public void twoDeletesTappedBeforeTheFirstReplyRemoveTheirOwnWords() {
        startToMain();
        saveWords(2);
        host.tap("kyu_dcb");
        assertTrue(host.waitFor(() -> "2/2".equals(text("right_tv")), 5000));
        host.tap("lf_ll");
        // Both controls are captured before any click, and performClick runs them back to back, so
        // the second delete goes out before the first reply redraws the list. Ending at 0/0 shows
        // each delete removed its own word rather than the same word twice.
        View first = host.find("select_iv", 1);
        View second = host.find("select_iv", 2);
        first.performClick();
        second.performClick();
        assertTrue(host.waitFor(() -> "0/0".equals(text("right_tv")), 5000));
    }

    @Test
    public void tappingAWordOpensTheWordPageWithTheListForPreviousAndNext() {
        startToMain();
        saveFromSearch("bag");
        saveFromSearch("hello");
        host.tap("kyu_dcb");
        assertTrue(host.waitFor(() -> "2/2".equals(text("right_tv")), 5000));

        // Bag is the last of two rows, so only bt_a, which steps back, is shown. Stepping back to
        // hello, the first row, swaps which button is hidden.
        host.tap("tv", 2);
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 5000));
        assertEquals("bag", text("tv1"));
        assertEquals(View.VISIBLE, visibility(R.id.bt_a));
        assertEquals(View.GONE, visibility(R.id.bt_d));
        host.tap("bt_a");
        assertTrue(host.waitFor(() -> "hello".equals(text("tv1")), 5000));
        assertEquals(View.GONE, visibility(R.id.bt_a));
        assertEquals(View.VISIBLE, visibility(R.id.bt_d));
    }
}
