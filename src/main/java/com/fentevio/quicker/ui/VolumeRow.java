/*
 * One row of the volumes screen: builds its view, refreshes, and follows stream volume changes.
 */
package com.fentevio.quicker.ui;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface VolumeRow
{
	View createView(LayoutInflater inflater, ViewGroup parent, Resources resources);
	void refresh();
	void onVolumeChanged(int stream);
}
