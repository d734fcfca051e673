/*
 * Runs on the UI thread when the post fires and starts a DelayedThread, so the wrapped task runs
 * off the UI thread.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.view.View;

final class DelayedTask implements Runnable {
	final Runnable task;
	final View view;
	final Runnable onFinished;

	DelayedTask(Runnable task, View view, Runnable onFinished) {
		this.task = task;
		this.view = view;
		this.onFinished = onFinished;
	}

	@Override
	public void run() {
		new DelayedThread(this).start();
	}
}
