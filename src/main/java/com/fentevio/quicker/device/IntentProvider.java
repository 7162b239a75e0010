package com.fentevio.quicker.device;

import android.content.Intent;

/**
 * Interface for device specific intents.
 */
public interface IntentProvider {
	/**
	 * Returns the candidate at n, counting from 0, or null once there are no more.
	 */
	Intent getIntent(int n);
}
