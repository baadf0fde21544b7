/*
 * Builds AboutActivity and works its labels by text: the app name must show, the Facebook and
 * Share entries must each ask for an intent, the rate entry a market link to the app's own
 * package, the support address a mail intent with subject and body, and the back button must close
 * the screen. find collects every view whose text contains the string, ignoring case, so get(0)
 * takes the first match in layout order.
 */
package com.norrinia.conversation.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversationfrench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class AboutActivityTest {
    /** Builds the About view; its links and actions open their intents, the e-mail with title, version and device; back closes. */
    @Test
    public void aboutShowsAppAndOpensItsLinks() throws Exception {
        AboutActivity about = AppHost.start(AboutActivity.class, AboutActivity.newIntent(RuntimeEnvironment.getApplication()));
        ViewGroup holder = about.findViewById(R.id.about);
        String name = about.getString(R.string.app_name);
        // Only a non-empty match list is required, so the name may appear more than once.
        assertTrue(!find(holder, name).isEmpty());
        for (String label : new String[]{about.getString(R.string.facebook), "Share"}) {
            AppHost.click(find(holder, label).get(0));
            // nextStarted also consumes the intent, so the next click's intent is the one read
            // after it.
            assertNotNull(label, AppHost.nextStarted(about));
        }
        AppHost.click(find(holder, about.getString(R.string.nav_rate_app)).get(0));
        assertEquals("market://details?id=" + about.getPackageName(), AppHost.nextStarted(about).getDataString());
        AppHost.click(find(holder, "support@studio.example").get(0));
        // The scheme-specific part of the mail Uri holds the address and the query with subject
        // and body.
        String mail = AppHost.nextStarted(about).getData().getSchemeSpecificPart();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertNotNull(version);
        // The subject is the app name, " - Android " and the version name, followed directly by a
        // body that starts with "Device Name: ".
        assertTrue(mail, mail.contains("subject=" + name + " - Android " + version + "&body=Device Name: "));
        AppHost.click(about.findViewById(R.id.btnOnBack));
        assertTrue(about.isFinishing());
    }

    private static ArrayList<View> find(ViewGroup root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }
}
