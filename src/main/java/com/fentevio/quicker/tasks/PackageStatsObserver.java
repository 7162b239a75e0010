/*
 * Receives per-package storage stats for a PackageSizeTask and updates the task's shared fields:
 * totalCacheSize, packageSizes and pendingCount.
 */
package com.fentevio.quicker.tasks;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.util.Log;

import com.fentevio.quicker.Quicker;

final class PackageStatsObserver extends IPackageStatsObserver.Stub {
   final PackageSizeTask task;
   final PackageManager packageManager;
   final Quicker quicker;

   PackageStatsObserver(PackageSizeTask task, PackageManager packageManager, Quicker quicker) {
      this.task = task;
      this.packageManager = packageManager;
      this.quicker = quicker;
   }

   @Override
   public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
      // Only successful, non-null answers with a positive cache size are added; other answers are
      // still counted down below.
      if(succeeded && stats != null && stats.cacheSize > 0L) {
         this.task.totalCacheSize += stats.cacheSize;
         if(this.task.collectDetails) {
            try {
               // Label and icon are looked up by package name. If the package is gone,
               // NameNotFoundException is logged and the app is left out of the list, while its
               // size stays in the total.
               PackageInfo packageInfo = packageManager.getPackageInfo(stats.packageName, PackageManager.GET_META_DATA);
               PackageCacheInfo cacheInfo = new PackageCacheInfo();
               cacheInfo.cacheSize = stats.cacheSize;
               cacheInfo.packageName = stats.packageName;
               cacheInfo.label = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
               cacheInfo.icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
               this.task.packageSizes.add(cacheInfo);
            } catch(PackageManager.NameNotFoundException e) {
               Log.e("bwx.quicker", "", e);
            }
         }
      }

      // report once the last package has answered
      --this.task.pendingCount;
      if(this.task.pendingCount == 0) {
         // postResult runs on this callback's thread; only the reporter it posts reaches the
         // listener through the handler.
         this.task.postResult(this.quicker.getHandler());
      }

   }
}
