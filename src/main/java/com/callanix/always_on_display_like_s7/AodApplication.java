/*
 * Runs an always-on-display overlay: a full-screen system window with date, clock and status
 * sections that an OverlayController fills. Settings are kept in a "state" file in the app's files
 * directory. enableOverlay calls startOverlay, which adds the window, registers the screen-off
 * receiver, call-log observer and battery receiver, takes a partial wake lock and starts a
 * 5-second alarm chain; restoreState then reloads the settings through the setters. The running
 * and starting flags gate the notification, missed-call, battery and proximity updates, and while
 * restoring is set the setters skip writing the file.
 */
package com.callanix.always_on_display_like_s7;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.callanix.always_on_display_like_s7.services.BatteryReceiver;
import com.callanix.always_on_display_like_s7.services.CallLogObserver;
import com.callanix.always_on_display_like_s7.services.NotificationInfo;
import com.callanix.always_on_display_like_s7.services.NotificationListener;
import com.callanix.always_on_display_like_s7.services.PersistAlarmService;
import com.callanix.always_on_display_like_s7.services.ProximityCallback;
import com.callanix.always_on_display_like_s7.services.ProximitySensorListener;
import com.callanix.always_on_display_like_s7.services.ScreenReceiver;
import com.callanix.always_on_display_like_s7.ui.AlertActivity;
import com.callanix.always_on_display_like_s7.ui.RequestOverlayPermissionActivity;
import com.callanix.always_on_display_like_s7.ui.overlay.OverlayController;
import com.callanix.always_on_display_like_s7.ui.overlay.Section;
import com.callanix.always_on_display_like_s7.ui.clockfaces.AnalogClockFace;
import com.callanix.always_on_display_like_s7.ui.clockfaces.CodeTextClock;
import com.callanix.always_on_display_like_s7.ui.clockfaces.InflatedTextClock;
import com.callanix.always_on_display_like_s7.ui.clockfaces.SplitClockFace;
import com.callanix.always_on_display_like_s7.ui.clock.DateTextView;
import com.callanix.always_on_display_like_s7.ui.status.StatusIndicators;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import lib.accessibilityservice.AccessibilityHandler;

