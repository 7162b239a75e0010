/*
 * Lights the camera flash as a torch with the night scene mode set, while a preview runs on the
 * activity's surface view. The constructor registers for surface callbacks and hides button1.
 * surfaceCreated opens the camera and binds the preview, surfaceChanged starts the preview and
 * switches the torch off and then on, and surfaceDestroyed stops and releases the camera. setTorch
 * keeps no state and writes only while a camera is open, so a call made before the surface exists
 * has no effect.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fentevio.quicker.R;

/**
 * Torch that switches the camera flash while the camera is in night scene
 * mode and shows a preview on the activity's surface.
 */
public final class NightCameraTorch
	implements SurfaceHolder.Callback, TorchSwitch
{
	//== Fields ==
	private Camera camera;

	//== Public Constructors ==
	public NightCameraTorch(Activity activity)
	{
		SurfaceView sv = (SurfaceView)activity.findViewById(R.id.surface);
		SurfaceHolder sh = sv.getHolder();
		sh.addCallback(this);

		View button = activity.findViewById(R.id.button1);
		button.setVisibility(View.GONE);
	}

	//== Public TorchSwitch Methods ==
	@Override
	public void setTorch(boolean on)
	{
		if (camera != null)
		{
			Camera.Parameters params = camera.getParameters();

			// The scene mode is written with every flash change, so night mode is set each time
			// the torch switches.
			params.setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT);

			if (on)
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			else
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

			camera.setParameters(params);
		}
	}

	//== Public SurfaceHolder.Callback Methods ==
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// The off-then-on pair leaves the torch lit once the preview starts, regardless of any
		// earlier setTorch calls.
		try { camera.startPreview(); setTorch(false); setTorch(true); }
		catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			// Cleared so that setTorch does nothing until the surface is created again.
			camera = null;
		}
	}
}
