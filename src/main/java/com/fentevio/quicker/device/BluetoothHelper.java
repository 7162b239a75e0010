package com.fentevio.quicker.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class BluetoothHelper {

	/**
	 * Returns false only when starting the request activity throws; the error is logged.
	 */
	public static boolean requestEnable(Context context) {
		boolean result = true;
		try {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("bwx.quicker", "", e);
			result = false;
		}
		return result;
	}

	/**
	 * Returns the current state
	 * @return state 
	 * 	{@link BluetoothAdapter#STATE_OFF}, 
	 *  {@link BluetoothAdapter#STATE_TURNING_ON}, 
	 *  {@link BluetoothAdapter#STATE_ON}, 
	 *  {@link BluetoothAdapter#STATE_TURNING_OFF}, 
	 *  -1 if BT is not supported on this device
	 */
	public static int getState() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter == null ? -1 : adapter.getState();
	}
	
	/**
	 * Enables or disables the adapter. Returns false on failure.
	 */
	public static boolean setEnabled(boolean value) {
		boolean result = false;

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			if (value) {
				// true means the change was started; getState reports the transition states
				// meanwhile.
				result = adapter.enable();
			} else {
				result = adapter.disable();
			}
		} catch (Exception e) {
			Log.e("bwx.quicker", "", e);
		}

		return result;
	}
}
