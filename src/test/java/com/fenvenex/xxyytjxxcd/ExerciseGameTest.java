/*
 * Tests the word exercise pages and the matching game through AppHost. Sounds are heard through
 * Robolectric's ShadowMediaPlayer, and marks and colours are read from drawables. openExercises
 * starts the exercise screen for a unit, openGameList goes on from its last page, and openGame
 * opens the first unit's board. board, tile and tapTile work on the game grid by tile text, and
 * UNIT1 tells which tiles form a pair.
 */
package com.fenvenex.xxyytjxxcd;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import host.AppHost;
import host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Word exercises (started as their caller would), the game's unit list and the matching game. */
public class ExerciseGameTest extends AppTestBase {
    //unit 1001 of the stand-in's data: English -> Chinese
    private static final Map<String, String> UNIT1 = new LinkedHashMap<>();

    static {
        // Insertion order is kept. The keys identify English tiles and the values Chinese ones;
        // together they are the eight texts that a full run of deals must show.
        UNIT1.put("hello", "你好；喂");
        UNIT1.put("bag", "书包；包");
        UNIT1.put("pen", "钢笔");
        UNIT1.put("ruler", "尺子");
    }

    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void hearSounds() {
        // Every data source gets media info of 60000 ms, so players can be prepared and started
        // without real audio; the shadow of each player created is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> sounds.add(shadow));
    }

    /** The sound started since the last call (0 for none). */
    private int played() {
        // The last started player in creation order wins; the list is then cleared so the next
        // call sees only players created after it.
        int res = 0;
        for (ShadowMediaPlayer s : sounds) {
            if (s.getState() == ShadowMediaPlayer.State.STARTED) {
                res = s.getSourceResId();
            }
        }
        sounds.clear();
        return res;
    }

    /** Main screen, then the exercise screen with the unit's words from the app's own words request. */
    private void openExercises(String unitId) {
        startToMain();
        StartApp.exercise(host, unitId);
    }

