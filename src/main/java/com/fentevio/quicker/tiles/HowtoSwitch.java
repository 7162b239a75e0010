/*
 * Provides a tile that opens a dialog of how-to tips shown one at a time. The button's click shows
 * dialog 16, and createDialog builds a HowtoCell bound to this controller. onUpdate fills that
 * cell with the current title, description and a "n of total" count. onClick() advances index,
 * wrapping at the end, saves it under "howto_index" so the position survives restarts, and rebinds
 * the items.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.cell.HowtoCell;
import com.fentevio.quicker.cell.HowtoCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.database.Widget;
import com.fentevio.quicker.ui.SwitchesActivity;

public final class HowtoSwitch extends
		PageController implements ButtonCellListener, HowtoCellListener {
	
	/**
	 * Parallel to descriptions: entry i of each array forms one tip, and the bounds for index come
	 * only from titles.length, so both arrays must have the same length.
	 */
	private static final int[] titles = new int[] {
			R.string.w_howto_title0,
			R.string.w_howto_title1,
			R.string.w_howto_title2,
			R.string.w_howto_title3,
			R.string.w_howto_title4,
			R.string.w_howto_title5,
			R.string.w_howto_title6
	};
	
	private static final int[] descriptions = new int[] {
			R.string.w_howto_descr0,
			R.string.w_howto_descr1,
			R.string.w_howto_descr2,
			R.string.w_howto_descr3,
			R.string.w_howto_descr4,
			R.string.w_howto_descr5,
			R.string.w_howto_descr6
	};
	
	private int index;
	
	public HowtoSwitch(Activity activity) {
		super(activity, 16);
	}
	
	@Override
	public void onCreateItems(Context context) {
		// Restores the saved tip position, starting at 0 when nothing is stored.
		index = app.getInt("howto_index", 0);
	}

	@Override
	public void addItem(ButtonCell cell) {
		cell.icon.setImageResource(R.drawable.ic_howto);
	}

	@Override
	public void onClick(ButtonCell cell, View view) {
		// The dialog id 16 is the same number this controller passes to its superclass
		// constructor.
		activity.showDialog(16);
	}
	
	@Override
	public void onSetup(HowtoCell cell) {
		cell.container.getBackground().setLevel(6);
	}
	
	@Override
	public int getItemType(ScreenItem item) {
		return R.string.w_howto;
	}

	@Override
	public Dialog createDialog() {
		Dialog dialog = new Dialog(activity, R.style.GrayTheme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.activity_w_howto);
		
		// The width is capped at max_dialog_width only when portrait is allowed; the cast requires
		// the host activity to be a SwitchesActivity.
		if (((SwitchesActivity)activity).isPortraitAllowed()) {
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = (int)activity.getResources().getDimension(R.dimen.max_dialog_width);
			dialog.getWindow().setAttributes(params);
		}
		
		// The cell is backed by a Widget built in memory with type 16, not by a database row.
		final HowtoCell cell = new HowtoCell(new Widget(16));
		cell.setController(this);
		cell.bindDialog(dialog);
		
		// The cell is added and the items are bound before the dialog is returned.
		addItem(cell);
		bindItems();
		
		return dialog;
	}

	@Override
	public void onDestroyItems(Context context) {
	}

	@Override
	public void onUpdate(ButtonCell cell) {
	}
	
	@Override
	public void onUpdate(HowtoCell cell) {
		cell.secondaryText.setText(titles[index]);
		cell.tertiaryText.setText(descriptions[index]);		
		
		// The count is 1-based; for example, index 2 with seven titles formats the arguments 3 and
		// 7.
		String count = activity.getString(R.string.w_howto_count,
				index + 1, titles.length);
		cell.primaryText.setText(count);
	}

	@Override
	public void onClick() {
		// The index wraps around: after the last tip (index 6 of 7) it becomes 7, which equals
		// titles.length, so it resets to 0.
		index++;
		if (index == titles.length)
			index = 0;
		
		app.setInt("howto_index", index);	
		bindItems();
	}

}
