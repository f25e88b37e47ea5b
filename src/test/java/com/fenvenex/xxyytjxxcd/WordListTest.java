/*
 * Tests a unit's word list and the screens it opens: the word page with its list for stepping, the
 * word book unit, search outcomes, study mode and the two read modes. A media info provider
 * installed after start-up does three things: records each data source handed to a player, records
 * the wall-clock time, and gives every file a 500 ms duration. Read order, repeat counts and gaps
 * can therefore be checked against lists of expected audio URLs. Each read mode keeps its own
 * count, interval and order, which are checked both on screen and through SharedUtils.
 */
package com.fenvenex.xxyytjxxcd;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.fenvenex.xxyytjxxcd.util.SharedUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A unit's word list: open a word, the word book, search, study from the first word, the two read modes. */
public class WordListTest extends AppTestBase {

    /** Media the player was given, in order, and when (real time, ms). */
    private final List<DataSource> played = Collections.synchronizedList(new ArrayList<>());
    /**
     * Parallel to played: entry i is the time at which source i reached the player.
     */
    private final List<Long> playedAt = Collections.synchronizedList(new ArrayList<>());

    /** Starts, records what reaches the player (each file 500 ms long) and opens the second free unit. */
    private void openColoursUnit() {
        startToMain();
        // Installed after startToMain, so sounds from start-up are not recorded. MediaInfo(500, 0)
        // makes every file last 500 ms, which sets the length of each read.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            playedAt.add(System.currentTimeMillis());
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        assertTrue(host.waitFor(() -> shows("tv: Unit 2 Colours"), 3000));
        host.tap("tv", 2);
        assertTrue(host.showing("MyWordListActivity"));
        assertTrue(host.waitFor(() -> shows("tv: yellow"), 3000));
    }

    private DataSource audio(String word) {
        // The full URL the app hands the player for a word's UK audio, so DataSource equality
        // compares the whole URL.
        return DataSource.toDataSource(server.baseUrl() + "/v3/Ufiles/downloadmax?type=audio&filename=" + word + "_uk.mp3");
    }

    private List<DataSource> audios(String... words) {
        List<DataSource> l = new ArrayList<>();
        for (String w : words) {
            l.add(audio(w));
        }
        return l;
    }

    @Test
    public void unitListShowsEachWordAndOpensItWithTheListForNext() {
        openColoursUnit();
        String texts = host.texts();
        assertTrue(texts.contains("tv: green\n  tv2: ɡriːn\n  tv3: 绿色的\n"));
        assertTrue(texts.contains("tv: blue\n  tv2: bluː\n  tv3: 蓝色的\n"));

        host.tap("tv", 2);
        assertTrue(host.showing("CidianMainActivity"));
        assertTrue(shows("tv1: green"));
        // word_index is 0-based: green, the second row, is 1.
        assertEquals(1, DataSave.word_index);
        host.tap("bt_d");
        assertTrue(host.waitFor(() -> shows("tv1: blue"), 3000));
    }

