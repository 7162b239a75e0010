/*
 * Plain record filled by IconUtils.loadWidgetTypes, one for each widget-type entry. extraResId
 * stays 0 when the entry has none.
 */
package com.fentevio.quicker.support;

public final class WidgetType {
  public int typeId;
  public int labelResId;
  public int descriptionResId;
  public int iconResId;
  public int extraResId;
}