public final class AodApplication extends Application
  implements ProximityCallback, AccessibilityHandler
   {

  /**
   * Alert texts loaded in onCreate; shown when the overlay window cannot be added or the partial
   * wake lock is refused.
   */
  private String overlayPermissionMessage;
  private String wakeUpPermissionMessage;
  private final BroadcastReceiver screenOffReceiver;
  private final OverlayController overlayController;
  private WakeLock wakeLock;
  private WakeLock partialWakeLock;
  private AlarmManager alarmManager;
  /**
   * scheduleRefresh and cancelRefresh both use this one PendingIntent, so a cancel removes the
   * alarm that was set.
   */
  private PendingIntent persistAlarmIntent;
  private WindowManager windowManager;
  private LayoutParams overlayParams;
  private ProximitySensorListener proximityListener;
  private CallLogObserver callLogObserver;
  private BatteryReceiver batteryReceiver;
  private FrameLayout overlayView;
  /**
   * True from a showOverlay that makes the view visible until the next hideOverlay; showOverlay
   * reads it to toggle between showing and hiding.
   */
  private boolean overlayShowing;
  /**
   * While set, showOverlay only wakes the screen and leaves the view hidden; it is changed only
   * while running or starting.
   */
  private boolean paused;
  /**
   * Set for the whole of restoreState, so the setters it calls do not make saveState rewrite the
   * file that is being read.
   */
  private boolean restoring;
  /**
   * True only inside startOverlay, so the gated setters reach the controller before running is set
   * at the end of a start.
   */
  private boolean starting;
  private boolean disabledByUser;
  /**
   * Set at the end of a successful startOverlay and cleared first in stopOverlay; it is saved to
   * the file and read back by restoreState to decide whether to stop again.
   */
  private boolean running;
  private boolean showSeconds;
  private boolean showDate;
  private boolean showCounts;
  private boolean showBattery;
  private boolean inconstantPosition;
  private boolean adsRemoved;
  private boolean inPocketEnabled;
  private boolean use24Hour;
  private boolean knockEnabled;
  private boolean hideOnPowerChange;
  private boolean showNotifications;
  /**
   * -1 marks a style not yet chosen; restoreState turns any -1 left after reading into 0, 1 and 0
   * for date, clock and status, and the change check in each setter makes the first real value
   * always build a section.
   */
  private int dateStyle;
  private int clockFace;
  private int statusStyle;
  private int notificationGravity;
  private float brightness;
  /**
   * Handed to OverlayController as weights: widths through setParentWeight, heights through
   * setGroupWeight, with index 0 for the date section, 1 for the clock and 2 for the section sized
   * by the notification setters.
   */
  private float clockWidth;
  private float clockHeight;
  private float dateWidth;
  private float dateHeight;
  private float notificationWidth;
  private float notificationHeight;
  private float notificationAlpha;
  /**
   * Saved as one serialized object; restoreState swaps in the list read from the file, and
   * getExcludedApps hands out this same list.
   */
  private List excludedApps;

  /**
   * Defaults that hold until restoreState reads the file; when there is no file they all stay,
   * except the -1 styles, which restoreState replaces.
   */
  public AodApplication() {
    this.overlayPermissionMessage = null;
    this.wakeUpPermissionMessage = null;
    this.screenOffReceiver = new ScreenReceiver();
    this.overlayController = new OverlayController();
    this.wakeLock = null;
    this.partialWakeLock = null;
    this.alarmManager = null;
    this.persistAlarmIntent = null;
    this.windowManager = null;
    this.overlayParams = null;
    this.proximityListener = null;
    this.callLogObserver = null;
    this.batteryReceiver = null;
    this.overlayView = null;
    this.overlayShowing = false;
    this.paused = false;
    this.restoring = false;
    this.starting = false;
    this.disabledByUser = false;
    this.running = false;
    this.showSeconds = true;
    this.showDate = true;
    this.showCounts = true;
    this.showBattery = true;
    this.inconstantPosition = false;
    this.adsRemoved = false;
    this.inPocketEnabled = true;
    this.use24Hour = true;
    this.knockEnabled = true;
    this.hideOnPowerChange = true;
    this.showNotifications = true;
    this.dateStyle = -1;
    this.clockFace = -1;
    this.statusStyle = -1;
    this.notificationGravity = 2;
    this.brightness = 0.0F;
    this.clockWidth = 0.75F;
    this.clockHeight = 0.5F;
    this.dateWidth = 0.5F;
    this.dateHeight = 0.1F;
    this.notificationWidth = 0.75F;
    this.notificationHeight = 0.1F;
    this.notificationAlpha = 0.75F;
    this.excludedApps = new ArrayList(100);
  }

  /**
   * Brings the overlay up once; a call while already running returns true with no effect. starting
   * is raised for the whole call and cleared by the finally on every exit. Returns false when the
   * window cannot be added, in which case any pending refresh alarm is cancelled, or when the
   * partial wake lock is refused.
   */
  private boolean startOverlay(boolean silent) {
    try {
      if(!this.running) {
        this.starting = true;
        if(!this.addOverlayView(silent)) {
          this.cancelRefresh();
          return false;
        } else {
          this.overlayController.attach(this.overlayView);
          this.registerReceiver(this.screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
          this.callLogObserver.register();
          this.batteryReceiver.register();

          try {
            this.partialWakeLock.acquire();
          } catch (SecurityException e) {
            AlertActivity.show(this, this.wakeUpPermissionMessage, true);
            this.cancelRefresh();
            // running is still false, so stopOverlay would skip these: undo the steps above here.
            this.overlayController.stop();
            this.callLogObserver.unregister();
            this.batteryReceiver.unregister();
            this.unregisterReceiver(this.screenOffReceiver);
            this.windowManager.removeView(this.overlayView);
            return false;
          }

          // Pushes the current notifications, missed-call count and battery level into the freshly
          // attached controller; these calls pass the running-or-starting check because starting
          // is set.
          NotificationListener.syncNotifications();
          this.setMissedCallCount(this.callLogObserver.getMissedCallCount());
          this.setBatteryLevel(this.batteryReceiver.getLevel());
          // Copies the display options from the fields into the controller.
          this.overlayController.setShifterEnabled(this.inconstantPosition);
          this.overlayController.setShowBattery(this.showBattery);
          this.overlayController.setShowSeconds(this.showSeconds);
          this.overlayController.setShowDate(this.showDate);
          this.overlayController.setUse24Hour(this.use24Hour);
          // Starts the keep-alive alarm chain; PersistAlarmService schedules each next alarm.
          this.scheduleRefresh();
          // Set last, so a throw anywhere above leaves running false, and the finally still clears
          // starting.
          this.running = true;
          return true;
        }
      } else {
        return true;
      }
    } finally {
      this.starting = false;
    }
  }

  /**
   * Builds a new FrameLayout and new layout params on every call, replacing overlayView and
   * overlayParams, and tries to add them as a full-screen, translucent, portrait system window.
   * Returns false when addView throws a RuntimeException; the alert is shown only when silent is
   * false.
   */
  private boolean addOverlayView(boolean silent) {
    this.overlayView = new FrameLayout(this);
    // showOverlay makes the view visible later.
    this.overlayView.setVisibility(View.INVISIBLE);
    this.overlayView.setOnSystemUiVisibilityChangeListener(new AodSystemUiListener(this));
    this.overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
        LayoutParams.TYPE_SYSTEM_ERROR, 2885515, PixelFormat.TRANSLUCENT);
    // FLAG_SECURE is added on top of the constructor flags.
    this.overlayParams.flags |= LayoutParams.FLAG_SECURE;
    this.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    this.overlayParams.screenBrightness = this.brightness;

    boolean added;
    try {
      this.windowManager.addView(this.overlayView, this.overlayParams);
      added = true;
    } catch (RuntimeException e) {
      // enableOverlay passes its own silent value through; setOverlayEnabled always passes false,
      // so a failure there always shows the alert.
      if(!silent) {
        AlertActivity.show(this, this.overlayPermissionMessage, true);
      }
      added = false;
    }

    return added;
  }

  /**
   * running is cleared first, so a second call does nothing. A showing overlay is hidden first, so
   * the proximity listener stops and the next start shows it again.
   */
  private void stopOverlay() {
    if(this.running) {
      this.running = false;
      this.hideOverlay();
      this.overlayController.stop();
      // Released only here, and only after a start that reached running, which is when the lock
      // was acquired.
      this.partialWakeLock.release();
      this.callLogObserver.unregister();
      this.batteryReceiver.unregister();
      // Ends the keep-alive alarm chain.
      this.cancelRefresh();

      try {
        this.unregisterReceiver(this.screenOffReceiver);
        this.windowManager.removeView(this.overlayView);
      } catch (IllegalArgumentException e) {
        // receiver or view was already removed
      }
    }

  }

  /**
   * Sets one fixed system UI flag set on KitKat and later and another on older releases. It is
   * called from showOverlay and, through AodSystemUiListener, on every system UI visibility
   * change, so the flags are set again after the system bars change them. It is package-private so
   * that the listener can reach it.
   */
  final void applySystemUiFlags() {
    int flags;
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      flags = 5890;
    } else {
      flags = 1794;
    }

    this.overlayView.setSystemUiVisibility(flags);
  }

  /**
   * Reads the "state" file in the exact order saveState writes it, sending each value through its
   * setter, which updates the controller. Any exception is printed, and the values read before it
   * stay applied.
   */
  private void restoreState() {
    this.restoring = true;
    // stored running flag; stays true when it could not be read
    boolean wasRunning = true;

    try {
      File file = new File(this.getFilesDir(), "state");
      if(file.exists()) {
        FileInputStream fileInput = new FileInputStream(file);
        try {
          ObjectInput input = new ObjectInputStream(fileInput);
          this.setDateStyle(input.readInt());
          this.setClockFace(input.readInt());
          this.setStatusStyle(input.readInt());
          this.setBrightness(input.readFloat());
          this.setShowSeconds(input.readBoolean());
          this.setShowDate(input.readBoolean());
          this.setShowCounts(input.readBoolean());
          this.setShowBattery(input.readBoolean());
          this.setInconstantPosition(input.readBoolean());
          this.setInPocketEnabled(input.readBoolean());
          this.setUse24Hour(input.readBoolean());
          this.setAdsRemoved(input.readBoolean());
          // The stored running flag sits between adsRemoved and knockEnabled; if it reads false,
          // the finally stops the overlay even when a later read fails.
          wasRunning = input.readBoolean();
          this.setKnockEnabled(input.readBoolean());
          this.setHideOnPowerChange(input.readBoolean());
          this.setClockWidth(input.readFloat());
          this.setClockHeight(input.readFloat());
          this.setDateWidth(input.readFloat());
          this.setDateHeight(input.readFloat());
          this.setNotificationWidth(input.readFloat());
          this.setNotificationHeight(input.readFloat());
          this.setShowNotifications(input.readBoolean());
          this.setNotificationAlpha(input.readFloat());
          this.setNotificationGravity(input.readInt());
          // The overlay controller state follows this list in the stream and must stay last.
          this.excludedApps = (List)input.readObject();
          // The controller reads its own part from the same stream.
          this.overlayController.readState(input);
        } finally {
          fileInput.close();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // When the file is missing, or cannot be read before this value, wasRunning stays true and
      // the overlay keeps running.
      if(!wasRunning) {
        this.stopOverlay();
      }
    }

    // Fills in styles the file did not set; for example, with no file clockFace is still -1, so
    // setClockFace(1) builds an AnalogClockFace.
    if(this.dateStyle == -1) {
      this.setDateStyle(0);
    }

    if(this.clockFace == -1) {
      this.setClockFace(1);
    }

    if(this.statusStyle == -1) {
      this.setStatusStyle(0);
    }

    // Cleared only here, after the defaults, so none of the setter calls made during the restore
    // wrote the file.
    this.restoring = false;
  }

  /**
   * Wakes the screen with a brief acquire and release of the full wake lock, then toggles: a
   * showing overlay is hidden; otherwise, unless paused, the view is shown and the proximity
   * listener starts. Nothing happens unless running or starting. The changed params reach the
   * window through updateViewLayout.
   */
  private void showOverlay(boolean dimmed) {
    if(this.running || this.starting) {
      // briefly wakes the screen
      this.wakeLock.acquire();
      this.wakeLock.release();
      if(this.overlayShowing) {
        this.hideOverlay();
      } else if(!this.paused) {
        this.proximityListener.startListening();
        this.overlayShowing = true;
        this.overlayView.setVisibility(View.VISIBLE);
        // Brightness is applied again on each show.
        this.overlayParams.screenBrightness = this.brightness;
        LayoutParams params;
        if(dimmed) {
          // translucent and passes touches through
          this.overlayParams.alpha = 0.6F;
          params = this.overlayParams;
          params.flags |= LayoutParams.FLAG_NOT_TOUCHABLE;
          // Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed.
          params.flags &= ~LayoutParams.FLAG_DIM_BEHIND;
        } else {
          this.overlayParams.alpha = 1.0F;
          params = this.overlayParams;
          // Clearing FLAG_NOT_TOUCHABLE lets the overlay take touches; FLAG_DIM_BEHIND then dims
          // what lies behind.
          params.flags &= ~LayoutParams.FLAG_NOT_TOUCHABLE;
          params.flags |= LayoutParams.FLAG_DIM_BEHIND;
        }

        this.applySystemUiFlags();
        this.windowManager.updateViewLayout(this.overlayView, this.overlayParams);
      }
    }

  }

  public float getBrightness() {
    return this.brightness;
  }

  public int getClockFace() {
    return this.clockFace;
  }

  /**
   * Returns the live list, not a copy, so changes made by callers are written by the next
   * saveState.
   */
  public List getExcludedApps() {
    return this.excludedApps;
  }

  /**
   * Nothing is done when the accessibility service connects.
   */
  @Override
  public void handleConnected() {
  }

  /**
   * Writes into the current overlayParams; the window takes the value at the next updateViewLayout
   * in showOverlay or hideOverlay.
   */
  public void setBrightness(float brightness) {
    this.brightness = brightness;
    this.overlayParams.screenBrightness = brightness;
    this.saveState();
  }

  /**
   * Dropped unless running or starting; startOverlay and setStatusStyle push the current count
   * again.
   */
  public void setMissedCallCount(int value) {
    if(this.running || this.starting) {
      this.overlayController.setMissedCallCount(value);
    }

  }

  /**
   * Fills the colors container inside each of three settings sections with the controller's group
   * for its slot: st_clock gets slot 1, st_date slot 0 and st_notif slot 2, matching the section
   * indices used by the setters. root must contain all three ids, each with a colors_container
   * child.
   */
  public void applyColorContainers(ViewGroup root) {
    int[] containerIds = new int[]{R.id.st_clock, R.id.st_date, R.id.st_notif};
    int[] slots = new int[]{1, 0, 2};
    int count = containerIds.length;

    for(int index = 0; index < count; ++index) {
      int slot = slots[index];
      int containerId = containerIds[index];
      ViewGroup colors = (ViewGroup)root.findViewById(containerId).findViewById(R.id.colors_container);
      this.overlayController.fillGroup(slot, colors);
    }

  }

  @Override
  public void handleEvent(AccessibilityEvent event) {
    String ownPackage = this.getPackageName();
    CharSequence eventPackage = event.getPackageName();
    // Events from any package other than the system UI and this app hide the overlay, but only
    // while the controller's content is visible.
    if(!"com.android.systemui".equals(eventPackage) && !ownPackage.equals(eventPackage) && this.overlayController.isVisible()) {
      this.hideOverlay();
    }

  }

  /**
   * Forwarded only while running or starting.
   */
  public void addNotification(NotificationInfo info) {
    if(this.running || this.starting) {
      this.overlayController.addNotification(info);
    }

  }

  /**
   * Replaces the controller's notification list; ignored unless running or starting.
   */
  public void setNotificationItems(Iterable items) {
    if(this.running || this.starting) {
      this.overlayController.setNotifications(items);
    }

  }

  /**
   * isFar true shows the controller's content and false hides it; the window keeps its own
   * visibility. Calls are ignored unless running or starting.
   */
  @Override
  public void onProximityChanged(boolean isFar) {
    if(this.running || this.starting) {
      if(isFar) {
        this.overlayController.show();
      } else {
        this.overlayController.hide();
      }
    }

  }

  public boolean isOverlayShowing() {
    return this.overlayShowing;
  }

  /**
   * HOME hides a visible overlay but still returns false; APP_SWITCH returns true while the
   * overlay is showing; every other key returns false.
   */
  @Override
  public boolean handleKeyEvent(KeyEvent event) {
    if(event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
      if(this.overlayController.isVisible()) {
        this.hideOverlay();
      }
    } else if(event.getKeyCode() == KeyEvent.KEYCODE_APP_SWITCH && this.overlayShowing) {
      return true;
    }

    return false;
  }

  /**
   * Starts first and reads the saved settings only on success, so a failed start returns false and
   * leaves the file unread. If the file says the overlay was off, restoreState stops it again, yet
   * this still returns true.
   */
  public boolean enableOverlay(boolean silent) {
    if(!this.startOverlay(silent)) {
      return false;
    } else {
      this.restoreState();
      return true;
    }
  }

  public float getClockWidth() {
    return this.clockWidth;
  }

  public int getNotificationGravity() {
    return this.notificationGravity;
  }

  /**
   * Full-alpha, touch-taking variant of showOverlay.
   */
  public void showOverlayBright() {
    this.showOverlay(false);
  }

  /**
   * Sets the width weight of the clock section (index 1) and saves.
   */
  public void setClockWidth(float size) {
    this.clockWidth = size;
    this.overlayController.setParentWeight(1, size);
    this.saveState();
  }

  public void setBatteryLevel(int value) {
    if(this.running || this.starting) {
      this.overlayController.setBatteryLevel(value);
    }

  }

  /**
   * Outside running or starting the call is ignored and paused keeps its old value. Pausing hides
   * the overlay at once; unpausing shows nothing until the next showOverlay.
   */
  public void setPaused(boolean paused) {
    if(this.running || this.starting) {
      this.paused = paused;
      if(paused) {
        this.hideOverlay();
      }
    }

  }

  public boolean isRunning() {
    return this.running;
  }

  public float getClockHeight() {
    return this.clockHeight;
  }

  /**
   * Stops the proximity listener even when nothing was showing.
   */
  public void hideOverlay() {
    if(this.overlayShowing) {
      this.overlayShowing = false;
      this.overlayView.setVisibility(View.GONE);
      this.windowManager.updateViewLayout(this.overlayView, this.overlayParams);
    }

    this.proximityListener.stopListening();
  }

  public void setClockHeight(float size) {
    this.clockHeight = size;
    this.overlayController.setGroupWeight(1, size);
    this.saveState();
  }

  /**
   * Only style 0 exists: any other value is stored as 0 and gives the same DateTextView in section
   * 0; for example, setDateStyle(3) leaves dateStyle at 0. A repeated value does nothing. It does
   * not call saveState, so the value is written by the next setter that does.
   */
  public void setDateStyle(int style) {
    if(this.dateStyle != style) {
      this.dateStyle = style;
      DateTextView section;
      switch(this.dateStyle) {
      case 0:
        section = new DateTextView();
        break;
      default:
        this.dateStyle = 0;
        section = new DateTextView();
        break;
      }

      this.overlayController.setSection(0, section);
      this.overlayController.setShowSeconds(this.showSeconds);
      this.overlayController.setShowDate(this.showDate);
    }

  }

  /**
   * Saves after starting or stopping, so the running value written is the outcome: a failed start
   * is saved as running false.
   */
  public void setOverlayEnabled(boolean enabled) {
    if(enabled) {
      this.startOverlay(false);
    } else {
      this.stopOverlay();
    }

    this.saveState();
  }

  public boolean isShowSeconds() {
    return this.showSeconds;
  }

  public float getDateWidth() {
    return this.dateWidth;
  }

  /**
   * Translucent variant of showOverlay that lets touches pass through.
   */
  public void showOverlayDim() {
    this.showOverlay(true);
  }

  public void setDateWidth(float size) {
    this.dateWidth = size;
    this.overlayController.setParentWeight(0, size);
    this.saveState();
  }

  public void setShowSeconds(boolean show) {
    this.showSeconds = show;
    this.overlayController.setShowSeconds(show);
    this.saveState();
  }

  /**
   * Builds the face in section 1, and any value outside 0 to 3 falls back to 0; for example,
   * setClockFace(9) stores 0 and builds a CodeTextClock. A repeated value does nothing. The
   * seconds, date and 24-hour options are pushed again so the new face follows them.
   */
  public void setClockFace(int face) {
    if(this.clockFace != face) {
      this.clockFace = face;
      Section section;
      switch(this.clockFace) {
      case 0:
        section = new CodeTextClock();
        break;
      case 1:
        section = new AnalogClockFace();
        break;
      case 2:
        section = new InflatedTextClock();
        break;
      case 3:
        section = new SplitClockFace();
        break;
      default:
        this.clockFace = 0;
        section = new CodeTextClock();
        break;
      }

      this.overlayController.setSection(1, section);
      this.overlayController.setShowSeconds(this.showSeconds);
      this.overlayController.setShowDate(this.showDate);
      this.overlayController.setUse24Hour(this.use24Hour);
      this.saveState();
    }

  }

  public boolean isShowDate() {
    return this.showDate;
  }

  public float getDateHeight() {
    return this.dateHeight;
  }

  // hides the overlay when it is shown translucent
  public void hideDimmedOverlay() {
    // Before the first start overlayParams is null, and nothing is hidden.
    if(this.overlayParams != null && this.overlayParams.alpha != 1.0F) {
      this.hideOverlay();
    }

  }

  public void setDateHeight(float size) {
    this.dateHeight = size;
    this.overlayController.setGroupWeight(0, size);
    this.saveState();
  }

  /**
   * Every style value builds a new StatusIndicators in section 2, so the value only marks a
   * change. The new section is refilled by resyncing notifications and pushing the missed-call
   * count and battery level, which reach it only while running or starting. It is not saved here.
   */
  public void setStatusStyle(int style) {
    if(this.statusStyle != style) {
      this.statusStyle = style;
      StatusIndicators section = new StatusIndicators();
      this.overlayController.setSection(2, section);
      NotificationListener.syncNotifications();
      this.setMissedCallCount(this.callLogObserver.getMissedCallCount());
      this.setBatteryLevel(this.batteryReceiver.getLevel());
    }

  }

  public void setShowDate(boolean show) {
    this.showDate = show;
    this.overlayController.setShowDate(show);
    this.saveState();
  }

  public boolean isShowCounts() {
    return this.showCounts;
  }

  public float getNotificationWidth() {
    return this.notificationWidth;
  }

  /**
   * Rewrites the whole "state" file in the order restoreState reads it, so a value added on one
   * side must go at the same position on the other, with the controller's state last. Nothing is
   * written while restoring. Errors are printed, and the stream is closed in every case once it
   * has been opened.
   */
  public void saveState() {
    if(!this.restoring) {
      ObjectOutput output = null;

      try {
        File file = new File(this.getFilesDir(), "state");
        output = new ObjectOutputStream(new FileOutputStream(file));
        output.writeInt(this.dateStyle);
        output.writeInt(this.clockFace);
        output.writeInt(this.statusStyle);
        output.writeFloat(this.brightness);
        output.writeBoolean(this.showSeconds);
        output.writeBoolean(this.showDate);
        output.writeBoolean(this.showCounts);
        output.writeBoolean(this.showBattery);
        output.writeBoolean(this.inconstantPosition);
        output.writeBoolean(this.inPocketEnabled);
        output.writeBoolean(this.use24Hour);
        output.writeBoolean(this.adsRemoved);
        // Saving running lets restoreState stop the overlay when it was last saved as off.
        output.writeBoolean(this.running);
        output.writeBoolean(this.knockEnabled);
        output.writeBoolean(this.hideOnPowerChange);
        output.writeFloat(this.clockWidth);
        output.writeFloat(this.clockHeight);
        output.writeFloat(this.dateWidth);
        output.writeFloat(this.dateHeight);
        output.writeFloat(this.notificationWidth);
        output.writeFloat(this.notificationHeight);
        output.writeBoolean(this.showNotifications);
        output.writeFloat(this.notificationAlpha);
        output.writeInt(this.notificationGravity);
        output.writeObject(this.excludedApps);
        this.overlayController.writeState(output);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if(output != null) {
          try {
            output.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

      }

    }
  }

  /**
   * Passes the value as the parent weight of index 2 and saves.
   */
  public void setNotificationWidth(float alpha) {
    this.notificationWidth = alpha;
    this.overlayController.setParentWeight(2, alpha);
    this.saveState();
  }

  /**
   * Passed unchanged to the controller; the default is 2.
   */
  public void setNotificationGravity(int mode) {
    this.notificationGravity = mode;
    this.overlayController.setNotifGravity(mode);
    this.saveState();
  }

  /**
   * Notification visibility needs both this and showNotifications, and setShowNotifications
   * applies the same rule.
   */
  public void setShowCounts(boolean show) {
    this.showCounts = show;
    this.overlayController.setShowCounts(show);
    this.overlayController.setNotifVisible(this.showNotifications && show);
    this.saveState();
  }

  public boolean isShowBattery() {
    return this.showBattery;
  }

  public float getNotificationHeight() {
    return this.notificationHeight;
  }

  /**
   * startOverlay calls this while starting; cancelRefresh ends the chain on a failed start and in
   * stopOverlay.
   */
  public void scheduleRefresh() {
    if(this.running || this.starting) {
      // The elapsed-realtime clock (no wakeup) is used, so wall-clock changes do not shift the 5 s
      // delay. Setting it again with the same intent replaces the pending alarm.
      this.alarmManager.set(AlarmManager.ELAPSED_REALTIME, 5000L + SystemClock.elapsedRealtime(), this.persistAlarmIntent);
    }

  }

  public void setNotificationHeight(float size) {
    this.notificationHeight = size;
    this.overlayController.setGroupWeight(2, size);
    this.saveState();
  }

  /**
   * The value is passed to the controller as a notification id.
   */
  public void removeNotification(int value) {
    if(this.running || this.starting) {
      this.overlayController.removeNotificationById(value);
    }

  }

  public void setShowBattery(boolean show) {
    this.showBattery = show;
    this.overlayController.setShowBattery(show);
    this.saveState();
  }

  public boolean isInconstantPosition() {
    return this.inconstantPosition;
  }

  public float getNotificationAlpha() {
    return this.notificationAlpha;
  }

  /**
   * Cancels whatever alarm persistAlarmIntent holds, whether or not the overlay is running.
   */
  public void cancelRefresh() {
    this.alarmManager.cancel(this.persistAlarmIntent);
  }

  public void setNotificationAlpha(float amount) {
    this.notificationAlpha = amount;
    this.overlayController.setNotifAlpha(amount);
    this.saveState();
  }

  /**
   * Turns the controller's position shifter on or off; startOverlay also applies it on each start.
   */
  public void setInconstantPosition(boolean show) {
    this.inconstantPosition = show;
    this.overlayController.setShifterEnabled(show);
    this.saveState();
  }

  public boolean isInPocketEnabled() {
    return this.inPocketEnabled;
  }

  public void dismissOverlayIfNeeded() {
    // Only hides when hideOnPowerChange is set and the overlay is running or starting.
    if(this.hideOnPowerChange && (this.running || this.starting)) {
      this.hideOverlay();
    }

  }

  /**
   * Enables or disables the proximity listener, which drives onProximityChanged.
   */
  public void setInPocketEnabled(boolean show) {
    this.inPocketEnabled = show;
    this.proximityListener.setEnabled(show);
    this.saveState();
  }

  public boolean isUse24Hour() {
    return this.use24Hour;
  }

  /**
   * Hides the overlay through dismissOverlayIfNeeded, only when hideOnPowerChange is set.
   */
  public void onPowerDisconnected() {
    this.dismissOverlayIfNeeded();
  }

  public void setUse24Hour(boolean show) {
    this.use24Hour = show;
    this.overlayController.setUse24Hour(show);
    this.saveState();
  }

  public boolean isKnockEnabled() {
    return this.knockEnabled;
  }

  /**
   * Drops dismissed notifications from the controller, then saves so that the controller's part of
   * the file matches.
   */
  public void refreshSettings() {
    this.overlayController.removeDismissed();
    this.saveState();
  }

  /**
   * The knock option maps to the controller's double-tap setting.
   */
  public void setKnockEnabled(boolean show) {
    this.knockEnabled = show;
    this.overlayController.setDoubleTapEnabled(show);
    this.saveState();
  }

  public boolean isAdsRemoved() {
    return this.adsRemoved;
  }

  /**
   * Only stored and saved; nothing else here reads it.
   */
  public void setAdsRemoved(boolean keepOn) {
    this.adsRemoved = keepOn;
    this.saveState();
  }

  public boolean isHideOnPowerChange() {
    return this.hideOnPowerChange;
  }

  /**
   * Read by dismissOverlayIfNeeded.
   */
  public void setHideOnPowerChange(boolean dismiss) {
    this.hideOnPowerChange = dismiss;
    this.saveState();
  }

  public boolean isShowNotifications() {
    return this.showNotifications;
  }

  public void setShowNotifications(boolean show) {
    this.showNotifications = show;
    this.overlayController.setNotifVisible(show && this.showCounts);
    this.saveState();
  }

  public boolean isDisabledByUser() {
    return this.disabledByUser;
  }

  /**
   * true stops the overlay; false only clears the flag and does not restart it. The flag is not
   * written to the file.
   */
  public void setDisabledByUser(boolean disabled) {
    this.disabledByUser = disabled;
    if(disabled) {
      this.stopOverlay();
    }

  }

  /**
   * Gets the system services and builds the two wake locks, the refresh PendingIntent and the
   * listener objects that startOverlay and showOverlay rely on. Then it passes the application to
   * RequestOverlayPermissionActivity.checkOverlayPermission.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    this.overlayPermissionMessage = this.getString(R.string.no_overlay_permission_message);
    this.wakeUpPermissionMessage = this.getString(R.string.no_wake_up_permission_message);
    PowerManager powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
    // showOverlay uses this lock to turn the screen on. The partial lock below is held while
    // running.
    this.wakeLock = powerManager.newWakeLock(
        PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "AlwaysOnDisplay");
    this.partialWakeLock =
        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlwaysOnDisplay2");
    this.alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
    this.windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
    // Request code 0 and no flags; this one intent is used both to set and to cancel the alarm.
    this.persistAlarmIntent = PendingIntent.getService(this, 0, new Intent(this, PersistAlarmService.class), 0);
    // The listener gets this application as both its context and its ProximityCallback.
    this.proximityListener = new ProximitySensorListener(this, this);
    this.callLogObserver = new CallLogObserver(this);
    this.batteryReceiver = new BatteryReceiver(this);
    this.scheduleRefresh();

    RequestOverlayPermissionActivity.checkOverlayPermission((AodApplication)this.getApplicationContext(), true);
  }

  /**
   * Stops the overlay: the partial wake lock is released, the receivers and the observer are
   * unregistered, and the alarm is cancelled.
   */
  @Override
  public void onTerminate() {
    super.onTerminate();
    this.stopOverlay();
  }
}
