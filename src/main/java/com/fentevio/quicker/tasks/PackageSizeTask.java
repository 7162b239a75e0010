/*
 * Adds up the cache size of every installed package, optionally builds a per-app list, and reports
 * through SizeListener on the main handler. doInBackground sets pendingCount to the package count
 * and asks PackageManager, by reflection, for each package's stats. PackageStatsObserver adds up
 * each answer and calls postResult when the count reaches zero. postResult sorts the list largest
 * first, reads the data partition size and posts SizeReporter, or UnknownSizeReporter if that read
 * throws.
 */
package com.fentevio.quicker.tasks;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.fentevio.quicker.Quicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PackageSizeTask extends Task {
   final SizeListener callback;
   final boolean collectDetails;
   /**
    * Null unless collectDetails is set, and SizeReporter passes it on as is, so listeners can
    * receive a null list.
    */
   public final ArrayList packageSizes;
   public long totalCacheSize;
   /**
    * Set before any request is sent, so the observer's decrements reach zero only after every
    * package has answered.
    */
   public int pendingCount;

   public PackageSizeTask(SizeListener callback, boolean collectDetails) {
      this.callback = callback;
      this.collectDetails = collectDetails;
      if(collectDetails) {
         this.packageSizes = new ArrayList();
      } else {
         this.packageSizes = null;
      }

   }

   void postResult(Handler handler) {
      if(this.packageSizes != null) {
         // PackageSizeComparator puts the largest cacheSize first.
         Collections.sort(this.packageSizes, new PackageSizeComparator(this));
      }

      try {
         StatFs stats = new StatFs(Environment.getDataDirectory().toString());
         long totalSize = (long)stats.getBlockCount() * stats.getBlockSize();
         handler.post(new SizeReporter(this, totalSize));
      } catch(Exception e) {
         handler.post(new UnknownSizeReporter(this));
      }

   }

   @Override
   public final void onComplete() {
   }

   @Override
   public final void doInBackground(Quicker quicker) {
      Context context = quicker.getApplicationContext();
      PackageManager packageManager = context.getPackageManager();
      PackageStatsObserver observer = new PackageStatsObserver(this, packageManager, quicker);
      List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
      this.pendingCount = packages.size();

      try {
         for(PackageInfo info : packages) {
            // hidden PackageManager API, called by reflection
            PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(packageManager, info.packageName, observer);
         }
      } catch(Exception e) {
         Log.d("bwx.quicker", "cannot get package info");
         // If any reflective call throws, the result is posted at once with whatever totals have
         // arrived so far.
         this.postResult(quicker.getHandler());
      }

   }

}