    /** Swipes the pager to page n (from 1) and returns that page's view. */
    private View page(int n) {
        ViewPager pager = (ViewPager) host.find("viewPager", 1);
        // Switches to index n-1 and lets the pager settle for 100 ms.
        pager.setCurrentItem(n - 1);
        host.waitMs(100);
        // Several fragments can hold views at the same time, so the page is found by its title,
        // for example "单词练习4/4" for page 4 of 4.
        String title = "单词练习" + n + "/" + pager.getAdapter().getCount();
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && title.equals(((TextView) f.getView().findViewById(R.id.title_tv)).getText().toString())) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static View option(View page, int n) {
        ListView list = page.findViewById(R.id.listview);
        // getChildAt counts only the rows currently laid out; n counts from 1 here.
        return list.getChildAt(n - 1);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int mark(View option) {
        ImageView img = option.findViewById(R.id.img);
        // Returns 0 when the mark is not visible, and otherwise the resource id of the drawable,
        // such as R.mipmap.correct.
        return img.getVisibility() != View.VISIBLE ? 0 : shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    /** The exercises' last page, then its game button. */
    private void openGameList() {
        openExercises("1001");
        page(4);
        host.tap("yx_bt");
        // Six cells mean the book's six units have been drawn.
        assertTrue(host.waitFor(() -> host.showing("GameUnitListActivity") && ((GridView) host.find("gridView", 1)).getChildCount() == 6, 8000));
    }

    private void openGame() {
        openGameList();
        host.tap("tv2", 1);
        // Any tile drawn means the board has been dealt.
        assertTrue(host.waitFor(() -> host.showing("GameLianActivity") && ((GridView) host.find("gridView", 1)).getChildCount() > 0, 8000));
    }

    /** The shown tiles' texts, in board order. */
    private List<String> board() {
        List<String> l = new ArrayList<>();
        GridView grid = (GridView) host.find("gridView", 1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = grid.getChildAt(i).findViewById(R.id.tv);
            // Matched tiles turn INVISIBLE but stay in the grid, so only visible ones are listed
            // and an empty list means the board is cleared.
            if (tv.getVisibility() == View.VISIBLE) {
                l.add(tv.getText().toString());
            }
        }
        return l;
    }

    private TextView tile(String text) {
        GridView grid = (GridView) host.find("gridView", 1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = grid.getChildAt(i).findViewById(R.id.tv);
            // Matches any tile, shown or not, so cleared tiles can still be checked.
            if (tv.getText().toString().equals(text)) {
                return tv;
            }
        }
        throw new AssertionError("no tile " + text + " on " + board());
    }

    private void tapTile(String text) {
        // Waits 350 ms, clicks the grid cell that holds the text, then settles any queued work.
        host.waitMs(350);
        ((View) tile(text).getParent()).performClick();
        host.settle();
    }

    private int colour(String text) {
        // The colour of the tile's background GradientDrawable, compared with colours resolved by
        // res.
        return ((GradientDrawable) tile(text).getBackground()).getColor().getDefaultColor();
    }

    private static int res(int colorId) {
        return AppHost.app().getColor(colorId);
    }

    @Test
    public void exercisePagesMarkTheFirstAnswerAndTheLastLeadsToTheGame() {
        openExercises("1001");
        assertEquals(4, ((ViewPager) host.find("viewPager", 1)).getAdapter().getCount());

        View p1 = page(1);
        assertEquals("____, I am Sarah.", text(p1, R.id.tv1));
        // Before an answer the meaning tv2 is hidden and, on a page other than the last, so is the
        // game row yx_rl.
        assertEquals(View.GONE, p1.findViewById(R.id.tv2).getVisibility());
        assertEquals(View.GONE, p1.findViewById(R.id.yx_rl).getVisibility());
        assertEquals(View.VISIBLE, p1.findViewById(R.id.iv_ll).getVisibility());
        ImageView iv = p1.findViewById(R.id.iv);
        // the exercise's picture from the media host, not the loading/failure icon
        assertTrue(host.waitFor(() -> iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher, 5000));
        assertEquals("hello", text(option(p1, 1), R.id.tv));
        assertEquals("bag", text(option(p1, 2), R.id.tv));
        assertEquals("pen", text(option(p1, 3), R.id.tv));

        // a wrong first answer: marked wrong, the right one marked right, the meaning shown
        option(p1, 2).findViewById(R.id.tv).performClick();
        host.settle();
        assertEquals(R.raw.error, played());
        assertEquals(R.mipmap.error, mark(option(p1, 2)));
        assertEquals(R.mipmap.correct, mark(option(p1, 1)));
        // The third option is neither picked nor right, so it shows no mark (0).
        assertEquals(0, mark(option(p1, 3)));
        assertTrue(p1.findViewById(R.id.tv2).isShown());
        assertEquals("你好，我是萨拉。", text(p1, R.id.tv2));
        // later taps change nothing
        option(p1, 1).findViewById(R.id.tv).performClick();
        host.settle();
        // 0 means the second tap started no new player.
        assertEquals(0, played());
        assertEquals(R.mipmap.error, mark(option(p1, 2)));

        View p4 = page(4);
        assertEquals("Show me your ____.", text(p4, R.id.tv1));
        option(p4, 1).findViewById(R.id.tv).performClick();
        host.settle();
        // A right first answer plays R.raw.right and marks only the chosen option; on the last
        // page it also shows yx_bt.
        assertEquals(R.raw.right, played());
        assertEquals(R.mipmap.correct, mark(option(p4, 1)));
        assertTrue(p4.findViewById(R.id.yx_bt).isShown());
    }

    @Test
    public void gameListShowsTheBookUnitsLockedPastTheFirst() {
        openGameList();
        assertEquals("游戏", ((TextView) host.find("title_tv", 1)).getText().toString());
        GridView grid = (GridView) host.find("gridView", 1);
        // Cells 0 and 5 are the first and last of the six units, in book order.
        assertEquals("Unit 1 Hello!", text(grid.getChildAt(0), R.id.tv2));
        assertEquals("Unit 6 Happy birthday!", text(grid.getChildAt(5), R.id.tv2));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.lock_ll).getVisibility());
        // Every unit after the first shows its lock.
        for (int i = 1; i < 6; i++) {
            assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.lock_ll).getVisibility());
        }

        // Index 3 is a locked unit, so it opens PayDemoActivity instead of the game.
        host.tap("tv2", 3);
        assertTrue(host.showing("PayDemoActivity"));
        // Back is taken once the screen has loaded (its loading dialog ignores Back)
        assertTrue(host.waitFor(() -> host.current().findViewById(R.id.tvfeature1).isShown(), 5000));
        host.back();
        host.tap("tv2", 1);
        // A dealt board holds four tiles: two English words and their two meanings.
        assertTrue(host.waitFor(() -> host.showing("GameLianActivity") && board().size() == 4, 8000));
        assertEquals("单词连连看", ((TextView) host.find("title_tv", 1)).getText().toString());
    }

    @Test
    public void newBoardWithoutTheWordsKeepsTheGame() {
        openGameList();
        // From here on the words request fails with that message.
        server.refuse("get_dic/words", "数据来源异常");
        host.tap("tv2", 1);
        // The failed load shows this toast instead of a board.
        assertTrue(host.waitFor(() -> host.toasts().contains("未获取到单词！"), 5000));
        host.tap("bt1");
        // bt1 asks for a new board; with no words to deal, the game screen stays open.
        assertTrue(host.showing("GameLianActivity"));
    }

    @Test
    public void matchingPairsTurnGreenAndGoThenWellDoneAndNewBoardsDealEveryWord() {
        openGame();
        // A copy taken before any pair goes, so the loop still sees all four texts.
        List<String> first = board();
        assertEquals(4, first.size());
        for (String en : first) {
            // Skips the Chinese tiles, so each English tile is paired with its meaning in turn.
            if (!UNIT1.containsKey(en)) {
                continue;
            }
            String zh = UNIT1.get(en);
            assertTrue(first.contains(zh));
            tapTile(en);
            assertEquals(res(R.color.game_tile_selected), colour(en));
            tapTile(zh);
            assertEquals(res(R.color.game_tile_right), colour(en));
            assertEquals(res(R.color.game_tile_right), colour(zh));
            // The match sound is read now, before the 2100 ms wait, so the later played() sees
            // only players started after this point.
            int sound = played();
            host.waitMs(2100);
            assertEquals(View.INVISIBLE, tile(en).getVisibility());
            assertEquals(View.INVISIBLE, tile(zh).getVisibility());
            // R.raw.well plays only after the last pair leaves the board; after the first pair
            // nothing new plays.
            assertEquals(board().isEmpty() ? R.raw.well : 0, played());
            assertEquals(R.raw.right, sound);
        }
        assertTrue(board().isEmpty());

        // each deal is a new board of the unit's words; in turn every word gets dealt
        TreeSet<String> seen = new TreeSet<>();
        // Deals until all eight texts (four words and their meanings) have been seen, at most 40
        // times; each deal must show four tiles.
        for (int deal = 0; deal < 40 && seen.size() < 8; deal++) {
            host.tap("bt1");
            assertEquals(4, board().size());
            seen.addAll(board());
        }
        TreeSet<String> all = new TreeSet<>(UNIT1.keySet());
        all.addAll(UNIT1.values());
        assertEquals(all, seen);
    }

    @Test
    public void wrongPairTurnsRedThenResetsAndThereIsNoWellDone() {
        openGame();
        List<String> b = board();
        String en = null;
        String otherZh = null;
        // en ends up as the last English tile on the board.
        for (String t : b) {
            if (UNIT1.containsKey(t)) {
                en = t;
            }
        }
        for (String t : b) {
            // otherZh is a Chinese tile that is not en's meaning; with two pairs dealt, it is the
            // other pair's meaning.
            if (UNIT1.containsValue(t) && !t.equals(UNIT1.get(en))) {
                otherZh = t;
            }
        }
        tapTile(en);
        tapTile(otherZh);
        assertEquals(res(R.color.game_tile_wrong), colour(en));
        assertEquals(res(R.color.game_tile_wrong), colour(otherZh));
        assertEquals(R.raw.error, played());
        // After 1100 ms both tiles are back to the plain tile colour and nothing has left the
        // board.
        host.waitMs(1100);
        assertEquals(res(R.color.game_tile), colour(en));
        assertEquals(res(R.color.game_tile), colour(otherZh));
        assertEquals(4, board().size());

        // the pairs still match afterwards, but the round had a mistake: no well-done sound
        for (String t : b) {
            if (UNIT1.containsKey(t)) {
                tapTile(t);
                // Each English tile is matched with its meaning, waiting 2100 ms each time for the
                // pair to go.
                tapTile(UNIT1.get(t));
                host.waitMs(2100);
            }
        }
        assertTrue(board().isEmpty());
        assertNotEquals(R.raw.well, played());
    }
}
