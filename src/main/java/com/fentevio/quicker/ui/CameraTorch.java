/*
 * Drives the camera flash as a torch while a camera preview runs on the activity's surface view.
 * The constructor registers for surface callbacks. surfaceCreated opens the camera and binds the
 * preview, surfaceChanged applies the remembered torch state and starts the preview, and
 * surfaceDestroyed stops and releases the camera. setTorch records the request in torchOn and
 * writes it to the camera only while one is open, so an earlier request takes effect at
 * surfaceChanged.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fentevio.quicker.R;

/**
 * Torch that switches the camera flash while showing a camera preview on the
 * activity's surface.
 */
public final class CameraTorch
	implements SurfaceHolder.Callback, TorchSwitch
{
	//== Fields ==
	private Camera camera;

	/**
	 * Requested torch state; it is kept while no camera is open so that surfaceChanged can apply
	 * it later.
	 */
	private boolean torchOn;

	//== Public Constructors ==
	public CameraTorch(Activity activity)
	{
		SurfaceView sv = (SurfaceView)activity.findViewById(R.id.surface);
		SurfaceHolder sh = sv.getHolder();
		sh.addCallback(this);
		// Push-buffer surfaces are what camera previews required on older platforms; newer
		// platforms set the type themselves.
		sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	//== Public TorchSwitch Methods ==
	@Override
	public void setTorch(boolean on)
	{
		try
		{
		// A request equal to the current state is ignored, so repeated calls don't rewrite the
		// camera parameters.
		if (on != torchOn)
		{
			torchOn = on;
			if (camera != null)
			{
				Camera.Parameters params = camera.getParameters();
				params.setFlashMode(on ?
					Camera.Parameters.FLASH_MODE_TORCH :
					Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
			}
		}
		}
		catch (Exception e)
		{
			android.util.Log.e("bwx.quicker", "", e);
		}
	}

	//== Public SurfaceHolder.Callback Methods ==
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		try
		{
			Camera.Parameters params = camera.getParameters();
			// Flash mode is written only when the torch is wanted; otherwise the parameters are
			// written back as they were read.
			if (torchOn)
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			camera.startPreview();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			// With no argument, Camera.open() opens the first back-facing camera.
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
			// Cleared so that setTorch skips the released camera until the next surfaceCreated.
			camera = null;
		}
	}
}
