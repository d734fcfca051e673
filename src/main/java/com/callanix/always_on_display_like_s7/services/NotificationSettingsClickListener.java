/*
 * Dialog button handler that opens the system screen where the user grants notification-listener
 * access.
 */
package com.callanix.always_on_display_like_s7.services;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class NotificationSettingsClickListener implements DialogInterface.OnClickListener
{
	final Activity activity;

	NotificationSettingsClickListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The settings screen is addressed by its raw action string and launched from the activity
		// passed in the constructor.
		activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
	}
}
