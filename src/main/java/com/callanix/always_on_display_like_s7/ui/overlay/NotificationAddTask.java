/*
 * Turns one notification into a tagged, dark-gray view appended to the notification list. It is
 * posted by addNotification so that the view work happens on the UI thread.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.callanix.always_on_display_like_s7.R;
import com.callanix.always_on_display_like_s7.services.NotificationInfo;

class NotificationAddTask implements Runnable {
	final OverlayController controller;
	final NotificationInfo entry;

	NotificationAddTask(OverlayController controller, NotificationInfo entry) {
        this.controller = controller;
        this.entry = entry;
    }

	@Override
	public void run() {
		// With no content view nothing is added, although the notification count has already been
		// updated.
		if (entry.getContentView() == null) return;
		View v = entry.getContentView().apply(controller.notifOverlay.getContext(), controller.notifOverlay);
		// The tag is required: the remove and dismiss loops cast every child's tag to
		// NotificationInfo.
		v.setTag(entry);
		v.setBackgroundColor(Color.DKGRAY);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// getDimension returns pixels as a float, truncated here; the same padding is applied
		// above and below each notification.
		final int pad = (int) controller.notifOverlay.getContext().getResources().getDimension(R.dimen.notif_pad);
		lp.setMargins(0, pad, 0, pad);
		controller.notifOverlay.addView(v, lp);
	}
}
