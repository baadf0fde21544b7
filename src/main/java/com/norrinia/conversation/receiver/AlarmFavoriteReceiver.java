/*
 * On each broadcast, asks ConversationRepository for a random favourite conversation. When one
 * comes back, it posts a notification whose title is the conversation's word and whose text is its
 * meaning; tapping it opens FavoriteActivity with its parent back stack. From Android O on it uses
 * the same channel id as Alarm24hReceiver and notification id 111. Older versions post with id 602
 * and the insistent flag. A failed or empty lookup posts nothing.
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

import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.favorite.FavoriteActivity;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;
import app.conversation.repository.ConversationRepository;

public class AlarmFavoriteReceiver extends BroadcastReceiver {

	private NotificationManager notificationManager;
	/**
	 * Replaced with a new repository on every broadcast.
	 */
	private ConversationRepository conversationRepository;

	/**
	 * Works like the helper in Alarm24hReceiver but plays correct.mp3; exceptions from either
	 * effect are swallowed.
	 */
	public static void playAlarmEffects(Context context, boolean playAlarmSound, boolean vibrate) {
		if (playAlarmSound) {
			try {
				AssetFileDescriptor afd = context.getAssets().openFd("correct.mp3");
				MediaPlayer mp = new MediaPlayer();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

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
	 * Returns null below Android O; showFavoriteNotification calls it only inside its O check.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private NotificationCompat.Builder buildNotification(Context context, String title, String text, PendingIntent pendingIntent) {

		NotificationCompat.Builder mBuilder = null;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			NotificationChannel mChannel = notificationManager.getNotificationChannel("my_package_channel_1");
			// The channel id matches the one in Alarm24hReceiver, so whichever receiver runs first
			// creates it, with the same settings either way.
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

	private void showFavoriteNotification(Context context, String title, String text) {
		Intent myIntent = new Intent(context, FavoriteActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntentWithParentStack(myIntent);

		// Request code 0 with FLAG_UPDATE_CURRENT means repeated favourites share one
		// PendingIntent, updated each time; FLAG_IMMUTABLE is required for apps targeting Android
		// 12 and later.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			notification = buildNotification(context, title, text, pendingIntent).build();
			// Posting again with id 111 replaces the previous favourite notification instead of
			// adding a new one.
			mNotificationManager.notify(111, notification);
		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setSmallIcon(R.mipmap.ic_launcher);
			mBuilder.setContentTitle(title);
			mBuilder.setContentText(text);
			mBuilder.setContentIntent(pendingIntent);

			notification = mBuilder.build();
			// Overwrites the builder's flags: the notification is cancelled when tapped, and its
			// sound repeats until the user responds.
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
			mNotificationManager.notify(602, notification);
		}
		// Both options are false, so this call plays no sound and does not vibrate.
		playAlarmEffects(context, false, false);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// show a notification for a favorite conversation, if there is one
		conversationRepository = new ConversationRepository(context);
		conversationRepository.getRandomFavorite(new Callback<Conversation>() {
			@Override
			public void onSuccess(Conversation favorite) {
				// A null result posts no notification, and onFailure below does nothing.
				if (favorite != null) {
					showFavoriteNotification(context, favorite.getContentWord(), favorite.getContentMean());
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}
}
