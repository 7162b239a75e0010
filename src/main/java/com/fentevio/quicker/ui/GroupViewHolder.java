/*
 * Holds a group row's title view for recycled group rows.
 */
package com.fentevio.quicker.ui;

import android.widget.TextView;

final class GroupViewHolder
{
	TextView title;
}
