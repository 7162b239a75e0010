/*
 * Dimmer setting whose state lives in one int, level. The low byte is the overlay alpha, bit
 * 0x0100 is the enabled state and bit 0x0200 is set from the dialog check box. Checking the box
 * first opens dialog 0, built by createDialog. The slider and check-box listeners change level in
 * memory, and OK persists it by calling setChecked. saveState and restoreState keep level across
 * activity recreation.
 */
package com.fentevio.quicker.prefs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.ui.PreferencesActivity;
import com.fentevio.quicker.ui.ScreenDimmerActivity;

public class ScreenDimmerPreference extends CheckBoxPreference
{
	/**
	 * Packed value; createDialog and the listeners change it, and persistBoolean writes it whole.
	 */
	int level;

	final PreferencesActivity activity;

	public static int getAlphaByte(int level)
	{
		// Keeps the alpha byte only; for example 0x17D gives 0x7D.
		return (level & 0xFF);
	}

	/**
	 * For example setFlagBit(0x7D, 0x0100, true) gives 0x17D, and clearing the bit gives 0x7D
	 * again.
	 */
	public static int setFlagBit(int flags, int bit, boolean set)
	{
		if (set)
		{
			return flags | bit;
		}
		else
		{
			return flags & (~bit);
		}
	}
	
	void applyLevel(TextView text1, TextView text2, int progress)
	{
		// Maps progress 0..100 to alpha 50..175: progress 40 gives 50 + 5000/100 = 100.
		int alpha = 50 + progress * 125 / 100;
		// Keeps the flag bits and replaces the alpha byte.
		level = (level & 0xFF00) | alpha;

		// Assumes the layout gives text2 a ColorDrawable background, otherwise the cast fails.
		ColorDrawable background = (ColorDrawable) text2.getBackground();
		background.setAlpha(alpha);

		text2.setBackgroundDrawable(background);
		// White text whose alpha follows the slider.
		text1.setTextColor(0xFFFFFF | (alpha << 24));
	}

	public static boolean hasFlagBit(int flags, int bit)
	{
		return (flags & bit) > 0;
	}

	public final Dialog createDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View dialogView = activity.getLayoutInflater().inflate(
				R.layout.activity_w_screen_dimmer, null);

		final TextView text1 = ((TextView) dialogView.findViewById(R.id.text1));
		final TextView text2 = ((TextView) dialogView.findViewById(R.id.text2));
		final SeekBar slider1 = ((SeekBar) dialogView.findViewById(R.id.slider1));
		// Inverse of applyLevel: alpha 100 gives (100 - 50) / 125 * 100 = 40.
		int value = (int) ((float) (getAlphaByte(level) - 50) / (125f) * (100));

		applyLevel(text1, text2, value);

		slider1.setMax(100);
		slider1.setProgress(value);
		slider1.setOnSeekBarChangeListener(new DimmerSeekListener(this, text1, text2));

		CheckBox checkbox1 = (CheckBox) dialogView.findViewById(R.id.checkbox1);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			checkbox1.setVisibility(View.GONE);
		}
		else
		{
			checkbox1.setChecked(hasFlagBit(level, 0x0200));
			checkbox1.setOnCheckedChangeListener(new DimmerCheckListener(this));
		}

		DimmerDialogListener dialogListener = new DimmerDialogListener(this);
		builder.setView(dialogView)
				.setPositiveButton(R.string.ok, dialogListener)
				.setNegativeButton(R.string.cancel, dialogListener);

		return builder.create();
	}

	public final void saveState(Bundle state)
	{
		state.putInt("level", level);
	}

	public final void restoreState(Bundle state)
	{
		level = state.getInt("level");
	}

	public ScreenDimmerPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (PreferencesActivity) context;
		// 125 is the alpha used when nothing is stored, which is progress 60 in the dialog.
		level = activity.getQuicker().getInt(getKey(), 125);
	}

	@Override
	protected boolean callChangeListener(Object value)
	{
		boolean doUpdate = false;
		// Checking only opens the dialog and returns false, so the box stays unchecked until OK is
		// pressed.
		if ((Boolean) value)
		{
			activity.showDialog(0);
		}
		else
		{
			// Unchecking applies right away and calls ScreenDimmerActivity.startIfEnabled.
			doUpdate = true;
			ScreenDimmerActivity.startIfEnabled(activity);
		}
		return doUpdate;
	}

	@Override
	protected boolean getPersistedBoolean(boolean defaultReturnValue)
	{
		// The default 0x7D equals 125 and lacks bit 0x0100, so the box starts unchecked when
		// nothing is stored.
		return hasFlagBit(activity.getQuicker().getInt(getKey(), 0x7D), 0x0100);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		super.onSetInitialValue(true, defaultValue);
	}

	@Override
	protected boolean persistBoolean(boolean value)
	{
		Quicker quicker = activity.getQuicker();
		// Compared with the stored int so that only a real change is written and reported.
		int stored = quicker.getInt(getKey(), 0);
		level = setFlagBit(level, 0x0100, value);

		if (level != stored)
		{
			// Writing the whole level also saves the alpha and the 0x0200 bit set in the dialog.
			quicker.setInt(getKey(), level);
			Quicker.dimmerEnabled = hasFlagBit(level, 0x0100);
			activity.onSettingChanged(this);
		}
		// Returns the new state, not a success flag, so persisting false returns false.
		return value;
	}

}
