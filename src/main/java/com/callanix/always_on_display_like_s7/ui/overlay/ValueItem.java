/*
 * An int value paired with a fixed int id. Every setValue runs the change hook, even when the
 * value is unchanged or being restored by readState, so onChange must be non-null.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

public final class ValueItem {
	private final int id;
	private final Runnable onChange;
	private int value;

	public ValueItem(final int id, final int value, final Runnable onChange) {
		this.id = id;
		this.onChange = onChange;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public void setValue(int value) {
		this.value = value;
		onChange.run();
	}

	public int getValue() {
		return value;
	}
}
