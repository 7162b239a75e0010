package com.fentevio.quicker.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A one-shot tilt trigger. It sets full brightness once the pitch passes 75 degrees, then
 * stops listening.
 */
final class OrientationListener
	implements SensorEventListener
{
	//== Fields ==
	final ScreenFlashlightActivity activity;

	//== Package Constructors ==
	OrientationListener(ScreenFlashlightActivity activity)
	{
		this.activity = activity;
	}

	//== Public Methods ==
	public void setListening(boolean listening)
	{
		SensorManager sm = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (listening)
			sm.registerListener(activity.orientationListener, s, SensorManager.SENSOR_DELAY_NORMAL);
		else
			sm.unregisterListener(activity.orientationListener, s);
	}

	//== Public SensorEventListener Methods ==
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float pitch = event.values[1];
		// values[1] is the pitch in degrees, from -180 to 180. For example, -80 or 80 passes,
		// meaning the phone is held near upright.
		if (Math.abs(pitch) > 75)
		{
			ScreenFlashlightActivity.applyFullBrightness(activity);
			setListening(false);
		}
	}
}
