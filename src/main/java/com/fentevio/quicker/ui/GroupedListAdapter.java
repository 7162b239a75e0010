/*
 * Feeds an expandable list with widget types grouped by extraResId, which also serves as each
 * group's title string resource. setItems rebuilds the groups from scratch. The SparseArray keeps
 * groups in ascending key order, so a group's position is its index in that order. Children keep
 * the order they had in the input array. Row views are recycled through holder objects stored in
 * each view's tag.
 */
package com.fentevio.quicker.ui;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.support.WidgetType;

final class GroupedListAdapter extends BaseExpandableListAdapter
{
	//== Fields ==
	private final SparseArray groups;
	private final LayoutInflater inflater;

	//== Public Contructors ==
	public GroupedListAdapter(LayoutInflater inflater)
	{
		// Keyed by extraResId; valueAt(i) returns the i-th group in ascending key order.
		groups = new SparseArray();
		this.inflater = inflater;
	}

	//== Public Methods ==
	final void setItems(WidgetType[] widgetTypes)
	{
		// Old groups are dropped, so each call replaces the whole content; the adapter isn't
		// notified of the change here.
		groups.clear();
		for (WidgetType type : widgetTypes)
		{
			// For example, types with keys A, B, A produce group A with two children and group B
			// with one.
			EntryGroup g = (EntryGroup)groups.get(type.extraResId);
			if (g == null)
			{
				g = new EntryGroup(type.extraResId);
				groups.put(type.extraResId, g);
			}
			g.children.add(type);
		}
	}

	//== Public ExpandableListAdapter Methods ==
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// groupPosition is an index in key order, not a key.
		EntryGroup g = (EntryGroup)groups.valueAt(groupPosition);
		return g.children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(
		int groupPosition,
		int childPosition,
		boolean isLastChild,
		View convertView,
		ViewGroup parent)
	{
		ChildViewHolder holder;
		// A new row is inflated and its views are stored in a holder tag; a recycled row reuses
		// its holder.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item, parent, false);

			holder = new ChildViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.text1);
			holder.detailText = (TextView)convertView.findViewById(R.id.text2);
			holder.iconView = (ImageView)convertView.findViewById(R.id.icon1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildViewHolder)convertView.getTag();
		}

		final WidgetType widgetType = (WidgetType)getChild(groupPosition, childPosition);
		holder.iconView.setImageResource(widgetType.iconResId);
		holder.nameText.setText(widgetType.labelResId);
		holder.detailText.setText(widgetType.descriptionResId);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		EntryGroup g = (EntryGroup)groups.valueAt(groupPosition);
		return g.children.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groups.valueAt(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(
		int groupPosition,
		boolean isExpanded,
		View convertView,
		ViewGroup parent)
	{
		GroupViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_group, parent, false);

			holder = new GroupViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupViewHolder)convertView.getTag();
		}

		final EntryGroup group = (EntryGroup)getGroup(groupPosition);
		// groupKey is a string resource id, so setText(int) resolves it to the title text.
		holder.title.setText(group.groupKey);

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
