/*
 * Starts the meanings' language chooser as a fresh install sees it and waits for its three rows.
 * Each test then checks one path: tapping a listed language, confirming the language preselected
 * from the device locale, or going through the other-languages list. Each path must store a
 * language code in PreferenceStore and start Home. Rows are found by the name they show, not by
 * position, so reordering the list does not break the tests.
 */
package com.norrinia.conversation.ui.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.AppHost;
import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.ui.home.HomeActivity;
import com.norrinia.conversationfrench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.prefs.PreferenceStore;

/** The choice of the meanings' language, as the first start opens it. */
@RunWith(AppTestRunner.class)
public class ChooseLanguageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ChooseLanguageActivity open() {
        ChooseLanguageActivity activity = AppHost.start(ChooseLanguageActivity.class, ChooseLanguageActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The first list always has three rows: the listed languages plus the entry for other
        // languages.
        AppHost.idleUntil(() -> activity.rvLanguage.getChildCount() == 3);
        return activity;
    }

    /** Clicks the row showing the given name, on the view the adapter listens on. */
    private static void choose(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().equals(name)) {
                AppHost.click(row.findViewById(R.id.item));
                return;
            }
        }
        // Failing with the missing name makes a renamed or dropped row show up plainly instead of
        // clicking nothing.
        throw new AssertionError("no row " + name);
    }

    private static String next(Activity activity) {
        return AppHost.nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void choosingVietnameseSavesItAndOpensHome() {
        ChooseLanguageActivity activity = open();
        choose(activity.rvLanguage, "Vietnamese");
        // Choosing a row saves its code at once, so it is stored before Home starts.
        assertEquals("vi", new PreferenceStore(app).getLanguageMeanCode());
        assertEquals(HomeActivity.class.getName(), next(activity));
    }

    @Test
    @Config(qualifiers = "vi")
    public void okSavesTheDevicesLanguageItPreselects() {
        ChooseLanguageActivity activity = open();
        assertEquals(View.VISIBLE, activity.viewTop.getVisibility());
        assertEquals("Vietnamese", activity.txtTitleLanguage.getText().toString());
        AppHost.click(activity.btnOk);
        assertEquals("vi", new PreferenceStore(app).getLanguageMeanCode());
        assertEquals(HomeActivity.class.getName(), next(activity));
    }

    @Test
    public void otherOpensTheOtherListWhoseChoiceIsSaved() {
        ChooseLanguageActivity activity = open();
        choose(activity.rvLanguage, "Other languages");
        // Going to the other list saves nothing yet; the code stays null until a language is
        // chosen there.
        assertNull(new PreferenceStore(app).getLanguageMeanCode());
        Intent intent = AppHost.nextStarted(activity);
        assertEquals(ChooseOtherLanguageActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not start the next activity by itself, so the test starts it with the
        // captured intent.
        ChooseOtherLanguageActivity other = AppHost.start(ChooseOtherLanguageActivity.class, intent);
        AppHost.idleUntil(() -> other.rvLanguage.getChildCount() > 0);
        assertEquals(8, other.adapter.getItemCount());
        choose(other.rvLanguage, "Japanese");
        assertEquals("ja", new PreferenceStore(app).getLanguageMeanCode());
        assertEquals(HomeActivity.class.getName(), next(other));
    }
}
