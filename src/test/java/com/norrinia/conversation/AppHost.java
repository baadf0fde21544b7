/*
 * Helpers the Robolectric tests share to play the Android host's part: a lazily started
 * StandInServer over stubs/data, a second server whose zip is truncated, the phrasebook and a
 * lesson put where the app looks for them, Picasso's content provider, and looper-driven waits,
 * activity starts and clicks. The server sits in a static field for the whole JVM, so a test that
 * points settings at another server must call server().useAsSettings() afterwards. idleUntil and
 * click both drain the main looper, where the app's background results and Butter Knife's
 * re-enable message arrive.
 */
package com.norrinia.conversation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversation.utils.FileStorage;
import com.norrinia.conversation.utils.LessonDownloader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.server.StandInServer;

/**
 * The host's part in tests, as Android would do it: the content provider the manifest declares,
 * the main looper run until the app's background work reaches the screen, and the activity a
 * screen starts.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Created on the first call to server() and never stopped here; every test in the JVM shares
     * it.
     */
    private static StandInServer server;

    /** The stand-in server of stubs/, started once, with the settings pointing at it. */
    public static StandInServer server() {
        // Later calls reuse the running server and do not apply its settings again, which is why
        // callers that redirected settings call useAsSettings themselves.
        if (server == null) {
            try {
                server = StandInServer.start(new File("stubs/data")).useAsSettings();
            } catch (IOException e) {
                // The checked IOException becomes an AssertionError, so callers fail the test
                // without declaring it.
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /**
     * A second stand-in server, over a copy of stubs/data whose zip at path is cut to two thirds,
     * inside an entry's data, as a broken download leaves it. Point nav.root at it;
     * server().useAsSettings() points back.
     */
    public static StandInServer serverWithCut(String path) {
        try {
            // A new temp directory under target on every call, so two cut servers never share
            // files; only words.tsv and the cut zip are written, so this server holds no other
            // file.
            File data = Files.createTempDirectory(new File("target").toPath(), "data").toFile();
            Files.copy(new File("stubs/data/words.tsv").toPath(), new File(data, "words.tsv").toPath());
            byte[] bytes = Files.readAllBytes(new File("stubs/data", path).toPath());
            File cut = new File(data, path);
            cut.getParentFile().mkdirs();
            // Multiplies before dividing, so a 900-byte zip keeps 1800 / 3 = 600 bytes; the int
            // product stays in range for files under about 1 GB.
            Files.write(cut.toPath(), Arrays.copyOf(bytes, bytes.length * 2 / 3));
            // Started without useAsSettings, so settings still point at server() until the caller
            // redirects them.
            return StandInServer.start(data);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The phrasebook in place, as the first start downloads it. */
    public static void installPhrasebook() {
        try {
            // mkdirs covers a fresh sandbox where the databases folder may not exist yet.
            File dir = new File(AppHelper.getDatabasesDir(RuntimeEnvironment.getApplication()));
            dir.mkdirs();
            // Files.copy without REPLACE_EXISTING throws if phrasebook.db is already there, which
            // surfaces as an AssertionError; call this once per test.
            Files.copy(new File("stubs/data/phrasebook.db").toPath(), new File(dir, "phrasebook.db").toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The lesson of a category unpacked where LessonDownloader leaves it, each file known to the
     * media player as half a second of sound. Returns the lesson folder.
     */
    public static File installLesson(int unit, int category) {
        Application app = RuntimeEnvironment.getApplication();
        // Asks FileStorage for the lesson folder of this unit and category with 5 MB (5,242,880
        // bytes) of room; unit 1, category 1 gives .../audio/1/1/lesson-001.
        File lesson = FileStorage.getDirWithSpace(app, ".cudu.conversationfrench/audio/" + unit + "/" + category + "/lesson-001", 1024 * 1024 * 5, true);
        // unzip reports failure by returning false rather than throwing, hence the explicit check.
        if (!LessonDownloader.unzip("stubs/data/lessons/" + unit + "/" + category + "/lesson-001.zip", lesson.getAbsolutePath())) {
            throw new AssertionError("lesson not unpacked");
        }
        // Only the folder's top level is listed; each entry is registered under its file Uri, so
        // the shadow media player knows it with a 500 ms duration.
        for (File file : lesson.listFiles()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        return lesson;
    }

    public static void createProviders() {
        // Picasso reads its context from this provider, so screens that load images need this call
        // before they start.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrinia.conversationfrench.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // A wall-clock deadline, because the loop also sleeps, letting background threads such as
        // the IO scheduler's finish and post to the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs only messages due at the looper's current time and does not move its
            // clock, so delayed messages wait for idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked after each idle before the deadline, so a result that lands
            // in the last round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity as Android would, up to resumed and visible. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible in order; only the activity
        // is returned, so callers of this method cannot later pause or destroy it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks the view and runs the main looper: Butter Knife's debouncing listener ignores every
     * click until its re-enable message has run there (a message the next test's reset drops).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one asked for, or null. */
    public static Intent nextStarted(Activity activity) {
        // Consumes the intent: a second call returns the one after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
