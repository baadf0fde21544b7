/*
 * Does the same as OnBootReceiver on any broadcast it receives: schedules the daily alarm with
 * argument 1, then the favourite alarm.
 */
package com.norrinia.conversation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrinia.conversation.utils.AppHelper;

public class RestartBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppHelper.scheduleDailyAlarm(context, 1);
		AppHelper.scheduleFavoriteAlarm(context);
	}
}
