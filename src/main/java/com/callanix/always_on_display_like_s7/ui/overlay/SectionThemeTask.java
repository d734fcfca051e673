package com.callanix.always_on_display_like_s7.ui.overlay;

/**
 * Posted to the container by setTheme, so themes change on the UI thread. Null slots are skipped.
 */
class SectionThemeTask implements Runnable {
	final OverlayController controller;
	final int theme;

	SectionThemeTask(OverlayController controller, int theme) {
        this.controller = controller;
        this.theme = theme;
    }

	@Override
	public void run() {
		for (Section section : controller.sections) {
			if (null != section) {
				section.setTheme(theme);
			}
		}
	}
}
