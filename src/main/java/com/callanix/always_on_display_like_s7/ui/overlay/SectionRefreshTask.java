/*
 * Calls refresh on every non-null slot; it is posted to the container so that the refresh runs on
 * the UI thread on each ShifterThread tick.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

class SectionRefreshTask implements Runnable {
	final OverlayController controller;

	SectionRefreshTask(OverlayController controller) {
        this.controller = controller;
    }

	@Override
	public void run() {
		for (Section section : controller.sections) {
			if (section != null) section.refresh();
		}
	}
}
