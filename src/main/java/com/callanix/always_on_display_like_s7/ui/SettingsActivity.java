/*
 * Main settings screen. It binds each switch, slider and spinner to the application's current
 * values, forwards user changes through listener objects, and handles previews, page navigation,
 * ads and purchases. initSettings fills the views once, from onResume, but only after the overlay
 * permission is confirmed; a denied check leaves the screen unbound until a later resume. onResume
 * also keeps the notification rows' visibility in step with their switches and recovers the
 * notifications switch after listener access is granted. The screen finishes itself whenever the
 * application reports it was disabled by the user.
 */
package com.callanix.always_on_display_like_s7.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ViewAnimator;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.R;
import com.callanix.always_on_display_like_s7.services.NotificationListener;
import com.callanix.always_on_display_like_s7.ui.appselect.AppListAdapter;
import com.google.android.gms.ads.AdView;

import lib.accessibilityservice.GlobalAccessibilityService;
import lib.ads.AdRequests;
import lib.ads.InterstitialLoader;
import lib.billing.Billing;
import lib.billing.Purchase;
import lib.billing.PurchaseListener;
import lib.common.ViewFlipperHelper;

public final class SettingsActivity extends Activity implements PurchaseListener
{
	/**
	 * Loaded in onCreate like the other dialog texts.
	 */
	String batteryMessage = null;
	private String inconstantMessage = null;
	private String inPocketMessage = null;
	private String knockMessage = null;
	/**
	 * Five products, each created with this activity as its PurchaseListener so onStateChanged
	 * receives purchase-state changes. The array is handed to Billing in onCreate.
	 */
	private final Purchase[] purchases = new Purchase[]
	{
		new Purchase("no_ads", false, this), new Purchase("d1", false, this),
		new Purchase("d2", false, this), new Purchase("d3", false, this),
		new Purchase("d4", false, this),
	};

	/**
	 * Created only when ads are not removed, so it can stay null.
	 */
	InterstitialLoader fullscreenAd = null;
	/**
	 * volatile so writes made on the UI thread here are visible to other threads. It is cleared in
	 * onDestroy.
	 */
	volatile boolean alive = true;
	/**
	 * volatile for the same reason as alive; it is set in onPause and cleared in onResume.
	 */
	volatile boolean paused = false;
	/**
	 * Set only at the end of a successful initSettings, so a denied overlay permission makes the
	 * next resume try again.
	 */
	private boolean initialized = false;
	private Billing billing = null;
	/**
	 * True when the notifications switch was unchecked only because listener access was missing.
	 * onResume re-checks the switch once access is found.
	 */
	boolean notifPending = false;
	private ViewFlipperHelper viewAnimator = null;

