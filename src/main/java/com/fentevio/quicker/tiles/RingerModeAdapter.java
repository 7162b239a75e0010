/*
 * List adapter for the ringer mode dialog: each row shows a label and icon from parallel resource
 * arrays, and the row whose entry in RingerModeToggle.ringerModes equals the owner's current mode
 * is drawn opaque while the others are half transparent.
 */
package com.fentevio.quicker.tiles;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.support.IconUtils;

final class RingerModeAdapter extends BaseAdapter {
	private int[] icons;
	private String[] labels;
	final RingerModeToggle owner;

	public RingerModeAdapter(final RingerModeToggle owner, final Context context) {
		this.owner = owner;
		final Resources resources = context.getResources();
		labels = resources.getStringArray(R.array.w_ringer_texts);
		icons = IconUtils.getResourceIds(resources, R.array.w_ringer_icons);
	}

	@Override
	public final int getCount() {
		// Row count follows the labels; the icon array and ringerModes must have at least as many
		// entries.
		return labels.length;
	}

	@Override
	public final Object getItem(final int position) {
		return labels[position];
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = owner.activity.getLayoutInflater().inflate(R.layout.list_item_icon_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(labels[position]);
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.icon1);
		imageView.setImageResource(icons[position]);
		// mutate gives this drawable its own state, so the alpha set next does not carry over to
		// other users of the same resource.
		imageView.getDrawable().mutate();
		imageView.setAlpha((RingerModeToggle.ringerModes[position] == owner.mode) ? 255 : 128);
		return convertView;
	}
}
