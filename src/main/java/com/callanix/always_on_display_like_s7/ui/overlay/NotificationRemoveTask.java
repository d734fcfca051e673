/*
 * Removes every notification view whose tagged id matches. It is posted to the list so that it
 * runs on the UI thread, in queue order with the add tasks.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

import android.view.View;

import com.callanix.always_on_display_like_s7.services.NotificationInfo;

class NotificationRemoveTask implements Runnable {
	final OverlayController controller;
	final int id;

	NotificationRemoveTask(OverlayController controller, int id) {
        this.controller = controller;
        this.id = id;
    }

	@Override
	public void run() {
		int count = controller.notifOverlay.getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = controller.notifOverlay.getChildAt(i);
			NotificationInfo tag = (NotificationInfo) v.getTag();
			// After a removal the next child slides into slot i, so i and count step back. For
			// example, with children ids 5, 5 and 7 and id 5, both are removed and count falls
			// from 3 to 1.
			if (tag.getId() == id) {
				controller.notifOverlay.removeView(v);
			    count--;
			    i--;
			}
		}
	}
}
