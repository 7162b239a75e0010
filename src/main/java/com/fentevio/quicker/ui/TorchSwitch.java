package com.fentevio.quicker.ui;

/**
 * Switches a torch on or off.
 */
interface TorchSwitch
{
	/**
	 * Turns the torch on or off. It may do nothing while no camera is open.
	 */
	void setTorch(boolean on);
}
