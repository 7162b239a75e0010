/*
 * Shows the total app cache size and a per-package list, filled by a PackageSizeTask that is
 * submitted to the application's store with this activity receiving the result in onSizesReady.
 * Sizes are reloaded in onCreate, in onResume and after onFinished. The action button opens
 * confirmation dialog 0, whose OK button is handed to ClearCacheClickListener, and onFinished
 * reloads the sizes and removes progress dialog 1. Tapping a row opens the system details screen
 * for that package.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.support.IconUtils;
import com.fentevio.quicker.tasks.DoneCallback;
import com.fentevio.quicker.tasks.PackageCacheInfo;
import com.fentevio.quicker.tasks.PackageSizeTask;
import com.fentevio.quicker.tasks.SizeListener;

import java.util.ArrayList;

public class AppCacheCleanerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DoneCallback, SizeListener {

	private TextView sizeText;
	private TextView emptyText;
	private ListView listView;

	private void showEmptyState(boolean show) {
		if (show) {
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call queues a new task, and its result comes back through onSizesReady rather than as a
	 * return value.
	 */
	private void reloadCacheInfo() {
		((Quicker) getApplication()).getStore().submit(new PackageSizeTask(this, true));
	}

	@Override
	final public void onFinished() {
		reloadCacheInfo();
		// Removing progress dialog 1 rather than only dismissing it means onCreateDialog builds it
		// again the next time it is shown.
		removeDialog(1);
	}

	@Override
	final public void onSizesReady(ArrayList packages, long totalCacheSize, long totalSize) {
		sizeText.setText(Formatter.formatFileSize(this, totalCacheSize));

		// The adapter is created on the first result and reused after that, so later results clear
		// and refill its items instead of replacing the adapter.
		AppCacheAdapter adapter = (AppCacheAdapter) listView.getAdapter();
		if (adapter == null) {
			adapter = new AppCacheAdapter(getLayoutInflater());
			listView.setAdapter(adapter);
		} else
			adapter.items.clear();
		adapter.items.addAll(packages);
		adapter.notifyDataSetChanged();

		// The list is still filled when the total cache is zero, but it stays hidden behind the
		// empty text.
		if (totalCacheSize == 0) {
			emptyText.setText(R.string.w_cache_nocache);
			showEmptyState(true);
		} else
			showEmptyState(false);
	}

	@Override
	public void onClick(View view) {
		showDialog(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.GrayTheme_WithActionBar);
		setContentView(R.layout.activity_w_cache_cleaner);
		IconUtils.setActivityTitle(this);

		// The action button and its separator are made visible on every release except API 14; on
		// that release they keep the layout's visibility.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ImageView button = (ImageView) findViewById(R.id.action1);
			button.setOnClickListener(this);
			button.setVisibility(View.VISIBLE);
			findViewById(R.id.separator1).setVisibility(View.VISIBLE);
		}

		sizeText = (TextView) findViewById(R.id.text1);
		emptyText = (TextView) findViewById(R.id.text2);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);

		// The empty state shows until the first onSizesReady call decides which view to show.
		showEmptyState(true);
		reloadCacheInfo();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.w_cache_long_title)
					.setIcon(R.drawable.ic_btn_cache)
					.setMessage(R.string.w_cache_delete_all)
					.setPositiveButton(R.string.ok, new ClearCacheClickListener(this))
					.setNegativeButton(R.string.cancel, null);
			return builder.create();
		} else if (id == 1) {
			return ProgressDialog.show(this, "", getString(R.string.w_cache_deleting), true, false);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onItemClick(AdapterView adapter, View item, int position, long id) {
		// position indexes the adapter's items, which are the PackageCacheInfo objects that
		// onSizesReady placed there.
		PackageCacheInfo pci = (PackageCacheInfo) ((AppCacheAdapter) adapter.getAdapter()).items.get(position);
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + pci.packageName));
			// The Settings app's InstalledAppDetails class is named explicitly; if no such
			// activity exists, the error is logged and a short toast is shown instead.
			intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
			startActivity(intent);
		} catch (ActivityNotFoundException ane) {
			Log.e("bwx.quicker", "", ane);
			Toast.makeText(this, R.string.w_cache_details_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadCacheInfo();
	}

}
