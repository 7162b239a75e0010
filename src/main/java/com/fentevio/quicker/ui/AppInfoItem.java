/*
 * Adds a drawable icon to the app entry so it can be shown in a list.
 */
package com.fentevio.quicker.ui;

import android.graphics.drawable.Drawable;

import com.fentevio.quicker.tiles.AppItem;

public class AppInfoItem extends AppItem {
  public Drawable icon;
}
