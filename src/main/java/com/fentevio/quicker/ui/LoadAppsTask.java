/*
 * Builds the app list for AppsWidgetActivity off the UI thread. doInBackground queries every
 * launcher activity, sorts the results by display name and wraps each one as an AppInfoItem in a
 * new AppListAdapter. onPostExecute runs on the UI thread, sets that adapter on the activity's
 * list and hides text2. Any exception while loading yields null, which shows a toast and leaves
 * the list without an adapter.
 */
package com.fentevio.quicker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.fentevio.quicker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoadAppsTask extends AsyncTask {
  final AppsWidgetActivity activity;

  LoadAppsTask(AppsWidgetActivity activity) {
    this.activity = activity;
  }

  private AppListAdapter loadApps() {
    Context context = activity.getApplication().getApplicationContext();
    PackageManager pm = context.getPackageManager();

    Intent mainIntent = new Intent("android.intent.action.MAIN");
    mainIntent.addCategory("android.intent.category.LAUNCHER");

    try {
      List packages = pm.queryIntentActivities(mainIntent, 0);
      // DisplayNameComparator sorts by the loaded labels, so the order matches the label set on
      // each item below.
      Collections.sort(packages, new ResolveInfo.DisplayNameComparator(pm));

      AppListAdapter adapter = new AppListAdapter(activity.getLayoutInflater());
      ArrayList items = adapter.items;
      int size = packages.size();

      for (int i = 0; i < size; ++i) {
        ResolveInfo resolveInfo = (ResolveInfo) packages.get(i);

        AppInfoItem item = new AppInfoItem();
        item.label = resolveInfo.loadLabel(pm).toString();
        // packageName and class name together record the exact launcher activity that was found.
        item.packageName = resolveInfo.activityInfo.packageName;
        item.className = resolveInfo.activityInfo.name;
        item.icon = resolveInfo.loadIcon(pm);

        items.add(item);
      }

      return adapter;
    } catch (Exception e) {
      // Any failure, including one partway through the loop, discards the partly built adapter.
      e.printStackTrace();
      return null;
    }
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return loadApps();
  }

  @Override
  protected final void onPostExecute(Object result) {
    AppListAdapter adapter = (AppListAdapter) result;
    if (null == adapter) {
      Toast toast =
          Toast.makeText(
              activity.getApplication(), "Too many items or too slow device. Please try again later.", Toast.LENGTH_SHORT);
      toast.show();
    }

    ListView list = (ListView) activity.findViewById(R.id.list);
    // The result is set even when it is null.
    list.setAdapter(adapter);

    // text2 is hidden on both success and failure.
    activity.findViewById(R.id.text2).setVisibility(View.GONE);
  }
}
