/*
 * Shows the share and size of cache found by a package size scan on an indicator tile, and opens
 * the cache cleaner when tapped. Creating items submits a PackageSizeTask, and its onSizesReady
 * result becomes the tile's percent and size text. That text is copied into each item's data, each
 * item's data is submitted in a RegistrationTask, and bindItems then draws it through onUpdate.
 * Until a scan result arrives, onSetup seeds the text from the first cell's stored values, or from
 * zeros.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.IndicatorCell;
import com.fentevio.quicker.cell.IndicatorCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.tasks.PackageSizeTask;
import com.fentevio.quicker.tasks.RegistrationTask;
import com.fentevio.quicker.tasks.SizeListener;
import com.fentevio.quicker.tasks.TaskQueue;
import com.fentevio.quicker.ui.AppCacheCleanerActivity;

import java.util.ArrayList;

public final class AppCacheTile extends PageController implements SizeListener, IndicatorCellListener {
	/**
	 * Tile-wide values shared by every cell; they stay null until a scan result or the first
	 * onSetup fills them.
	 */
	private String percent;
	private String sizeText;

	public AppCacheTile(Activity activity) {
		super(activity, 23);
	}

	@Override
	public final void onCreateItems(Context context) {
		app.getStore().submit(new PackageSizeTask(this, false));
	}

	// SizeListener >>
	@Override
	public final void onSizesReady(ArrayList entries, long size, long total) {
		// Integer percent, truncated: size 250 of total 1000 gives "25" and 999 of 1000 gives
		// "99". A zero total yields "0" instead of dividing by zero.
		percent = String.valueOf(total != 0 ? size * 100 / total : 0);
		sizeText = Formatter.formatFileSize(activity, size);
		final TaskQueue queue = app.getStore();
		for (ScreenItem item = firstItem; item != null; item = item.nextItem) {
			final AppCacheItem data = (AppCacheItem) item.data;
			data.percent = percent;
			data.sizeText = sizeText;
			queue.submit(new RegistrationTask(data));
		}
		bindItems();
	}

	// << SizeListener

	// IndicatorCellListener >>
	@Override
	public final void onSetup(IndicatorCell cell) {
		final AppCacheItem data = (AppCacheItem) cell.data;
		if (percent == null) {
			percent = data.percent;
			sizeText = data.sizeText;
			if (percent == null) {
				percent = "0";
				sizeText = "0MB";
			}
		}
		cell.container.getBackground().setLevel(3);
		cell.primaryText.setText(R.string.w_cache_short_title);
		cell.tertiaryText.setTypeface(IconUtils.getClockTypeface(cell.tertiaryText.getContext()));
	}

	// << IndicatorCellListener
	@Override
	public final int getItemType(ScreenItem item) {
		return -1;
	}

	@Override
	public final void onDestroyItems(Context context) {
	}

	@Override
	public final void onUpdate(IndicatorCell cell) {
		cell.secondaryText.setText(sizeText);
		cell.tertiaryText.setText(percent);
	}

	@Override
	public final void onClick(IndicatorCell cell) {
		final Intent i = new Intent(activity, AppCacheCleanerActivity.class);
		activity.startActivity(i);
	}
}
