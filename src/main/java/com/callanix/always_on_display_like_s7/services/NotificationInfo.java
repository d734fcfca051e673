/*
 * Snapshots a posted notification into an immutable value: its id, its package name, and the view
 * used to render it.
 */
package com.callanix.always_on_display_like_s7.services;

import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

public final class NotificationInfo
{
    private final int id;
    private final RemoteViews contentView;
    private final String packageName;

    public NotificationInfo(StatusBarNotification sbn)
    {
        id = sbn.getId();
        // Prefers the expanded layout when one exists and otherwise uses the standard one; both
        // can be null.
        contentView = sbn.getNotification().bigContentView != null ?
                sbn.getNotification().bigContentView : sbn.getNotification().contentView;
        packageName = sbn.getPackageName();
    }

    public int getId()
    {
        return id;
    }

    public RemoteViews getContentView()
    {
        return contentView;
    }

    public String getPackageName()
    {
        return packageName;
    }
}