	/**
	 * Guarded by initialized, so views and listeners are bound at most once per activity instance.
	 * Each value is set before its listener is attached, so initial population does not fire
	 * change callbacks.
	 */
	private void initSettings()
	{
		if(!initialized)
		{
			AodApplication application = (AodApplication)getApplication();

			// Returns early without setting initialized. checkOverlayPermission may have launched
			// the permission screen, and the views are bound on a later resume.
			if(!RequestOverlayPermissionActivity.checkOverlayPermission(application, false))
			{
				return;
			}

			CompoundButton view = (CompoundButton)findViewById(R.id.is_enabled);
			view.setChecked(application.isRunning());
			view.setOnCheckedChangeListener(new OverlayEnabledListener(this, application));
			view = (CompoundButton)findViewById(R.id.is_24h);
			view.setChecked(application.isUse24Hour());
			view.setOnCheckedChangeListener(new ShowStatusIconsListener(this, application));
			view = (CompoundButton)findViewById(R.id.is_show_seconds);
			view.setChecked(application.isShowSeconds());
			view.setOnCheckedChangeListener(new ShowNotificationsListener(this, application));
			view = (CompoundButton)findViewById(R.id.is_show_date);
			view.setChecked(application.isShowDate());
			view.setOnCheckedChangeListener(new ShowSecondaryClockListener(this, application));
			// The notifications switch's listener receives the content switch, the alpha bar and
			// the gravity spinner, which it presumably shows or hides as a group.
			CompoundButton showNotifications = (CompoundButton)findViewById(R.id.is_show_notif);
			CompoundButton showNotificationsContent = (CompoundButton)findViewById(R.id.is_show_notif_content);
			SeekBar notifAlpha = (SeekBar)findViewById(R.id.notif_alpha);
			Spinner notifGravity = (Spinner)findViewById(R.id.notif_gravity);
			showNotifications.setChecked(application.isShowCounts());
			showNotifications.setOnCheckedChangeListener(new NotificationToggleListener(this, application,
					showNotifications, showNotificationsContent, notifAlpha, notifGravity));
			showNotificationsContent.setChecked(application.isShowNotifications());
			showNotificationsContent.setOnCheckedChangeListener(new ToggleSeekSpinnerListener(this, application,
					notifAlpha, notifGravity));
			// Seek progress is (value - 0.1) * 100 rounded. For example, 0.6 gives 50.
			notifAlpha.setProgress(Math.round((application.getNotificationAlpha() - 0.1f) * 100));
			// Worked example: a stored alpha of 0.1 maps to progress 0, and 1.0 maps to progress
			// 90.
			notifAlpha.setOnSeekBarChangeListener(new DimAmountSeekListener(this, application));
			notifGravity.setSelection(application.getNotificationGravity());
			notifGravity.setOnItemSelectedListener(new SpinnerItemListener(this, application));

			// Alpha and gravity rows are visible only while notification content is shown.
			// onResume repeats this check and also accounts for the parent notifications switch.
			if(application.isShowNotifications())
			{
				((View)notifAlpha.getParent()).setVisibility(View.VISIBLE);
				((View)notifGravity.getParent()).setVisibility(View.VISIBLE);
			}
			else
			{
				((View)notifAlpha.getParent()).setVisibility(View.GONE);
				((View)notifGravity.getParent()).setVisibility(View.GONE);
			}

			view = (CompoundButton)findViewById(R.id.is_show_battery);
			view.setChecked(application.isShowBattery());
			view.setOnCheckedChangeListener(new ShowDateLineListener(this, application));
			view = (CompoundButton)findViewById(R.id.is_inconstant);
			view.setChecked(application.isInconstantPosition());
			view.setOnCheckedChangeListener(new ShowWeatherListener(this, application));
			view = (CompoundButton)findViewById(R.id.is_in_pocket_enabled);
			view.setChecked(application.isInPocketEnabled());
			view.setOnCheckedChangeListener(new ShowOnLockListener(this, application));
			view = (CompoundButton)findViewById(R.id.is_knok_enabled);
			view.setChecked(application.isKnockEnabled());
			view.setOnCheckedChangeListener(new ShowAlarmIconListener(this, application));
			view = (CompoundButton)findViewById(R.id.is_charge_wake);
			view.setChecked(application.isHideOnPowerChange());
			view.setOnCheckedChangeListener(new DismissOnTouchListener(this, application));
			SeekBar brightness = (SeekBar)findViewById(R.id.brightness);
			// Brightness is scaled by the bar's own maximum; for a bar with maximum 255, a value
			// of 0.5 gives round(127.5) = 128.
			brightness.setProgress(Math.round(application.getBrightness() * brightness.getMax()));
			brightness.setOnSeekBarChangeListener(new WarningSeekListener(this, application));
			SeekBar textSize = (SeekBar)findViewById(R.id.clock_width);
			// Width bars subtract 0.1 before scaling; for example, a width of 0.5 gives progress
			// 40.
			textSize.setProgress(Math.round((application.getClockWidth() - 0.1f) * 100));
			textSize.setOnSeekBarChangeListener(new ClockSizeSeekListener(this, application));
			textSize = (SeekBar)findViewById(R.id.clock_height);
			// Height bars subtract 0.05 instead; for example, a height of 0.25 gives progress 20.
			textSize.setProgress(Math.round((application.getClockHeight() - 0.05f) * 100));
			textSize.setOnSeekBarChangeListener(new DateSizeSeekListener(this, application));
			textSize = (SeekBar)findViewById(R.id.date_width);
			textSize.setProgress(Math.round((application.getDateWidth() - 0.1f) * 100));
			textSize.setOnSeekBarChangeListener(new NotificationSizeSeekListener(this, application));
			textSize = (SeekBar)findViewById(R.id.date_height);
			textSize.setProgress(Math.round((application.getDateHeight() - 0.05f) * 100));
			textSize.setOnSeekBarChangeListener(new AlarmSizeSeekListener(this, application));
			textSize = (SeekBar)findViewById(R.id.notif_width);
			textSize.setProgress(Math.round((application.getNotificationWidth() - 0.1f) * 100));
			textSize.setOnSeekBarChangeListener(new BatteryAlphaSeekListener(this, application));
			textSize = (SeekBar)findViewById(R.id.notif_height);
			textSize.setProgress(Math.round((application.getNotificationHeight() - 0.05f) * 100));
			textSize.setOnSeekBarChangeListener(new TitleSizeSeekListener(this, application));

			// The spinner position is the stored clock-face index, so the adapter's item order
			// must match those indices.
			Spinner clockType = (Spinner)findViewById(R.id.clock_type);
			clockType.setSelection(application.getClockFace());
			clockType.setOnItemSelectedListener(new SpinnerAnimatorListener(this, application));

			// Passes the page container to the application, which uses it to set up its color
			// containers.
			application.applyColorContainers((ViewGroup)findViewById(R.id.view_animator));

			// When isAdsRemoved is true, the banner and remove-ads button are hidden and no
			// fullscreen ad or refresh thread is created.
			if (application.isAdsRemoved())
			{
				findViewById(R.id.adBanner).setVisibility(View.GONE);
				findViewById(R.id.remove_ads).setVisibility(View.GONE);
			}
			else
			{
				((AdView)findViewById(R.id.adBanner)).loadAd(AdRequests.REQUEST);
				// Created before the refresh thread starts, so the thread's work can rely on it.
				fullscreenAd = new InterstitialLoader(this, R.string.ad_fullscreen_settings);
				RefreshThread refreshThread = new RefreshThread(this, application);
				refreshThread.start();
			}

			initialized = true;
		}
	}

