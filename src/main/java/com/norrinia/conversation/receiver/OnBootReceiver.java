/*
 * Re-registers both reminders on each broadcast it receives: first the daily alarm through
 * AppHelper with argument 1, then the favourite alarm.
 */
package com.norrinia.conversation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrinia.conversation.utils.AppHelper;

public class OnBootReceiver extends BroadcastReceiver {

	@Override public void onReceive(Context context, Intent intent) {
		AppHelper.scheduleDailyAlarm(context, 1);
		AppHelper.scheduleFavoriteAlarm(context);
	}
}
