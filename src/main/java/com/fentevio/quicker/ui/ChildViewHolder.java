/*
 * Holds a child row's views so recycled rows skip view lookups.
 */
package com.fentevio.quicker.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder
{
	public TextView nameText;
	public TextView detailText;
	public ImageView iconView;
}
