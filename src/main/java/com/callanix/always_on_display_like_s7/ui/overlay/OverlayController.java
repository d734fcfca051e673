/*
 * Drives the always-on overlay. attach inflates the layout into a FrameLayout, binds three section
 * containers, the shifter, the notification list and the touch layer, then starts a ShifterThread
 * that periodically posts section refreshes and shifter steps. Display settings fan out to the
 * installed Section slots, skipping empty ones. Notifications become tagged views that are added
 * or removed through tasks posted to the notification list. ValueItem values are saved by
 * writeState and restored by readState in a fixed order. attach must run before the other methods,
 * which use the views and the thread it creates.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.R;
import com.callanix.always_on_display_like_s7.services.NotificationInfo;
import com.callanix.always_on_display_like_s7.services.NotificationListener;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import lib.common.ui.colorpicker.ColorButton;

public final class OverlayController {

   /**
    * Index-aligned with sectionContainers. A null slot is skipped by the fan-out loops, but
    * fillGroup needs its slot filled.
    */
   final Section[] sections = { null, null, null };
   final ViewGroup[] sectionContainers = { null, null, null };
   /**
    * Volatile because stop and startThread write it while ShifterThread reads it in its loop
    * condition.
    */
   volatile boolean running = true;
   /**
    * Read by ShifterThread on each tick; while it is false, the thread resets lastShiftTime to -1.
    */
   boolean shifterEnabled = false;
   boolean doubleTapEnabled = true;
   private View container = null;
   View shifter = null;
   LinearLayout notifOverlay = null;
   /**
    * Milliseconds ShifterThread sleeps between ticks: 1000 while seconds are shown, 60000 otherwise.
    */
   int interval = 1000;
   private Thread thread = null;
   /**
    * -1 means no baseline: the first ShifterStep only records the time, and later steps shift only
    * once more than 60000 ms have passed.
    */
   long lastShiftTime = -1L;
   AodApplication app = null;

   /**
    * Adds one ColorButton per item, showing its current value. A click opens a palette whose pick
    * is written back to the item and saved through the application.
    */
   private static void addValueView(final ValueItem value, final ViewGroup parent) {
      Context context = parent.getContext();
      AodApplication app = (AodApplication) parent.getContext().getApplicationContext();
      ColorButton button = new ColorButton(context);
      parent.addView(button);
      button.setColor(value.getValue());
      button.setText(value.getId());
      button.setOnClickListener(new ColorClickListener(context, value, button, app));
   }

   private void startThread() {
      // running is set before starting, so a thread started after stop does not exit at once.
      running = true;
      thread = new ShifterThread(this);
      thread.start();
   }

   final void refreshSections() {
      // Posted rather than run directly because ShifterThread calls this from its own thread.
      container.post(new SectionRefreshTask(this));
   }

   /**
    * The thread notices the flag only after its current sleep ends, which can take up to interval
    * ms.
    */
   public void stop() {
      running = false;
   }

   public void setNotifAlpha(final float alpha) {
      notifOverlay.setAlpha(alpha);
   }

   /**
    * Posted, so the count reaches the sections on the UI thread whichever thread calls this.
    */
   public void setNotificationCount(int count) {
      container.post(new SectionThemeTask(this, count));
   }

   /**
    * Changes the weight of the container itself inside its parent, which leaves the total that
    * ShifterStep sums unchanged; setParentWeight changes that total instead.
    */
   public void setGroupWeight(int index, float weight) {
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sectionContainers[index].getLayoutParams();
      lp.weight = weight;
      sectionContainers[index].setLayoutParams(lp);
      for (final Section section : sections) if (section != null) section.relayout();
   }

   /**
    * Clears destination and fills it with one color button per item of slot index; the slot must
    * hold a section.
    */
   public void fillGroup(int index, ViewGroup destination) {
      destination.removeAllViews();
      for (final ValueItem item : (Collection<ValueItem>) sections[index].getItems())
         addValueView(item, destination);
   }

   /**
    * Passing null empties the slot and its container.
    */
   public void setSection(int index, Section section) {
      sectionContainers[index].removeAllViews();
      sections[index] = section;
      if (section != null) section.attachTo(sectionContainers[index]);
   }

   public void attach(final FrameLayout parent) {
      app = (AodApplication) parent.getContext().getApplicationContext();
      LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflating with parent as root attaches the overlay to it, so lookups go through the
      // returned root.
      View overlay = inflater.inflate(R.layout.aod_container, parent);
      container = overlay.findViewById(R.id.container);
      shifter = overlay.findViewById(R.id.shifter);
      notifOverlay = (LinearLayout) overlay.findViewById(R.id.notif_overlay);
      sectionContainers[0] = (ViewGroup) overlay.findViewById(R.id.date_container);
      sectionContainers[1] = (ViewGroup) overlay.findViewById(R.id.clock_container);
      sectionContainers[2] = (ViewGroup) overlay.findViewById(R.id.notif_container);
      overlay.findViewById(R.id.touch_overlay).setOnTouchListener(new TouchListener(this));
      // The refresh is queued and the thread started before the attach loop below. Sections set
      // before attach are bound to their containers only here.
      refreshSections();
      startThread();
      int i = 0;
      for (Section section : sections) {
         if (section != null) section.attachTo(sectionContainers[i]);
         ++i;
      }
   }

   public void addNotification(final NotificationInfo notif) {
      // The count is updated before the exclusion check, so notifications from excluded apps still
      // count.
      setNotificationCount(NotificationListener.getClearableCount());
      List<CharSequence> toBlock = app.getExcludedApps();
      boolean shouldSkip = false;
      for (CharSequence s : toBlock) {
         if (notif.getPackageName().equals(s)) {
            shouldSkip = true;
            break;
         }
      }
      if (shouldSkip) return;
      // Any view with the same id is removed first. Both tasks go through notifOverlay's queue, so
      // the removal runs before the add, and an updated notification replaces the old one instead
      // of being duplicated.
      removeNotificationById(notif.getId());
      notifOverlay.post(new NotificationAddTask(this, notif));
   }

   /**
    * Must consume exactly the ints that writeState wrote, in the same slot and item order, so the
    * same sections must be installed. Each setValue also runs the item's change hook.
    */
   public void readState(final DataInput in) throws IOException {
      for (final Section s : sections) {
         if (s == null) continue;
         for (final ValueItem segment : (Collection<ValueItem>) s.getItems())
            segment.setValue(in.readInt());
      }
   }

   public void writeState(final DataOutput out) throws IOException {
      for (final Section s : sections) {
         if (s == null) continue;
         for (final ValueItem segment : (Collection<ValueItem>) s.getItems())
            out.writeInt(segment.getValue());
      }
   }

   /**
    * The views are cleared directly, so call this on the UI thread; each notification then goes
    * through the exclusion check and the posted add.
    */
   public void setNotifications(Iterable<NotificationInfo> notifs) {
      notifOverlay.removeAllViews();
      for (final NotificationInfo notif : notifs)
         addNotification(notif);
   }

   public void setShowSeconds(boolean show) {
      for (Section section : sections) {
         if (section != null)
            section.setShowSeconds(show);
      }
      // Interrupting wakes ShifterThread from its current sleep. It refreshes now and then sleeps
      // with the new interval, so switching seconds off stops a 1000 ms wait early and moves to
      // 60000.
      interval = show ? 1000 : 60000;
      thread.interrupt();
   }

   public boolean isVisible() {
      return container.getVisibility() == View.VISIBLE;
   }

   /**
    * notifVisible is left alone, so show restores the user's notification setting.
    */
   public void hide() {
      container.setVisibility(View.GONE);
      notifOverlay.setVisibility(View.GONE);
   }

   public void setMissedCallCount(int count) {
      for (Section section : sections)
         if (section != null)
            section.setMissedCallCount(count);
   }

   public void setParentWeight(int index, float weight) {
      LinearLayout parent = (LinearLayout) sectionContainers[index].getParent();
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getLayoutParams();
      lp.weight = weight;
      parent.setLayoutParams(lp);
      for (final Section section : sections) if (section != null) section.relayout();
   }

   public void setShowDate(boolean show) {
      for (final Section section : sections)
         if (section != null)
            section.setShowDate(show);
   }

   /**
    * The user's notification-visibility choice, reapplied by show after a hide.
    */
   private boolean notifVisible = true;

   public void show() {
      container.setVisibility(View.VISIBLE);
      notifOverlay.setVisibility(notifVisible ? View.VISIBLE : View.GONE);
   }

   public void setBatteryLevel(int level) {
      for (Section section : sections)
         if (section != null)
            section.setBatteryLevel(level);
   }

   public void setShowCounts(boolean show) {
      for (final Section section : sections)
         if (section != null)
            section.setShowCounts(show);
   }

   /**
    * Removes views directly, so run this on the UI thread. There is one pass per excluded package,
    * and i and count step back after each removal so that the child sliding into slot i is still
    * checked.
    */
   public void removeDismissed() {
      List<CharSequence> toBlock = app.getExcludedApps();
      for (CharSequence s : toBlock) {
         int count = notifOverlay.getChildCount();
         for (int i = 0; i < count; ++i) {
            View v = notifOverlay.getChildAt(i);
            NotificationInfo tag = (NotificationInfo) v.getTag();
            if (tag.getPackageName().equals(s)) {
               notifOverlay.removeView(v);
               count--;
               i--;
            }
         }
      }
   }

   public void removeNotificationById(final int id) {
      // The count updates at once, while the view removal is posted.
      setNotificationCount(NotificationListener.getClearableCount());
      notifOverlay.post(new NotificationRemoveTask(this, id));
   }

   public void setShowBattery(boolean show) {
      for (final Section section : sections)
         if (section != null)
            section.setShowBattery(show);
   }

   public void setShifterEnabled(boolean enabled) {
      shifterEnabled = enabled;
      shifter.setVisibility(enabled ? View.VISIBLE : View.GONE);
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shifter.getLayoutParams();
      // Resetting the weight to 0 makes each enable start the shift from zero; ShifterThread sees
      // the flag on its next tick.
      lp.weight = 0;
      shifter.setLayoutParams(lp);
   }

   public void setNotifGravity(final int type) {
      // type 0 is top, 1 vertical center and 2 bottom, all centered horizontally; any other value
      // throws ArrayIndexOutOfBoundsException.
      notifOverlay.setGravity(new int[] { Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL }[type]);
   }

   public void setUse24Hour(boolean enabled) {
      for (Section section : sections) if (section != null) section.setUse24Hour(enabled);
      // Interrupting wakes the thread so that the sections refresh in the new format at once.
      thread.interrupt();
   }

   public void setDoubleTapEnabled(boolean enabled) {
      doubleTapEnabled = enabled;
   }

   public void setNotifVisible(final boolean state) {
      notifVisible = state;
      notifOverlay.setVisibility(state ? View.VISIBLE : View.GONE);
   }
}
