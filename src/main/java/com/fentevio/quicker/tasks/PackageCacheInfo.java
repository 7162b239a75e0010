/*
 * One app's entry in the cache-size list; cacheSize holds its cache size in bytes next to
 * AppInfoItem's fields.
 */
package com.fentevio.quicker.tasks;

import com.fentevio.quicker.ui.AppInfoItem;

public final class PackageCacheInfo extends AppInfoItem {
   public long cacheSize;
}
