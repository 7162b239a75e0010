/*
 * Provides an indicator tile that shows free space for one storage area, chosen per cell by its
 * IntDataRow value: 0 selects the internal data directory and any other value the external storage
 * directory. onSetup sets the label, background level and typeface. onUpdate computes the free
 * bytes and the free percentage with StatFs. onClick opens an app-management or app-storage screen
 * and then calls handleFlags.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.IndicatorCell;
import com.fentevio.quicker.cell.IndicatorCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.device.DeviceSettings;
import com.fentevio.quicker.device.IntentProvider;
import com.fentevio.quicker.support.IconUtils;

public final class MemorySwitch extends
		PageController implements IndicatorCellListener {
	
	public MemorySwitch(Activity activity) {
		super(activity, 12);
	}

	@Override
	public void onCreateItems(Context context) {
	}

	@Override
	public void onSetup(IndicatorCell cell) {
		cell.tertiaryText.setTypeface(IconUtils.getClockTypeface(cell.tertiaryText.getContext()));
		// Phone storage uses background level 1 and external storage level 2.
		if (((IntDataRow)cell.data).value == 0) { // internal phone storage
			cell.container.getBackground().setLevel(1);
			cell.primaryText.setText(R.string.w_memory_phone);
		} else {
			cell.container.getBackground().setLevel(2);
			cell.primaryText.setText(R.string.w_memory_external);
		}
	}
	
	@Override
	public int getItemType(ScreenItem item) {
		return R.string.w_memory;
	}

	@Override
	public void onDestroyItems(Context context) {
	}

	@Override
	public void onUpdate(IndicatorCell cell) {
		final String root = ((IntDataRow)cell.data).value == 0 ?
				Environment.getDataDirectory().toString() :
				Environment.getExternalStorageDirectory().toString();
		
		try {
			final StatFs fs = new StatFs(root);
			// Casting to long before multiplying keeps large volumes from overflowing int; for
			// example, 4,000,000 blocks of 4096 bytes is about 16.4 billion bytes.
			final long total = (long)fs.getBlockCount() * fs.getBlockSize();
			final long available = (long)fs.getAvailableBlocks() * fs.getBlockSize();
			// A zero total shows "--" in both fields instead of dividing by zero.
			if (total == 0) {
				cell.tertiaryText.setText("--");
				cell.secondaryText.setText("--");
			} else {
				// Integer division rounds down; for example, 1,500 free bytes out of 4,000 gives
				// 37.
				final long percent = available * 100 / total;
				final String availableText = Formatter.formatFileSize(activity, available);
				cell.tertiaryText.setText(percent + "");
				cell.secondaryText.setText(availableText);
			}
		} catch (IllegalArgumentException e) {
			cell.tertiaryText.setText("--");
			cell.secondaryText.setText("--");
		}
	}

	@Override
	public void onClick(IndicatorCell cell) {
		final IntDataRow data = (IntDataRow)cell.data;
		boolean phone = (data.value == 0);
		// Phone storage opens the ManageApplicationsIntents provider and any other value opens
		// AppStorageIntents, and handleFlags runs after the launch.
		IntentProvider provider = phone ? new ManageApplicationsIntents() : new AppStorageIntents();
		
		DeviceSettings.launchFirstAvailable(activity, provider);
		handleFlags();
	}

}
