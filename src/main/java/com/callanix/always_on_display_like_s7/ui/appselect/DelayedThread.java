/*
 * Runs the task on this thread, then posts onFinished back to the view so that it runs on the UI
 * thread afterwards.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

class DelayedThread extends Thread {
	final DelayedTask holder;

	DelayedThread(DelayedTask holder) {
        this.holder = holder;
    }

	@Override
	public void run() {
		holder.task.run();
		holder.view.postDelayed(holder.onFinished, 1L);
	}
}
