package com.callanix.always_on_display_like_s7.ui.status;

class BatteryLevelUpdater implements Runnable {
	final StatusIndicators owner;
	final int level;
	BatteryLevelUpdater(StatusIndicators owner, int level) {
		this.owner = owner;
		this.level = level;
	}
	public void run() {
		// places the level rect inside the battery image, which keeps its aspect ratio
		float wh = (float) owner.batteryIcon.getWidth() / owner.batteryIcon.getHeight();
		float scale;
		float dx = 0.0f;
		float dy = 0.0f;
		if (wh > owner.batteryAspect) {
			// destination wider, align height
			scale = owner.batteryAspect / wh;
			dx = (wh - owner.batteryAspect) * 0.5f / wh;
		} else {
			// destination narrower/equal, align width
			scale = 1.0f;
			dy = (owner.batteryAspect - wh) * 0.5f / owner.batteryAspect;
		}
		owner.batteryLevelView.setRectLeft(owner.leftFraction * scale + dx);
		owner.batteryLevelView.setRectTop(dy);
		// Example: aspect 2 in a 300x100 view gives wh 3, scale 2/3 and dx 1/6. With fractions 0.1
		// and 0.9 at level 50, the rect runs from about 0.23 to 0.5. Level 0 gives an empty rect.
		float levelRight = dx + level / 100.0f * (owner.rightFraction - owner.leftFraction) * scale;
		owner.batteryLevelView.setRectRight(scale * owner.leftFraction + levelRight);
		owner.batteryLevelView.setRectBottom(1 - dy);
	}
}
