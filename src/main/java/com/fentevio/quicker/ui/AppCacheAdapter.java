/*
 * Feeds a list view with one row per cache entry, showing its icon, its label and its cache size
 * as readable text. Other code fills the public items list; getCount follows that list's size and
 * getView casts each element to PackageCacheInfo. Rows reuse the convertView handed back by the
 * list when there is one.
 */
package com.fentevio.quicker.ui;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.quicker.R;
import com.fentevio.quicker.tasks.PackageCacheInfo;

import java.util.ArrayList;

final class AppCacheAdapter extends BaseAdapter {
  public ArrayList items = new ArrayList();
  private LayoutInflater inflater;

  public AppCacheAdapter(LayoutInflater inflater) {
    this.inflater = inflater;
  }

  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int position) {
    // getItem returns null for every position, so callers must read from items directly.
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
      view = inflater.inflate(R.layout.list_item_app_cache, parent, false);
    }

    TextView label = (TextView) view.findViewById(R.id.text1);
    TextView size = (TextView) view.findViewById(R.id.text2);
    ImageView icon = (ImageView) view.findViewById(R.id.icon1);

    // Every element of items must be a PackageCacheInfo, or this cast throws ClassCastException.
    PackageCacheInfo item = (PackageCacheInfo) items.get(position);

    icon.setImageDrawable(item.icon);
    label.setText(item.label);
    // formatFileSize turns the raw byte count into a short string with a unit, using the view's
    // context for locale.
    size.setText(Formatter.formatFileSize(size.getContext(), item.cacheSize));

    return view;
  }
}