	@Override
	public void onStateChanged(boolean purchased)
	{
		if(purchased)
		{
			// Purchase callbacks may arrive off the UI thread, so removing ads from the views is
			// posted to the UI thread.
			runOnUiThread(new AdRemovalRunnable(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are forwarded to billing, which was created with its own request code, 1005.
		billing.onActivityResult(requestCode, resultCode, data);
	}

	public void onBackClicked(View view)
	{
		onBackPressed();
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes a showing preview overlay and clears the preview toggle, without
		// navigating.
		if(((AodApplication)getApplication()).isOverlayShowing())
		{
			((AodApplication)getApplication()).hideDimmedOverlay();
			((Checkable)findViewById(R.id.preview)).setChecked(false);

			return;
		}

		// On a sub-page, back returns to page 0; only on the main page does it close the activity.
		if(viewAnimator.getCurrentView().getId() != R.id.st_main)
		{
			viewAnimator.showChild(0, true);
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		batteryMessage = getString(R.string.battery_message);
		inconstantMessage = getString(R.string.inconstant_message);
		inPocketMessage = getString(R.string.in_pocked_message);
		knockMessage = getString(R.string.knock_message);
		setContentView(R.layout.settings);
		((AodApplication)getApplication()).setDisabledByUser(false);
		billing = new Billing(this, getString(R.string.billing_key), purchases, 1005);
		// connect() is called right after construction, and dispose() in onDestroy releases the
		// same Billing instance.
		billing.connect();
		viewAnimator = new ViewFlipperHelper((ViewAnimator)findViewById(R.id.view_animator));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		billing.dispose();
		// Set after billing is disposed, to mark that the activity is gone.
		alive = false;
	}

	public void onEnableHomeButton(View view)
	{
		GlobalAccessibilityService.showSetupIfDisabled(this);
	}

	public void onInPocketClicked(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setMessage(inPocketMessage);
		builder.show();
	}

	public void onInconstantPosClicked(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setMessage(inconstantMessage);
		builder.show();
	}

	public void onKnockClicked(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setMessage(knockMessage);
		builder.show();
	}

	public void onNotifAppsClicked(View view)
	{
		AodApplication application = (AodApplication)getApplication();
		// The dialog edits the application's excluded-app list, and ApplyRunnable runs with the
		// application when it is confirmed.
		AppListAdapter.show(this, getString(R.string.select_apps), application.getExcludedApps(),
				new ApplyRunnable(this, application));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen always ends any dim preview and resets its toggle so the two stay
		// consistent.
		paused = true;
		((AodApplication)getApplication()).hideDimmedOverlay();
		((Checkable)findViewById(R.id.preview)).setChecked(false);
	}

	public void onPreviewClicked(View view)
	{
		AodApplication application = (AodApplication)getApplication();

		// The toggle's new checked state decides between showing and hiding the dim preview.
		if(((Checkable)view).isChecked())
		{
			application.showOverlayDim();
		}
		else
		{
			application.hideDimmedOverlay();
		}
	}

	public void onPurchaseClicked(View view)
	{
		// The clicked view's tag holds the product id passed to billing.
		billing.buy(view.getTag().toString());
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Set by AlertActivity or the overlay-permission screen when the user backs out; the
		// settings then close instead of showing.
		if(((AodApplication)getApplication()).isDisabledByUser())
		{
			finish();

			return;
		}

		paused = false;
		// Runs on every resume but binds views only the first time it gets past the permission
		// check.
		initSettings();

		if(GlobalAccessibilityService.isServiceEnabled(this))
		{
			findViewById(R.id.home_enabled).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.home_enabled).setVisibility(View.VISIBLE);
		}

		// The content row shows only under an enabled notifications switch, and the alpha and
		// gravity rows show only when both switches are on.
		if (((Checkable)findViewById(R.id.is_show_notif)).isChecked())
		{
			((View)findViewById(R.id.is_show_notif_content).getParent()).setVisibility(View.VISIBLE);

			if(((Checkable)findViewById(R.id.is_show_notif_content)).isChecked())
			{
				((View)findViewById(R.id.notif_alpha).getParent()).setVisibility(View.VISIBLE);
				((View)findViewById(R.id.notif_gravity).getParent()).setVisibility(View.VISIBLE);
			}
			else
			{
				((View)findViewById(R.id.notif_alpha).getParent()).setVisibility(View.GONE);
				((View)findViewById(R.id.notif_gravity).getParent()).setVisibility(View.GONE);
			}
		}
		else
		{
			((View)findViewById(R.id.is_show_notif_content).getParent()).setVisibility(View.GONE);
			((View)findViewById(R.id.notif_alpha).getParent()).setVisibility(View.GONE);
			((View)findViewById(R.id.notif_gravity).getParent()).setVisibility(View.GONE);
		}

		Checkable showNotif = (Checkable)findViewById(R.id.is_show_notif);

		if(showNotif.isChecked())
		{
			// Checked without listener access: a dialog pointing to system settings appears, and
			// the switch is turned off and remembered as pending.
			if(!NotificationListener.requestListenerAccess(this))
			{
				notifPending = true;
				showNotif.setChecked(false);
			}
		}
		else if(notifPending && NotificationListener.isListenerEnabled(this))
		{
			notifPending = false;
			showNotif.setChecked(true);
		}
	}

	public void onSettingsMenuClicked(View view)
	{
		// The menu view's tag must be an integer string naming the page index, or Integer.valueOf
		// throws NumberFormatException.
		int index = Integer.valueOf(view.getTag().toString());
		viewAnimator.showChild(index, true);
	}
}
