/*
 * Drives the translation tab through the UI host. Each test reaches the main screen with
 * startToMain and opens the tab, or arrives from the dictionary search. It then types into et_tv,
 * taps a button and polls until et2_tv shows the expected result. translate is the shared step for
 * that. historyRows and iconOf read the history list and the play icons. Media player sources are
 * captured through Robolectric's media info provider, so a test can assert which audio URL each
 * play row opened.
 */
package com.fenvenex.xxyytjxxcd;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvenex.xxyytjxxcd.util.SharedUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The translation tab (HomeFanyiFragment): Picturedict/dicttranslate (176) through the stand-in. */
public class FanyiTabTest extends AppTestBase {

    /**
     * Counts adapter entries rather than child views, so history rows laid out off screen are
     * still counted.
     */
    private int historyRows() {
        return ((ListView) host.find("listview", 1)).getAdapter().getCount();
    }

    /**
     * The reply arrives asynchronously, so the result is polled for up to 5 s; a wrong or missing
     * translation makes waitFor return false and fails the assertTrue.
     */
    private void translate(String words, String expected) {
        host.text("et_tv", words);
        host.tap("bt2");
        assertTrue(host.waitFor(() -> expected.equals(text("et2_tv")), 5000));
    }

    /**
     * getCreatedFromResId returns the resource id the drawable was inflated from, which lets the
     * play state be compared against R.mipmap constants.
     */
    private int iconOf(String id) {
        return shadowOf(((ImageView) host.find(id, 1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void englishAndChineseAreTranslatedWithDetailAndTheirAudioPlays() {
        List<DataSource> played = new ArrayList<>();
        // The provider runs each time a player is given a data source, so the list records plays
        // in order: played.get(0) is the first row tapped and get(1) the second. MediaInfo(1000,
        // 100) is a 1000 ms clip with a 100 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 100);
        });
        startToMain();
        host.tap("kyu_fanyi");

        translate("bag", "书包；包");
        // Newlines become spaces so each contains check matches a label and its value even when
        // the detail text wraps them onto separate lines.
        String detail = text("detail_tv").replace('\n', ' ');
        assertTrue(detail, detail.contains("【英音音标】[bæɡ]") && detail.contains("【词义】 n.\u00a0书包；包；") && detail.contains("【复数】 bags"));
        host.tap("original_ll");
        // Comparing DataSource values built from the URL string lets equals match the source the
        // player was given.
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/upload/word/bag_us.mp3"), played.get(0));
        assertEquals(R.mipmap.role_hf0, iconOf("original_iv"));
        // With the 100 ms preparation and the 1000 ms clip, playback runs from about 100 ms to
        // 1100 ms after the tap. At 200 ms the play icon is up, and by 1200 ms playback has ended
        // and the resting icon is back.
        host.waitMs(200);
        assertEquals(R.mipmap.icon_play, iconOf("original_iv"));
        host.waitMs(1000);
        assertEquals(R.mipmap.role_hf0, iconOf("original_iv"));
        host.tap("translated_ll");
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/upload/word/bag_zh.mp3"), played.get(1));

        // an uncountable noun: its plural list is there but empty
        translate("milk", "牛奶");
        // The milk reply has a plural list, but it is empty, so no plural line may be written.
        assertFalse(text("detail_tv").contains("【复数】"));
        translate("书包", "bag");
        assertTrue(text("detail_tv").contains("【参考释义】bag n. 书包；包"));
        // a text made of known words: a translation, no audio and no detail
        translate("我喜欢苹果", "I like apple");
        assertEquals(View.GONE, host.current().findViewById(R.id.original_ll).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.detail_tv).getVisibility());
    }

    @Test
    public void textWithNoDictionaryEntryArrivesHereAndIsTranslatedAtOnce() {
        startToMain();
        // Typed on the dictionary tab: bt1 there hands text with no dictionary entry to the
        // translation fragment, which translates it without another tap and keeps the text in its
        // own input.
        host.text("et_tv", "我喜欢苹果");
        host.tap("bt1");
        // 8 s allows for the fragment switch plus the request.
        assertTrue(host.waitFor(() -> host.screen().contains("fragment: HomeFanyiFragment")
                && "I like apple".equals(text("et2_tv")), 8000));
        assertEquals("我喜欢苹果", text("et_tv"));
    }

    @Test
    public void historyIsKeptAcrossLaunchesAndRestoresWithoutARequestAndBt1Clears() {
        startToMain();
        host.tap("kyu_fanyi");
        translate("hello", "你好；喂");
        assertEquals(1, historyRows());
        assertEquals("hello", text("tv"));
        translate("书包", "bag");
        assertEquals(2, historyRows());

        // Two backs leave the app and launch starts it again, so the two rows can only come from
        // stored history.
        host.back();
        host.back();
        host.launch();
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
        host.tap("kyu_fanyi");
        assertEquals(2, historyRows());

        // With the translate endpoint refusing, restoring a row can succeed only from the stored
        // entry. The toast reads before the tap and after the wait show that no request error was
        // raised.
        server.refuse("Picturedict/dicttranslate", "翻译服务暂停");
        host.toasts();
        // Occurrence 1 of "ll" is the first history row, the "hello" entry saved first.
        host.tap("ll", 1);
        assertEquals("hello", text("et_tv"));
        assertEquals("你好；喂", text("et2_tv"));
        assertTrue(text("detail_tv").contains("【同义词】hi"));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.original_ll).getVisibility());
        host.waitMs(500);
        assertTrue(host.toasts().isEmpty());

        // bt1 on this tab clears both the input and the result fields.
        host.tap("bt1");
        assertEquals("", text("et_tv"));
        assertEquals("", text("et2_tv"));
    }

    @Test
    public void pastFiveEntriesWithAnUnpaidBookTheHistoryIsClearedAndPurchaseOpens() {
        startToMain();
        host.tap("kyu_fanyi");
        translate("hello", "你好；喂");
        translate("bag", "书包；包");
        translate("pen", "钢笔");
        translate("ruler", "尺子");
        // Five entries fill the history; the sixth request, with the textbook unpaid, empties the
        // stored history and opens the purchase screen instead of translating.
        translate("red", "红色的；红色");
        assertEquals(5, historyRows());

        host.text("et_tv", "green");
        host.tap("bt2");
        assertTrue(host.waitFor(() -> host.showing("PayDemoActivity"), 5000));
        assertEquals("", SharedUtils.getFanyiHis(AppHost.app()));
    }

    @Test
    public void textNeitherChineseNorEnglishGetsItsToast() {
        startToMain();
        host.tap("kyu_fanyi");
        // Japanese text is neither English nor Chinese. It is rejected before any request, so the
        // toast is already there without a wait.
        host.text("et_tv", "こんにちは");
        host.tap("bt2");
        assertEquals("请输入正确的英文单词或汉字", host.toasts().get(0));
        assertEquals("", text("et2_tv"));
    }

    @Test
    public void textTheDataCannotTranslateGetsTheCannotTranslateToast() {
        startToMain();
        host.tap("kyu_fanyi");
        // "xyzzy" passes the input check but the server has no translation for it, so only the
        // toast appears and nothing enters the history.
        host.text("et_tv", "xyzzy");
        host.tap("bt2");
        assertTrue(host.waitFor(() -> host.toasts().contains("系统暂时无法翻译此词，请尝试其他词。"), 5000));
        assertEquals("", text("et2_tv"));
        assertEquals("", SharedUtils.getFanyiHis(AppHost.app()));
    }
}
