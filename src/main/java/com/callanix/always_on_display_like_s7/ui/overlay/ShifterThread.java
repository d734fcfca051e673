/*
 * Loops until controller.running is false. Each tick it posts a shifter step when the shifter is
 * enabled, or resets the shift baseline when it is not, then posts a section refresh and sleeps
 * for interval ms. An interrupt only cuts the sleep short.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

class ShifterThread extends Thread {
	final OverlayController controller;

	ShifterThread(OverlayController controller) {
        this.controller = controller;
    }

	@Override
	public void run() {
		while (controller.running) {
			if (controller.shifterEnabled) {
				controller.shifter.post(new ShifterStep(this));
			}
			else {
				controller.lastShiftTime = -1;
			}
			controller.refreshSections();
			try {
				sleep(controller.interval);
			}
			catch (final InterruptedException ignored) {}
		}
	}
}
