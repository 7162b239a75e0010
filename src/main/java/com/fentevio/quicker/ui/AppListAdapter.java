/*
 * Shows launcher apps as icon-and-label rows. LoadAppsTask fills the public items list with
 * AppInfoItem entries before the adapter is set on a ListView. Rows reuse convertView when the
 * list supplies one.
 */
package com.fentevio.quicker.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.quicker.R;

import java.util.ArrayList;

final class AppListAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  public ArrayList items = new ArrayList();

  public AppListAdapter(LayoutInflater inflater) {
    this.inflater = inflater;
  }

  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int position) {
    // Always null; the position doubles as the item id.
    return null;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = inflater.inflate(R.layout.list_item_icon_text_tiny, parent, false);
    }

    TextView label = (TextView) view.findViewById(R.id.text);
    ImageView icon = (ImageView) view.findViewById(R.id.icon1);

    // The cast requires every element of items to be an AppInfoItem.
    AppInfoItem item = (AppInfoItem) items.get(position);

    icon.setImageDrawable(item.icon);
    label.setText(item.label);

    return view;
  }
}
