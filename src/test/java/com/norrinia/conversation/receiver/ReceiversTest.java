/*
 * Checks the app's broadcast receivers by calling onReceive directly with the application context,
 * draining the main looper and reading what the shadow NotificationManager or AlarmManager then
 * holds. The two reminder receivers must post on the app's channel with a content intent whose
 * last saved intent opens a given screen; the boot and update receivers must each schedule both
 * reminders as repeating RTC_WAKEUP broadcasts. setUp stores en as meaning language and runs IO
 * work on the calling thread; tearDown undoes the scheduler change.
 */
package com.norrinia.conversation.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.data.datahelper.ConversationDataHelper;
import com.norrinia.conversation.ui.favorite.FavoriteActivity;
import com.norrinia.conversation.ui.home.HomeActivity;
import com.norrinia.conversationfrench.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import app.data.prefs.PreferenceStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The four receivers, delivered as Android delivers them: onReceive with the app's context. */
@RunWith(AppTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // With en stored, the favourite reminder's text is the English meaning asserted below.
        new PreferenceStore(app).setLanguageMeanCode("en");
        // The favourite query runs at once, so the main looper then holds its whole answer.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private Notification receive(BroadcastReceiver receiver, int id) {
        // The intent names the receiver's own class, as an alarm's broadcast would.
        receiver.onReceive(app, new Intent(app, receiver.getClass()));
        // Work the receiver posted to the main looper runs before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was posted under that id.
        return shadowOf(notifications).getNotification(id);
    }

    private static void assertPosted(Notification n, String title, String text, Class<?> opens) {
        assertEquals("my_package_channel_1", n.getChannelId());
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntents gives the stack the PendingIntent was built with; the screen it opens is
        // the last one.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(opens.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void dailyReminderOpensHome() {
        assertPosted(receive(new Alarm24hReceiver(), 120),
                app.getString(R.string.app_name), app.getString(R.string.alarm_learn_24h), HomeActivity.class);
    }

    @Test
    public void favouriteReminderShowsAFavouriteAndOpensFavourites() {
        // blockingFirst waits until the favourite with id 13 is stored, so the receiver finds it;
        // its word and meaning are the texts asserted.
        ConversationDataHelper.getInstance(app).setFavoriteAsync(13).blockingFirst();
        assertPosted(receive(new AlarmFavoriteReceiver(), 111),
                "Un billet pour Lyon, s'il vous plaît.", "A ticket to Lyon, please.", FavoriteActivity.class);
    }

    @Test
    public void favouriteReminderWithNoFavouritePostsNothing() {
        // The runner dropped the data helper singleton, so no favourite is stored and the receiver
        // must post nothing.
        receive(new AlarmFavoriteReceiver(), 111);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private void assertBothAlarmsScheduledBy(BroadcastReceiver receiver) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Both receivers get the BOOT_COMPLETED action here.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertTrue(shadowOf(alarm.operation).isBroadcast());
            String target = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // Intervals by target: 86,400,000 ms is 24 hours for the daily reminder, 10,800,000 ms
            // is 3 hours for the favourite one; any other target gets -1 and fails the check
            // below.
            long interval = target.equals(Alarm24hReceiver.class.getName()) ? 86_400_000L
                    : target.equals(AlarmFavoriteReceiver.class.getName()) ? 10_800_000L : -1;
            assertEquals(target, interval, alarm.getIntervalMs());
            // The first trigger must be about one interval ahead, with one minute of slack: a
            // daily alarm checked at time t must fire at or after t + 86,340,000 ms.
            assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() + interval - 60_000);
        }
    }

    @Test
    public void bootSchedulesBothReminders() {
        assertBothAlarmsScheduledBy(new OnBootReceiver());
    }

    @Test
    public void updateSchedulesBothReminders() {
        assertBothAlarmsScheduledBy(new RestartBroadcastReceiver());
    }
}
