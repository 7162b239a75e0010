/*
 * One list group: a key and the widget types gathered under it.
 */
package com.fentevio.quicker.ui;

import java.util.ArrayList;

final class EntryGroup
{
	int groupKey;
	ArrayList children = new ArrayList();

	public EntryGroup(int key)
	{
		groupKey = key;
	}
}
