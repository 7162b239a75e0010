/*
 * Feeds a list with one row per widget kind, each showing a label and an icon. The labels and an
 * icon id list come from two resource arrays at construction. Rows are matched by position across
 * both, so the icon list needs at least as many entries as the label array, which sets the count.
 */
package com.fentevio.quicker.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.support.IconUtils;

/**
 * List adapter showing the widget kinds with label and icon.
 */
public final class WidgetKindAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] labels;
    private int[] iconIds;

    public WidgetKindAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        labels = resources.getStringArray(R.array.core_widget_kind_text);
        iconIds = IconUtils.getResourceIds(resources, R.array.core_widget_kind_icon);
    }

    @Override
    public final int getCount() {
        return labels.length;
    }

    @Override
    public final Object getItem(int i) {
        return labels[i];
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    /**
     * Populate row with its respective content.
     * @param position row index
     * @param view row container
     * @param parent the entire list
     * @return row content
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused, and only rows not yet created are inflated. Either way both
        // text and icon are overwritten, so no stale content remains.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_icon_text, parent, false);
        }
        ((TextView) view.findViewById(R.id.text)).setText(labels[position]);
        ((ImageView) view.findViewById(R.id.icon1)).setImageResource(iconIds[position]);
        return view;
    }
}
