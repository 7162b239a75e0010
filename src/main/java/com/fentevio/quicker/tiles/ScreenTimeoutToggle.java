/*
 * Screen timeout tile: the toggle switches between no timeout and the last chosen one, the row
 * shows the current timeout as text, and a dialog of seven buttons, managed by
 * TimeoutButtonsListener, offers the six values in timeouts plus never. Selections go through
 * onTimeoutSelected, which writes the device setting, stores positive values under screen_timeout,
 * caches the value and rebinds.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.cell.ToggleCell;
import com.fentevio.quicker.cell.ToggleRowCell;
import com.fentevio.quicker.cell.ToggleRowCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;

public final class ScreenTimeoutToggle extends PageController implements ButtonCellListener, ToggleRowCellListener {
	/**
	 * Timeouts in milliseconds, 15 seconds to 10 minutes, kept ascending because
	 * TimeoutButtonsListener binary-searches them; dialog button i maps to entry i.
	 */
	static int[] timeouts = {15000, 30000, 60000, 120000, 300000, 600000};
	private TimeoutButtonsListener dialogButtons;
	/**
	 * Cached timeout in milliseconds; 0 or below means no timeout.
	 */
	private int timeout;

	public ScreenTimeoutToggle(final Activity activity) {
		super(activity, 5);
	}

	private void showTimeoutDialog() {
		// Before the first dialog is built there is no listener; createDialog selects the current
		// value itself.
		if (dialogButtons != null) {
			dialogButtons.selectValue(DeviceSettings.getScreenTimeout(activity));
		}
		activity.showDialog(5);
	}

	final void onTimeoutSelected(int n) {
		activity.dismissDialog(5);
		// An index past the table, the seventh button at index 6, means never and is written as
		// -1.
		if (n >= timeouts.length) {
			n = -1;
		} else {
			n = timeouts[n];
		}
		DeviceSettings.setScreenTimeout(activity, n);
		// Only real timeouts are remembered, so turning the toggle back on restores the last one
		// rather than never.
		if (n > 0) {
			app.setInt("screen_timeout", n);
		}
		timeout = n;
		bindItems();
		handleFlags();
	}

	@Override
	public final void addItem(final ButtonCell buttonCell) {
		buttonCell.icon.setImageResource(R.drawable.ic_screen_timeout);
	}

	@Override
	public final Dialog createDialog() {
		final Dialog dialog = new Dialog(activity, R.style.GrayTheme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.activity_w_screen_timeout);
		dialogButtons = new TimeoutButtonsListener(this, dialog);
		dialogButtons.selectValue(DeviceSettings.getScreenTimeout(activity));
		return dialog;
	}

	@Override
	public final int getItemType(final ScreenItem screenItem) {
		return R.string.w_screentimeout;
	}

	@Override
	public final void onClick() {
		showTimeoutDialog();
	}

	@Override
	public final void onClick(final ButtonCell buttonCell, final View view) {
		if (view == buttonCell.secondaryIcon) {
			DeviceSettings.openDisplaySettings(activity);
			handleFlags();
		} else {
			showTimeoutDialog();
		}
	}

	@Override
	public final void onCreateItems(final Context context) {
		timeout = DeviceSettings.getScreenTimeout(context);
	}

	@Override
	public final void onDestroyItems(final Context context) {
	}

	@Override
	public final void onRowSetup(final ToggleRowCell toggleRowCell) {
		String title = null;
		// Reads the device setting afresh instead of the cached field. For example, 30000 gives 30
		// seconds, 60000 gives 1 with the singular minute string, and 600000 gives 10 minutes; 0
		// or less shows the never text and unchecks the toggle.
		final int timeout = DeviceSettings.getScreenTimeout(activity);
		boolean checked;
		if (timeout <= 0) {
			title = activity.getString(R.string.w_screentimeout_never_tout);
			checked = false;
		} else {
			if (timeout < 60000) {
				title = activity.getString(R.string.w_screentimeout_secs, timeout / 1000);
			} else {
				final int minutes = timeout / 60000;
				if (minutes == 1) {
					title = activity.getString(R.string.w_screentimeout_min, minutes);
				} else {
					title = activity.getString(R.string.w_screentimeout_mins, minutes);
				}
			}
			checked = true;
		}
		toggleRowCell.title.setText(title);
		toggleRowCell.toggle.setChecked(checked);
	}

	@Override
	public final void onRowUpdate(final ToggleRowCell toggleRowCell) {
		toggleRowCell.subtitle.setText(R.string.w_screentimeout);
	}

	@Override
	public final void onSetup(final ToggleCell toggleCell) {
	}

	@Override
	public final void onUpdate(final ToggleCell toggleCell) {
		toggleCell.icon1.setImageResource(R.drawable.ic_screen_timeout);
	}

	@Override
	public final void onUpdate(final ButtonCell buttonCell) {
		ScreenItem.setDimmed(timeout > 0, buttonCell.icon);
	}

	public final void onCheckedChange(ToggleCell toggleCell, boolean checked) {
		// Turning on restores the saved timeout, or 15 seconds if none has been saved; turning off
		// writes -1.
		final int value = checked ? app.getInt("screen_timeout", timeouts[0]) : -1;
		DeviceSettings.setScreenTimeout(activity, value);
		timeout = value;
		bindItems();
		handleFlags();
	}
}
