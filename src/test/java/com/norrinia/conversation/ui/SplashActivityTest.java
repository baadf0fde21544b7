/*
 * Launches SplashActivity as the launcher would and checks where the phrasebook ends up and which
 * screen comes next. Each case points the app at a server through system properties: server() for
 * the normal data, nav.phrase for a failing path, nav.root for a server whose zip is truncated;
 * the finally blocks point back at the default server so later tests see it. dir is the databases
 * folder AppHelper gives, where phrasebook.db and phrasebook.zip are looked for.
 */
package com.norrinia.conversation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.ui.home.HomeActivity;
import com.norrinia.conversation.ui.language.ChooseLanguageActivity;
import com.norrinia.conversation.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import app.data.prefs.PreferenceStore;
import stub.server.StandInServer;

/** The launcher: the phrasebook's first download and the screen it opens next. */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File(AppHelper.getDatabasesDir(app));

    private static SplashActivity launch() {
        AppHost.createProviders();
        return AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void firstStartDownloadsAndUnpacksThePhrasebookThenOpensLanguageChoice() {
        AppHost.server();
        SplashActivity splash = launch();
        // peek leaves the intent in place for nextStarted to consume below.
        AppHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // A non-empty database and no zip left show the archive was unpacked and then removed.
        assertTrue(new File(dir, "phrasebook.db").length() > 0);
        assertFalse(new File(dir, "phrasebook.zip").exists());
        assertEquals(ChooseLanguageActivity.class.getName(), AppHost.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDownloadErrorStillOpensTheNextScreen() {
        AppHost.server();
        // Redirects the phrasebook download to missing/, so it fails.
        System.setProperty("nav.phrase", "missing/");
        try {
            SplashActivity splash = launch();
            AppHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(ChooseLanguageActivity.class.getName(), AppHost.nextStarted(splash).getComponent().getClassName());
            assertFalse(new File(dir, "phrasebook.db").exists());
        } finally {
            // Points settings back at the default server even when an assertion failed.
            AppHost.server().useAsSettings();
        }

        // A broken archive leaves no half phrasebook that the next start would take for a whole one.
        StandInServer broken = AppHost.serverWithCut("phrasebook/phrasebook.zip");
        // Only nav.root moves to the cut server; the other settings stay as server() set them.
        System.setProperty("nav.root", broken.baseUrl());
        try {
            SplashActivity splash = launch();
            AppHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertFalse(new File(dir, "phrasebook.db").exists());
        } finally {
            // Stopped in finally, so a failed assertion leaves no server running.
            broken.stop();
            AppHost.server().useAsSettings();
        }
    }

    @Test
    public void savedLanguageAndNoNetworkOpensHomeWithoutDownload() {
        AppHost.server();
        new PreferenceStore(app).setLanguageMeanCode("vi");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is what the splash sees as offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // No idleUntil here: the next screen must already be asked for when setup returns.
        SplashActivity splash = launch();

        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted(splash).getComponent().getClassName());
        assertFalse(new File(dir, "phrasebook.db").exists());
        assertFalse(new File(dir, "phrasebook.zip").exists());
    }
}
