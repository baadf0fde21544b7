/*
 * On each broadcast, posts a reminder notification titled with the app name; tapping it opens
 * HomeActivity with its parent back stack. From Android O on, the notification goes through a
 * high-importance channel made on first use and is posted with id 120. Older versions build it
 * without a channel and post it with id 112. The sound and vibration helper is called with both
 * options off.
 */
package com.norrinia.conversation.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.norrinia.conversation.ui.home.HomeActivity;
import com.norrinia.conversationfrench.R;

public class Alarm24hReceiver extends BroadcastReceiver {

	/**
	 * Cached by buildNotification on first use; onReceive fetches its own manager each time.
	 */
	private NotificationManager notificationManager;

	/**
	 * Plays the noti_sound.mp3 asset on the notification stream and/or vibrates for 1000 ms. Any
	 * exception in either step is swallowed, so a missing asset or vibrator fails silently.
	 */
	public static void playAlarmEffects(Context context, boolean playAlarmSound, boolean vibrate) {
		if (playAlarmSound) {
			try {
				AssetFileDescriptor afd = context.getAssets().openFd("noti_sound.mp3");
				MediaPlayer mp = new MediaPlayer();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

				// MediaPlayer allows the asset descriptor to be closed as soon as setDataSource
				// returns; the player itself is released in onCompletion.
				afd.close();
				mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				mp.prepare();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mp.start();
			} catch (Exception ex) {
			}
		}
		if (vibrate) {
			try {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(1000);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns null below Android O, so callers must only use it inside an O check, as onReceive
	 * does.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private NotificationCompat.Builder buildNotification(Context context, String title, String text, PendingIntent pendingIntent) {

		NotificationCompat.Builder mBuilder = null;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			NotificationChannel mChannel = notificationManager.getNotificationChannel("my_package_channel_1");
			// The channel is created only when the lookup finds none, so the description,
			// vibration and pattern set here take effect only the first time.
			if (mChannel == null) {
				mChannel = new NotificationChannel("my_package_channel_1", "my_package_channel",
						NotificationManager.IMPORTANCE_HIGH);
				mChannel.setDescription("my_package_first_channel");
				mChannel.enableVibration(true);
				mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
				notificationManager.createNotificationChannel(mChannel);
			}
			mBuilder = new NotificationCompat.Builder(context, "my_package_channel_1");
			mBuilder.setContentTitle(title);
			mBuilder.setSmallIcon(R.mipmap.ic_launcher);
			mBuilder.setContentText(text);
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			mBuilder.setAutoCancel(true);
			mBuilder.setContentIntent(pendingIntent);
			mBuilder.setTicker(text);
		}
		return mBuilder;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String titleNotification = context.getString(R.string.app_name);
		String subjectNotification = context.getString(R.string.alarm_learn_24h);

		Intent myIntent = new Intent(context, HomeActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntentWithParentStack(myIntent);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts;
		// FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			notification = buildNotification(context, titleNotification, subjectNotification, pendingIntent).build();
			mNotificationManager.notify(120, notification);
		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setSmallIcon(R.mipmap.ic_launcher);
			mBuilder.setContentTitle(titleNotification);
			mBuilder.setContentText(subjectNotification);
			mBuilder.setContentIntent(pendingIntent);

			notification = mBuilder.build();
			// This assignment replaces any flags the builder set; FLAG_INSISTENT repeats the
			// notification sound until it is cancelled or opened.
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
			mNotificationManager.notify(112, notification);
		}
		playAlarmEffects(context, false, false);
	}
}
