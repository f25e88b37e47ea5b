/*
 * Launches a fresh AppHost under Robolectric, without the shared test base, and checks that the
 * first screen is WelcomeActivity with the agreement panel xieyi_rl visible.
 */
package com.fenvenex.xxyytjxxcd;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void freshInstallShowsAgreementPanel() {
        AppHost host = new AppHost().launch();
        assertTrue(host.showing("WelcomeActivity"));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.xieyi_rl).getVisibility());
    }
}
