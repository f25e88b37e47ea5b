/*
 * Checks start-up and the main screen. The tests cover: a fresh install reaching MainActivity,
 * whose three tabs each swap in their fragment; two back presses closing the app; a relaunch that
 * skips the agreement panel; two simultaneous AsyncHttpPost requests replying to their own
 * handlers; rotation keeping a single fragment; and a refused registration that leaves the user on
 * WelcomeActivity. The refusal test sets the server response before launching, so it applies to
 * the very first registration request.
 */
package com.fenvenex.xxyytjxxcd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.fenvenex.xxyytjxxcd.http.AsyncHttpPost;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallRegistersAndReachesMainThenBackTwiceExits() {
        startToMain();
        assertTrue(host.screen().contains("fragment: HomeCidianFragment"));
        host.tap("kyu_fanyi");
        assertTrue(host.screen().contains("fragment: HomeFanyiFragment"));
        host.tap("kyu_my");
        assertTrue(host.screen().contains("fragment: HomeMyFragment"));

        // The first back keeps MainActivity in front. The second closes it, leaving no current
        // activity.
        host.back();
        assertTrue(host.showing("MainActivity"));
        host.back();
        assertNull(host.current());

        // the same install again: no agreement panel, straight through the login chain
        host.launch();
        assertEquals(View.GONE, host.current().findViewById(R.id.xieyi_rl).getVisibility());
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
    }

    /**
     * getInstance is called twice with different handlers before either reply arrives. If the
     * second call replaced a shared handler, both replies would land in one list, so each list
     * must hold exactly its own function code.
     */
    @Test
    public void twoScreensRequestingAtOnceEachGetTheirOwnReply() {
        startToMain();
        List<Integer> units = new ArrayList<>();
        List<Integer> savedWords = new ArrayList<>();
        AsyncHttpPost.getInstance(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                units.add(msg.what);
            }
        }).wordunits("131");
        AsyncHttpPost.getInstance(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                savedWords.add(msg.what);
            }
        }).dictgetuserword(1, 20);
        // Waits for two replies in total, whichever list they reach, and only then checks where
        // each went.
        assertTrue(host.waitFor(() -> units.size() + savedWords.size() == 2, 5000));
        assertEquals(Arrays.asList(AsyncHttpPost.HTTP_FUNC_WORDUNIT), units);
        assertEquals(Arrays.asList(AsyncHttpPost.HTTP_FUNC_DICTUSERWORD), savedWords);
    }

    @Test
    public void turningThePhoneKeepsOneFragmentATab() {
        startToMain();
        host.tap("kyu_fanyi");
        // Counts occurrences of "fragment: " in the screen dump. Splitting with limit -1 keeps
        // trailing empty pieces, so pieces minus one equals occurrences; for example, two
        // fragments give three pieces. The expected 1 means rotation did not add a second
        // fragment.
        host.rotate();
        assertEquals(1, host.screen().split("fragment: ", -1).length - 1);
        host.tap("kyu_cidian");
        assertTrue(host.screen().contains("fragment: HomeCidianFragment"));
        assertFalse(host.screen().contains("fragment: HomeFanyiFragment"));
    }

    @Test
    public void refusedRegistrationStaysOnWelcomeWithToast() {
        // The Serve/userlogin2 request fails with the message 服务暂停, which the app must show as a
        // toast. The two welcome-screen taps then start registration.
        server.refuse("Serve/userlogin2", "服务暂停");
        host.launch();
        host.tap("iv1");
        host.tap("ty_bt");
        assertTrue(host.waitFor(() -> host.toasts().contains("服务暂停"), 8000));
        assertTrue(host.showing("WelcomeActivity"));
    }
}