    @Test
    public void wordBookIsEmptyFirstThenListsTheSavedWord() {
        startToMain();
        host.tap("jc_tv");
        // Choosing the third-grade book with bt2 returns to MainActivity with 我的生词表 listed as the
        // first unit.
        assertTrue(host.waitFor(() -> shows("tv: 三年级"), 3000));
        host.tap("tv", 1);
        host.tap("bt2", 1);
        assertTrue(host.waitFor(() -> shows("tv: 人民教育出版社 三年级下册"), 3000));
        host.tap("tv", 1);
        assertTrue(host.waitFor(() -> host.showing("MainActivity") && shows("tv: 我的生词表"), 8000));

        // nothing saved yet: the toast, and the list closes
        host.tap("tv", 1);
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 3000));
        assertTrue(host.toasts().contains("目前你还没有添加生词。"));

        // save "boy" from its unit, then the word book lists it
        host.tap("tv", 2);
        assertTrue(host.waitFor(() -> shows("tv: boy"), 3000));
        host.tap("tv", 1);
        host.tap("add_tv");
        assertTrue(host.waitFor(() -> host.toasts().contains("已加入生词本"), 3000));
        host.back();
        host.back();
        host.tap("tv", 1);
        assertTrue(host.showing("MyWordListActivity"));
        // In the word book unit the saved word carries the 生词本 mark and stands alone; girl from
        // the same school unit is not listed.
        assertTrue(host.waitFor(() -> shows("tv3: 男孩  (生词本单词)"), 3000));
        assertTrue(!shows("tv: girl"));
        host.tap("tv", 1);
        assertTrue(host.showing("CidianMainActivity"));
        assertTrue(shows("tv1: boy"));
    }

    @Test
    public void searchFromTheListEndsOnWordPageCandidatesOrTranslation() {
        openColoursUnit();
        // Three searches, three outcomes. An exact English word opens its page. A Chinese fragment
        // matching several words lists candidates. An unknown string goes to the translation tab
        // and is stored as its content.
        host.text("et_tv", "apple");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 3000));
        assertTrue(shows("tv1: apple"));
        host.back();

        host.text("et_tv", "色");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> shows("tv1: orange"), 3000));
        // Occurrence 1 of tv1 is the entry's own heading, so occurrence 3 is the second candidate,
        // blue.
        host.tap("tv1", 3);
        assertTrue(host.waitFor(() -> host.showing("CidianMainActivity"), 3000));
        assertTrue(shows("tv1: blue"));
        host.back();

        host.text("et_tv", "qqq");
        host.tap("bt1");
        assertTrue(host.waitFor(() -> host.screen().contains("fragment: HomeFanyiFragment"), 3000));
        assertEquals("qqq", SharedUtils.getFanyiContent(AppHost.app()));
    }

    @Test
    public void studyAndReadButtonsWaitForTheWords() {
        startToMain();
        assertTrue(host.waitFor(() -> shows("tv: Unit 2 Colours"), 3000));
        // Once the word list is refused, the study button and both read-mode buttons must do
        // nothing. The 1 s wait lets the failed request finish before they are tapped.
        server.refuse("Picturedict/wordlist", "数据来源异常");  // the unit's words never arrive
        host.tap("tv", 2);
        host.waitMs(1000);
        host.tap("bt2");
        host.tap("bt10");
        host.tap("bt3");
        assertTrue(host.showing("MyWordListActivity"));
    }

    @Test
    public void studyFromTheFirstWord() {
        openColoursUnit();
        host.tap("bt2");
        assertTrue(host.showing("CidianMainActivity"));
        assertTrue(shows("tv1: red"));
        // Study starts at the first row: index 0, red.
        assertEquals(0, DataSave.word_index);
    }

    @Test
    public void readThroughPausesTakesItsSettingsAndContinues() {
        openColoursUnit();
        host.tap("bt10");
        assertTrue(host.showing("WordOrderPlayActivity"));
        assertTrue(shows("tv1: red\n  tv2: red\n  tv3: 红色的\n"));
        // 1/4 because Colours has four words: red, green, blue, yellow.
        assertTrue(shows("index_tv: 1/4"));
        assertEquals(audios("red"), played);

        // pause: the word ends and nothing follows
        host.tap("bt1");
        assertTrue(shows("bt1: 播放"));
        // A full second is twice the 500 ms file, so a second read would already have reached the
        // player if the pause had not held.
        host.waitMs(1000);
        assertEquals(1, played.size());
        // the word's picture came from the stand-in (not the failure icon)
        assertEquals("ReusableBitmapDrawable", ((ImageView) host.find("iv", 1)).getDrawable().getClass().getSimpleName());

        // 3 reads a word, 3 s between reads
        host.tap("right_ll");
        assertTrue(host.showing("WordRdSettingsActivity"));
        // The defaults are 2 reads and 2 s. One tap on each of bt2 and bt4 raises them to 3 reads
        // and 3 s, stored as 3 and 3000 ms.
        host.tap("bt2");
        host.tap("bt4");
        assertTrue(shows("tv1: 3遍"));
        assertTrue(shows("tv2: 3秒"));
        assertEquals(3, SharedUtils.getWordRdCs(AppHost.app()));
        assertEquals(3000, SharedUtils.getWordRdJg(AppHost.app()));
        host.back();
        assertTrue(host.showing("WordOrderPlayActivity"));

        // Both lists are cleared so the run after resuming is checked on its own.
        played.clear();
        playedAt.clear();
        host.tap("bt1");
        assertTrue(shows("bt1: 暂停"));
        // three 3 s waits between the four reads
        assertTrue(host.waitFor(() -> played.size() >= 4, 12000));
        assertEquals(audios("red", "red", "red", "green"), played.subList(0, 4));
        assertTrue(playedAt.get(1) - playedAt.get(0) >= 3000);
        assertTrue(shows("tv1: green"));
        assertTrue(shows("index_tv: 2/4"));
    }

    @Test
    public void readThroughPausedBetweenReadsHoldsAndLeavingReleasesItsPlayer() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every player created is kept, so the newest can be inspected after leaving the screen.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        openColoursUnit();
        host.tap("bt10");
        host.waitMs(700);   // "red" (500 ms) has ended: the 2 s before its second read
        host.tap("bt1");
        assertTrue(shows("bt1: 播放"));
        // 2.5 s is longer than the 2 s gap, so a timer that kept running through the pause would
        // have started red's second read.
        host.waitMs(2500);
        assertEquals(audios("red"), played);
        host.back();
        // Leaving must release the newest player; Robolectric puts a released player in state END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void readThroughReplaysFromTheFirstWordWithAllItsReads() {
        openColoursUnit();
        host.tap("bt10");
        host.tap("right_ll");
        // bt3 sets the interval to 1 s and keeps 2 reads. Eight 500 ms reads with 1 s gaps between
        // them fit inside the 15 s wait for 重放.
        host.tap("bt3");
        assertEquals(1000, SharedUtils.getWordRdJg(AppHost.app()));
        host.back();
        played.clear();
        host.tap("bt1");
        // 重放 marks the end. Tapping it starts again from red with both reads, not from where the
        // run stopped.
        assertTrue(host.waitFor(() -> shows("bt1: 重放"), 15000));
        assertEquals(audios("red", "red", "green", "green", "blue", "blue", "yellow", "yellow"), played);

        played.clear();
        host.tap("bt1");
        assertTrue(shows("bt1: 暂停"));
        assertTrue(host.waitFor(() -> played.size() >= 3, 3000));
        assertEquals(audios("red", "red", "green"), played.subList(0, 3));
    }

    @Test
    public void otherReadModeTakesItsOwnSettings() {
        openColoursUnit();
        host.tap("bt3");
        assertTrue(host.showing("WordLRActivity"));
        assertTrue(shows("tv1: red"));
        assertEquals(audios("red"), played);

        // one read a word, 1 s apart, last word first
        host.tap("bt2");
        host.tap("bt4");
        host.tap("bt6");
        assertTrue(shows("tv4: 1遍"));
        assertTrue(shows("tv5: 1秒"));
        assertTrue(shows("bt6: 倒序"));
        assertEquals(1, SharedUtils.getLWordRdCs(AppHost.app()));
        assertEquals(1000, SharedUtils.getLWordRdJg(AppHost.app()));
        assertEquals(2, SharedUtils.getLWordRdOd(AppHost.app()));
        // The other mode's settings are stored separately: getWordRdCs still holds its default of
        // 2.
        assertEquals(2, SharedUtils.getWordRdCs(AppHost.app()));

        // The first tap pauses the automatic start (继续). Resuming plays red once and then shows
        // 重放. Replay then plays red, yellow, blue, green and red, ending at 1/4.
        host.tap("bt1");
        assertTrue(shows("bt1: 继续"));
        played.clear();
        host.tap("bt1");
        assertTrue(host.waitFor(() -> shows("bt1: 重放"), 5000));
        assertEquals(audios("red"), played);
        host.tap("bt1");
        assertTrue(host.waitFor(() -> played.size() >= 5, 10000));
        assertEquals(audios("red", "yellow", "blue", "green", "red"), played);
        assertTrue(shows("index_tv: 1/4"));
    }
}
