/*
 * Shows the current time and date on a clock cell and refreshes them on time-tick, time-set and
 * time-zone broadcasts. onCreateItems registers the receiver, creates calendar and binds, so it
 * must run before any onUpdate; onDestroyItems unregisters the receiver and must be paired with
 * it. Each broadcast runs updateTime, which moves calendar to now and rereads the 24-hour setting,
 * then bindItems. A click opens date-time settings or the clock, depending on
 * ClockSettings.format.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.view.View;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ClockCell;
import com.fentevio.quicker.cell.ClockCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;
import com.fentevio.quicker.ui.ClockWidgetActivity;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.TimeZone;

public final class ClockTile extends PageController implements
		IntentProvider, ClockCellListener {
	/**
	 * TIME_TICK fires each minute, so the display stays current without polling.
	 */
	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTime();
			bindItems();
		}
	};
	/**
	 * Null until onCreateItems creates it; updateTime and onUpdate use it unchecked.
	 */
	Calendar calendar;
	private boolean is24Hour;
	private String[] amPmStrings;
	private int amPmIndex;

	public ClockTile(Activity a) {
		super(a, 21);
	}

	/**
	 * Settings screens for launchFirstAvailable: 0 first, then 1. Other indices return null.
	 */
	public final Intent getIntent(int n) {
		switch (n) {
		case 0:
			return DeviceSettings.settingsIntent("DateTimeSettingsActivity");
		case 1:
			Intent settings = new Intent("android.intent.action.MAIN");
			settings.setClassName("com.android.settings",
					"com.android.settings.DateTimeSettings");
			return settings;
		default:
			return null;
		}
	}

	@Override
	public final void onCreateItems(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction("android.intent.action.TIME_SET");
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        // onDestroyItems must get a context this receiver is registered on, or unregisterReceiver
        // throws.
        context.registerReceiver(this.timeReceiver, filter);
        calendar = Calendar.getInstance();
        updateTime();
		bindItems();
	}

	@Override
	public final void onSetup(ClockCell item) {
		item.container.getBackground().setLevel(4);
	}

	@Override
	public final int getItemType(ScreenItem data) {
		return R.string.w_clock;
	}

	@Override
	public final void onDestroyItems(Context c) {
		c.unregisterReceiver(timeReceiver);
	}

	@Override
	public final void onClick(ClockCell item) {
		// format 0 hands this tile to launchFirstAvailable, which takes its candidates from
		// getIntent; any other value opens the clock.
		if (((ClockSettings) item.data).format == 0)
			DeviceSettings.launchFirstAvailable(activity, this);
		else
			ClockWidgetActivity.openClock(activity);
		handleFlags();
	}

	@Override
	public final void onUpdate(ClockCell item) {
		// The AM/PM label shows only in 12-hour mode.
		if (is24Hour) {
			item.secondaryText.setVisibility(View.GONE);
			final CharSequence time = DateFormat.format("kk:mm", calendar);
			item.primaryText.setText(time);
		} else {
			item.secondaryText.setVisibility(View.VISIBLE);
			item.secondaryText.setText(amPmStrings[amPmIndex]);
			// h:mm has no leading zero, e.g. 9:05, and the AM/PM label marks the half of the day.
			final CharSequence time = DateFormat.format("h:mm", calendar);
			item.primaryText.setText(time);
		}
		item.tertiaryText.setText(DateFormat.format("MMMM d", calendar));
	}

	/**
	 * The 24-hour setting is re-read on every update. AM/PM strings are cached on first use and
	 * never reloaded; Calendar.AM_PM gives 0 for AM and 1 for PM.
	 */
	final void updateTime() {
		// The zone is set before the time so the fields follow a TIMEZONE_CHANGED broadcast.
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		is24Hour = DateFormat.is24HourFormat(activity);
		if (!is24Hour) {
			if (amPmStrings == null)
				amPmStrings = new DateFormatSymbols().getAmPmStrings();
			amPmIndex = calendar.get(Calendar.AM_PM);
		}
	}
}
