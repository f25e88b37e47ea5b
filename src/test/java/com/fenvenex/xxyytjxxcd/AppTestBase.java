/*
 * Base class for the Robolectric tests: one server is kept in a static field and reused, while a
 * new AppHost is built before every test. The helpers read shown text through the host and take a
 * new install past the agreement screen to MainActivity.
 */
package com.fenvenex.xxyytjxxcd;

import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/**
 * Starts the stand-in server once, points the app's server setting at it, and gives each test a
 * fresh install (Robolectric's new app data) and a fresh server state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so start runs once per class loader and each later test only resets the server.
     */
    protected static StandInServer server;
    protected AppHost host;

    @Before
    public void freshInstall() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        // each Robolectric sandbox (e.g. native graphics) has its own server: point the setting at this one
        System.setProperty("reader.server", server.baseUrl());
        // Clears whatever the previous test left on the shared server.
        server.reset();
        host = new AppHost();
    }

    /** The text of the first shown view with that id, or null when none is shown. */
    protected String text(String id) {
        try {
            // Only an IllegalArgumentException from find is read as "not shown"; a view that is
            // not a TextView still throws a ClassCastException.
            return ((TextView) host.find(id, 1)).getText().toString();
        } catch (IllegalArgumentException notShown) {
            return null;
        }
    }

    /** Whether the screen shows that "id: text" line (as host.texts() lists them). */
    protected boolean shows(String line) {
        // This is a substring match, so "tv: Unit 1" also matches the line "tv: Unit 1 Hello!".
        return host.texts().contains(line);
    }

    /** Launches a fresh install, ticks and accepts the agreement, and waits for the main screen. */
    protected void startToMain() {
        host.launch();
        host.tap("iv1");
        host.tap("ty_bt");
        assertTrue(host.waitFor(() -> host.showing("MainActivity"), 8000));
    }
}
