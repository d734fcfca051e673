/*
 * Bridges the system notification-listener service to the application's notification list and
 * offers static helpers for other screens. Once the system connects the service, it stores itself
 * as the shared instance and pushes every clearable active notification to the application. After
 * that, single posts and removals update the list incrementally. Before connection, the static
 * queries return 0 or do nothing.
 */
package com.callanix.always_on_display_like_s7.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.R;

import java.util.ArrayList;
import java.util.Collection;

public class NotificationListener extends NotificationListenerService
{
	/**
	 * A single-slot array holds the connected service so static methods can reach it. It stays
	 * null until onListenerConnected runs.
	 */
	private static final NotificationListener[] instance = { null };
	private AodApplication application = null;

	public static int getClearableCount()
	{
		if(instance[0] == null)
		{
			return 0;
		}

		StatusBarNotification[] notifications = instance[0].getActiveNotifications();
		int count = 0;

		// Only clearable notifications are counted; ongoing ones are skipped. An empty active list
		// gives 0.
		for(StatusBarNotification n : notifications)
		{
			if(n.isClearable())
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Rebuilds the whole list from the live notifications and replaces the application's items,
	 * rather than applying differences.
	 */
	public static void syncNotifications()
	{
		if(instance[0] != null)
		{
			StatusBarNotification[] notifications = instance[0].getActiveNotifications();
			Collection<NotificationInfo> items = new ArrayList<>(10);

			for(StatusBarNotification n : notifications)
			{
				if(isClearable(n))
				{
					items.add(new NotificationInfo(n));
				}
			}

			instance[0].application.setNotificationItems(items);
		}
	}

	public static boolean isListenerEnabled(final Activity context)
	{
		try
		{
			final ContentResolver contentResolver = context.getContentResolver();
			// The secure setting is a delimited list of enabled listener components. A substring
			// match on the package name counts as enabled, and a missing setting counts as
			// disabled.
			final String enabledNotificationListeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners");

			return (enabledNotificationListeners != null && enabledNotificationListeners.contains(context.getPackageName()));
		}
		catch(SecurityException e)
		{
			return false;
		}
	}

	/**
	 * The same filter is shared by the full sync and by single posts, so both agree on which
	 * notifications are kept.
	 */
	private static boolean isClearable(final StatusBarNotification n)
	{
		return n.isClearable();
	}

	/**
	 * Returns true when access is already granted. Otherwise it shows a non-cancelable dialog
	 * whose OK button opens the system listener settings, and returns false so the caller can
	 * retry later.
	 */
	public static boolean requestListenerAccess(Activity context)
	{
		if(!isListenerEnabled(context))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setPositiveButton(android.R.string.ok, new NotificationSettingsClickListener(context));
			builder.setMessage(context.getString(R.string.notifications_message));
			builder.setCancelable(false);
			builder.show();

			return false;
		}

		return true;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onListenerConnected()
	{
		super.onListenerConnected();
		application = (AodApplication)getApplication();
		// The instance must be stored before syncNotifications, because that method reads it and
		// does nothing while it is null.
		instance[0] = this;
		syncNotifications();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn)
	{
		if(isClearable(sbn))
		{
			application.addNotification(new NotificationInfo(sbn));
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn)
	{
		// Removal is by id alone and is not filtered by clearability, so removing an id that was
		// never added reaches the application too.
		application.removeNotification(sbn.getId());
	}
}
