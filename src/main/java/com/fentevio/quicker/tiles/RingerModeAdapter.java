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
		super();
		this.owner = owner;
		final Resources resources = context.getResources();
		labels = resources.getStringArray(R.array.w_ringer_texts);
		icons = IconUtils.getResourceIds(resources, R.array.w_ringer_icons);
	}

	@Override
	public final int getCount() {
		return labels.length;
	}

	@Override
	public final Object getItem(final int n) {
		return labels[n];
	}

	@Override
	public final long getItemId(final int n) {
		return n;
	}

	@Override
	public final View getView(final int n, View inflate, final ViewGroup viewGroup) {
		if (inflate == null) {
			inflate = owner.activity.getLayoutInflater().inflate(R.layout.list_item_icon_text, viewGroup, false);
		}
		((TextView) inflate.findViewById(R.id.text)).setText(labels[n]);
		final ImageView imageView = (ImageView) inflate.findViewById(R.id.icon1);
		imageView.setImageResource(icons[n]);
		imageView.getDrawable().mutate();
		imageView.setAlpha((RingerModeToggle.ringerModes[n] == owner.mode) ? 255 : 128);
		return inflate;
	}
}
