package com.callanix.always_on_display_like_s7.ui.overlay;

/**
 * Posted to the container by setNotificationCount, so the count changes on the UI thread. Null
 * slots are skipped.
 */
class SectionThemeTask implements Runnable {
	final OverlayController controller;
	final int count;

	SectionThemeTask(OverlayController controller, int count) {
        this.controller = controller;
        this.count = count;
    }

	@Override
	public void run() {
		for (Section section : controller.sections) {
			if (null != section) {
				section.setNotificationCount(count);
			}
		}
	}
}
