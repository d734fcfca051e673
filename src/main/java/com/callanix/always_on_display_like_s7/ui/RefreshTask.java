/*
 * Posted to the UI thread by RefreshThread, it shows the fullscreen ad unless the settings
 * activity is paused at the moment it runs.
 */
package com.callanix.always_on_display_like_s7.ui;

class RefreshTask implements Runnable {
    RefreshTask(RefreshThread refreshThread) {
        thread = refreshThread;
    }

    final RefreshThread thread;

    @Override
    public void run() {
        if (!thread.settingsActivity.paused) {
            thread.settingsActivity.fullscreenAd.showAd();
        }
    }
}
