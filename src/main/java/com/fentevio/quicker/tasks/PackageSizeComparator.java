/*
 * Orders PackageCacheInfo entries for PackageSizeTask's sort by cacheSize.
 */
package com.fentevio.quicker.tasks;

import java.util.Comparator;

final class PackageSizeComparator implements Comparator {
   final PackageSizeTask owner;

   PackageSizeComparator(PackageSizeTask owner) {
      this.owner = owner;
   }

   // largest cache first
   @Override
   public final int compare(Object first, Object second) {
      PackageCacheInfo info = (PackageCacheInfo)first;
      // The long difference is mapped to -1, 0 or 1 instead of being cast, because truncating it
      // to int could flip its sign. For example, first 2000 and second 5000 gives 3000 and returns
      // 1, so 2000 sorts after 5000.
      long difference = ((PackageCacheInfo)second).cacheSize - info.cacheSize;
      return difference > 0L ? 1 : (difference < 0L ? -1 : 0);
   }
}
