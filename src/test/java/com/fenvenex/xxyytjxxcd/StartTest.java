package com.fenvenex.xxyytjxxcd;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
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

        host.back();
        assertTrue(host.showing("MainActivity"));
        host.back();
        assertNull(host.current());

        // the same install again: no agreement panel, straight through the login chain
        host.launch();
        assertEquals(View.GONE, host.current().findViewById(R.id.xieyi_rl).getVisibility());
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
    }

    @Test
    public void refusedRegistrationStaysOnWelcomeWithToast() {
        server.refuse("Serve/userlogin2", "服务暂停");
        host.launch();
        host.tap("iv1");
        host.tap("ty_bt");
        assertTrue(host.waitFor(() -> host.toasts().contains("服务暂停"), 8000));
        assertTrue(host.showing("WelcomeActivity"));
    }
}
