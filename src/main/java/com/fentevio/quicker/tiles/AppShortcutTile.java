/*
 * Shows a button per stored app shortcut and launches that app's activity when tapped. addItem
 * hides the icon, shows the label and submits a DrawableTask with the cell as token.
 * onDrawableReady later puts the loaded icon, or a generic apps icon when none came back, into
 * that cell and makes it visible. onUpdate fills in the label.
 */
package com.fentevio.quicker.tiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.fentevio.quicker.R;
import com.fentevio.quicker.cell.ButtonCell;
import com.fentevio.quicker.cell.ButtonCellListener;
import com.fentevio.quicker.core.PageController;
import com.fentevio.quicker.core.ScreenItem;
import com.fentevio.quicker.tasks.DrawableCallback;
import com.fentevio.quicker.tasks.DrawableTask;

public final class AppShortcutTile extends PageController implements DrawableCallback, ButtonCellListener {
	public AppShortcutTile(Activity activity) {
		super(activity, 18);
	}

	@Override
	public final void onCreateItems(Context context) {
	}

	// DrawableCallback >>
	@Override
	public final void onDrawableReady(Drawable icon, Object token) {
		// token is the ButtonCell that addItem passed to the DrawableTask.
		final ButtonCell cell = (ButtonCell) token;
		if (icon == null) {
			cell.icon.setImageResource(R.drawable.ic_apps);
		} else {
			cell.icon.setImageDrawable(icon);
		}
		cell.icon.setVisibility(View.VISIBLE);
	}

	// << DrawableCallback

	// ButtonCellListener >>
	@Override
	public final void addItem(ButtonCell cell) {
		// secondaryIcon can be null, so it is only hidden when present.
		if (cell.secondaryIcon != null) {
			cell.secondaryIcon.setVisibility(View.GONE);
		}
		cell.icon.setVisibility(View.GONE);
		cell.text.setVisibility(View.VISIBLE);

		final AppItem data = (AppItem) cell.data;
		app.getStore().submit(new DrawableTask(data, cell, this));
	}

	@Override
	public final void onClick(ButtonCell cell, View view) {
		final AppItem r = (AppItem) cell.data;
		final Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		// Starts the explicit package and class as a launcher entry in a new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		i.setClassName(r.packageName, r.className);
		try {
			activity.startActivity(i);
			// Closes this activity only after a successful start. A failure, such as a removed
			// app, throws, skips this line and shows the not-found message with the label.
			activity.finish();
		} catch (Exception e) {
			Toast.makeText(activity, activity.getString(R.string.w_apps_noapp_msg, r.label), Toast.LENGTH_SHORT).show();
		}
	}

	// << ButtonCellListener
	@Override
	public final int getItemType(ScreenItem item) {
		return -1;
	}

	@Override
	public final void onDestroyItems(Context context) {
	}

	@Override
	public final void onUpdate(ButtonCell cell) {
		final AppItem r = (AppItem) cell.data;
		cell.text.setText(r.label);
	}
}
