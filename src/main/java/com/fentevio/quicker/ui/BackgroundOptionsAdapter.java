/*
 * Lists each background choice of ChangeBackgroundActivity as a radio row and writes the user's
 * pick back to that activity. A position is an index into the activity's static backgroundIds.
 * Positions 0 and 1 are text rows on a dark gray fill, and every later position shows its image as
 * the row background. A click on a row's selector reads the position tag, calls
 * setBackgroundIndex, and notifyDataSetChanged rebinds the rows so only the row equal to
 * getBackgroundIndex is checked.
 */
package com.fentevio.quicker.ui;

import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.fentevio.quicker.R;

final class BackgroundOptionsAdapter extends BaseAdapter implements View.OnClickListener {
  private final LayoutInflater inflater;
  private final Resources resources;

  private final ChangeBackgroundActivity activity;

  public BackgroundOptionsAdapter(ChangeBackgroundActivity activity) {
    inflater = activity.getLayoutInflater();
    resources = activity.getResources();
    this.activity = activity;
  }

  @Override
  public final int getCount() {
    return ChangeBackgroundActivity.backgroundIds.length;
  }

  @Override
  public final Object getItem(int position) {
    return ChangeBackgroundActivity.backgroundIds[position];
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view;
    View selector;
    if (convertView == null) {
      view = inflater.inflate(R.layout.list_item_radio, parent, false);
      selector = view.findViewById(R.id.selector);
      // The listener is attached only when a row is first inflated; recycled rows keep it, and the
      // tag set below says which position was clicked.
      selector.setOnClickListener(this);
    } else {
      view = convertView;
      selector = view.findViewById(R.id.selector);
    }

    RadioButton button = (RadioButton) view.findViewById(R.id.button1);
    // resId is read for every row but used only from position 2 upward.
    int resId = ChangeBackgroundActivity.backgroundIds[position];
    if (position == 0) {
      button.setText(R.string.background_default);
      view.setBackgroundColor(resources.getColor(R.color.gray_background_dark));
    } else if (position == 1) {
      button.setText(R.string.background_random);
      view.setBackgroundColor(resources.getColor(R.color.gray_background_dark));
    } else {
      button.setText("");
      BitmapDrawable bitmap = (BitmapDrawable) resources.getDrawable(resId);
      // Below Honeycomb the bitmap is set to repeat in both directions so it tiles across the row.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      }
      view.setBackgroundDrawable(bitmap);
    }

    // The tag is refreshed on every bind because a recycled view may have shown a different
    // position before.
    selector.setTag(Integer.valueOf(position));

    button.setChecked(activity.getBackgroundIndex() == position);

    return view;
  }

  @Override
  public final void onClick(View view) {
    // The tag is the Integer set in getView, unboxed to the index.
    activity.setBackgroundIndex(((Integer) view.getTag()));
    notifyDataSetChanged();
  }
}
