/*
 * Tests the word page reached by search or from a unit list: entry sections and their audio, the
 * sentence-order and spelling exercises, adding to and removing from the word book, recording with
 * a scored upload, a refused microphone, previous and next within a list, and textbook choice and
 * search from the page itself. A listener registered before each test collects every MediaPlayer
 * created. Helpers then read the players' Robolectric shadows to decide whether a URL, a file or a
 * raw sound really played. The Microphone shadow class is applied through @Config for the
 * recording tests.
 */
package com.fenvenex.xxyytjxxcd;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.xxyytjxxcd.util.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.Microphone;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word page (CidianMainActivity), reached as a user does: a search on the dictionary tab or a unit's word list. */
@Config(shadows = Microphone.class)
public class WordPageTest extends AppTestBase {

    /**
     * Text colours of placed answer tiles: RED for a tile in the wrong slot, GREEN for one in the
     * right slot.
     */
    private static final int RED = Color.parseColor("#ff0000");
    private static final int GREEN = Color.parseColor("#4c8e2b");
    /**
     * Filled by the create listener. Some tests clear it so that only players made afterwards are
     * checked.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Registered before each test starts the app, so players created at launch are collected too.
     */
    @Before
    public void watchPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private void searchToWord(String word) {
        startToMain();
        host.text("et_tv", word);
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 5000));
    }

    private boolean shown(int id) {
        return host.current().findViewById(id).isShown();
    }

    /** A media URL the stand-in serves, as the app names it (after the server setting). */
    private String media(String name) {
        return server.baseUrl() + "/v3/Ufiles/downloadmax?type=audio&filename=" + name;
    }

    /** Whether a player was given that source and started playing it (once the stream is ready). */
    private boolean played(DataSource source) {
        // Polls for up to 1 s, because a player reaches STARTED only once its stream is ready.
        return host.waitFor(() -> playing(source), 1000);
    }

    /**
     * True if any collected player holds that source and is STARTED or PLAYBACK_COMPLETED. A
     * player that was only given the source does not count.
     */
    private boolean playing(DataSource source) {
        for (MediaPlayer p : players) {
            ShadowMediaPlayer s = shadowOf(p);
            if (source.equals(s.getDataSource()) && (s.getState() == ShadowMediaPlayer.State.STARTED
                    || s.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)) {
                return true;
            }
        }
        return false;
    }

    private boolean played(String url) {
        return played(DataSource.toDataSource(url));
    }

    /**
     * Raw-resource sounds are matched by resource id, and any state other than IDLE counts as
     * played.
     */
    private boolean playedSound(int rawId) {
        for (MediaPlayer p : players) {
            if (shadowOf(p).getSourceResId() == rawId && shadowOf(p).getState() != ShadowMediaPlayer.State.IDLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads each child's text in layout order; every child of the group must be a TextView, or the
     * cast fails.
     */
    private String[] texts(int groupId) {
        ViewGroup g = host.current().findViewById(groupId);
        String[] out = new String[g.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((TextView) g.getChildAt(i)).getText().toString();
        }
        return out;
    }

    private int color(int groupId, int i) {
        return ((TextView) ((ViewGroup) host.current().findViewById(groupId)).getChildAt(i)).getCurrentTextColor();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, which tells the add and
     * remove icons apart.
     */
    private int icon(String id) {
        return shadowOf(((ImageView) host.find(id, 1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void entryShowsEachSectionSwitchesByChipAndPlaysItsAudio() {
        searchToWord("glasses");   // "glasses" is a word and the plural of "glass": two entries
        assertEquals("1 glasses", text("tv1"));
        assertEquals("ˈɡlɑːsɪz", text("tv2"));
        assertEquals("n. 眼镜", text("tv4"));
        assertEquals("眼镜", text("tv5"));
        assertEquals("glasses 指眼镜，总用复数；\nglass 指玻璃杯或玻璃。", text("bianxi_tv"));
        assertTrue(host.texts().contains("tv: 1.He has glasses."));
        assertTrue(played(media("glasses_uk.mp3")));    // the UK audio plays on opening

        // Chip 2 swaps every section: heading, meaning, the linked form in fs_tv2, and examples.
        // The bianxi_ll block is hidden for this entry.
        host.tapIn("more_word_fl", "2 glass");
        assertEquals("2 glass", text("tv1"));
        assertEquals("n. 玻璃杯；玻璃", text("tv4"));
        assertEquals("glasses", text("fs_tv2"));
        assertFalse(shown(R.id.bianxi_ll));
        assertTrue(host.texts().contains("tv: 1.A glass of milk."));
        host.tap("audio_iv_2");
        assertTrue(played(media("glass_us.mp3")));
        host.tap("zh_iv");
        assertTrue(played(media("glass_zh.mp3")));
        host.tap("iv", 2);  // the first example's audio (iv 1 is the picture)
        assertTrue(played(media("glass_ex1.mp3")));
        host.tap("iv2", 1);
        assertTrue(played(media("glass_ex1_zh.mp3")));

        // iv_ll opens the large picture. After 2.1 s image_rl is no longer shown, so the overlay
        // closes by itself within that time.
        host.tap("iv_ll");
        assertTrue(shown(R.id.big_iv));
        host.waitMs(2100);
        assertFalse(shown(R.id.image_rl));
    }

    @Test
    public void sentenceOrderHintClearRightOrderAndBack() {
        searchToWord("hello");
        host.tap("lianxi_iv", 1);
        assertEquals("你好，我是萨拉。", text("zh_tv"));
        assertArrayEquals(new String[]{"Hello,", "I", "Sarah.", "am"}, texts(R.id.flowlayout));
        host.tap("sentence_ts_bt");
        assertEquals("Hello, I am Sarah.", text("tish_tv"));
        host.tapIn("flowlayout", "Hello,");
        host.tapIn("flowlayout", "I");
        // Clearing returns the answer row to four two-space placeholders, one per tile, and the
        // same tiles can then be placed again.
        host.tap("sentence_clear_bt");
        assertArrayEquals(new String[]{"  ", "  ", "  ", "  "}, texts(R.id.iflowlayout));
        for (String w : new String[]{"Hello,", "I", "am", "Sarah."}) {
            host.tapIn("flowlayout", w);
        }
        // In the right order every slot is green and the right sound is played.
        assertArrayEquals(new String[]{"Hello,", "I", "am", "Sarah."}, texts(R.id.iflowlayout));
        assertEquals(GREEN, color(R.id.iflowlayout, 0));
        assertTrue(playedSound(R.raw.right));
        host.waitMs(3000);
        host.tap("sentence_ts_bt");     // the hint is there again
        assertTrue(shown(R.id.tish_tv));

        host.back();    // Back closes the practice first
        assertTrue(host.showing("CidianMainActivity"));
        assertTrue(shown(R.id.main_sv));
        // The second practice is closed with its own back button, sentence_fh_bt, and the result
        // is the same.
        host.tap("lianxi_iv", 2);
        host.tap("sentence_fh_bt");
        assertTrue(shown(R.id.main_sv));
        assertFalse(shown(R.id.sentence_sv));
    }

    @Test
    public void sentenceInWrongOrderMarksWrongSlotsRed() {
        searchToWord("hello");
        host.tap("lianxi_iv", 1);
        // I, am, Hello, Sarah. against Hello, I, am, Sarah.: slots 0 to 2 differ and turn red,
        // slot 3 matches and turns green, and only the error sound plays.
        for (String w : new String[]{"I", "am", "Hello,", "Sarah."}) {
            host.tapIn("flowlayout", w);
        }
        assertEquals(RED, color(R.id.iflowlayout, 0));
        assertEquals(RED, color(R.id.iflowlayout, 1));
        assertEquals(RED, color(R.id.iflowlayout, 2));
        assertEquals(GREEN, color(R.id.iflowlayout, 3));
        assertTrue(playedSound(R.raw.error));
        assertFalse(playedSound(R.raw.right));
    }

    @Test
    public void spellingFillsChecksHintsClearsPlaysAndCloses() {
        searchToWord("hello");
        host.tap("bt_c");
        assertEquals("你好；喂", text("px_zh_tv"));
        assertArrayEquals(new String[]{"e", "h", "l", "o"}, texts(R.id.px_flowlayout));
        // The pool lists each distinct letter once (e, h, l, o) while the answer has five slots,
        // so l is tapped twice. In h e l o l, slot 3 holds o where l belongs (red), and slot 2
        // holds l as expected (green).
        for (String c : new String[]{"h", "e", "l", "o", "l"}) {
            host.tapIn("px_flowlayout", c);
        }
        assertEquals(RED, color(R.id.px_iflowlayout, 3));
        assertEquals(GREEN, color(R.id.px_iflowlayout, 2));
        assertTrue(playedSound(R.raw.error));
        host.tap("px_clear_bt");
        assertArrayEquals(new String[]{"  ", "  ", "  ", "  ", "  "}, texts(R.id.px_iflowlayout));
        for (String c : new String[]{"h", "e", "l", "l", "o"}) {
            host.tapIn("px_flowlayout", c);
        }
        assertTrue(playedSound(R.raw.right));
        host.tap("px_word_ts_bt");
        assertEquals("hello", text("px_tish_tv"));
        // Cleared so the check finds a new player started by px_play_iv, not the one from opening
        // the page.
        players.clear();
        host.tap("px_play_iv");
        assertTrue(played(media("hello_uk.mp3")));
        host.tap("px_fh_bt");
        assertFalse(shown(R.id.pinxie_rl));
    }

    @Test
    public void wordBookAddShowsInTabAndMyWordsUnitThenRemove() {
        startToMain();
        host.tap("jc_tv");  // a textbook is needed for the "我的生词表" unit
        assertTrue(host.waitFor(() -> host.texts().contains("tv: 三年级"), 3000));
        host.tap("tv", 1);
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.texts().contains("tv: 人民教育出版社 三年级上册"), 3000));
        host.tap("tv", 1);
        assertTrue(host.waitFor(() -> host.showing("MainActivity") && host.texts().contains("tv: 我的生词表"), 8000));
        host.text("et_tv", "hello");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 5000));
        // The icon is ad_sc_iv before adding and qx_sc_iv after; removing the word flips it back.
        assertEquals(R.mipmap.ad_sc_iv, icon("add_tv"));
        host.tap("add_tv");
        assertTrue(host.waitFor(() -> host.toasts().contains("已加入生词本"), 3000));
        assertEquals(R.mipmap.qx_sc_iv, icon("add_tv"));

        host.back();
        host.tap("tv", 1);  // 我的生词表
        assertTrue(host.waitFor(() -> host.showing("MyWordListActivity") && host.texts().contains("tv: hello"), 3000));
        host.back();
        host.tap("kyu_dcb");
        // The word book tab loads the one saved word: 1/1.
        assertTrue(host.waitFor(() -> host.texts().contains("right_tv: 1/1"), 3000));

        host.tap("tv", 1);  // open it from the word book and take it out
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 3000));
        assertEquals(R.mipmap.qx_sc_iv, icon("add_tv"));
        host.tap("add_tv");
        assertTrue(host.waitFor(() -> host.toasts().contains("取消生词本成功！"), 3000));
        assertEquals(R.mipmap.ad_sc_iv, icon("add_tv"));
        host.back();
        // Returning to the tab after the removal reloads the count to 0/0.
        assertTrue(host.waitFor(() -> host.texts().contains("right_tv: 0/0"), 3000));
    }

    @Test
    public void recordingIsPlayedBackAndScoredFromTheUpload() {
        searchToWord("hello");
        host.tap("bt_b");
        host.tap("record_ib");
        // The permission has to be granted before recording begins; textView then reads Recording.
        host.answerPermission(true);
        assertEquals("Recording", text("textView"));
        // stops by itself on the 4th tick: 4 s of AMR against the one word "hello" scores 55 at the stand-in
        assertTrue(host.waitFor(() -> host.texts().contains("score_tv: 得分55"), 8000));
        assertEquals("Stop", text("textView"));
        // Exactly one take is saved under filesDir/wtrecorder. It is played back once on its own
        // and again through play_ib.
        File[] takes = new File(host.current().getFilesDir(), "wtrecorder").listFiles();
        assertEquals(1, takes.length);
        assertTrue(played(takes[0].getAbsolutePath()));
        // Cleared so the next check needs a new player started by play_ib.
        players.clear();
        host.tap("play_ib");
        assertTrue(played(takes[0].getAbsolutePath()));
        // close2_iv closes the recording panel and shows the button row bt_rl again.
        host.tap("close2_iv");
        assertTrue(shown(R.id.bt_rl));
    }

    @Test
    public void refusedMicrophoneRecordsNothing() {
        searchToWord("hello");
        host.tap("bt_b");
        host.tap("record_ib");
        // After a refusal there is a toast. After 4.5 s, longer than a recording runs, the labels
        // are unchanged and no take exists; the directory may not exist at all.
        host.answerPermission(false);
        assertTrue(host.toasts().contains("没有录音权限，无法录音。"));
        host.waitMs(4500);
        assertEquals("点击录音", text("textView"));
        assertEquals("得分？", text("score_tv"));
        File dir = new File(host.current().getFilesDir(), "wtrecorder");
        assertTrue(!dir.exists() || dir.list().length == 0);
    }

    @Test
    public void previousAndNextWalkTheUnitListAndHideAtItsEnds() {
        startToMain();
        assertTrue(host.waitFor(() -> host.texts().contains("tv: Unit 1 Hello!"), 5000));
        host.tap("tv", 1);  // Unit 1 Hello!: hello, bag, pen, ruler
        assertTrue(host.waitFor(() -> host.showing("MyWordListActivity") && host.texts().contains("tv: ruler"), 3000));
        host.tap("tv", 1);
        assertEquals("hello", text("tv1"));
        // The first word has no previous button; the last, ruler, has no next button.
        assertFalse(shown(R.id.bt_a));
        host.tap("bt_d");
        assertEquals("bag", text("tv1"));
        assertTrue(shown(R.id.bt_a) && shown(R.id.bt_d));
        host.tap("bt_d");
        host.tap("bt_d");
        assertEquals("ruler", text("tv1"));
        assertFalse(shown(R.id.bt_d));
        host.tap("bt_a");
        assertEquals("pen", text("tv1"));
        // Back returns straight to the unit list, not through each word visited.
        host.back();
        assertTrue(host.showing("MyWordListActivity"));
    }

    @Test
    public void textbookChoiceReturnsHereAndSearchWorksFromThePage() {
        searchToWord("hello");
        host.tap("szjc_tv");
        assertTrue(host.showing("BookDetailActivity"));
        assertTrue(host.waitFor(() -> host.texts().contains("tv: 四年级"), 3000));
        host.tap("tv", 2);  // 四年级
        host.tap("bt1");    // 四年级上册
        assertTrue(host.waitFor(() -> host.texts().contains("tv: 人民教育出版社 四年级上册"), 3000));
        host.tap("tv", 1);
        assertTrue(host.showing("CidianMainActivity"));
        // The chosen book is stored as JSON holding id 141, and the app returns to the word page.
        assertTrue(SharedUtils.getBook2(host.current()).contains("\"id\":\"141\""));

        host.text("et_tv", "包");    // 书包, 面包: a list to pick from
        host.tap("bt1");
        assertTrue(host.waitFor(() -> shown(R.id.searchzh_rl), 3000));
        assertTrue(host.texts().contains("tv1: bag\n  tv2: 书包；包\n  tv1: bread"));
        host.tap("tv1", 3);     // the rows come after the entry's own tv1
        assertTrue(host.waitFor(() -> host.texts().contains("tv1: bread"), 3000));

        host.text("et_tv", "zebra");    // not in the dictionary: the translation tab
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 3000));
        // The search text reaches the translation tab through the stored content.
        assertEquals("zebra", SharedUtils.getFanyiContent(host.current()));
    }
}
